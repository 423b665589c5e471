/*
 * Wraps an inflated layout whose root is a FrameLayout holding one required RecyclerView. inflate
 * inflates the layout without attaching it, optionally adds it to the parent, and passes the root
 * to bind. bind looks up the list by id, throws if it is absent, and builds the immutable binding.
 */
package com.android.ddat.chat.databinding;

// View binding of res/layout/chat_fragment_fun_team_choose.xml, as the Android build writes it.
public final class ChatFragmentFunTeamChooseBinding implements androidx.viewbinding.ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final androidx.recyclerview.widget.RecyclerView rvTeamList;
    private ChatFragmentFunTeamChooseBinding(android.widget.FrameLayout rootView, androidx.recyclerview.widget.RecyclerView rvTeamList) {
        this.rootView = rootView;
        this.rvTeamList = rvTeamList;
    }
    @Override public android.widget.FrameLayout getRoot() { return rootView; }
    public static ChatFragmentFunTeamChooseBinding inflate(android.view.LayoutInflater inflater) { return inflate(inflater, null, false); }
    /**
     * attachToParent true needs a non-null parent, because addView is called on it directly.
     */
    public static ChatFragmentFunTeamChooseBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
        android.view.View root = inflater.inflate(com.brileren.social.R.layout.chat_fragment_fun_team_choose, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    /**
     * Lookup happens before the FrameLayout cast, so a missing list is reported even when the root
     * type is also wrong.
     */
    public static ChatFragmentFunTeamChooseBinding bind(android.view.View rootView) {
        androidx.recyclerview.widget.RecyclerView rvTeamList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.brileren.social.R.id.rvTeamList);
        if (rvTeamList == null) throw missing(rootView, com.brileren.social.R.id.rvTeamList);
        return new ChatFragmentFunTeamChooseBinding((android.widget.FrameLayout) rootView, rvTeamList);
    }
    /**
     * The message has the form "Missing required view with ID: <package>:id/rvTeamList".
     */
    private static NullPointerException missing(android.view.View root, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
