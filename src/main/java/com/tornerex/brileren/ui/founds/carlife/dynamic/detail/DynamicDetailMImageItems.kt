package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.android.ddat.activityexport.entity.PostImageEntity

// Creates a new, empty image list on each call
internal val mImageItemsL: () -> ArrayList<PostImageEntity> = { ArrayList() }
