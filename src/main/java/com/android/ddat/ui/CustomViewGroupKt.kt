/*
 * Short top-level aliases for the layout-param size constants that CustomViewGroup's measure
 * helpers compare against.
 */
package com.android.ddat.ui

import android.view.ViewGroup

const val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
