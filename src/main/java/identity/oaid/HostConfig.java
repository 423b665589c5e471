/*
 * Holds a flag and an untyped field whose type depends on the use. The JSON constructor fills the
 * field with a string array, while onPhotoCaptured reads it as a ServiceLocator and recycleOrPost
 * reads it as a Handler. Each method therefore needs the field to hold the matching type, or the
 * cast throws ClassCastException.
 */
package identity.oaid;

import android.graphics.Bitmap;
import android.os.Handler;

import com.cjt2325.cameralibrary.JCameraView;

import java.util.ArrayList;

import machine.CameraMachine;
import org.json.JSONArray;
import org.json.JSONObject;

import preview.CameraPreview;
import com.bumptech.glide.load.engine.Resource;
import service.ServiceLocator;
import state.CameraState;
import task.CameraHolder;

public final class HostConfig {

    public boolean isIpHostEnabled;
    public Object hostIpsAreSame;

    public HostConfig(JSONObject root) {
        // A null root leaves the flag false and the field null.
        if (root == null) {
            return;
        }
        isIpHostEnabled = root.optBoolean("override_default");
        ArrayList<String> validIps = new ArrayList();
        JSONArray ipsArr = root.optJSONArray("ips");
        // The ips array wins when present, and urls is read only if ips is absent.
        JSONArray arr = ipsArr == null ? root.optJSONArray("urls") : ipsArr;
        if (arr != null) {
            int length = arr.length();
            for (int i = 0; i < length; i++) {
                String ip = arr.optString(i, null);
                // Entries for which optString yields null are skipped, so the array holds only the
                // remaining strings in order.
                if (ip != null) validIps.add(ip);
            }
        }
        hostIpsAreSame = validIps.toArray(new String[0]);
    }

    public final void onPhotoCaptured(Bitmap bitmap, String ip) {
        // With the flag set, the view only receives b(3). Otherwise the view keeps the IP and
        // bitmap, a CameraHolder thread starts with code 10, and the machine moves into its
        // picture state.
        if (isIpHostEnabled) {
            ((JCameraView) ((CameraPreview) ((CameraMachine) ((ServiceLocator) hostIpsAreSame).machine).view)).b(3);
        } else {
            JCameraView jCameraView = (JCameraView) ((CameraPreview) ((CameraMachine) ((ServiceLocator) hostIpsAreSame).machine).view);
            jCameraView.r = ip;
            jCameraView.q = bitmap;
            new Thread(new CameraHolder(jCameraView, ip, 10)).start();
            ((CameraMachine) ((ServiceLocator) hostIpsAreSame).machine).state = (CameraState) ((CameraMachine) ((ServiceLocator) hostIpsAreSame).machine).pictureState;
        }
    }

    public final synchronized void recycleOrPost(Resource resource, boolean skipCache) {
        if (!isIpHostEnabled && !skipCache) {
            // The flag is raised during recycle. A nested call on the same thread, which the
            // reentrant monitor allows, then posts to the handler instead of recycling again.
            isIpHostEnabled = true;
            resource.recycle();
            isIpHostEnabled = false;
            return;
        }
        ((Handler) hostIpsAreSame).obtainMessage(1, resource).sendToTarget();
    }

    public HostConfig() {}
}
