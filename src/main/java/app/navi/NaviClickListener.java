/*
 * Click listener that routes to a NaviGuideActivity static handler by action: action 0 calls
 * handleSureClick, and every other value calls handleNextClick, each receiving the activity and
 * the clicked view.
 */
package app.navi;

import android.view.View;

import com.android.ddat.navi.NaviGuideActivity;

public final class NaviClickListener implements View.OnClickListener {
    public final NaviGuideActivity activity;
    public final int action;

    public NaviClickListener(NaviGuideActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NaviGuideActivity.handleSureClick(this.activity, view);
                return;
            default:
                NaviGuideActivity.handleNextClick(this.activity, view);
                return;
        }
    }
}
