package com.android.ddat.amap.navi.listener

/**
 * Empty abstract base; subclasses inherit no members or behavior from it.
 */
abstract class AbsAMapNaviViewListener
