/*
 * Lets many unrelated deferred steps be posted as one Runnable type. run casts the target to the
 * class that its code names and calls that class's hook. Most codes forward to a single method,
 * while code 5 builds and binds camera preview and analysis use cases, and the default path
 * refreshes a colour picker. Code and target must match, since each branch casts without checking.
 */
package app.dispatch;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.chad.library.adapter4.loadState.leading.LeadingLoadStateAdapter;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.king.camera.scan.d_2;
import com.king.camera.scan.f_2;
import com.netease.nimlib.c_2;
import com.netease.nimlib.push.net.lbs.c;
import com.netease.yunxin.kit.chatkit.ui.ActivityWorkaround;
import com.netease.yunxin.kit.chatkit.ui.fun.FunAudioRecordDialog;
import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.normal.page.fragment.ChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.view.media.PhotoView;
import com.netease.yunxin.kit.common.ui.widgets.LongClickableFrameLayout;
import com.netease.yunxin.kit.contactkit.ui.fun.userinfo.FunUserInfoActivity;
import com.netease.yunxin.kit.contactkit.ui.search.page.BaseSearchActivity;
import com.netease.yunxin.kit.teamkit.ui.activity.BaseTeamManagerListActivity;
import com.netease.yunxin.kit.teamkit.ui.activity.BaseTeamSettingActivity;
import com.skydoves.colorpickerview.ColorPickerView;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

// Runs one of several deferred actions on the target, chosen by type.
public final class DeferredActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    // Shared by every camera setup run so that rebinding reuses one analysis thread.
    private static final Executor ANALYSIS_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Nothing is checked here. Codes 1 and 3, and any code outside 0 to 22, take the
     * ColorPickerView branch when run.
     */
    public DeferredActionRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                LeadingLoadStateAdapter.a((LeadingLoadStateAdapter) obj);
                return;
            case 1:
            case 3:
            // Codes 1 and 3 and every unlisted code land here, so the target must be a
            // ColorPickerView or the cast throws ClassCastException.
            default:
                ColorPickerView view = (ColorPickerView) obj;
                int ignored = ColorPickerView.v;
                // The current colour is passed back through c with true, then f is called with the
                // view's field c, in that order.
                view.c(view.getColor(), true);
                view.f(view.c);
                return;
            case 2:
                CarouselLayoutManager.a((CarouselLayoutManager) obj);
                return;
            // Registers the orchestrator's back callbacks using the overlay priority.
            case 4:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 5:
                // The selector, preview and analysis configurations are each passed through scan.f
                // before use, and the preview draws onto the surface provider of scan.c.
                f_2 scan = (f_2) obj;
                try {
                    CameraSelector selector = scan.f.a(new CameraSelector.Builder());
                    Preview preview = scan.f.c(new Preview.Builder());
                    preview.setSurfaceProvider(scan.c.getSurfaceProvider());
                    ImageAnalysis analysis = scan.f.b(new ImageAnalysis.Builder().setOutputImageFormat(1).setBackpressureStrategy(0));
                    // Reuses one shared single-thread executor every time this branch runs.
                    analysis.setAnalyzer(ANALYSIS_EXECUTOR, new d_2(scan));
                    // A non-null scan.e means an earlier binding exists, so every use case is
                    // unbound from the provider before the new set is bound.
                    if (scan.e != null) {
                        ((ProcessCameraProvider) scan.d.get()).unbindAll();
                    }
                    // The new binding is kept in scan.e so that the next run knows to unbind
                    // first. scan.d.get() must yield a ProcessCameraProvider or the cast fails.
                    scan.e = ((ProcessCameraProvider) scan.d.get()).bindToLifecycle(scan.b, selector, preview, analysis);
                    return;
                } catch (Exception e) {
                    com.bumptech.glide.d_2.i();
                    Log.e("DeferredActionRunnable", "Failed to bind camera use cases", e);
                    return;
                }
            // Codes 6 to 22 each pass the target to one method of the class they cast to. Code 6
            // needs a Context, code 9 calls an instance method, and the rest call static methods.
            case 6:
                c_2.l((Context) obj);
                return;
            case 7:
                com.netease.nimlib.chatroom.a.a_2.c((com.netease.nimlib.chatroom.a.a_2) obj);
                return;
            case 8:
                com.netease.nimlib.m.d_2.b((com.netease.nimlib.m.d_2) obj);
                return;
            case 9:
                ((com.netease.nimlib.n.d_2) obj).e();
                return;
            case 10:
                com.netease.nimlib.push.net.a_2.c((com.netease.nimlib.push.net.a_2) obj);
                return;
            case 11:
                c.e((c) obj);
                return;
            case 12:
                com.netease.nimlib.session.a.c.f((com.netease.nimlib.session.a.c) obj);
                return;
            case 13:
                ActivityWorkaround.a((ActivityWorkaround) obj);
                return;
            case 14:
                FunAudioRecordDialog.a((FunAudioRecordDialog) obj);
                return;
            case 15:
                FunChatP2PFragment.u((FunChatP2PFragment) obj);
                return;
            case 16:
                ChatP2PFragment.w((ChatP2PFragment) obj);
                return;
            case 17:
                PhotoView.a((PhotoView) obj);
                return;
            case 18:
                LongClickableFrameLayout.a((LongClickableFrameLayout) obj);
                return;
            case 19:
                FunUserInfoActivity.m((FunUserInfoActivity) obj);
                return;
            case 20:
                BaseSearchActivity.f((BaseSearchActivity) obj);
                return;
            case 21:
                BaseTeamManagerListActivity.i((BaseTeamManagerListActivity) obj);
                return;
            case 22:
                BaseTeamSettingActivity.q((BaseTeamSettingActivity) obj);
                return;
        }
    }
}
