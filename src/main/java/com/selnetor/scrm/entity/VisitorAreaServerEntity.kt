/*
 * Groups a name, a ServerArea list and a Page, with no defaults for any argument.
 */
package com.selnetor.scrm.entity

data class VisitorAreaServerEntity(

    val name: String,

    val list: List<ServerArea>,

    val page_info: Page
)
