/*
 * Pairs a tab title with a drawable resource id for its icon.
 */
package com.selnetor.scrm.entity

import android.support.annotation.DrawableRes

data class TabItem(val title: String, @DrawableRes val icon: Int)
