// Stand-in for ExpandableTextView (not served): whether a text shows in full (expanded) or cut (contracted).
package com.ctetin.expandabletextviewlibrary.app;

public enum StatusType {
    STATUS_EXPAND,
    STATUS_CONTRACT
}
