/*
 * Wraps an inflated layout whose root is a FrameLayout holding one required FrameLayout container.
 * Callers either use inflate, which inflates the layout and hands the root to bind, or call bind
 * on a view they already hold. bind finds the container, fails fast if it is absent, and passes
 * both views to the private constructor, so every instance has both fields set.
 */
package com.android.ddat.chat.databinding;

// View binding of res/layout/chat_fragment_contact_friends.xml, as the Android build writes it.
public final class ChatFragmentContactFriendsBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.FrameLayout flChatContactFriendsContainer;
    private ChatFragmentContactFriendsBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout flChatContactFriendsContainer) {
        this.rootView = rootView;
        this.flChatContactFriendsContainer = flChatContactFriendsContainer;
    }
    @Override public android.widget.FrameLayout getRoot() { return rootView; }
    public static ChatFragmentContactFriendsBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    /**
     * Inflates with attachToParent false and adds the view itself, so bind gets the layout root
     * rather than the parent; passing true with a null parent fails at addView.
     */
    public static ChatFragmentContactFriendsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.chat_fragment_contact_friends, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    /**
     * A missing container throws before the cast, and the cast throws ClassCastException when the
     * root is not a FrameLayout.
     */
    public static ChatFragmentContactFriendsBinding bind(android.view.View rootView) {
        android.widget.FrameLayout flChatContactFriendsContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.flChatContactFriendsContainer);
        if (flChatContactFriendsContainer == null) throw missing(rootView, com.brileren.social.R.id.flChatContactFriendsContainer);
        return new ChatFragmentContactFriendsBinding((android.widget.FrameLayout) rootView, flChatContactFriendsContainer);
    }
    /**
     * The message carries the full resource name, for example "Missing required view with ID:
     * <package>:id/flChatContactFriendsContainer".
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
