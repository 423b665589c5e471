/*
 * Preview click listener for a picker item at a given row and column. It clears the adapter's
 * pressed flag and then calls onPreviewClick with the row, column and item.
 */
package app.picker;

import android.view.View;

import com.tornerex.brileren.ui.imagepicker.adapter.PickerItemAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

public final class ItemPositionClickListener implements View.OnClickListener {
   public final int column;
   public final PickerItemAdapter adapter;
   public final ImageItem item;
   public final int row;

   public ItemPositionClickListener(PickerItemAdapter adapter, ImageItem item, int row, int column) {
      this.adapter = adapter;
      this.item = item;
      this.row = row;
      this.column = column;
   }

   @Override
   public final void onClick(View view) {
      PickerItemListener listener = this.adapter.itemListener;
      // The listener is read at click time, so one set after this object was built still receives
      // the click. A null listener leaves the flag untouched.
      if (listener != null) {
         this.adapter.pressed = false;
         listener.onPreviewClick(this.row, this.column, this.item);
      }

   }
}
