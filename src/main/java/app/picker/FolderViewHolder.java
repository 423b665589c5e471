/*
 * RecyclerView holder for a folder row; the constructor does not set folderItemView, so it stays
 * null until assigned elsewhere.
 */
package app.picker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.imagepicker.views.base.PickerFolderItemView;

public final class FolderViewHolder extends RecyclerView.ViewHolder {
   public PickerFolderItemView folderItemView;

   public FolderViewHolder(View view) {
      super(view);
   }
}
