/*
 * Reply signature record holding a title, content and a signature id.
 */
package com.selnetor.scrm.ui.email.entity

data class ReplySign(
    val content: String,
    val micromail_signature_id: Int,
    val title: String
)
