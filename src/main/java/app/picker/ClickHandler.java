/*
 * Click listener that serves two kinds of list entries, chosen by the kind value given at
 * construction, and routes the click with the stored position. For a folder entry the target is a
 * PickerFolderAdapter, whose selection listener gets the position. Otherwise the target is a
 * ScrawlItemHolder, whose owner's listener leads to ScrawlFragment.onAdClick.
 */
package app.picker;

import android.view.View;

import com.tornerex.brileren.ui.founds.scrawl.ScrawlFragment;
import com.tornerex.brileren.ui.founds.scrawl.ScrawlFragmentCallback;
import com.tornerex.brileren.ui.imagepicker.adapter.PickerFolderAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageSet;
import com.tornerex.brileren.widgets.ScrawlFragmentListener;
import com.tornerex.brileren.widgets.ScrawlItemHolder;

public final class ClickHandler implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final int position;

   public ClickHandler(int position, int kind, Object target) {
      this.kind = kind;
      this.target = target;
      this.position = position;
   }

   @Override
   public final void onClick(View v) {
      int pos = this.kind;
      int index = this.position;
      Object target = this.target;
      FolderSelectListener listener;

      // kind 0 serves a folder entry, any other kind a scrawl entry
      switch (pos) {
         case 0: {
            PickerFolderAdapter outer = (PickerFolderAdapter) target;
            listener = outer.folderSelectListener;
            // With no listener set, the click is ignored.
            if (listener != null) {
               ImageSet set = (ImageSet) outer.folders.get(index);
               listener.onPositionSelected(index);
            }
            break;
         }
         default: {
            ScrawlItemHolder holder = (ScrawlItemHolder) target;
            // The listener is cast to ScrawlFragmentCallback to reach its fragment, so any other
            // listener type throws ClassCastException. A null listener means the click is ignored.
            ScrawlFragmentListener scrawlListener = holder.owner.listener;
            if (scrawlListener != null) {
               ScrawlFragment.onAdClick(((ScrawlFragmentCallback) scrawlListener).fragment, index);
            }
            break;
         }
      }
   }
}
