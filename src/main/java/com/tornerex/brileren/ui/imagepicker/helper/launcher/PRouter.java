/*
 * Starts activities for result on behalf of callers without a fragment of their own. It attaches
 * one headless fragment to the activity and routes each result back to the callback given at
 * launch. Each launch gets a random request code not already pending, and the code is stored with
 * its callback until the result arrives. The activity passed in must be a FragmentActivity, or the
 * cast throws.
 */
package com.tornerex.brileren.ui.imagepicker.helper.launcher;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Random;

/**
 * 无界面的 Fragment, 代替调用方启动页面并把结果交给回调
 */
public class PRouter extends Fragment {
    private static final String TAG = "PLauncher";

    public interface Callback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    /**
     * Pending launches keyed by request code, held only in this fragment's memory from start until
     * the result arrives.
     */
    private final SparseArray<Callback> callbacks = new SparseArray<>();
    private final Random random = new Random();

    /**
     * One router per activity, reused by later launches.
     */
    public static void startActivityForResult(Activity activity, Intent intent, Callback callback) {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        PRouter router = (PRouter) fragmentManager.findFragmentByTag(TAG);
        if (router == null) {
            router = new PRouter();
            // commitNow attaches the fragment before start runs on it, and allowing state loss
            // lets the commit go through even after the activity has saved its state.
            fragmentManager.beginTransaction().add(router, TAG).commitNowAllowingStateLoss();
        }
        router.start(intent, callback);
    }

    private void start(Intent intent, Callback callback) {
        int requestCode;
        // Fragment request codes must fit in 16 bits.
        do {
            // nextInt(0xffff) yields 0 to 65534, and the loop retries while a code is taken, so
            // two pending launches never share a code.
            requestCode = random.nextInt(0xffff);
        } while (callbacks.indexOfKey(requestCode) >= 0);
        callbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Callback callback = callbacks.get(requestCode);
        // The entry is removed whether or not a callback is found, and a result with no stored
        // callback is dropped.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }
}
