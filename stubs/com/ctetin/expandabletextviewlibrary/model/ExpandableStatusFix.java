// Stand-in for ExpandableTextView (not served): an item that keeps its text's expanded state, so a
// recycled view shows it as the user left it.
package com.ctetin.expandabletextviewlibrary.model;

import com.ctetin.expandabletextviewlibrary.app.StatusType;

public interface ExpandableStatusFix {
    StatusType getStatus();

    void setStatus(StatusType status);
}
