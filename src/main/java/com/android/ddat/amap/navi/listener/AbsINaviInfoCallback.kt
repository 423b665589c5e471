/*
 * Declares an abstract class with no members, constructor parameters or supertype.
 */
package com.android.ddat.amap.navi.listener

abstract class AbsINaviInfoCallback
