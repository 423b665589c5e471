/*
 * Routes a click on the language screen to one LanguageActivity handler, chosen by the index fixed
 * at construction.
 */
package app.language.ui;

import android.view.View;

import com.tornerex.brileren.ui.personal.language.LanguageActivity;

public final class LanguageClickListener implements View.OnClickListener {
    public final int index;
    public final LanguageActivity activity;

    /**
     * One class serves every button: index 0 is back, and 1 to 3 pick Chinese, English and
     * Japanese.
     */
    public LanguageClickListener(LanguageActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        LanguageActivity activity = this.activity;
        switch (index) {
            case 0:
                LanguageActivity.onBackClick(activity, view);
                return;
            case 1:
                LanguageActivity.selectChinese(activity, view);
                return;
            case 2:
                LanguageActivity.selectEnglish(activity, view);
                return;
            case 3:
                LanguageActivity.selectJapanese(activity, view);
                return;
            // Any other index, including negatives, confirms the choice.
            default:
                LanguageActivity.confirmLanguage(activity, view);
                return;
        }
    }
}
