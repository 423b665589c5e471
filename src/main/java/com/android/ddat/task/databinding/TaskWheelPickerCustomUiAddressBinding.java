/*
 * Binds the task_wheel_picker_custom_ui_address layout and holds its LinearLayout root, the tvSure
 * TextView and a LinkageWheelLayout. inflate builds the views, attaches them to the given parent
 * and finds both children by ID. The constructor stores them in final fields, and a missing child
 * makes inflate throw instead of returning a binding.
 */
package com.android.ddat.task.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.task.R;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

/** @noinspection ALL*/
public final class TaskWheelPickerCustomUiAddressBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView tvSure;

    public final LinkageWheelLayout wheelPickerAddressWheel;

    public TaskWheelPickerCustomUiAddressBinding(
            LinearLayout rootView, TextView tvSure,
            LinkageWheelLayout wheelPickerAddressWheel) {
        this.rootView = rootView;
        this.tvSure = tvSure;
        this.wheelPickerAddressWheel = wheelPickerAddressWheel;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static TaskWheelPickerCustomUiAddressBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.task_wheel_picker_custom_ui_address, parent, false);
        // The root is always added to parent, and this happens before the lookups. So parent must
        // be non-null, and the view stays attached even when a missing child makes inflate throw.
        parent.addView(root);
        int id;
        // id holds the ID being looked up, so a break leaves it naming the first missing child for
        // the message below.
        missingId: {
            id = R.id.tvSure;
            TextView tvSure = ViewBindings.findChildViewById(root, id);
            if (tvSure == null) {
                break missingId;
            }

            id = R.id.wheel_picker_address_wheel;
            LinkageWheelLayout wheelPickerAddressWheel = ViewBindings.findChildViewById(root, id);
            if (wheelPickerAddressWheel == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so the layout's top element must be one or the
            // cast throws.
            return new TaskWheelPickerCustomUiAddressBinding((LinearLayout) root, tvSure,
                    wheelPickerAddressWheel);
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
