// Stand-in for the NetEase IM UI kit (not served): the contact page's views: a title bar
// (topLayout), a slot above the list (bodyTopLayout) and the list (contactListView).
package com.netease.yunxin.kit.contactkit.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactLayout extends LinearLayout {
    private final TextView topLayout;
    private final FrameLayout bodyTopLayout;
    private final ContactListView contactListView;

    public ContactLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        topLayout = new TextView(context);
        topLayout.setTextSize(18);
        topLayout.setPadding(24, 24, 24, 24);
        topLayout.setText("通讯录");
        addView(topLayout);
        bodyTopLayout = new FrameLayout(context);
        addView(bodyTopLayout);
        contactListView = new ContactListView(context);
        addView(contactListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public TextView getTopLayout() {
        return topLayout;
    }

    public FrameLayout getBodyTopLayout() {
        return bodyTopLayout;
    }

    public ContactListView getContactListView() {
        return contactListView;
    }
}
