// Stand-in for AndroidPicker (WheelPicker), not served: reads the address JSON from the app's assets.
package com.github.gzuliyujiang.wheelpicker.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddressDataLoader {
    /** The asset that holds the address data. */
    public static final String ASSET_NAME = "china_address.json";
    private final Context context;

    public AddressDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public String loadJson() throws IOException {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
