/*
 * Acts as one shared click listener for thirty different list items, dialogs and screens. The
 * constructor stores two arguments and an int code, and onClick casts the two arguments to the
 * types the chosen handler expects, then calls it with them and the clicked view. Codes 0 to 28
 * each map to one handler, and every other value falls through to the score detail handler. Types
 * are checked only when a click arrives, so a mismatched pair given at construction fails then
 * with ClassCastException, not earlier.
 */
package com.tornerex.brileren.ui.device.detail;

import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;

import com.tornerex.brileren.data.bean.response.FirstCommentResponse;
import com.tornerex.brileren.data.bean.response.SecondCommentResponse;
import com.tornerex.brileren.ui.device.list.DeviceGroupEntityViewBinder;
import com.tornerex.brileren.ui.founds.carlife.circle.create.CommunityCategoryEntityViewBinder;
import com.tornerex.brileren.ui.founds.carlife.circle.my.MyClubViewBinder;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicTopicViewBinder;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicFirstCommentAdapter;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicSecondCommentAdapter;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower.FlowerRecordEntityViewBinder;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedAdapter;
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.SearchResultTopicViewBinder;
import com.tornerex.brileren.ui.founds.founds.ScrawlSizeBeanViewBinder;
import com.tornerex.brileren.ui.founds.founds.aitu.AdResponseViewBinder;
import com.tornerex.brileren.ui.founds.scrawl.detail.ITextEditClickListener;
import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlResponseViewBinder;
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateTextAdapter;
import com.tornerex.brileren.ui.graffiti.adapter.GraffitiPreviewBeanViewBinder;
import com.tornerex.brileren.ui.graffiti.adapter.HighLightChooseColorViewBinder;
import com.tornerex.brileren.ui.graffiti.adapter.TextTemplateViewBinder;
import com.tornerex.brileren.ui.graffiti.mine.MyScrawlViewBinder;
import com.tornerex.brileren.ui.graffiti.release.ReleaseActivity;
import com.tornerex.brileren.ui.graffiti.template.ColorChooseEntityViewBinder;
import com.tornerex.brileren.ui.graffiti.template.GraffitiBackgroundEntityViewBinder;
import com.tornerex.brileren.ui.graffiti.template.StarGraffitiItemViewBinder;
import com.tornerex.brileren.ui.graffiti.template.TextAnimEntityViewBinder;
import com.tornerex.brileren.ui.graffiti.template.TextTemplateEntityViewBinder;
import com.tornerex.brileren.ui.personal.comment.CommentAdapter;
import com.tornerex.brileren.ui.personal.connect.ConnectOnlyPwdDialog;
import com.tornerex.brileren.ui.personal.diamond.ScoreDetailEntityViewBinder;
import com.drakeet.multitype.MultiTypeAdapter;

import kotlin.jvm.functions.Function1;

public final class DetailMultiTypeClickListener implements View.OnClickListener {
    /**
     * Its type depends on the code: often a listener or callback interface, a View for codes 1, 5,
     * 9, 14, 26 and the default, and the view holder for codes 12 and 13.
     */
    public final Object first;
    /**
     * Mostly the view holder of the bound item. Codes 6 and 7 hold a comment response, 12 an
     * adapter, 13 a View, and 20 and 28 the owning activity or dialog.
     */
    public final Object second;
    // selects the handler that receives the two stored arguments
    public final int clickType;

    /**
     * No check happens here because the pair is stored as plain Objects. The caller must pass them
     * in the order and types that the code's case casts to; for example, code 20 needs an
     * ActivityResultLauncher and then a ReleaseActivity.
     */
    public DetailMultiTypeClickListener(Object obj, Object obj2, int i) {
        this.clickType = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(final View view) {
        // Each case casts, calls and returns at once, so exactly one handler runs per click. A
        // null argument passes the cast and reaches the handler as null.
        switch (this.clickType) {
            case 0:
                EmptyPlayListEntityViewBinder.ViewHolder.onAddClick((EmptyPlayListEntityViewBinder.IEmptyPlayListClickListener) this.first, (EmptyPlayListEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 1:
                // Codes 1 and 2 serve two different clicks in the same device group row, told
                // apart only by the code.
                DeviceGroupEntityViewBinder.ViewHolder.onDetailClick((View) this.first, (DeviceGroupEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 2:
                DeviceGroupEntityViewBinder.ViewHolder.onEditNameClick((DeviceGroupEntityViewBinder.IDeviceGroupActionClickListener) this.first, (DeviceGroupEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 3:
                // Code 3 hands the handler a Kotlin Function1 instead of a listener interface.
                CommunityCategoryEntityViewBinder.ViewHolder.invokeClickListener((Function1) this.first, (CommunityCategoryEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 4:
                MyClubViewBinder.ViewHolder.onItemClick((MyClubViewBinder.IClubClickListener) this.first, (MyClubViewBinder.ViewHolder) this.second, view);
                return;
            case 5:
                DynamicTopicViewBinder.ViewHolder.onTopicClick((View) this.first, (DynamicTopicViewBinder.ViewHolder) this.second, view);
                return;
            case 6:
                // Codes 6 and 7 pass the adapter itself with the comment response of the tapped
                // row, not a view holder.
                DynamicFirstCommentAdapter.openUserPage((DynamicFirstCommentAdapter) this.first, (FirstCommentResponse) this.second, view);
                return;
            case 7:
                DynamicSecondCommentAdapter.openUserPage((DynamicSecondCommentAdapter) this.first, (SecondCommentResponse) this.second, view);
                return;
            case 8:
                FlowerRecordEntityViewBinder.ViewHolder.onFollowClicked((FlowerRecordEntityViewBinder.IOnFollowClickListener) this.first, (FlowerRecordEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 9:
                // Codes 9 and 10 serve two clicks in one liked-user row: the first passes a View,
                // the second a follow listener.
                DynamicLikedAdapter.ViewHolder.openUserPage((View) this.first, (DynamicLikedAdapter.ViewHolder) this.second, view);
                return;
            case 10:
                DynamicLikedAdapter.ViewHolder.handleFollowClick((DynamicLikedAdapter.IOnFollowClickListener) this.first, (DynamicLikedAdapter.ViewHolder) this.second, view);
                return;
            case 11:
                SearchResultTopicViewBinder.ViewHolder.dispatchTopicClick((SearchResultTopicViewBinder.IChooseTopicClickListener) this.first, (SearchResultTopicViewBinder.ViewHolder) this.second, view);
                return;
            case 12:
                // Codes 12 and 13 put the view holder first, the reverse of most cases, so
                // swapping the constructor arguments makes the cast fail on click.
                ScrawlSizeBeanViewBinder.ViewHolder.onItemClick((ScrawlSizeBeanViewBinder.ViewHolder) this.first, (MultiTypeAdapter) this.second, view);
                return;
            case 13:
                AdResponseViewBinder.ViewHolder.onItemClick((AdResponseViewBinder.ViewHolder) this.first, (View) this.second, view);
                return;
            case 14:
                ScrawlResponseViewBinder.ViewHolder.openUserPageClick((View) this.first, (ScrawlResponseViewBinder.ViewHolder) this.second, view);
                return;
            case 15:
                TemplateTextAdapter.ViewHolder.dispatchEditClick((ITextEditClickListener) this.first, (TemplateTextAdapter.ViewHolder) this.second, view);
                return;
            case 16:
                GraffitiPreviewBeanViewBinder.ViewHolder.onItemClick((GraffitiPreviewBeanViewBinder.IGraffitiPreviewItemClickListener) this.first, (GraffitiPreviewBeanViewBinder.ViewHolder) this.second, view);
                return;
            case 17:
                HighLightChooseColorViewBinder.ViewHolder.onItemClick((HighLightChooseColorViewBinder.IHighLightChooseColorClickListener) this.first, (HighLightChooseColorViewBinder.ViewHolder) this.second, view);
                return;
            case 18:
                TextTemplateViewBinder.ViewHolder.handleClick((TextTemplateViewBinder.ITextTemplateListener) this.first, (TextTemplateViewBinder.ViewHolder) this.second, view);
                return;
            case 19:
                MyScrawlViewBinder.ViewHolder.dispatchClick((MyScrawlViewBinder.IScrawlClickListener) this.first, (MyScrawlViewBinder.ViewHolder) this.second, view);
                return;
            case 20:
                // Unlike the list cases, the pair here is a result launcher and the release
                // activity rather than a listener and holder.
                ReleaseActivity.openVisibilityPicker((ActivityResultLauncher) this.first, (ReleaseActivity) this.second, view);
                return;
            case 21:
                ColorChooseEntityViewBinder.ViewHolder.onItemClick((ColorChooseEntityViewBinder.IColorChooseListener) this.first, (ColorChooseEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 22:
                GraffitiBackgroundEntityViewBinder.ViewHolder.onItemClick((GraffitiBackgroundEntityViewBinder.IBackgroundClickListener) this.first, (GraffitiBackgroundEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 23:
                // The adapter comes first here, whereas code 12 puts it second.
                StarGraffitiItemViewBinder.ViewHolder.onItemClick((MultiTypeAdapter) this.first, (StarGraffitiItemViewBinder.ViewHolder) this.second, view);
                return;
            case 24:
                TextAnimEntityViewBinder.ViewHolder.handleItemClick((TextAnimEntityViewBinder.ITextAnimEntityClickListener) this.first, (TextAnimEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 25:
                TextTemplateEntityViewBinder.ViewHolder.handleItemClick((TextTemplateEntityViewBinder.ITextTemplateClickListener) this.first, (TextTemplateEntityViewBinder.ViewHolder) this.second, view);
                return;
            case 26:
                // Codes 26 and 27 serve two clicks in one comment row: the first passes a View,
                // the second a comment listener.
                CommentAdapter.ViewHolder.openOtherUserPage((View) this.first, (CommentAdapter.ViewHolder) this.second, view);
                return;
            case 27:
                CommentAdapter.ViewHolder.onReplyClick((CommentAdapter.ICommentClickListener) this.first, (CommentAdapter.ViewHolder) this.second, view);
                return;
            case 28:
                // The EditText comes first and the dialog second.
                ConnectOnlyPwdDialog.onCommitClick((EditText) this.first, (ConnectOnlyPwdDialog) this.second, view);
                return;
            // Reached for code 29 and for any value outside 0 to 28, negatives included, so an
            // unknown code routes to the score detail item without error.
            default:
                ScoreDetailEntityViewBinder.ViewHolder.onItemClick((View) this.first, (ScoreDetailEntityViewBinder.ViewHolder) this.second, view);
                return;
        }
    }
}
