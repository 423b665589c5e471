/*
 * When the animation ends, the child view is removed from its owner. The stored key is then passed
 * to the owner's i.b, and the owner's f is set to false. The removal happens before both of the
 * other steps.
 */
package app.ui.callbacks;

import android.view.animation.Animation;

public final class RemoveViewAnimationEndListener extends ActivityActionRunnable {
    public final com.alipay.sdk.m.y.d_2 owner;
    public final com.alipay.sdk.m.y.e_2 child;
    public final String key;

    public RemoveViewAnimationEndListener(com.alipay.sdk.m.y.d_2 owner, com.alipay.sdk.m.y.e_2 child, String key) {
        this.owner = owner;
        this.child = child;
        this.key = key;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        com.alipay.sdk.m.y.e_2 child = this.child;
        com.alipay.sdk.m.y.d_2 owner = this.owner;
        owner.removeView(child);
        owner.i.b(this.key);
        owner.f = false;
    }
}
