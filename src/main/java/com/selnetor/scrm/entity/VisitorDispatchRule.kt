/*
 * Holds a mutable pair: a string value and an integer stringRes.
 */
package com.selnetor.scrm.entity

data class VisitorDispatchRule(var value: String, var stringRes: Int)
