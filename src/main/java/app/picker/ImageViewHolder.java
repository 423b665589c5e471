/*
 * RecyclerView holder whose item view is itself a ShowTypeImageView, kept in imageView so binding
 * code needs no lookup or cast.
 */
package app.picker;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.imagepicker.widget.ShowTypeImageView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
   public final ShowTypeImageView imageView;

   public ImageViewHolder(ShowTypeImageView view) {
      super(view);
      this.imageView = view;
   }
}
