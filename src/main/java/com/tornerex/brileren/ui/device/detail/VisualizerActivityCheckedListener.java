/*
 * Sends a RadioGroup checked change to VisualizerActivity when the type is 0 and to
 * CommentActivity otherwise, forwarding the group and the checked id.
 */
package com.tornerex.brileren.ui.device.detail;

import android.widget.RadioGroup;

import com.tornerex.common.base.view.BaseActivity;
import com.tornerex.brileren.ui.personal.comment.CommentActivity;

public final class VisualizerActivityCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int clickType;
    public final BaseActivity activity;

    public VisualizerActivityCheckedListener(BaseActivity activity, int i) {
        this.clickType = i;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int i) {
        switch (this.clickType) {
            case 0:
                VisualizerActivity.onTypeChecked((VisualizerActivity) this.activity, radioGroup, i);
                return;
            // The activity is stored as BaseActivity and cast only here, so it must be the class
            // the type selects or the cast throws.
            default:
                CommentActivity.onTypeChecked((CommentActivity) this.activity, radioGroup, i);
                return;
        }
    }
}
