/*
 * Gives typed fields for the views of one inflated ConstraintLayout. bind checks each required id
 * under the root in a fixed order, starting with a Barrier. It throws at the first id it cannot
 * find; otherwise it hands the views to the constructor. The constructor keeps each view under its
 * first name and copies the reference into extra names, so several fields point at one object.
 * Some ids are checked but not stored, and the root itself fills the container field.
 */
package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileren.social.R;

public final class IncludeGraffitiTextTemplateBinding implements ViewBinding {
  /**
   * The view given to bind; getRoot returns it, and clTextTemplateContainer and rootContainer hold
   * this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as b and startPositionLayout.
   */
  @NonNull
  public final ConstraintLayout clStartPosition;

  /**
   * Same object as c and textTemplateLayout.
   */
  @NonNull
  public final ConstraintLayout clTextTemplate;

  /**
   * Same object as d and textTemplateAddLayout.
   */
  @NonNull
  public final ConstraintLayout clTextTemplateAdd;

  /**
   * Not looked up: bind passes the root here, so this equals rootView.
   */
  @NonNull
  public final ConstraintLayout clTextTemplateContainer;

  /**
   * Found by R.id.clTextTemplateTitle, a camelCase id among snake_case ones; also held as
   * textTemplateOptionsLayout.
   */
  @NonNull
  public final ConstraintLayout clTextTemplateTitle;

  /**
   * Typed as TextView though found by et_text_template; also held as textTemplateEditText, which
   * is a different view from templateEditText.
   */
  @NonNull
  public final TextView etTextTemplate;

  /**
   * Has no alias and is reached only through this field.
   */
  @NonNull
  public final ImageView ivNetworkError;

  /**
   * Has no alias either.
   */
  @NonNull
  public final ImageView ivShowTemplateEdit;

  /**
   * Also held as templateCommitIcon.
   */
  @NonNull
  public final ImageView ivTemplateCommit;

  /**
   * Also held as textBackBtn.
   */
  @NonNull
  public final ImageView ivTextTemplateBack;

  /**
   * Same object as l and startPositionFrameList.
   */
  @NonNull
  public final RecyclerView rvStartPositionFrame;

  /**
   * Also held as templateList.
   */
  @NonNull
  public final RecyclerView rvTemplate;

  /**
   * Also held as templateTextEditList.
   */
  @NonNull
  public final RecyclerView rvTemplateTextEdit;

  /**
   * No alias; found by R.id.tvEmptyTips.
   */
  @NonNull
  public final TextView tvEmptyTips;

  /**
   * Also held as startPositionCommitText.
   */
  @NonNull
  public final TextView tvStartPositionCommit;

  /**
   * Also held as templateDeleteText.
   */
  @NonNull
  public final TextView tvTemplateDelete;

  /**
   * Also held as templateEditText; do not confuse it with textTemplateEditText, which holds
   * etTextTemplate.
   */
  @NonNull
  public final TextView tvTemplateEditText;

  /**
   * Also held as textConfirmBtn.
   */
  @NonNull
  public final TextView tvTemplateFinish;

  /**
   * Also held as templateFrameText.
   */
  @NonNull
  public final TextView tvTemplateFrame;

  /**
   * Also held as templateStartPositionText.
   */
  @NonNull
  public final TextView tvTemplateStartPosition;

  /**
   * A plain View, so any view class at this id binds; also held as textInputBtn.
   */
  @NonNull
  public final View tvTextTemplateAdd;

  /**
   * Same object as w and textShadow; timeShadow is a separate view with its own id.
   */
  @NonNull
  public final View vShadow;

  // The names the graffiti editor (GraffitiFragment) reads: the same views under its names, the
  // one-letter ones being R8's names of the fields above (in their order, rootView first).
  @NonNull
  public final ConstraintLayout b;

  /**
   * Same object as clTextTemplate.
   */
  @NonNull
  public final ConstraintLayout c;

  /**
   * Same object as clTextTemplateAdd.
   */
  @NonNull
  public final ConstraintLayout d;

  /**
   * Same object as rvStartPositionFrame.
   */
  @NonNull
  public final RecyclerView l;

  /**
   * Same object as vShadow.
   */
  @NonNull
  public final View w;

  @NonNull
  public final ConstraintLayout startPositionLayout;

  @NonNull
  public final ConstraintLayout textTemplateLayout;

  @NonNull
  public final ConstraintLayout textTemplateAddLayout;

  /**
   * Same object as rootView, since bind passes the root as clTextTemplateContainer.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final ConstraintLayout textTemplateOptionsLayout;

  /**
   * Holds etTextTemplate.
   */
  @NonNull
  public final TextView textTemplateEditText;

  @NonNull
  public final ImageView textBackBtn;

  @NonNull
  public final ImageView templateCommitIcon;

  @NonNull
  public final RecyclerView startPositionFrameList;

  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final RecyclerView templateTextEditList;

  @NonNull
  public final TextView startPositionCommitText;

  @NonNull
  public final TextView templateDeleteText;

  /**
   * Holds tvTemplateEditText.
   */
  @NonNull
  public final TextView templateEditText;

  /**
   * Holds tvTemplateFinish.
   */
  @NonNull
  public final TextView textConfirmBtn;

  @NonNull
  public final TextView templateFrameText;

  @NonNull
  public final TextView templateStartPositionText;

  /**
   * Holds tvTextTemplateAdd, so it keeps that field's plain View type.
   */
  @NonNull
  public final View textInputBtn;

  @NonNull
  public final View textShadow;

  /**
   * From here on, each view has one name and its own lookup in bind.
   */
  @NonNull
  public final TextView textBaseBtn;

  @NonNull
  public final TextView textFileBtn;

  @NonNull
  public final TextView textFontBtn;

  @NonNull
  public final TextView textColorBtn;

  @NonNull
  public final TextView textSizeBtn;

  @NonNull
  public final TextView textApplyBtn;

  /**
   * Found by R.id.timeShadow, so it is a different view from vShadow.
   */
  @NonNull
  public final View timeShadow;


  public IncludeGraffitiTextTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clStartPosition, @NonNull ConstraintLayout clTextTemplate,
      @NonNull ConstraintLayout clTextTemplateAdd,
      @NonNull ConstraintLayout clTextTemplateContainer,
      @NonNull ConstraintLayout clTextTemplateTitle, @NonNull TextView etTextTemplate,
      @NonNull ImageView ivNetworkError, @NonNull ImageView ivShowTemplateEdit,
      @NonNull ImageView ivTemplateCommit, @NonNull ImageView ivTextTemplateBack,
      @NonNull RecyclerView rvStartPositionFrame, @NonNull RecyclerView rvTemplate,
      @NonNull RecyclerView rvTemplateTextEdit, @NonNull TextView tvEmptyTips,
      @NonNull TextView tvStartPositionCommit, @NonNull TextView tvTemplateDelete,
      @NonNull TextView tvTemplateEditText, @NonNull TextView tvTemplateFinish,
      @NonNull TextView tvTemplateFrame, @NonNull TextView tvTemplateStartPosition,
      @NonNull View tvTextTemplateAdd, @NonNull View vShadow, @NonNull TextView textBaseBtn, @NonNull TextView textFileBtn, @NonNull TextView textFontBtn, @NonNull TextView textColorBtn, @NonNull TextView textSizeBtn, @NonNull TextView textApplyBtn, @NonNull View timeShadow) {
    this.rootView = rootView;
    this.clStartPosition = clStartPosition;
    this.clTextTemplate = clTextTemplate;
    this.clTextTemplateAdd = clTextTemplateAdd;
    this.clTextTemplateContainer = clTextTemplateContainer;
    this.clTextTemplateTitle = clTextTemplateTitle;
    this.etTextTemplate = etTextTemplate;
    this.ivNetworkError = ivNetworkError;
    this.ivShowTemplateEdit = ivShowTemplateEdit;
    this.ivTemplateCommit = ivTemplateCommit;
    this.ivTextTemplateBack = ivTextTemplateBack;
    this.rvStartPositionFrame = rvStartPositionFrame;
    this.rvTemplate = rvTemplate;
    this.rvTemplateTextEdit = rvTemplateTextEdit;
    this.tvEmptyTips = tvEmptyTips;
    this.tvStartPositionCommit = tvStartPositionCommit;
    this.tvTemplateDelete = tvTemplateDelete;
    this.tvTemplateEditText = tvTemplateEditText;
    this.tvTemplateFinish = tvTemplateFinish;
    this.tvTemplateFrame = tvTemplateFrame;
    this.tvTemplateStartPosition = tvTemplateStartPosition;
    this.tvTextTemplateAdd = tvTextTemplateAdd;
    this.vShadow = vShadow;
    // The alias block reuses parameters rather than copying views, so each alias is the same
    // instance as the field it mirrors.
    this.b = clStartPosition;
    this.c = clTextTemplate;
    this.d = clTextTemplateAdd;
    this.l = rvStartPositionFrame;
    this.w = vShadow;
    this.startPositionLayout = clStartPosition;
    this.textTemplateLayout = clTextTemplate;
    this.textTemplateAddLayout = clTextTemplateAdd;
    this.rootContainer = clTextTemplateContainer;
    this.textTemplateOptionsLayout = clTextTemplateTitle;
    this.textTemplateEditText = etTextTemplate;
    this.textBackBtn = ivTextTemplateBack;
    this.templateCommitIcon = ivTemplateCommit;
    this.startPositionFrameList = rvStartPositionFrame;
    this.templateList = rvTemplate;
    this.templateTextEditList = rvTemplateTextEdit;
    this.startPositionCommitText = tvStartPositionCommit;
    this.templateDeleteText = tvTemplateDelete;
    this.templateEditText = tvTemplateEditText;
    this.textConfirmBtn = tvTemplateFinish;
    this.templateFrameText = tvTemplateFrame;
    this.templateStartPositionText = tvTemplateStartPosition;
    // Keeps the View type of tvTextTemplateAdd.
    this.textInputBtn = tvTextTemplateAdd;
    this.textShadow = vShadow;
    // The views from here down have no alias and are stored under their parameter names.
    this.textBaseBtn = textBaseBtn;
    this.textFileBtn = textFileBtn;
    this.textFontBtn = textFontBtn;
    this.textColorBtn = textColorBtn;
    this.textSizeBtn = textSizeBtn;
    this.textApplyBtn = textApplyBtn;
    this.timeShadow = timeShadow;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same object as clTextTemplateContainer and rootContainer.
    return rootView;
  }

  @NonNull
  public static IncludeGraffitiTextTemplateBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // A break out of this block skips the return and falls through to the exception.
    missingId: {
      id = R.id.bottom_barrier;
      // The Barrier is checked for presence only and is not stored. Its generic result is cast to
      // Barrier, so a different view class at this id throws ClassCastException.
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.cl_start_position;
      ConstraintLayout clStartPosition = ViewBindings.findChildViewById(rootView, id);
      if (clStartPosition == null) {
        break missingId;
      }

      id = R.id.cl_text_template;
      ConstraintLayout clTextTemplate = ViewBindings.findChildViewById(rootView, id);
      if (clTextTemplate == null) {
        break missingId;
      }

      id = R.id.cl_text_template_add;
      ConstraintLayout clTextTemplateAdd = ViewBindings.findChildViewById(rootView, id);
      if (clTextTemplateAdd == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root that is not a ConstraintLayout throws
      // ClassCastException here, once the four lookups above have succeeded.
      ConstraintLayout clTextTemplateContainer = (ConstraintLayout) rootView;

      id = R.id.clTextTemplateTitle;
      ConstraintLayout clTextTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTextTemplateTitle == null) {
        break missingId;
      }

      id = R.id.et_text_template;
      TextView etTextTemplate = ViewBindings.findChildViewById(rootView, id);
      if (etTextTemplate == null) {
        break missingId;
      }

      id = R.id.ivNetworkError;
      ImageView ivNetworkError = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkError == null) {
        break missingId;
      }

      id = R.id.iv_show_template_edit;
      ImageView ivShowTemplateEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivShowTemplateEdit == null) {
        break missingId;
      }

      id = R.id.iv_template_commit;
      ImageView ivTemplateCommit = ViewBindings.findChildViewById(rootView, id);
      if (ivTemplateCommit == null) {
        break missingId;
      }

      id = R.id.ivTextTemplateBack;
      ImageView ivTextTemplateBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTextTemplateBack == null) {
        break missingId;
      }

      // Checked for presence only; the view is not stored, yet a layout without it still fails to
      // bind.
      id = R.id.ll_template_text_add_bottom;
      LinearLayout llTemplateTextAddBottom = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateTextAddBottom == null) {
        break missingId;
      }

      id = R.id.rv_start_position_frame;
      RecyclerView rvStartPositionFrame = ViewBindings.findChildViewById(rootView, id);
      if (rvStartPositionFrame == null) {
        break missingId;
      }

      id = R.id.rv_template;
      RecyclerView rvTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplate == null) {
        break missingId;
      }

      id = R.id.rv_template_text_edit;
      RecyclerView rvTemplateTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplateTextEdit == null) {
        break missingId;
      }

      id = R.id.tvEmptyTips;
      TextView tvEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTips == null) {
        break missingId;
      }

      // Checked for presence only; the binding keeps tv_start_position_commit and
      // tv_template_start_position instead.
      id = R.id.tv_set_start_position;
      TextView tvSetStartPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvSetStartPosition == null) {
        break missingId;
      }

      id = R.id.tv_start_position_commit;
      TextView tvStartPositionCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPositionCommit == null) {
        break missingId;
      }

      id = R.id.tv_template_delete;
      TextView tvTemplateDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateDelete == null) {
        break missingId;
      }

      id = R.id.tv_template_edit_text;
      TextView tvTemplateEditText = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateEditText == null) {
        break missingId;
      }

      id = R.id.tv_template_finish;
      TextView tvTemplateFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateFinish == null) {
        break missingId;
      }

      id = R.id.tv_template_frame;
      TextView tvTemplateFrame = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateFrame == null) {
        break missingId;
      }

      id = R.id.tv_template_start_position;
      TextView tvTemplateStartPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateStartPosition == null) {
        break missingId;
      }

      // Checked for presence only, like the three lookups after tv_text_template_add.
      id = R.id.tv_template_title;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      id = R.id.tv_text_template_add;
      View tvTextTemplateAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTemplateAdd == null) {
        break missingId;
      }

      // This lookup and the next two are presence checks whose views are not stored.
      id = R.id.tv_text_template_title;
      TextView tvTextTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTemplateTitle == null) {
        break missingId;
      }

      id = R.id.tv_text_template_top;
      TextView tvTextTemplateTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTemplateTop == null) {
        break missingId;
      }

      id = R.id.tv_text_template_top_add;
      TextView tvTextTemplateTopAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTemplateTopAdd == null) {
        break missingId;
      }

      id = R.id.v_shadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // The camelCase ids come after the snake_case ones, so a missing snake_case view is reported
      // before any of these.
      id = R.id.textBaseBtn;
      TextView textBaseBtn = ViewBindings.findChildViewById(rootView, id);
      if (textBaseBtn == null) {
        break missingId;
      }

      id = R.id.textFileBtn;
      TextView textFileBtn = ViewBindings.findChildViewById(rootView, id);
      if (textFileBtn == null) {
        break missingId;
      }

      id = R.id.textFontBtn;
      TextView textFontBtn = ViewBindings.findChildViewById(rootView, id);
      if (textFontBtn == null) {
        break missingId;
      }

      id = R.id.textColorBtn;
      TextView textColorBtn = ViewBindings.findChildViewById(rootView, id);
      if (textColorBtn == null) {
        break missingId;
      }

      id = R.id.textSizeBtn;
      TextView textSizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (textSizeBtn == null) {
        break missingId;
      }

      id = R.id.textApplyBtn;
      TextView textApplyBtn = ViewBindings.findChildViewById(rootView, id);
      if (textApplyBtn == null) {
        break missingId;
      }

      id = R.id.timeShadow;
      View timeShadow = ViewBindings.findChildViewById(rootView, id);
      if (timeShadow == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as clTextTemplateContainer, which holds
      // the same cast root.
      return new IncludeGraffitiTextTemplateBinding((ConstraintLayout) rootView, clStartPosition,
          clTextTemplate, clTextTemplateAdd, clTextTemplateContainer, clTextTemplateTitle,
          etTextTemplate, ivNetworkError, ivShowTemplateEdit, ivTemplateCommit, ivTextTemplateBack,
          rvStartPositionFrame, rvTemplate, rvTemplateTextEdit, tvEmptyTips, tvStartPositionCommit,
          tvTemplateDelete, tvTemplateEditText, tvTemplateFinish, tvTemplateFrame,
          tvTemplateStartPosition, tvTextTemplateAdd, vShadow, textBaseBtn, textFileBtn, textFontBtn, textColorBtn, textSizeBtn, textApplyBtn, timeShadow);
    }
    // getResourceName gives the full package:type/entry name of the failing id, such as a name
    // ending in id/v_shadow.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it, and a layout that lacks a
    // required view fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
