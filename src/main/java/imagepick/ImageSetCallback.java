/*
 * Callback through which BackgroundTask delivers a loaded list with its ImageSet.
 */
package imagepick;

import com.tornerex.brileren.ui.imagepicker.bean.ImageSet;

import java.util.ArrayList;

public interface ImageSetCallback {
    void onImageSetLoaded(ArrayList arrayList, ImageSet imageSet);
}
