/*
 * Wraps an inflated layout with a FrameLayout root and one required ImageView. inflate creates the
 * view tree without attaching it, adds it to the parent when asked, and passes the root to bind.
 * bind looks the image up by id and throws if it is not found, so each instance holds both views.
 */
package com.android.ddat.device.databinding;

/**
 * Binding of res/layout/device_view_gourp_single_device.xml.
 */
public final class DeviceViewGourpSingleDeviceBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.ImageView ivDeviceFrame;
    private DeviceViewGourpSingleDeviceBinding(android.widget.FrameLayout rootView, android.widget.ImageView ivDeviceFrame) {
        this.rootView = rootView;
        this.ivDeviceFrame = ivDeviceFrame;
    }
    @Override public android.widget.FrameLayout getRoot() { return rootView; }
    public static DeviceViewGourpSingleDeviceBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    /**
     * attachToParent true requires a non-null parent, since addView is called on it directly.
     */
    public static DeviceViewGourpSingleDeviceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.device_view_gourp_single_device, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    /**
     * A root that is not a FrameLayout fails the cast after a successful lookup.
     */
    public static DeviceViewGourpSingleDeviceBinding bind(android.view.View rootView) {
        android.widget.ImageView ivDeviceFrame = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.ivDeviceFrame);
        if (ivDeviceFrame == null) throw missing(rootView, com.brileren.social.R.id.ivDeviceFrame);
        return new DeviceViewGourpSingleDeviceBinding((android.widget.FrameLayout) rootView, ivDeviceFrame);
    }
    /**
     * The message reads like "Missing required view with ID: <package>:id/ivDeviceFrame".
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
