/*
 * Handles clicks on the video completion view: action 0 replays through the view's player a, and
 * any other action leaves full screen.
 */
package app.player.ui;

import android.app.Activity;
import android.view.View;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public final class CompleteViewClickListener implements View.OnClickListener {
    public final int action;
    public final CompleteView completeView;

    public CompleteViewClickListener(CompleteView completeView, int action) {
        this.action = action;
        this.completeView = completeView;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CompleteView completeView = this.completeView;
        switch (action) {
            case 0:
                completeView.a.replay(true);
                return;
            default:
                // Nothing happens unless the player is in full screen.
                if (completeView.a.isFullScreen()) {
                    // The hosting Activity is looked up from the view's Context. If none is found
                    // or it is finishing, the player stays in full screen.
                    Activity activity = PlayerUtils.scanForActivity(completeView.getContext());
                    if (activity != null && !activity.isFinishing()) {
                        // The orientation is requested before full screen is stopped, in that
                        // order.
                        activity.setRequestedOrientation(1);
                        completeView.a.stopFullScreen();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
