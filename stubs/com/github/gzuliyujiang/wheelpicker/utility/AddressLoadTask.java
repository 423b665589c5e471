// Stand-in for AndroidPicker (WheelPicker), not served: loads and parses the address data (run it on a worker
// thread) and hands the provinces to the receiver on the main thread; an unreadable asset gives none.
package com.github.gzuliyujiang.wheelpicker.utility;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.github.gzuliyujiang.wheelpicker.contract.AddressReceiver;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressLoadTask implements Runnable {
    private final AddressDataLoader loader;
    private final AddressParser parser;
    private final AddressReceiver receiver;

    public AddressLoadTask(AddressDataLoader loader, AddressParser parser, AddressReceiver receiver) {
        this.loader = loader;
        this.parser = parser;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        List<ProvinceEntity> data;
        try {
            data = parser.parseData(loader.loadJson());
        } catch (Exception e) {
            Log.w("AddressLoadTask", "address data not loaded", e);
            data = new ArrayList<>();
        }
        List<ProvinceEntity> result = data;
        new Handler(Looper.getMainLooper()).post(() -> receiver.onAddressReceived(result));
    }
}
