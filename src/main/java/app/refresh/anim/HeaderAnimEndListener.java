/*
 * Runs when the header's CircleImageView animation ends: it detaches itself from the view's
 * animator, starts header.h, then reports the animator and the flag to header.g.
 */
package app.refresh.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.header.material.CircleImageView;
import com.scwang.smart.refresh.layout.m_2;

import kernel.RefreshHost;

public final class HeaderAnimEndListener extends AnimatorListenerAdapter {
    public final MaterialHeader header;
    public final View view;
    public final boolean flag;


    public HeaderAnimEndListener(MaterialHeader header, CircleImageView view, boolean z) {
        this.header = header;
        this.view = view;
        this.flag = z;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the listener keeps this callback from firing again when the same view animates
        // later.
        this.view.animate().setListener(null);
        MaterialHeader header = this.header;
        header.h.start();
        // header.g must be an m_2, or the cast throws ClassCastException.
        RefreshHost refreshHost = header.g;
        boolean z = this.flag;
        ((m_2) refreshHost).c(animator, z);
    }
}
