/*
 * Callback that is handed one ImageItem through onImageSelected.
 */
package imagepick;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;

public interface ImageSelectCallback {
    void onImageSelected(ImageItem imageItem);
}
