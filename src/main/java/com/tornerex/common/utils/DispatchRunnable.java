/*
 * Stores the arguments of one of two deferred actions so they can run later as a single Runnable.
 * Kind 0, set by the first constructor, passes the controller, future, index, surface provider and
 * context to CameraXController.bindCameraPreview. Kind 1, set by the second, calls
 * PermissionFragment.a with the stored activity and permission list plus a RequestInterceptor and
 * a RequestCallback built from the requester. Both kinds reuse the four Object fields, so what
 * each field holds depends on kind, not on its name.
 */
package com.tornerex.common.utils;

import android.app.Activity;
import android.content.Context;

import androidx.camera.core.Preview;

import com.google.common.util.concurrent.ListenableFuture;
import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

import requester.PermissionRequester;
import requester.RequestCallback;
import requester.RequestInterceptor;

// kind 0: 绑定相机预览; kind 1: 发起权限请求
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run; any value other than 0 takes the permission path.
     */
    public final int kind;
    public final Object ownerRef;
    public final Object targetRef;
    public final Object listRef;
    public final Object contextRef;
    /**
     * Kind 0 passes this through as the selected index, and kind 1 hands it to the
     * RequestCallback.
     */
    public final int index;

    @Override
    public final void run() {
        int currentKind = this.kind;
        int currentIndex = this.index;
        switch(currentKind) {
            case 0:
                CameraXController controller = (CameraXController)this.ownerRef;
                ListenableFuture future = (ListenableFuture)this.targetRef;
                int selectedIndex = currentIndex;
                // In kind 0, listRef holds the surface provider and contextRef the Context,
                // following the first constructor's parameter order.
                Preview.SurfaceProvider surfaceProvider = (Preview.SurfaceProvider)this.listRef;
                Context context = (Context)this.contextRef;
                CameraXController.bindCameraPreview(controller, future, selectedIndex, surfaceProvider, context);
                return;
            default:
                PermissionRequester requester = (PermissionRequester) this.ownerRef;
                Activity activity = (Activity)this.targetRef;
                // The same list object is both the requested permissions and the list given to the
                // callback.
                ArrayList permissions = (ArrayList)this.listRef;
                List callbackList = (List)this.contextRef;
                PermissionFragment.a(activity, permissions, new RequestInterceptor(requester),
                        new RequestCallback(requester, callbackList, currentIndex, permissions));
        }
    }

    /**
     * Only the parameter types decide where each value goes: the parameter named context is the
     * future, and owner is the Context.
     */
    public DispatchRunnable(CameraXController h, ListenableFuture context, int index, Preview.SurfaceProvider list, Context owner) {
        this.kind = 0;
        this.ownerRef = h;
        this.targetRef = context;
        this.index = index;
        this.listRef = list;
        this.contextRef = owner;
    }

    public DispatchRunnable(PermissionRequester h, Activity context, ArrayList list, List owner,int index) {
        this.kind = 1;
        this.ownerRef = h;
        this.targetRef = context;
        this.listRef = list;
        this.contextRef = owner;
        this.index = index;
    }
}
