/*
 * Click listener for a picker item that clears the adapter's pressed flag and then reports the
 * item and its position to the adapter's item listener.
 */
package app.picker;

import android.view.View;

import com.tornerex.brileren.ui.imagepicker.adapter.PickerItemAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

public final class ItemClickListener2 implements View.OnClickListener {
   public final PickerItemAdapter adapter;
   public final ImageItem item;
   public final int position;

   public ItemClickListener2(PickerItemAdapter adapter, ImageItem item, int position) {
      this.adapter = adapter;
      this.item = item;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      PickerItemListener listener = this.adapter.itemListener;
      // With no listener set, nothing happens and the pressed flag keeps its value.
      if (listener != null) {
         this.adapter.pressed = false;
         listener.onItemClick(this.item, this.position);
      }

   }
}
