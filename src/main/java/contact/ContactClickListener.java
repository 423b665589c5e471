/*
 * Forwards a view click to one of two static ContactFragment methods, chosen by the action given
 * at construction.
 */
package contact;

import android.view.View;

import com.netease.yunxin.kit.contactkit.ui.normal.contact.ContactFragment;

public final class ContactClickListener implements android.view.View.OnClickListener {
  public final int action;
  public final ContactFragment fragment;

  public ContactClickListener(ContactFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(android.view.View view) {
    // Action 0 calls m; every other value calls l, both with the stored fragment and the clicked
    // view.
    switch (action) {
      default:
        ContactFragment.l(fragment, view);
        return;
      case 0:
        ContactFragment.m(fragment, view);
        return;
    }
  }
}
