/*
 * Serializable wrapper that carries a batch of ChatHistory entries; data has no default.
 */
package com.selnetor.scrm.entity

import java.io.Serializable

data class ChatEvent(val data: List<ChatHistory>) : Serializable
