/*
 * Inflates activity_test with no parent and requires btnLooSwitch below the root. It builds a
 * binding around the ConstraintLayout root and that button; if the button is missing, construction
 * stops with a NullPointerException naming the id.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileren.social.R;

/**
 * Pairs the ConstraintLayout root with btnLooSwitch. getRoot hands back the root so callers attach
 * the whole layout.
 */
public final class ActivityTestBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button btnLooSwitch;

    public ActivityTestBinding(@NonNull ConstraintLayout rootLayout,
                               @NonNull Button btnLooSwitch) {
        this.rootLayout = rootLayout;
        this.btnLooSwitch = btnLooSwitch;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_test, null, false);
        // findChildViewById searches the root's children and their subtrees, not the root itself,
        // and returns null when nothing matches.
        Button btnLooSwitch = ViewBindings.findChildViewById(root, R.id.btnLooSwitch);
        if (btnLooSwitch == null) {
            // getResourceName gives the full package:id/entry name, so the message shows the id by
            // name rather than as an integer.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.btnLooSwitch)));
        }
        // The cast runs only after the lookup succeeds and throws ClassCastException if the root
        // is not a ConstraintLayout.
        return new ActivityTestBinding((ConstraintLayout) root, btnLooSwitch);
    }
}
