/*
 * Pagination values: page number, count and page size, all integers.
 */
package com.selnetor.scrm.entity

data class Page(val page:Int,val count:Int,val page_size:Int)
