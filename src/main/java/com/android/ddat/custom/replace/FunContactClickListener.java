/*
 * Routes a contact click to one of two fragment handlers, with the choice fixed by the int passed
 * at construction. The fragment and the click arguments are forwarded unchanged.
 */
package com.android.ddat.custom.replace;

import com.netease.yunxin.kit.contactkit.ui.fun.contact.FunContactFragment;
import com.netease.yunxin.kit.contactkit.ui.interfaces.IContactClickListener;
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean;

public final class FunContactClickListener implements IContactClickListener {
    // selects which handler the click is forwarded to
    public final int type;
    public final FunContactFragment fragment;

    public FunContactClickListener(FunContactFragment funContactFragment, int i) {
        type = i;
        fragment = funContactFragment;
    }

    @Override // com.netease.yunxin.kit.contactkit.ui.interfaces.IContactClickListener
    public final void onClick(int i, BaseContactBean baseContactBean) {
        // Type 0 casts the fragment to DTFunContactChooseFragment and throws ClassCastException if
        // it is another FunContactFragment. Every other value, for example 1 or 7, goes to l with
        // no cast.
        switch (type) {
            case 0:
                DTFunContactChooseFragment.onContactClick((DTFunContactChooseFragment) fragment, i, baseContactBean);
                return;
            default:
                FunContactFragment.l(fragment, i, baseContactBean);
                return;
        }
    }
}
