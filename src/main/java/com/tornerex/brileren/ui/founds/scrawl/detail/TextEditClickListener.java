/*
 * Binds a GraffitiNormalTextViewBinder.ViewHolder and an ITextEditClickListener to a fixed action
 * index. onClick passes both, plus the view, to the static text handler or highlight handler on
 * ViewHolder.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click on a text item to the view holder handler picked by the action index.
public final class TextEditClickListener implements View.OnClickListener {
    public final ITextEditClickListener listener;
    public final GraffitiNormalTextViewBinder.ViewHolder holder;
    public final int action;

    public TextEditClickListener(ITextEditClickListener listener, GraffitiNormalTextViewBinder.ViewHolder holder, int action) {
        this.action = action;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is the text click, and every other value is handled as a highlight click.
        switch (action) {
            case 0:
                GraffitiNormalTextViewBinder.ViewHolder.onTextClick(listener, holder, view);
                return;
            default:
                GraffitiNormalTextViewBinder.ViewHolder.onHighlightClick(listener, holder, view);
                return;
        }
    }
}
