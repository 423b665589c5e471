/*
 * Binds the speech_dialog_input_text layout's text input and commit view to final fields. inflate
 * builds the tree without attaching it, checks each required id in turn, and constructs the
 * binding only if all of them are found; otherwise it throws with the resource name of the first
 * missing id.
 */
package com.tornerex.brileren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brileren.social.R;

public final class SpeechDialogInputTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final EditText etResult;

  @NonNull
  public final TextView tvCommit;

  public SpeechDialogInputTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etResult, @NonNull TextView tvCommit) {
    this.rootView = rootView;
    this.etResult = etResult;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeechDialogInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent may be null because it only supplies layout parameters and the view is never
    // added to it; the caller must attach the returned root.
    View rootView = inflater.inflate(R.layout.speech_dialog_input_text, parent, false);
    int id;
    // Uses the same single-exit pattern: id tracks the current lookup, so a break leaves it naming
    // the absent view.
    missingId: {
      id = R.id.et_result;
      EditText etResult = ViewBindings.findChildViewById(rootView, id);
      if (etResult == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.v_comment_bottom_bg;
      ConstraintLayout vCommentBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (vCommentBottomBg == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new SpeechDialogInputTextBinding((ConstraintLayout) rootView, etResult, tvCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
