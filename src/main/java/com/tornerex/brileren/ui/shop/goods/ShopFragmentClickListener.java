/*
 * Dispatches clicks from ShopFragment's views to one of three static handlers on the fragment,
 * using the integer given at construction to choose which.
 */
package com.tornerex.brileren.ui.shop.goods;

import android.view.View;

public final class ShopFragmentClickListener implements android.view.View.OnClickListener {
    public final int switching_field;
    public final ShopFragment fragment;

    public ShopFragmentClickListener(ShopFragment shopFragment, int i) {
        this.switching_field = i;
        this.fragment = shopFragment;
    }

    @Override
    public final void onClick(View view) {
        // Selector 2, or any value other than 0 and 1, clears the search.
        switch (this.switching_field) {
            case 0:
                ShopFragment.onTemplateButtonClicked(this.fragment, view);
                return;
            case 1:
                ShopFragment.onEmptyRetryClicked(this.fragment, view);
                return;
            default:
                ShopFragment.onSearchClearClicked(this.fragment, view);
                return;
        }
    }
}
