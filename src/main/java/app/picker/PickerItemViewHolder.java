/*
 * RecyclerView holder for a picker item; the constructor sets neither its view field nor its
 * context field.
 */
package app.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.imagepicker.views.base.PickerItemView;

public final class PickerItemViewHolder extends RecyclerView.ViewHolder {
   public PickerItemView pickerItemView;
   public Context context;

   public PickerItemViewHolder(View view) {
      super(view);
   }

   /**
    * Unit 1 is density-independent pixels, and the cast truncates the result: 3 dp at density
    * 2.625 is 7.875, giving 7. context must be set before this is called.
    */
   public final int dpToPx(int dp) {
      return (int) TypedValue.applyDimension(1, (float)dp, this.context.getResources().getDisplayMetrics());
   }
}
