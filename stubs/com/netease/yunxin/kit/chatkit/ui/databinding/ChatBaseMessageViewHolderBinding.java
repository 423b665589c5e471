// Stand-in for the NetEase IM UI kit (not served): the frame of one chat message row, built in
// code: the other side's avatar and name on the left, the own ones on the right, and between them
// the container a view holder puts the message's own view into.
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ChatBaseMessageViewHolderBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView otherUserAvatar;
    public final TextView otherUsername;
    public final ImageView myAvatar;
    public final TextView myName;
    public final FrameLayout messageContainer;

    private ChatBaseMessageViewHolderBinding(Context context) {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        rootView = new ConstraintLayout(context);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);
        otherUserAvatar = avatar(context, 40 * dp);
        myAvatar = avatar(context, 40 * dp);
        otherUsername = new TextView(context);
        myName = new TextView(context);
        messageContainer = new FrameLayout(context);
        messageContainer.setId(View.generateViewId());
        messageContainer.setPadding(8 * dp, 8 * dp, 8 * dp, 8 * dp);

        ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(40 * dp, 40 * dp);
        p.startToStart = p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rootView.addView(otherUserAvatar, p);
        p = new ConstraintLayout.LayoutParams(40 * dp, 40 * dp);
        p.endToEnd = p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        rootView.addView(myAvatar, p);
        p = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.startToEnd = otherUserAvatar.getId();
        p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        p.setMarginStart(8 * dp);
        rootView.addView(otherUsername, p);
        p = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.endToStart = myAvatar.getId();
        p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        p.setMarginEnd(8 * dp);
        rootView.addView(myName, p);
        p = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.startToEnd = otherUserAvatar.getId();
        p.endToStart = myAvatar.getId();
        p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        p.constrainedWidth = true;
        p.topMargin = 20 * dp;
        p.leftMargin = p.rightMargin = 8 * dp;
        rootView.addView(messageContainer, p);
    }

    private static ImageView avatar(Context context, int size) {
        ImageView view = new ImageView(context);
        view.setId(View.generateViewId());
        view.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        return view;
    }

    /**
     * Unlike a view binding generated from a layout file, this inflate reads no layout resource:
     * the inflater serves only for its Context, the private constructor builds every view in code,
     * and attachToParent only decides whether the new root is added to parent.
     */
    public static ChatBaseMessageViewHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        ChatBaseMessageViewHolderBinding binding = new ChatBaseMessageViewHolderBinding(inflater.getContext());
        if (attachToParent) {
            parent.addView(binding.rootView);
        }
        return binding;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
