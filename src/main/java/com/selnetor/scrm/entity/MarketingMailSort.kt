/*
 * Holds an Int name with a key string and a sort string.
 */
package com.selnetor.scrm.entity

data class MarketingMailSort(val name: Int, val key: String, val sort: String)
