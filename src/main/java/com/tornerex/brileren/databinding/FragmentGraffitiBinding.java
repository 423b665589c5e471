package com.tornerex.brileren.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.tornerex.brileren.widgets.BothEndsBothEndsAlignTextView;
import com.tornerex.brileren.widgets.DrawableRadioButton;
import com.tornerex.brileren.widgets.DrawableTextView;
import com.tornerex.brileren.widgets.RoundImageView;
import com.tornerex.brileren.widgets.ScrollLeftConstraintLayout;
import com.tornerex.brileren.widgets.ScrollLeftScrollView;
import com.tornerex.brileren.widgets.ScrollRightConstraintLayout;
import com.tornerex.brileren.widgets.colorpicker.ColorPickerView;
import com.tornerex.brileren.widgets.pixelgraffiti.PixelGraffitiView;
import com.tornerex.brileren.widgets.pixelgraffiti.PreviewPixelGraffitiView;

/**
 * Holds one final reference to each view of the graffiti fragment layout. Every field is set once
 * in the constructor and never reassigned. No inflate method is shown here, so callers must find
 * every view themselves and pass them in.
 */
public final class FragmentGraffitiBinding implements ViewBinding {
  /**
   * The top-level view of the layout. getRoot returns it, and it is the view to attach to a
   * parent.
   */
  public final ConstraintLayout rootView;
  public final ImageView imageView1;
  public final ConstraintLayout constraintLayout1;
  public final ConstraintLayout constraintLayout2;
  public final ConstraintLayout constraintLayout3;
  public final ConstraintLayout constraintLayout4;
  public final ConstraintLayout constraintLayout5;
  public final ColorPickerView colorPickerView;
  public final EditText editText;
  public final FrameLayout frameLayout;
  public final PixelGraffitiView pixelGraffitiView;
  public final View view1;
  /**
   * ConstraintLayout Group: changing its visibility changes the visibility of every view it
   * references, so showing or hiding views through a group can undo direct changes made to those
   * views.
   */
  public final Group group1;
  public final Group group2;
  public final Group group3;
  public final Group group4;
  public final Group group5;
  public final Group group6;
  public final ImageView imageView2;
  public final ImageView imageView3;
  public final ImageView imageView4;
  public final ImageView imageView5;
  public final ImageView imageView6;
  public final ImageView imageView7;
  public final RoundImageView roundImageView1;
  public final ImageView imageView8;
  public final ImageView imageView9;
  public final ImageView imageView10;
  public final RoundImageView roundImageView2;
  public final ImageView imageView11;
  public final ImageView imageView12;
  public final ImageView imageView13;
  public final ImageView imageView14;
  public final ImageView imageView15;
  public final ImageView imageView16;
  public final ImageView imageView17;
  public final ImageView imageView18;
  public final ImageView imageView19;
  public final ImageView imageView20;
  public final ImageView imageView21;
  public final ImageView imageView22;
  public final ImageView imageView23;
  public final ImageView imageView24;
  public final ImageView imageView25;
  public final ImageView imageView26;
  public final ImageView imageView27;
  public final ImageView imageView28;
  public final ImageView imageView29;
  public final ImageView imageView30;
  public final ImageView imageView31;
  public final ImageView imageView32;
  public final ImageView imageView33;
  public final ImageView imageView34;
  public final ImageView imageView35;
  public final ImageView imageView36;
  public final ImageView imageView37;
  public final RoundImageView roundImageView3;
  public final ImageView imageView38;
  public final ImageView imageView39;
  public final ImageView imageView40;
  public final ImageView imageView41;
  public final ImageView imageView42;
  public final ImageView imageView43;
  public final ImageView imageView44;
  public final ImageView imageView45;
  public final ImageView imageView46;
  public final LinearLayout linearLayout1;
  public final LinearLayout linearLayout2;
  public final LinearLayout linearLayout3;
  public final LinearLayout linearLayout4;
  public final LinearLayout linearLayout5;
  public final LinearLayout linearLayout6;
  public final LinearLayout linearLayout7;
  public final LinearLayout linearLayout8;
  public final LinearLayout linearLayout9;
  public final LinearLayout linearLayout10;
  public final LinearLayout linearLayout11;
  public final LinearLayout linearLayout12;
  /**
   * Separate from pixelGraffitiView. The two are independent views and nothing here keeps them in
   * sync.
   */
  public final PreviewPixelGraffitiView previewPixelGraffitiView;
  public final RadioButton radioButton1;
  public final CheckBox checkBox1;
  public final DrawableRadioButton drawableRadioButton1;
  public final RadioButton radioButton2;
  public final CheckBox checkBox2;
  public final RadioButton radioButton3;
  public final RadioButton radioButton4;
  public final RadioButton radioButton5;
  public final RadioButton radioButton6;
  public final DrawableRadioButton drawableRadioButton2;
  public final DrawableRadioButton drawableRadioButton3;
  public final DrawableRadioButton drawableRadioButton4;
  public final DrawableRadioButton drawableRadioButton5;
  public final DrawableRadioButton drawableRadioButton6;
  public final DrawableRadioButton drawableRadioButton7;
  public final CheckBox checkBox3;
  public final DrawableRadioButton drawableRadioButton8;
  public final DrawableRadioButton drawableRadioButton9;
  public final DrawableRadioButton drawableRadioButton10;
  public final RadioButton radioButton7;
  public final RadioButton radioButton8;
  public final RadioButton radioButton9;
  public final RadioButton radioButton10;
  public final RadioButton radioButton11;
  public final RadioButton radioButton12;
  public final CheckBox checkBox4;
  public final CheckBox checkBox5;
  public final RadioButton radioButton13;
  public final RadioButton radioButton14;
  /**
   * RadioGroup makes only its direct RadioButton children exclusive. Buttons outside either group
   * are not cleared when another is checked.
   */
  public final RadioGroup radioGroup1;
  public final RadioGroup radioGroup2;
  public final RecyclerView recyclerView1;
  public final RecyclerView recyclerView2;
  public final RecyclerView recyclerView3;
  public final RecyclerView recyclerView4;
  public final SeekBar seekBar;
  public final TextView textView1;
  public final TextView textView2;
  public final TextView textView3;
  public final TextView textView4;
  public final TextView textView5;
  public final TextView textView6;
  public final TextView textView7;
  public final TextView textView8;
  public final TextView textView9;
  public final TextView textView10;
  public final TextView textView11;
  public final TextView textView12;
  public final TextView textView13;
  public final TextView textView14;
  public final TextView textView15;
  public final TextView textView16;
  public final DrawableTextView drawableTextView1;
  public final DrawableTextView drawableTextView2;
  public final DrawableTextView drawableTextView3;
  public final TextView textView17;
  public final TextView textView18;
  public final TextView textView19;
  public final TextView textView20;
  public final TextView textView21;
  public final TextView textView22;
  public final TextView textView23;
  public final TextView textView24;
  public final BothEndsBothEndsAlignTextView alignTextView;
  public final TextView textView25;
  public final TextView textView26;
  public final TextView textView27;
  public final TextView textView28;
  public final View view2;
  public final View view3;
  public final View view4;
  public final View view5;
  public final View view6;
  public final View view7;
  public final View view8;
  public final View view9;
  public final View view10;
  public final View view11;
  public final View view12;
  public final View view13;
  public final View view14;
  public final View view15;
  public final View view16;
  public final View view17;
  public final View view18;
  /**
   * The ScrollRight and ScrollLeft layouts are interleaved with plain Views in both the field list
   * and the parameter list. That order must be kept the same in both places.
   */
  public final ScrollRightConstraintLayout scrollRightLayout1;
  public final View view19;
  public final ScrollRightConstraintLayout scrollRightLayout2;
  public final View view20;
  public final ScrollLeftScrollView scrollLeftScrollView;
  public final ScrollRightConstraintLayout scrollRightLayout3;
  public final View view21;
  public final ScrollLeftConstraintLayout scrollLeftLayout;
  public final View view22;

  /**
   * Arguments are assigned to fields strictly by position. Many neighbours share a type, such as
   * ImageView, TextView, View or RadioButton, so swapping two of them still compiles but binds the
   * wrong view without any error. Keep the parameter order and the assignment order identical.
   */
  public FragmentGraffitiBinding(ConstraintLayout rootView, ImageView imageView1,
      ConstraintLayout constraintLayout1, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4,
      ConstraintLayout constraintLayout5, ColorPickerView colorPickerView, EditText editText,
      FrameLayout frameLayout, PixelGraffitiView pixelGraffitiView, View view1, Group group1,
      Group group2, Group group3, Group group4, Group group5, Group group6, ImageView imageView2,
      ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
      ImageView imageView7, RoundImageView roundImageView1, ImageView imageView8,
      ImageView imageView9, ImageView imageView10, RoundImageView roundImageView2,
      ImageView imageView11, ImageView imageView12, ImageView imageView13, ImageView imageView14,
      ImageView imageView15, ImageView imageView16, ImageView imageView17, ImageView imageView18,
      ImageView imageView19, ImageView imageView20, ImageView imageView21, ImageView imageView22,
      ImageView imageView23, ImageView imageView24, ImageView imageView25, ImageView imageView26,
      ImageView imageView27, ImageView imageView28, ImageView imageView29, ImageView imageView30,
      ImageView imageView31, ImageView imageView32, ImageView imageView33, ImageView imageView34,
      ImageView imageView35, ImageView imageView36, ImageView imageView37,
      RoundImageView roundImageView3, ImageView imageView38, ImageView imageView39,
      ImageView imageView40, ImageView imageView41, ImageView imageView42, ImageView imageView43,
      ImageView imageView44, ImageView imageView45, ImageView imageView46,
      LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3,
      LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6,
      LinearLayout linearLayout7, LinearLayout linearLayout8, LinearLayout linearLayout9,
      LinearLayout linearLayout10, LinearLayout linearLayout11, LinearLayout linearLayout12,
      PreviewPixelGraffitiView previewPixelGraffitiView, RadioButton radioButton1,
      CheckBox checkBox1, DrawableRadioButton drawableRadioButton1, RadioButton radioButton2,
      CheckBox checkBox2, RadioButton radioButton3, RadioButton radioButton4,
      RadioButton radioButton5, RadioButton radioButton6,
      DrawableRadioButton drawableRadioButton2, DrawableRadioButton drawableRadioButton3,
      DrawableRadioButton drawableRadioButton4, DrawableRadioButton drawableRadioButton5,
      DrawableRadioButton drawableRadioButton6, DrawableRadioButton drawableRadioButton7,
      CheckBox checkBox3, DrawableRadioButton drawableRadioButton8,
      DrawableRadioButton drawableRadioButton9, DrawableRadioButton drawableRadioButton10,
      RadioButton radioButton7, RadioButton radioButton8, RadioButton radioButton9,
      RadioButton radioButton10, RadioButton radioButton11, RadioButton radioButton12,
      CheckBox checkBox4, CheckBox checkBox5, RadioButton radioButton13,
      RadioButton radioButton14, RadioGroup radioGroup1, RadioGroup radioGroup2,
      RecyclerView recyclerView1, RecyclerView recyclerView2, RecyclerView recyclerView3,
      RecyclerView recyclerView4, SeekBar seekBar, TextView textView1, TextView textView2,
      TextView textView3, TextView textView4, TextView textView5, TextView textView6,
      TextView textView7, TextView textView8, TextView textView9, TextView textView10,
      TextView textView11, TextView textView12, TextView textView13, TextView textView14,
      TextView textView15, TextView textView16, DrawableTextView drawableTextView1,
      DrawableTextView drawableTextView2, DrawableTextView drawableTextView3,
      TextView textView17, TextView textView18, TextView textView19, TextView textView20,
      TextView textView21, TextView textView22, TextView textView23, TextView textView24,
      BothEndsBothEndsAlignTextView alignTextView, TextView textView25, TextView textView26,
      TextView textView27, TextView textView28, View view2, View view3, View view4, View view5,
      View view6, View view7, View view8, View view9, View view10, View view11, View view12,
      View view13, View view14, View view15, View view16, View view17, View view18,
      ScrollRightConstraintLayout scrollRightLayout1, View view19,
      ScrollRightConstraintLayout scrollRightLayout2, View view20,
      ScrollLeftScrollView scrollLeftScrollView, ScrollRightConstraintLayout scrollRightLayout3,
      View view21, ScrollLeftConstraintLayout scrollLeftLayout, View view22) {
    // No argument is checked here. Passing null leaves that field null until first use.
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.constraintLayout1 = constraintLayout1;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayout4 = constraintLayout4;
    this.constraintLayout5 = constraintLayout5;
    this.colorPickerView = colorPickerView;
    this.editText = editText;
    this.frameLayout = frameLayout;
    this.pixelGraffitiView = pixelGraffitiView;
    this.view1 = view1;
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.group4 = group4;
    this.group5 = group5;
    this.group6 = group6;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.roundImageView1 = roundImageView1;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageView10 = imageView10;
    this.roundImageView2 = roundImageView2;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView16 = imageView16;
    this.imageView17 = imageView17;
    this.imageView18 = imageView18;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.imageView21 = imageView21;
    this.imageView22 = imageView22;
    this.imageView23 = imageView23;
    this.imageView24 = imageView24;
    this.imageView25 = imageView25;
    this.imageView26 = imageView26;
    this.imageView27 = imageView27;
    this.imageView28 = imageView28;
    this.imageView29 = imageView29;
    this.imageView30 = imageView30;
    this.imageView31 = imageView31;
    this.imageView32 = imageView32;
    this.imageView33 = imageView33;
    this.imageView34 = imageView34;
    this.imageView35 = imageView35;
    this.imageView36 = imageView36;
    this.imageView37 = imageView37;
    this.roundImageView3 = roundImageView3;
    this.imageView38 = imageView38;
    this.imageView39 = imageView39;
    this.imageView40 = imageView40;
    this.imageView41 = imageView41;
    this.imageView42 = imageView42;
    this.imageView43 = imageView43;
    this.imageView44 = imageView44;
    this.imageView45 = imageView45;
    this.imageView46 = imageView46;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.linearLayout7 = linearLayout7;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.linearLayout10 = linearLayout10;
    this.linearLayout11 = linearLayout11;
    this.linearLayout12 = linearLayout12;
    this.previewPixelGraffitiView = previewPixelGraffitiView;
    this.radioButton1 = radioButton1;
    this.checkBox1 = checkBox1;
    this.drawableRadioButton1 = drawableRadioButton1;
    this.radioButton2 = radioButton2;
    this.checkBox2 = checkBox2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.radioButton6 = radioButton6;
    this.drawableRadioButton2 = drawableRadioButton2;
    this.drawableRadioButton3 = drawableRadioButton3;
    this.drawableRadioButton4 = drawableRadioButton4;
    this.drawableRadioButton5 = drawableRadioButton5;
    this.drawableRadioButton6 = drawableRadioButton6;
    this.drawableRadioButton7 = drawableRadioButton7;
    this.checkBox3 = checkBox3;
    this.drawableRadioButton8 = drawableRadioButton8;
    this.drawableRadioButton9 = drawableRadioButton9;
    this.drawableRadioButton10 = drawableRadioButton10;
    this.radioButton7 = radioButton7;
    this.radioButton8 = radioButton8;
    this.radioButton9 = radioButton9;
    this.radioButton10 = radioButton10;
    this.radioButton11 = radioButton11;
    this.radioButton12 = radioButton12;
    this.checkBox4 = checkBox4;
    this.checkBox5 = checkBox5;
    this.radioButton13 = radioButton13;
    this.radioButton14 = radioButton14;
    this.radioGroup1 = radioGroup1;
    this.radioGroup2 = radioGroup2;
    this.recyclerView1 = recyclerView1;
    this.recyclerView2 = recyclerView2;
    this.recyclerView3 = recyclerView3;
    this.recyclerView4 = recyclerView4;
    this.seekBar = seekBar;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.drawableTextView1 = drawableTextView1;
    this.drawableTextView2 = drawableTextView2;
    this.drawableTextView3 = drawableTextView3;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.alignTextView = alignTextView;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
    this.view10 = view10;
    this.view11 = view11;
    this.view12 = view12;
    this.view13 = view13;
    this.view14 = view14;
    this.view15 = view15;
    this.view16 = view16;
    this.view17 = view17;
    this.view18 = view18;
    this.scrollRightLayout1 = scrollRightLayout1;
    this.view19 = view19;
    this.scrollRightLayout2 = scrollRightLayout2;
    this.view20 = view20;
    this.scrollLeftScrollView = scrollLeftScrollView;
    this.scrollRightLayout3 = scrollRightLayout3;
    this.view21 = view21;
    this.scrollLeftLayout = scrollLeftLayout;
    this.view22 = view22;
  }

  /**
   * Always the same rootView given to the constructor. It is null only if the constructor received
   * null.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
