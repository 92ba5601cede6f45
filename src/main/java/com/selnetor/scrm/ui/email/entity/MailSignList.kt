/*
 * Email account entry linking its reply signature and its send signature.
 */
package com.selnetor.scrm.ui.email.entity

data class MailSignList(
    val account_id: Int,
    val email: String,
    val reply_sign: ReplySign,
    val reply_sign_id: Int,
    val send_sign: SendSign,
    val send_sign_id: Int
)
