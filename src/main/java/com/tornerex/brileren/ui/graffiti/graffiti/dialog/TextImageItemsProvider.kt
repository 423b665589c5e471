/*
 * Each call returns a new, empty list of StickersResponse items.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import com.tornerex.brileren.data.bean.response.StickersResponse

internal object TextImageItemsProvider : () -> ArrayList<StickersResponse> by { ArrayList() }
