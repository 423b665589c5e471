/*
 * Binds the views of the me_layout_user_info layout to final fields so callers can reach them
 * without repeated lookups. The static inflate method builds the view tree, adds it to the given
 * parent, and then looks up each required child by id in a fixed order. If every child is found,
 * it passes them to the constructor; otherwise it throws an exception that names the first missing
 * id. getRoot returns the layout's root, which must be a ConstraintLayout for the cast in inflate
 * to succeed.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.ddat.ui.level.UserLevelView;
import com.brileren.social.R;

/**
 * Holds one reference per kept view; every field is set once in the constructor and never
 * reassigned, so the binding keeps pointing at the views it was built with even if the tree
 * changes later.
 */
public final class MeLayoutUserInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final UserLevelView ivItemUserLevel;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ProgressBar pbUserLevel;

  @NonNull
  public final TextView tvEditInfo;

  @NonNull
  public final TextView tvFansNumber;

  @NonNull
  public final TextView tvFansNumberTitle;

  @NonNull
  public final TextView tvFollowNumber;

  @NonNull
  public final TextView tvFollowNumberTitle;

  @NonNull
  public final TextView tvLikeNumber;

  @NonNull
  public final TextView tvLikeNumberTitle;

  @NonNull
  public final TextView tvSignature;

  @NonNull
  public final TextView tvUserArea;

  @NonNull
  public final TextView tvUserGender;

  @NonNull
  public final TextView tvUserLevelProgress;

  @NonNull
  public final TextView tvUserNextLevel;

  @NonNull
  public final TextView tvUserNickname;

  /**
   * vLineOne and vLineTwo are typed only as View, so any view class in the layout satisfies them.
   */
  @NonNull
  public final View vLineOne;

  @NonNull
  public final View vLineTwo;

  /**
   * Takes views that have already been found and performs no null or type checks itself, so any
   * caller other than inflate must supply the full set in this parameter order, which matches the
   * field order.
   */
  public MeLayoutUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull UserLevelView ivItemUserLevel,
      @NonNull ImageView ivUserAvatar, @NonNull ProgressBar pbUserLevel,
      @NonNull TextView tvEditInfo, @NonNull TextView tvFansNumber,
      @NonNull TextView tvFansNumberTitle, @NonNull TextView tvFollowNumber,
      @NonNull TextView tvFollowNumberTitle, @NonNull TextView tvLikeNumber,
      @NonNull TextView tvLikeNumberTitle, @NonNull TextView tvSignature,
      @NonNull TextView tvUserArea, @NonNull TextView tvUserGender,
      @NonNull TextView tvUserLevelProgress, @NonNull TextView tvUserNextLevel,
      @NonNull TextView tvUserNickname, @NonNull View vLineOne, @NonNull View vLineTwo) {
    this.rootView = rootView;
    this.ivItemUserLevel = ivItemUserLevel;
    this.ivUserAvatar = ivUserAvatar;
    this.pbUserLevel = pbUserLevel;
    this.tvEditInfo = tvEditInfo;
    this.tvFansNumber = tvFansNumber;
    this.tvFansNumberTitle = tvFansNumberTitle;
    this.tvFollowNumber = tvFollowNumber;
    this.tvFollowNumberTitle = tvFollowNumberTitle;
    this.tvLikeNumber = tvLikeNumber;
    this.tvLikeNumberTitle = tvLikeNumberTitle;
    this.tvSignature = tvSignature;
    this.tvUserArea = tvUserArea;
    this.tvUserGender = tvUserGender;
    this.tvUserLevelProgress = tvUserLevelProgress;
    this.tvUserNextLevel = tvUserNextLevel;
    this.tvUserNickname = tvUserNickname;
    this.vLineOne = vLineOne;
    this.vLineTwo = vLineTwo;
  }

  @Override
  @NonNull
  public final View getRoot() {
    // Returns the same ConstraintLayout passed to the constructor, typed as View to meet the
    // ViewBinding contract.
    return rootView;
  }

  /**
   * The parent must be non-null because the new tree is added to it before the child lookups; if a
   * lookup then fails, the exception is thrown after the view is already attached.
   */
  @NonNull
  public static MeLayoutUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflating with attachToRoot false lets the parent supply layout parameters without adding
    // the view; the add is done explicitly on the next line.
    View rootView = inflater.inflate(R.layout.me_layout_user_info, parent, false);
    parent.addView(rootView);
    // id always holds the id currently being looked up, so after a break it names the view that
    // was absent.
    int id;
    // The labeled block gives all lookups a single exit: any null result breaks out to the error
    // path below, and only a full pass reaches the return.
    missingId: {
      id = R.id.barrier;
      // findChildViewById returns null when no descendant has this id; a view of the wrong class
      // instead fails at this assignment with a ClassCastException.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.bottomSpace;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.ivItemUserLevel;
      UserLevelView ivItemUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivItemUserLevel == null) {
        break missingId;
      }

      id = R.id.ivUserAvatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.pbUserLevel;
      ProgressBar pbUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (pbUserLevel == null) {
        break missingId;
      }

      id = R.id.spaceUserAvatar;
      Space spaceUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (spaceUserAvatar == null) {
        break missingId;
      }

      id = R.id.tvEditInfo;
      TextView tvEditInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvEditInfo == null) {
        break missingId;
      }

      id = R.id.tvFansNumber;
      TextView tvFansNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNumber == null) {
        break missingId;
      }

      id = R.id.tvFansNumberTitle;
      TextView tvFansNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvFollowNumber;
      TextView tvFollowNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowNumber == null) {
        break missingId;
      }

      id = R.id.tvFollowNumberTitle;
      TextView tvFollowNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvLikeNumber;
      TextView tvLikeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNumber == null) {
        break missingId;
      }

      id = R.id.tvLikeNumberTitle;
      TextView tvLikeNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvSignature;
      TextView tvSignature = ViewBindings.findChildViewById(rootView, id);
      if (tvSignature == null) {
        break missingId;
      }

      id = R.id.tvUserAge;
      TextView tvUserAge = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAge == null) {
        break missingId;
      }

      id = R.id.tvUserArea;
      TextView tvUserArea = ViewBindings.findChildViewById(rootView, id);
      if (tvUserArea == null) {
        break missingId;
      }

      id = R.id.tvUserGender;
      TextView tvUserGender = ViewBindings.findChildViewById(rootView, id);
      if (tvUserGender == null) {
        break missingId;
      }

      id = R.id.tvUserLevelProgress;
      TextView tvUserLevelProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLevelProgress == null) {
        break missingId;
      }

      id = R.id.tvUserNextLevel;
      TextView tvUserNextLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNextLevel == null) {
        break missingId;
      }

      id = R.id.tvUserNickname;
      TextView tvUserNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNickname == null) {
        break missingId;
      }

      id = R.id.vLineOne;
      View vLineOne = ViewBindings.findChildViewById(rootView, id);
      if (vLineOne == null) {
        break missingId;
      }

      id = R.id.vLineTwo;
      View vLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (vLineTwo == null) {
        break missingId;
      }

      // The cast requires the inflated root itself to be a ConstraintLayout; the arguments follow
      // the constructor's parameter order, not the lookup order.
      return new MeLayoutUserInfoBinding((ConstraintLayout) rootView,
          ivItemUserLevel, ivUserAvatar, pbUserLevel, tvEditInfo, tvFansNumber,
          tvFansNumberTitle, tvFollowNumber, tvFollowNumberTitle, tvLikeNumber, tvLikeNumberTitle,
          tvSignature, tvUserArea, tvUserGender, tvUserLevelProgress, tvUserNextLevel,
          tvUserNickname, vLineOne, vLineTwo);
    }
    // getResourceName yields the full package:type/entry form of the id; for example, if
    // tvSignature was the first view missing, the name ends in id/tvSignature.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a missing view fail inflation at once, rather than showing up later as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
