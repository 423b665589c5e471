/*
 * Implements ViewBinding with no view fields, and its getRoot returns null instead of a root view.
 */
package com.android.ddat.task.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** @noinspection ALL*/
public final class TaskActivityScanBinding implements ViewBinding {

    @Override
    public View getRoot() {
        return null;
    }
}
