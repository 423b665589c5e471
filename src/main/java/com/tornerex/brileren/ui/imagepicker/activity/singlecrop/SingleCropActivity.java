/*
 * Crops one image: the crop view is set up from the CropConfig extra, shows the decoded bitmap,
 * and on confirm its crop is written as a JPEG file. The item comes back with its cropUrl set, in
 * the same result shape the picker uses, so MultiImagePickerActivity can forward it unchanged.
 */
package com.tornerex.brileren.ui.imagepicker.activity.singlecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.tornerex.brileren.ui.imagepicker.ImagePicker;
import com.tornerex.brileren.ui.imagepicker.activity.base.BaseImagePickerActivity;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.CropConfig;
import com.tornerex.brileren.ui.imagepicker.widget.cropimage.CropImageView;
import com.tornerex.imagepicker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 单张裁剪: 裁剪框内的部分另存为 JPEG, 路径写入结果的 cropUrl
 */
public class SingleCropActivity extends BaseImagePickerActivity {
    private static final String INTENT_KEY_IMAGE = "imageItem";
    private static final String INTENT_KEY_CROP_CONFIG = "cropConfig";

    private ImageItem imageItem;
    private CropConfig cropConfig;
    private CropImageView cropView;

    public static Intent intent(Context context, ImageItem item, CropConfig cropConfig) {
        Intent intent = new Intent(context, SingleCropActivity.class);
        // The cast picks the Parcelable overload of putExtra, since ImageItem is both Serializable
        // and Parcelable; onCreate reads it back with getParcelableExtra.
        intent.putExtra(INTENT_KEY_IMAGE, (android.os.Parcelable) item);
        intent.putExtra(INTENT_KEY_CROP_CONFIG, cropConfig);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_crop);
        imageItem = getIntent().getParcelableExtra(INTENT_KEY_IMAGE);
        cropConfig = (CropConfig) getIntent().getSerializableExtra(INTENT_KEY_CROP_CONFIG);
        cropView = findViewById(R.id.cropView);
        cropView.setCropRatio(cropConfig.getCropRatioX(), cropConfig.getCropRatioY());
        cropView.setCropMargin(cropConfig.getCropRectMargin());
        cropView.setCircle(cropConfig.isCircle());
        cropView.setImageBitmap(decode());
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.tv_rightBtn).setOnClickListener(v -> save());
    }

    private Bitmap decode() {
        File file = new File(imageItem.path);
        // A readable file path is decoded directly; otherwise the item's URI is opened through the
        // content resolver, and an IOException yields a null bitmap.
        if (file.canRead()) {
            return BitmapFactory.decodeFile(imageItem.path);
        }
        try (InputStream inputStream = getContentResolver().openInputStream(imageItem.getUri())) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            return null;
        }
    }

    private void save() {
        Bitmap bitmap = cropView.generateCropBitmap();
        // With no crop bitmap the screen just stays open.
        if (bitmap == null) {
            return;
        }
        // The DCIM folder is used only when the config asks for it and a directory comes back;
        // otherwise the cache dir is used.
        File dir = cropConfig.isSaveInDCIM() ? getExternalFilesDir(Environment.DIRECTORY_DCIM) : null;
        if (dir == null) {
            dir = getCacheDir();
        }
        // The millisecond timestamp keeps file names apart across saves.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The output is JPEG at quality 90, whatever format the source had.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A write failure shows the message and keeps the screen open without a result.
            Toast.makeText(this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
            return;
        }
        // Once set, getCropUrl returns this file instead of the original path.
        imageItem.setCropUrl(file.getAbsolutePath());
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(imageItem);
        Intent data = new Intent();
        data.putExtra(ImagePicker.INTENT_KEY_PICKER_RESULT, items);
        setResult(ImagePicker.REQ_PICKER_RESULT_CODE, data);
        finish();
    }
}
