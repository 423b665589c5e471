/*
 * Click listener shared across several screens that routes a click, by type, to a static handler
 * in one of several classes. It holds no reference to any screen, so each target receives only the
 * clicked view.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

import com.tornerex.brileren.ui.graffiti.view.HighLightSettingView;
import com.tornerex.brileren.ui.personal.account.AccountActivity;
import com.tornerex.brileren.ui.personal.cat.CatActivity;
import com.tornerex.brileren.ui.personal.gallery.LocalDialog;
import com.tornerex.brileren.ui.personal.gallery.TemplateGraffitiPreviewDialogFragment;
import com.tornerex.brileren.ui.personal.me.AiTuMineFragment;
import com.tornerex.brileren.ui.personal.me.MineFragment;
import com.tornerex.brileren.ui.personal.settings.SettingsActivity;
import com.tornerex.brileren.ui.speech.SpeechInteractiveABActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;

    /**
     * Only the type is stored. With no fragment or activity held, every target has to be a static
     * method that takes just the view.
     */
    public NavigationClickListener(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any type outside 0 to 28, negatives included, falls to the SpeechInteractiveABActivity
        // handler in the default branch.
        int type = this.type;
        switch (type) {
            case 0:
                // Types 0 through 19 make the identical GraffitiFragment.consumeClick call, so
                // those numbers are interchangeable. Changing which type a view uses within that
                // range has no effect.
                GraffitiFragment.consumeClick(view);
                return;
            case 1:
                GraffitiFragment.consumeClick(view);
                return;
            case 2:
                GraffitiFragment.consumeClick(view);
                return;
            case 3:
                GraffitiFragment.consumeClick(view);
                return;
            case 4:
                GraffitiFragment.consumeClick(view);
                return;
            case 5:
                GraffitiFragment.consumeClick(view);
                return;
            case 6:
                GraffitiFragment.consumeClick(view);
                return;
            case 7:
                GraffitiFragment.consumeClick(view);
                return;
            case 8:
                GraffitiFragment.consumeClick(view);
                return;
            case 9:
                GraffitiFragment.consumeClick(view);
                return;
            case 10:
                GraffitiFragment.consumeClick(view);
                return;
            case 11:
                GraffitiFragment.consumeClick(view);
                return;
            case 12:
                GraffitiFragment.consumeClick(view);
                return;
            case 13:
                GraffitiFragment.consumeClick(view);
                return;
            case 14:
                GraffitiFragment.consumeClick(view);
                return;
            case 15:
                GraffitiFragment.consumeClick(view);
                return;
            case 16:
                GraffitiFragment.consumeClick(view);
                return;
            case 17:
                GraffitiFragment.consumeClick(view);
                return;
            case 18:
                GraffitiFragment.consumeClick(view);
                return;
            case 19:
                GraffitiFragment.consumeClick(view);
                return;
            case 20:
                // From type 20, each number targets a static method on a different class. Types 25
                // and 26 both go to AiTuMineFragment, through two separate methods.
                HighLightSettingView.onEmptyClick(view);
                return;
            case 21:
                AccountActivity.ignoreViewClick(view);
                return;
            case 22:
                CatActivity.onSwitchClick(view);
                return;
            case 23:
                LocalDialog.onNoopClick(view);
                return;
            case 24:
                TemplateGraffitiPreviewDialogFragment.onNoOpClick(view);
                return;
            case 25:
                AiTuMineFragment.onPlaceholderClick(view);
                return;
            case 26:
                AiTuMineFragment.onEmptyClick(view);
                return;
            case 27:
                MineFragment.onNoOpClick(view);
                return;
            case 28:
                SettingsActivity.onNoOpClick(view);
                return;
            default:
                // The default makes SpeechInteractiveABActivity.onEmptyGuideClick receive type 29
                // and every unmatched value. A new case above 28 would therefore take those views
                // away from it.
                SpeechInteractiveABActivity.onEmptyGuideClick(view);
                return;
        }
    }
}
