/*
 * Serves two unrelated click targets from one class: a row in SpeechFrameAdapter's list and a play
 * button on SpeechInteractiveABActivity. The two stored objects are untyped and are cast according
 * to the selector when the click arrives.
 */
package com.tornerex.brileren.ui.speech;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

public final class SpeechClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final Object activity;
    public final Object table;

    public SpeechClickListener(Object obj, Object obj2, int i) {
        this.switching_field = i;
        this.activity = obj;
        this.table = obj2;
    }

    @Override
    public final void onClick(View view) {
        // With selector 0, activity must be a SpeechFrameAdapter.ViewHolder and table its
        // ISpeechFrameListener. Otherwise they must be a SpeechInteractiveABActivity and an
        // ActivityResultLauncher.
        switch (this.switching_field) {
            case 0:
                SpeechFrameAdapter.ViewHolder.onItemClick((SpeechFrameAdapter.ViewHolder) this.activity, (SpeechFrameAdapter.ISpeechFrameListener) this.table, view);
                return;
            default:
                SpeechInteractiveABActivity.onPlaySingleButtonClick((SpeechInteractiveABActivity) this.activity, (ActivityResultLauncher) this.table, view);
                return;
        }
    }
}
