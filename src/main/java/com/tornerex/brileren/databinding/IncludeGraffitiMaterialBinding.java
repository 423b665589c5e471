/*
 * Gives typed fields for the views of one inflated ConstraintLayout, so callers need not look them
 * up repeatedly. bind looks up each required id under the given root in a fixed order. It throws
 * at the first id it cannot find; otherwise it passes the views to the constructor. The
 * constructor stores each view under its first name and then copies the reference into one or more
 * extra names, so several fields can hold the same object. The root itself also fills the sticker
 * container field.
 */
package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tornerex.common.base.view.EmptyView;
import com.brileren.social.R;

public final class IncludeGraffitiMaterialBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; getRoot returns it, and clStickerContainer
   * and stickersPanel refer to this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by R.id.cl_edit_duration; b and playRangeLayout refer to this same view, so a change
   * made through any of the three names shows in all of them.
   */
  @NonNull
  public final ConstraintLayout clEditDuration;

  /**
   * Also reachable as startPositionLayout.
   */
  @NonNull
  public final ConstraintLayout clEditDurationNext;

  /**
   * Shared by three extra names: d, stickersListLayout and stickersLayout all point here.
   */
  @NonNull
  public final ConstraintLayout clStickers;

  /**
   * Also held by e and stickersMaterialLayout.
   */
  @NonNull
  public final ConstraintLayout clStickersAdd;

  /**
   * Not looked up by id: bind passes the root itself here, so this equals rootView.
   */
  @NonNull
  public final ConstraintLayout clStickerContainer;

  /**
   * Also held as stickersToolbar.
   */
  @NonNull
  public final ConstraintLayout clStickersTitle;

  /**
   * Also held as editButton.
   */
  @NonNull
  public final ImageView ivShowStickersEdit;

  /**
   * Also held as backButton.
   */
  @NonNull
  public final ImageView ivStickersBack;

  /**
   * Also held as startPositionRecycler.
   */
  @NonNull
  public final RecyclerView rvStartPositionFrame;

  /**
   * Also held as addRecycler.
   */
  @NonNull
  public final RecyclerView rvStickers;

  /**
   * Also held as editRecycler.
   */
  @NonNull
  public final RecyclerView rvStickersEdit;

  /**
   * Also held as confirmButton.
   */
  @NonNull
  public final TextView tvEditFinish;

  /**
   * Has no second name and is reached only through this field.
   */
  @NonNull
  public final TextView tvEditNext;

  /**
   * Found by R.id.tv_set_start_return, not tv_set_start_position; bind checks that second id but
   * does not keep its view.
   */
  @NonNull
  public final TextView tvSetStartReturn;

  /**
   * Typed as a plain View, so the layout may use any view class for this id without a cast failure
   * in bind.
   */
  @NonNull
  public final View tvStickersAdd;

  /**
   * Also held as deleteButton.
   */
  @NonNull
  public final TextView tvStickersDelete;

  /**
   * Also held as durationButton.
   */
  @NonNull
  public final TextView tvStickersEditDuration;

  /**
   * Also held as doneBtn; tvEditFinish, not this view, is the one held as confirmButton.
   */
  @NonNull
  public final TextView tvStickersFinish;

  /**
   * Also held as frameText.
   */
  @NonNull
  public final TextView tvStickersFrame;

  /**
   * Found by R.id.vEmptyView and cast to EmptyView; no extra name points here.
   */
  @NonNull
  public final EmptyView vEmptyView;

  /**
   * Also held as v.
   */
  @NonNull
  public final View vShadow;

  // The names the graffiti editor (GraffitiFragment) reads: the same views under its names, the
  // one-letter ones being R8's names of the fields above (in their order, rootView first).
  @NonNull
  public final ConstraintLayout b;

  /**
   * Same object as clStickers.
   */
  @NonNull
  public final ConstraintLayout d;

  /**
   * Same object as clStickersAdd.
   */
  @NonNull
  public final ConstraintLayout e;

  /**
   * Same object as vShadow.
   */
  @NonNull
  public final View v;

  /**
   * Same object as rootView, since bind passes the root as clStickerContainer.
   */
  @NonNull
  public final ConstraintLayout stickersPanel;

  /**
   * Same object as clStickersTitle.
   */
  @NonNull
  public final ConstraintLayout stickersToolbar;

  /**
   * Same object as clStickers, as is stickersLayout below.
   */
  @NonNull
  public final ConstraintLayout stickersListLayout;

  @NonNull
  public final ConstraintLayout stickersLayout;

  /**
   * Same object as clStickersAdd.
   */
  @NonNull
  public final ConstraintLayout stickersMaterialLayout;

  /**
   * Same object as clEditDuration.
   */
  @NonNull
  public final ConstraintLayout playRangeLayout;

  /**
   * Same object as clEditDurationNext.
   */
  @NonNull
  public final ConstraintLayout startPositionLayout;

  /**
   * Same object as rvStickers.
   */
  @NonNull
  public final RecyclerView addRecycler;

  @NonNull
  public final RecyclerView editRecycler;

  @NonNull
  public final RecyclerView startPositionRecycler;

  /**
   * Same object as tvStickersFinish, not tvEditFinish.
   */
  @NonNull
  public final TextView doneBtn;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView durationButton;

  @NonNull
  public final ImageView editButton;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView frameText;

  /**
   * Same object as tvEditFinish.
   */
  @NonNull
  public final TextView confirmButton;

  /**
   * From here on, each view has a single name, and bind finds it by its own camelCase id after all
   * the snake_case ones.
   */
  @NonNull
  public final TextView allBtn;

  @NonNull
  public final TextView galleryBtn;

  @NonNull
  public final TextView takePictureBtn;

  @NonNull
  public final TextView clearButton;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView flipButton;

  @NonNull
  public final TextView moveButton;

  @NonNull
  public final TextView sortButton;

  @NonNull
  public final TextView startButton;

  @NonNull
  public final TextView endButton;

  @NonNull
  public final TextView loopButton;

  /**
   * An ImageView; if the layout puts a different view class at this id, bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView emptyStickersIcon;

  @NonNull
  public final TextView emptyStickersText;


  public IncludeGraffitiMaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEditDuration, @NonNull ConstraintLayout clEditDurationNext,
      @NonNull ConstraintLayout clStickers, @NonNull ConstraintLayout clStickersAdd,
      @NonNull ConstraintLayout clStickerContainer, @NonNull ConstraintLayout clStickersTitle,
      @NonNull ImageView ivShowStickersEdit, @NonNull ImageView ivStickersBack,
      @NonNull RecyclerView rvStartPositionFrame, @NonNull RecyclerView rvStickers,
      @NonNull RecyclerView rvStickersEdit, @NonNull TextView tvEditFinish,
      @NonNull TextView tvEditNext, @NonNull TextView tvSetStartReturn,
      @NonNull View tvStickersAdd, @NonNull TextView tvStickersDelete,
      @NonNull TextView tvStickersEditDuration, @NonNull TextView tvStickersFinish,
      @NonNull TextView tvStickersFrame, @NonNull EmptyView vEmptyView, @NonNull View vShadow, @NonNull TextView allBtn, @NonNull TextView galleryBtn, @NonNull TextView takePictureBtn, @NonNull TextView clearButton, @NonNull TextView copyButton, @NonNull TextView flipButton, @NonNull TextView moveButton, @NonNull TextView sortButton, @NonNull TextView startButton, @NonNull TextView endButton, @NonNull TextView loopButton, @NonNull ImageView emptyStickersIcon, @NonNull TextView emptyStickersText) {
    this.rootView = rootView;
    this.clEditDuration = clEditDuration;
    this.clEditDurationNext = clEditDurationNext;
    this.clStickers = clStickers;
    this.clStickersAdd = clStickersAdd;
    this.clStickerContainer = clStickerContainer;
    this.clStickersTitle = clStickersTitle;
    this.ivShowStickersEdit = ivShowStickersEdit;
    this.ivStickersBack = ivStickersBack;
    this.rvStartPositionFrame = rvStartPositionFrame;
    this.rvStickers = rvStickers;
    this.rvStickersEdit = rvStickersEdit;
    this.tvEditFinish = tvEditFinish;
    this.tvEditNext = tvEditNext;
    this.tvSetStartReturn = tvSetStartReturn;
    this.tvStickersAdd = tvStickersAdd;
    this.tvStickersDelete = tvStickersDelete;
    this.tvStickersEditDuration = tvStickersEditDuration;
    this.tvStickersFinish = tvStickersFinish;
    this.tvStickersFrame = tvStickersFrame;
    this.vEmptyView = vEmptyView;
    this.vShadow = vShadow;
    // The alias block reuses parameters instead of copying views, so each alias is the same
    // instance as the field it mirrors.
    this.b = clEditDuration;
    this.d = clStickers;
    this.e = clStickersAdd;
    this.v = vShadow;
    this.stickersPanel = clStickerContainer;
    this.stickersToolbar = clStickersTitle;
    // clStickers fills three names: d above, and stickersListLayout and stickersLayout here.
    this.stickersListLayout = clStickers;
    this.stickersLayout = clStickers;
    this.stickersMaterialLayout = clStickersAdd;
    this.playRangeLayout = clEditDuration;
    this.startPositionLayout = clEditDurationNext;
    this.addRecycler = rvStickers;
    this.editRecycler = rvStickersEdit;
    this.startPositionRecycler = rvStartPositionFrame;
    this.doneBtn = tvStickersFinish;
    this.deleteButton = tvStickersDelete;
    this.durationButton = tvStickersEditDuration;
    this.editButton = ivShowStickersEdit;
    this.backButton = ivStickersBack;
    this.frameText = tvStickersFrame;
    this.confirmButton = tvEditFinish;
    // The views from here down have no alias and are stored under their parameter names.
    this.allBtn = allBtn;
    this.galleryBtn = galleryBtn;
    this.takePictureBtn = takePictureBtn;
    this.clearButton = clearButton;
    this.copyButton = copyButton;
    this.flipButton = flipButton;
    this.moveButton = moveButton;
    this.sortButton = sortButton;
    this.startButton = startButton;
    this.endButton = endButton;
    this.loopButton = loopButton;
    this.emptyStickersIcon = emptyStickersIcon;
    this.emptyStickersText = emptyStickersText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same object as clStickerContainer and stickersPanel.
    return rootView;
  }

  @NonNull
  public static IncludeGraffitiMaterialBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // A break out of this block skips the return and falls through to the exception.
    missingId: {
      id = R.id.cl_edit_duration;
      // findChildViewById is generic, so its result is cast to the declared type; a view of
      // another class at this id throws ClassCastException instead of giving null.
      ConstraintLayout clEditDuration = ViewBindings.findChildViewById(rootView, id);
      if (clEditDuration == null) {
        break missingId;
      }

      id = R.id.cl_edit_duration_next;
      ConstraintLayout clEditDurationNext = ViewBindings.findChildViewById(rootView, id);
      if (clEditDurationNext == null) {
        break missingId;
      }

      id = R.id.cl_stickers;
      ConstraintLayout clStickers = ViewBindings.findChildViewById(rootView, id);
      if (clStickers == null) {
        break missingId;
      }

      id = R.id.cl_stickers_add;
      ConstraintLayout clStickersAdd = ViewBindings.findChildViewById(rootView, id);
      if (clStickersAdd == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the four lookups above have succeeded.
      ConstraintLayout clStickerContainer = (ConstraintLayout) rootView;

      id = R.id.cl_stickers_title;
      ConstraintLayout clStickersTitle = ViewBindings.findChildViewById(rootView, id);
      if (clStickersTitle == null) {
        break missingId;
      }

      id = R.id.iv_show_stickers_edit;
      ImageView ivShowStickersEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivShowStickersEdit == null) {
        break missingId;
      }

      id = R.id.iv_stickers_back;
      ImageView ivStickersBack = ViewBindings.findChildViewById(rootView, id);
      if (ivStickersBack == null) {
        break missingId;
      }

      // Only its presence is checked; the view is not stored, yet a layout without it still fails
      // to bind.
      id = R.id.ll_stickers_add_bottom;
      LinearLayout llStickersAddBottom = ViewBindings.findChildViewById(rootView, id);
      if (llStickersAddBottom == null) {
        break missingId;
      }

      id = R.id.rv_start_position_frame;
      RecyclerView rvStartPositionFrame = ViewBindings.findChildViewById(rootView, id);
      if (rvStartPositionFrame == null) {
        break missingId;
      }

      id = R.id.rv_stickers;
      RecyclerView rvStickers = ViewBindings.findChildViewById(rootView, id);
      if (rvStickers == null) {
        break missingId;
      }

      id = R.id.rv_stickers_edit;
      RecyclerView rvStickersEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvStickersEdit == null) {
        break missingId;
      }

      id = R.id.tv_edit_finish;
      TextView tvEditFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvEditFinish == null) {
        break missingId;
      }

      id = R.id.tv_edit_next;
      TextView tvEditNext = ViewBindings.findChildViewById(rootView, id);
      if (tvEditNext == null) {
        break missingId;
      }

      // Checked for presence only; the binding keeps the view for tv_set_start_return instead.
      id = R.id.tv_set_start_position;
      TextView tvSetStartPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvSetStartPosition == null) {
        break missingId;
      }

      id = R.id.tv_set_start_return;
      TextView tvSetStartReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvSetStartReturn == null) {
        break missingId;
      }

      id = R.id.tv_stickers_add;
      View tvStickersAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersAdd == null) {
        break missingId;
      }

      id = R.id.tv_stickers_delete;
      TextView tvStickersDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersDelete == null) {
        break missingId;
      }

      id = R.id.tv_stickers_edit_duration;
      TextView tvStickersEditDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersEditDuration == null) {
        break missingId;
      }

      id = R.id.tv_stickers_finish;
      TextView tvStickersFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersFinish == null) {
        break missingId;
      }

      id = R.id.tv_stickers_frame;
      TextView tvStickersFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersFrame == null) {
        break missingId;
      }

      // This lookup and the next two are presence checks whose views are not stored.
      id = R.id.tv_stickers_title;
      TextView tvStickersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersTitle == null) {
        break missingId;
      }

      id = R.id.tv_stickers_top;
      TextView tvStickersTop = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersTop == null) {
        break missingId;
      }

      id = R.id.tv_stickers_top_add;
      TextView tvStickersTopAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvStickersTopAdd == null) {
        break missingId;
      }

      id = R.id.vEmptyView;
      EmptyView vEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (vEmptyView == null) {
        break missingId;
      }

      id = R.id.v_shadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The camelCase ids come after the snake_case ones, so a missing snake_case view is reported
      // before any of these.
      id = R.id.allBtn;
      TextView allBtn = ViewBindings.findChildViewById(rootView, id);
      if (allBtn == null) {
        break missingId;
      }

      id = R.id.galleryBtn;
      TextView galleryBtn = ViewBindings.findChildViewById(rootView, id);
      if (galleryBtn == null) {
        break missingId;
      }

      id = R.id.takePictureBtn;
      TextView takePictureBtn = ViewBindings.findChildViewById(rootView, id);
      if (takePictureBtn == null) {
        break missingId;
      }

      id = R.id.clearButton;
      TextView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.copyButton;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.flipButton;
      TextView flipButton = ViewBindings.findChildViewById(rootView, id);
      if (flipButton == null) {
        break missingId;
      }

      id = R.id.moveButton;
      TextView moveButton = ViewBindings.findChildViewById(rootView, id);
      if (moveButton == null) {
        break missingId;
      }

      id = R.id.sortButton;
      TextView sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.startButton;
      TextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.endButton;
      TextView endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.loopButton;
      TextView loopButton = ViewBindings.findChildViewById(rootView, id);
      if (loopButton == null) {
        break missingId;
      }

      id = R.id.emptyStickersIcon;
      ImageView emptyStickersIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickersIcon == null) {
        break missingId;
      }

      id = R.id.emptyStickersText;
      TextView emptyStickersText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickersText == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as clStickerContainer, which holds the
      // same cast root.
      return new IncludeGraffitiMaterialBinding((ConstraintLayout) rootView, clEditDuration,
          clEditDurationNext, clStickers, clStickersAdd, clStickerContainer, clStickersTitle,
          ivShowStickersEdit, ivStickersBack, rvStartPositionFrame, rvStickers, rvStickersEdit,
          tvEditFinish, tvEditNext, tvSetStartReturn, tvStickersAdd, tvStickersDelete,
          tvStickersEditDuration, tvStickersFinish, tvStickersFrame, vEmptyView, vShadow, allBtn, galleryBtn, takePictureBtn, clearButton, copyButton, flipButton, moveButton, sortButton, startButton, endButton, loopButton, emptyStickersIcon, emptyStickersText);
    }
    // getResourceName gives the full package:type/entry name of the failing id, such as a name
    // ending in id/cl_stickers.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it, and a layout that lacks a
    // required view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
