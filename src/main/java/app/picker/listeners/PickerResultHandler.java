/*
 * Replaces the picker fragment's selectList with the list returned under the "pickerResult" extra.
 * The first argument then picks the follow-up. With 0, the adapter takes the fragment's imageList
 * when it has items, is refreshed, and the select state is updated. With any other value, the
 * adapter is refreshed and notifyPickComplete() is called.
 */
package app.picker.listeners;

import android.content.Intent;

import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerFragment;
import com.tornerex.brileren.ui.imagepicker.adapter.PickerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import app.result.ActivityResultCallback2;
import app.selection.PickerFragmentCallback;

public final class PickerResultHandler implements ActivityResultCallback2 {

    public final PickerFragmentCallback host;

    public PickerResultHandler(PickerFragmentCallback hub) {
        this.host = hub;
    }

    @Override
    public final void onActivityResult(int i, Intent intent) {
        PickerFragmentCallback callback = this.host;
        // A null intent, a missing extra or a null list leaves the selection untouched.
        if (intent != null && intent.hasExtra("pickerResult")) {
            // The extra must be an ArrayList; any other Serializable type makes this cast throw.
            ArrayList arrayList = (ArrayList) intent.getSerializableExtra("pickerResult");
            if (arrayList != null) {
                boolean refreshAll = i == 0;
                MultiImagePickerFragment multiImagePickerFragment = callback.fragment;
                if (refreshAll) {
                    multiImagePickerFragment.selectList.clear();
                    // Clearing and then calling addAll makes the selection match the returned list
                    // exactly, order and duplicates included.
                    multiImagePickerFragment.selectList.addAll(arrayList);
                    PickerItemAdapter pickerItemAdapter = multiImagePickerFragment.adapter;
                    List list = multiImagePickerFragment.imageList;
                    if (list != null) {
                        pickerItemAdapter.getClass();
                        // A null or empty imageList keeps the adapter's current dataList. Example:
                        // with 3 returned items and 20 images, selectList holds 3 items and the
                        // adapter shows 20.
                        if (list.size() > 0) {
                            pickerItemAdapter.dataList = list;
                        }
                    }
                    pickerItemAdapter.notifyDataSetChanged();
                    multiImagePickerFragment.updateSelectState();
                    return;
                }
                int selectMode = MultiImagePickerFragment.selectMode;
                multiImagePickerFragment.selectList.clear();
                multiImagePickerFragment.selectList.addAll(arrayList);
                multiImagePickerFragment.adapter.notifyDataSetChanged();
                multiImagePickerFragment.notifyPickComplete();
            }
        }
    }
}
