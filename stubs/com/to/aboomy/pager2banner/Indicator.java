// Stand-in for Pager2Banner (not served): what a Banner tells its page indicator.
package com.to.aboomy.pager2banner;

public interface Indicator {
    void onPageCountChanged(int count);

    void onPageSelected(int position);
}
