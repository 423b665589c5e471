/*
 * Sorts elements for four unrelated owners through one Comparator type. The kind fixed at
 * construction picks which static comparison routine runs, and the stored owner is passed to it
 * along with the two elements. The instance holds no other state, so one instance can be reused
 * for any number of sorts.
 */
package androidx.camera.core.internal.compat.workaround;

import androidx.camera.core.impl.SessionConfig;

import com.netease.nimlib.sdk.msg.model.GetMessagesDynamicallyParam;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.a.c;
import com.netease.yunxin.kit.chatkit.model.ConversationInfo;
import com.netease.yunxin.kit.contactkit.ui.model.ContactTeamBean;
import com.netease.yunxin.kit.contactkit.ui.team.TeamListViewModel;
import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment;

import java.util.Comparator;

/** Comparator whose behaviour is chosen by {@code a}; {@code b} is the owner passed to the target method. */
public final class a_2 implements Comparator {
    public final int a;
    public final Object b;

    /**
     * Arguments arrive owner first and kind second. The kind must match the owner's type, or
     * compare fails with a ClassCastException on the first call.
     */
    public a_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.a) {
            case 0:
                return SurfaceSorter.a((SurfaceSorter) this.b, (SessionConfig.OutputConfig) left, (SessionConfig.OutputConfig) right);
            case 1:
                return c.d((GetMessagesDynamicallyParam) this.b, (IMMessage) left, (IMMessage) right);
            case 2:
                return TeamListViewModel.b((TeamListViewModel) this.b, (ContactTeamBean) left, (ContactTeamBean) right);
            default:
                return ConversationBaseFragment.g((ConversationBaseFragment) this.b, (ConversationInfo) left, (ConversationInfo) right);
        }
    }
}
