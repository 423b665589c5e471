// Stand-in for the NetEase IM UI kit (not served): the contact list view: the rows, an index bar
// of the friends' initials at the right and an empty-state image when there is no friend.
package com.netease.yunxin.kit.contactkit.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ContactListView extends FrameLayout {
    private final Binding binding;

    /** The list's views, as the kit's layout binding names them. */
    public static final class Binding {
        public final ConstraintLayout root;
        public final RecyclerView contactRecyclerView;
        public final TextView indexBar;
        public final ImageView emptyStateIv;

        Binding(Context context) {
            int dp = Math.round(context.getResources().getDisplayMetrics().density);
            root = new ConstraintLayout(context);
            contactRecyclerView = new RecyclerView(context);
            contactRecyclerView.setId(View.generateViewId());
            contactRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(0, 0);
            p.startToStart = p.endToEnd = p.topToTop = p.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            root.addView(contactRecyclerView, p);
            indexBar = new TextView(context);
            indexBar.setGravity(android.view.Gravity.CENTER);
            p = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            p.endToEnd = p.topToTop = p.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            p.topMargin = p.bottomMargin = 16 * dp;
            root.addView(indexBar, p);
            FrameLayout empty = new FrameLayout(context);
            emptyStateIv = new ImageView(context);
            // In this stub the empty-state image is only a light grey square, while the kit shows
            // a picture there.
            emptyStateIv.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            FrameLayout.LayoutParams e = new FrameLayout.LayoutParams(100 * dp, 100 * dp);
            e.gravity = android.view.Gravity.CENTER_HORIZONTAL;
            empty.addView(emptyStateIv, e);
            p = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            root.addView(empty, p);
        }
    }

    public ContactListView(Context context) {
        super(context);
        binding = new Binding(context);
        addView(binding.root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Binding getBinding() {
        return binding;
    }
}
