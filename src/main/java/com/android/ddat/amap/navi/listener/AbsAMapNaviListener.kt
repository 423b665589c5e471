package com.android.ddat.amap.navi.listener

/**
 * Declares no members, so subclasses gain only this type as their base.
 */
abstract class AbsAMapNaviListener
