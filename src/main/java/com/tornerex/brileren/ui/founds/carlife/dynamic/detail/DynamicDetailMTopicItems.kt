package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import com.android.ddat.activityexport.entity.Topic

// Creates a new, empty topic list on each call
internal val mTopicItemsL: () -> ArrayList<Topic> = { ArrayList() }
