@file:JvmName("ExtensionKt")

package com.selnetor.scrm.extensions

fun String.splitEntries(isJSON: Boolean = false): List<String> {
    val result = mutableListOf<String>()
    // Blank input yields an empty list.
    if (trim().isEmpty()) return result

    if (contains("\u0003")) {
        split("\u0003").forEach { txt ->
            if (isJSON) {
                val array = txt.split("\u0002")
                        .filter { it.isNotEmpty() }
                result.addAll(array)
            } else {
                var text = txt
                        .replace("\u0002", "\n")
                if (text.indexOf("\n") == 0) {
                    text = text.removeRange(0, 1)
                }
                if (text.lastIndex > 0 && text.lastIndexOf("\n") == text.lastIndex) {
                    text = text.removeRange(text.lastIndex, text.length)
                }
                result.add(text)
            }
        }
    } else {
        if (contains("\u0002")) {
            return split("\u0002")
                    .filter { it.isNotEmpty() }
        }
        result.add(this)
    }

    return result.filter { it.isNotEmpty() }

}
