/*
 * Enumerates three app bar states: EXPANDED, COLLAPSED and IDLE.
 */
package com.android.ddat.ui.appbar;

public enum AppBarStateChangeListener$State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
