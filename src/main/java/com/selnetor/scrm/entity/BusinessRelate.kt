/*
 * Serializable record of one customer, the company and salesman ids it belongs to, and its
 * location and logo fields, mapped by Gson under snake_case keys.
 */
package com.selnetor.scrm.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BusinessRelate(@SerializedName("customer_id")
                          val customerId: Long=0,
                          @SerializedName("company_id")
                          val companyId: Long=0,
                          @SerializedName("salesman")
                          val salesMan: Long=0,
                          @SerializedName("customer_name")
                          val clientName: String="",
                          @SerializedName("state_id")
                          val stateId: Int=1,
                          @SerializedName("state_area")
                          val stateArea: String="",
                          @SerializedName("city")
                          val city: String="",
                          @SerializedName("address")
                          val address: String="",
                          @SerializedName("postcode")
                          val postCode: String="",
                          @SerializedName("customer_logo")
                          val customerLogo: String="") : Serializable
