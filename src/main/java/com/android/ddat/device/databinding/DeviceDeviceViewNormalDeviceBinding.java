/*
 * Wraps an inflated layout with a ConstraintLayout root and one required ImageView. inflate
 * inflates the layout without attaching it, adds it to the parent when asked, and hands the root
 * to bind. bind finds the image by id, throws if it is missing, and passes both views to the
 * private constructor, so built instances always hold both.
 */
package com.android.ddat.device.databinding;

/**
 * Binding of res/layout/device_device_view_normal_device.xml.
 */
public final class DeviceDeviceViewNormalDeviceBinding implements androidx.viewbinding.ViewBinding {
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.ImageView ivNormalDeviceContent;
    private DeviceDeviceViewNormalDeviceBinding(androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.ImageView ivNormalDeviceContent) {
        this.rootView = rootView;
        this.ivNormalDeviceContent = ivNormalDeviceContent;
    }
    @Override public androidx.constraintlayout.widget.ConstraintLayout getRoot() { return rootView; }
    public static DeviceDeviceViewNormalDeviceBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    /**
     * Attaching is done by addView after inflation, so the returned binding wraps the layout root
     * rather than the parent; attachToParent true with a null parent fails at addView.
     */
    public static DeviceDeviceViewNormalDeviceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.device_device_view_normal_device, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    /**
     * The root must be the ConstraintLayout itself; any other view type fails the cast with
     * ClassCastException after the child lookup succeeds.
     */
    public static DeviceDeviceViewNormalDeviceBinding bind(android.view.View rootView) {
        android.widget.ImageView ivNormalDeviceContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.ivNormalDeviceContent);
        if (ivNormalDeviceContent == null) throw missing(rootView, com.brileren.social.R.id.ivNormalDeviceContent);
        return new DeviceDeviceViewNormalDeviceBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, ivNormalDeviceContent);
    }
    /**
     * The message is "Missing required view with ID: " followed by the full resource name such as
     * <package>:id/ivNormalDeviceContent.
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
