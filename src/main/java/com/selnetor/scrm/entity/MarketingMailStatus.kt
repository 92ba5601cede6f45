/*
 * Pairs an Int name with a status that defaults to 1.
 */
package com.selnetor.scrm.entity

data class MarketingMailStatus(val name: Int, val status: Int = 1)
