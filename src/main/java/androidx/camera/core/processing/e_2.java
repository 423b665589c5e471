/*
 * Defers one of eleven static calls until run is invoked. The kind picks the target routine, and
 * the three stored objects are cast and become its arguments. The fields are final and nothing is
 * mutated, so an instance can be posted to any executor and run more than once with the same
 * arguments.
 */
package androidx.camera.core.processing;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.camera.core.ImageProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.QueryInterceptorDatabase;

import com.tornerex.common.permission.PermissionInterceptor;
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter;
import com.netease.nimlib.database.a_2;
import com.netease.nimlib.o.s_2;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.yunxin.kit.common.ui.utils.ToastUtils;

import java.util.List;

public final class e_2 implements Runnable {
    public final int a;
    public final Object c;
    public final Object d;
    public final Object b;

    /**
     * Constructor arguments are stored in fields c, d and b, in that order. So for every kind, the
     * first argument must fit the cast applied to c, the second the cast applied to d, and the
     * third the cast applied to b.
     */
    public e_2(Object first, Object second, int kind, Object third) {
        this.a = kind;
        this.c = first;
        this.d = second;
        this.b = third;
    }

    @Override
    public final void run() {
        // Any kind outside 0 to 9, including a negative one, reaches the default toast call.
        switch (this.a) {
            case 0:
                // Takes the same owner and shader provider pairing as kind 0 of the resolver in
                // b_2, plus the completer that resolves the future.
                DefaultSurfaceProcessor.c((DefaultSurfaceProcessor) this.c, (ShaderProvider) this.d, (CallbackToFutureAdapter.Completer) this.b);
                return;
            case 1:
                InternalImageProcessor.a((ImageProcessor.Request) this.d, (InternalImageProcessor) this.c, (CallbackToFutureAdapter.Completer) this.b);
                return;
            case 2:
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) this.c, (String) this.d, (Object[]) this.b);
                return;
            case 3:
                QueryInterceptorDatabase.a((QueryInterceptorDatabase) this.c, (String) this.d, (List) this.b);
                return;
            case 4:
                PermissionInterceptor.showPermissionPopup((PermissionInterceptor) this.c, (Activity) this.d, (ViewGroup) this.b);
                return;
            case 5:
                TrailingLoadStateAdapter.c((RecyclerView.LayoutManager) this.c, (TrailingLoadStateAdapter) this.d, (RecyclerView) this.b);
                return;
            case 6:
                a_2.c((Context) this.c, (String) this.d, (com.netease.nimlib.database.g_2) this.b);
                return;
            case 7:
                s_2.e((s_2) this.c, (String) this.d, (String) this.b);
                return;
            case 8:
                com.netease.nimlib.push.a_2.c((com.netease.nimlib.push.a_2) this.c, (LoginInfo) this.d, (com.netease.nimlib.push.a.c.b_2) this.b);
                return;
            case 9:
                com.netease.nimlib.push.net.lbs.a_2.c((String) this.c, (com.netease.nimlib.push.net.lbs.a_2.a_3) this.d, (Boolean[]) this.b);
                return;
            default:
                ToastUtils.b((Context) this.c, (String) this.d, (Object[]) this.b);
                return;
        }
    }

    /**
     * Fixes the kind to 1 and takes named parameters. It places the request in d, the processor in
     * c and the completer in b, so run reads them exactly as case 1 casts them.
     */
    public e_2(ImageProcessor.Request request, InternalImageProcessor internalImageProcessor, CallbackToFutureAdapter.Completer completer) {
        this.a = 1;
        this.c = internalImageProcessor;
        this.b = completer;
        this.d = request;
    }
}
