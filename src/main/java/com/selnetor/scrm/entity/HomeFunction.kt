/*
 * Holds a function entry's tag, title and drawable icon; every field can be reassigned.
 */
package com.selnetor.scrm.entity

import android.graphics.drawable.Drawable

data class HomeFunction(var tag: String, var title: String, var icon: Drawable)
