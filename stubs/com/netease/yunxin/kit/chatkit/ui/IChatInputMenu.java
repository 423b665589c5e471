// Stand-in for the NetEase IM UI kit (not served): the app's hook on the chat input's "more" menu.
package com.netease.yunxin.kit.chatkit.ui;

import android.content.Context;
import android.view.View;

import com.netease.yunxin.kit.common.ui.action.ActionItem;

import java.util.List;

public interface IChatInputMenu {
    default List<ActionItem> customizeInputMore(List<ActionItem> actionItemList) {
        return actionItemList;
    }

    /** true when the app handled the tapped action. */
    default boolean onCustomInputClick(Context context, View input, String action) {
        return false;
    }
}
