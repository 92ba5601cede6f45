/*
 * Groups string keys that name kinds of input to check, plus two integer limits, as compile-time
 * constants in a companion object.
 */
package com.selnetor.scrm.entity

class InputCheckType {
    companion object {
        const val EMAIL = "email"
        const val PHONE = "phone"
        const val FAX = "fax"
        const val POSTCODE = "postcode"
        const val HOME_PHONE = "home_phone"
        const val WEBSITE = "website"
        const val MOBILE = "mobile"
        const val INDUSTRY = "industry"

        const val MOST_ITEM = 10

        const val PHONE_MOST_LENGTH = 30

    }
}
