/*
 * Forwards clicks on a dynamic card to its view holder. One constructor builds a listener that
 * opens the detail, the other builds an avatar listener, and only the order of the arguments
 * decides which.
 */
package com.android.ddat.activity.dynamic;

import android.view.View;

public final class DynamicEntityCardClickListener implements View.OnClickListener {
    /**
     * Set only by the constructors: 0 for opening the detail, 1 for the avatar.
     */
    public final int type;
    public final DynamicEntityCardViewBinder.ViewHolder viewHolder;

    public final String text;
    public final View view;


    /**
     * Arguments in the order holder, text, view give type 1, so a click reaches onAvatarClick.
     */
    public DynamicEntityCardClickListener(DynamicEntityCardViewBinder.ViewHolder viewHolder, String text, View view) {
        this.type = 1;
        this.viewHolder = viewHolder;
        this.text = text;
        this.view = view;
    }

    /**
     * Arguments in the order text, view, holder give type 0, so a click opens the dynamic detail.
     */
    public DynamicEntityCardClickListener(String text, View view, DynamicEntityCardViewBinder.ViewHolder viewHolder) {
        this.type = 0;
        this.text = text;
        this.view = view;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        DynamicEntityCardViewBinder.ViewHolder viewHolder = this.viewHolder;
        // The view captured at construction is passed together with the view that was actually
        // clicked, and the handler receives both.
        View boundView = this.view;
        String text = this.text;
        switch (type) {
            case 0:
                DynamicEntityCardViewBinder.ViewHolder.openDynamicDetail(viewHolder, text, boundView, view);
                return;
            default:
                DynamicEntityCardViewBinder.ViewHolder.onAvatarClick(viewHolder, text, boundView, view);
                return;
        }
    }
}
