/*
 * Binds a layout whose root is a FrameLayout and which has no required child views, so bind only
 * casts the root. The inflate overloads inflate the layout detached, add it to the parent only
 * when attachToParent is true, and then hand the root to bind.
 */
package com.android.ddat.push.databinding;

// View binding of res/layout/chat_activity_launcher.xml, as the Android build writes it.
public final class ChatActivityLauncherBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.FrameLayout rootView;
    private ChatActivityLauncherBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
    }
    @Override public android.widget.FrameLayout getRoot() { return rootView; }
    public static ChatActivityLauncherBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    public static ChatActivityLauncherBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params, since attachToRoot is false; attaching is
        // done by the next line.
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.chat_activity_launcher, parent, false);
        // Throws NullPointerException if attachToParent is true and parent is null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    public static ChatActivityLauncherBinding bind(android.view.View rootView) {
        // No child lookup happens, so bind cannot fail on a missing view; it throws
        // ClassCastException if the root is not a FrameLayout.
        return new ChatActivityLauncherBinding((android.widget.FrameLayout) rootView);
    }
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
