package com.tornerex.brileren.widgets.pixelgraffiti

/**
 * 画笔工厂
 */
object PaintFactory
