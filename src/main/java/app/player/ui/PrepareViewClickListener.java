/*
 * Starts playback from the video prepare view. Action 0 first changes the visibility of the view's
 * e child and turns on playing over mobile data.
 */
package app.player.ui;

import android.view.View;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public final class PrepareViewClickListener implements View.OnClickListener {
    public final int action;
    public final PrepareView prepareView;


    public PrepareViewClickListener(PrepareView prepareView, int i) {
        this.action = i;
        this.prepareView = prepareView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        PrepareView prepareView = this.prepareView;
        switch (i) {
            case 0:
                prepareView.e.setVisibility(8);
                // The flag is set on the shared VideoViewManager instance, so it lives beyond this
                // view.
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                prepareView.a.start();
                return;
            // Any other action only starts playback.
            default:
                prepareView.a.start();
                return;
        }
    }
}
