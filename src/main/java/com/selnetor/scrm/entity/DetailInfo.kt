/*
 * Serializable, mutable holder of a contact's display details, with a default for every field.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class DetailInfo(
    var headUrl: String = "",
    var clientName: String = "",
    var contactName: String = "",
    var position: String = "",
    var gender: Int = 0,
    var stateId: Int = 0,
    var salesMan: Long = 0L,
    var salesManName: String = "",
    var salesManStatu: Int = -1
) : Serializable
