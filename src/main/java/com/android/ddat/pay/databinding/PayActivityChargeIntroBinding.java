/*
 * Binds a layout whose root is a ScrollView holding one required TextView to typed fields. Both
 * inflate overloads inflate the layout detached, add the root to the parent only when asked, and
 * then pass it to bind. bind looks up the TextView and throws a NullPointerException naming the
 * resource when it is absent.
 */
package com.android.ddat.pay.databinding;

// View binding of res/layout/pay_activity_charge_intro.xml, as the Android build writes it.
public final class PayActivityChargeIntroBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.ScrollView rootView;
    public final android.widget.TextView tvChargeIntro;
    private PayActivityChargeIntroBinding(android.widget.ScrollView rootView, android.widget.TextView tvChargeIntro) {
        this.rootView = rootView;
        this.tvChargeIntro = tvChargeIntro;
    }
    @Override public android.widget.ScrollView getRoot() { return rootView; }
    /**
     * Passes a null parent, so the inflated root gets no layout params from a parent.
     */
    public static PayActivityChargeIntroBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    public static PayActivityChargeIntroBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so the returned view is the layout root itself; the
        // parent, when given, only supplies layout params.
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.pay_activity_charge_intro, parent, false);
        // A true attachToParent with a null parent throws NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    public static PayActivityChargeIntroBinding bind(android.view.View rootView) {
        android.widget.TextView tvChargeIntro = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.tvChargeIntro);
        if (tvChargeIntro == null) throw missing(rootView, com.brileren.social.R.id.tvChargeIntro);
        // The cast throws ClassCastException if the layout root is not a ScrollView.
        return new PayActivityChargeIntroBinding((android.widget.ScrollView) rootView, tvChargeIntro);
    }
    /**
     * Returns the exception rather than throwing it, so bind does the throw; getResourceName turns
     * the int ID into its full package:type/entry name for the message.
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
