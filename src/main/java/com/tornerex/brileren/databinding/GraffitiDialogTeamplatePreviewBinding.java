/*
 * Inflates the template-preview dialog layout and binds its ConstraintLayout root, the preview
 * container, an empty view, the preview image, the template text list, the save and send text
 * views and an image background view. inflate checks eight children by ID in a fixed order and
 * throws a NullPointerException naming the first one not found. The title text view is checked but
 * not stored. The root is never attached to the parent.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.ui.emptyview.EmptyView;
import com.brileren.social.R;

public final class GraffitiDialogTeamplatePreviewBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout previewLayout;

  public final ConstraintLayout rootLayout;

  public final EmptyView emptyView;

  public final ImageView templatePreviewImage;

  public final RecyclerView templateTextList;

  public final TextView saveButton;

  public final TextView sendButton;

  public final View imageBackground;

  /**
   * rootView and rootLayout receive the same object from inflate, so both refer to the layout
   * root.
   */
  public GraffitiDialogTeamplatePreviewBinding(ConstraintLayout rootView,
      ConstraintLayout previewLayout, ConstraintLayout rootLayout,
      EmptyView emptyView, ImageView templatePreviewImage,
      RecyclerView templateTextList, TextView saveButton,
      TextView sendButton, View imageBackground) {
    this.rootView = rootView;
    this.previewLayout = previewLayout;
    this.rootLayout = rootLayout;
    this.emptyView = emptyView;
    this.templatePreviewImage = templatePreviewImage;
    this.templateTextList = templateTextList;
    this.saveButton = saveButton;
    this.sendButton = sendButton;
    this.imageBackground = imageBackground;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static GraffitiDialogTeamplatePreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // With attachToParent false, parent only supplies layout parameters, so the caller must add
    // the returned view to a container itself.
    View root = inflater.inflate(R.layout.graffiti_dialog_teamplate_preview, parent, false);
    int id;
    // Leaving this block early means a required view is missing.
    missingId: {
      // Each lookup first stores its ID in id, so after a break the message below names exactly
      // the view that was not found. For example, if only tv_template_send is absent, the message
      // names that ID.
      id = R.id.clPreview;
      ConstraintLayout previewLayout = ViewBindings.findChildViewById(root, id);
      if (previewLayout == null) {
        break missingId;
      }

      // The root becomes rootLayout by a cast, without any lookup. A layout whose root is not a
      // ConstraintLayout would throw ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) root;

      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(root, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_template_preview;
      ImageView templatePreviewImage = ViewBindings.findChildViewById(root, id);
      if (templatePreviewImage == null) {
        break missingId;
      }

      id = R.id.rv_template_text;
      RecyclerView templateTextList = ViewBindings.findChildViewById(root, id);
      if (templateTextList == null) {
        break missingId;
      }

      id = R.id.tv_template_save;
      TextView saveButton = ViewBindings.findChildViewById(root, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tv_template_send;
      TextView sendButton = ViewBindings.findChildViewById(root, id);
      if (sendButton == null) {
        break missingId;
      }

      // Required to be present, but not kept in the binding.
      id = R.id.tv_template_title;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(root, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      id = R.id.vImageBg;
      View imageBackground = ViewBindings.findChildViewById(root, id);
      if (imageBackground == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both the rootView and rootLayout parameters.
      return new GraffitiDialogTeamplatePreviewBinding(rootLayout, previewLayout,
          rootLayout, emptyView, templatePreviewImage, templateTextList, saveButton, sendButton,
          imageBackground);
    }
    // This runs only after a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
