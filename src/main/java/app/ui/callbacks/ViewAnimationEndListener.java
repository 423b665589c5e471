/*
 * When the animation ends, c is called on the child and the owner's f is set to false. Unlike the
 * removing variant, the child stays attached.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

public final class ViewAnimationEndListener extends ActivityActionRunnable {
    public final com.alipay.sdk.m.y.d_2 owner;
    public final com.alipay.sdk.m.y.e_2 child;

    public ViewAnimationEndListener(com.alipay.sdk.m.y.d_2 owner, com.alipay.sdk.m.y.e_2 child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.child.c();
        this.owner.f = false;
    }
}
