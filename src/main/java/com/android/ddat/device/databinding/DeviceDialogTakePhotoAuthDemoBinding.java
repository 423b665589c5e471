/*
 * Wraps an inflated layout with a LinearLayout root and one required TextView. Callers use inflate
 * to create and optionally attach the view tree, or bind on an existing root; both paths end in
 * bind, which looks up the text view, throws when it is absent, and builds the immutable binding.
 */
package com.android.ddat.device.databinding;

/**
 * Binding of res/layout/device_dialog_take_photo_auth_demo.xml.
 */
public final class DeviceDialogTakePhotoAuthDemoBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvIKnow;
    private DeviceDialogTakePhotoAuthDemoBinding(android.widget.LinearLayout rootView, android.widget.TextView tvIKnow) {
        this.rootView = rootView;
        this.tvIKnow = tvIKnow;
    }
    @Override public android.widget.LinearLayout getRoot() { return rootView; }
    public static DeviceDialogTakePhotoAuthDemoBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    /**
     * The one-argument overload passes a null parent and false, so it never reaches addView;
     * attaching with a null parent does.
     */
    public static DeviceDialogTakePhotoAuthDemoBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.device_dialog_take_photo_auth_demo, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    /**
     * The root is cast to LinearLayout only after the lookup, so a missing child is reported
     * first.
     */
    public static DeviceDialogTakePhotoAuthDemoBinding bind(android.view.View rootView) {
        android.widget.TextView tvIKnow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.tvIKnow);
        if (tvIKnow == null) throw missing(rootView, com.brileren.social.R.id.tvIKnow);
        return new DeviceDialogTakePhotoAuthDemoBinding((android.widget.LinearLayout) rootView, tvIKnow);
    }
    /**
     * Resolves the id to its full resource name, for example "<package>:id/tvIKnow", for the
     * message.
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
