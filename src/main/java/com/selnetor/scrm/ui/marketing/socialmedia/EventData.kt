/*
 * Generic holder that pairs a target string with a payload.
 */
package com.selnetor.scrm.ui.marketing.socialmedia

data class EventData<out T>(private val target: String, private val data: T)
{

    fun getData(): T
    {
        return data
    }
}
