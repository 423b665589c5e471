package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity

/**
 * 是一个工厂函数，用于创建动态涂鸦动画Recycler的图片数组list数据
 */
val FrameItemsFactory: () -> ArrayList<GraffitiAnimationEntity> = { ArrayList() }
