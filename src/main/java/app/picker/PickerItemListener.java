/*
 * Receives picker item clicks: a plain click with the item's position, or a preview click with its
 * row and column.
 */
package app.picker;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

public interface PickerItemListener {
   void onItemClick(ImageItem item, int position);

   void onPreviewClick(int row, int column, ImageItem item);
}
