/*
 * A title-less AppCompatDialog whose window spans the screen width and is centred, with nested
 * builders supplying its body. Each builder extends HisignDialogBuilder and fills the body in
 * onCreateContent by adding views to the given root. The message builders add one padded text
 * view, and the edit-text builder adds a single-line input with side margins.
 * LeftGravityMessageDialogBuilder changes only the text alignment, through messageGravity.
 */
package com.tornerex.library.commondialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

/**
 * 通用对话框，由各 Builder 生成
 */
public class HisignDialog extends AppCompatDialog {

    public HisignDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Requested in the constructor because a window feature must be requested before content
        // is set, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            // The dialog body keeps its horizontal margins from the layout; the window spans the
            // screen width so those margins are measured against it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 消息对话框：标题（可选）、一段文字、底部按钮
     */
    public static class MessageDialogBuilder extends HisignDialogBuilder<MessageDialogBuilder> {
        /**
         * Null or empty leaves the body without a message view.
         */
        protected CharSequence mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public MessageDialogBuilder setMessage(@StringRes int resId) {
            // The resource is resolved right away with the builder's context.
            return setMessage(mContext.getResources().getString(resId));
        }

        /**
         * Overridable alignment of the message text; centred by default.
         */
        protected int messageGravity() {
            return Gravity.CENTER;
        }

        @Override
        public void onCreateContent(HisignDialog dialog, ViewGroup root) {
            if (TextUtils.isEmpty(mMessage)) {
                return;
            }
            TextView messageView = new TextView(mContext);
            messageView.setText(mMessage);
            messageView.setTextColor(ContextCompat.getColor(mContext, R.color.config_color_gray_1));
            // getXmlDimens already gives pixels, so the size is set in raw px; the default sp unit
            // would scale it a second time.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_content_message_text_size));
            messageView.setGravity(messageGravity());
            int horizontal = DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_padding_horizontal_left_right);
            // The top gap depends on whether hasTitle() reports a title.
            int top = DisplayUtil.getXmlDimens(mContext, hasTitle() ? R.dimen.dialog_content_padding_top : R.dimen.dialog_content_padding_top_when_no_title);
            messageView.setPadding(horizontal, top, horizontal, DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_content_padding_bottom));
            root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 文字靠左的消息对话框，用于较长的说明（如版本更新内容）
     */
    public static class LeftGravityMessageDialogBuilder extends MessageDialogBuilder {
        public LeftGravityMessageDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected int messageGravity() {
            return Gravity.START;
        }
    }

    /**
     * 输入框对话框，输入框在 create 之前即可取得
     */
    public static class EditTextDialogBuilder extends HisignDialogBuilder<EditTextDialogBuilder> {
        /**
         * Built in the constructor so callers can set it up or read it before the dialog exists;
         * each created dialog reuses this same view.
         */
        private final EditText mEditText;

        public EditTextDialogBuilder(Context context) {
            super(context);
            mEditText = new EditText(context);
            // With an id set, the input's text takes part in view state saving and restoring.
            mEditText.setId(R.id.qmui_dialog_edit_input);
            mEditText.setSingleLine(true);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditText.setBackgroundResource(R.drawable.hisign_dialog_edittext_bg_border_bottom);
        }

        public EditText getEditText() {
            return mEditText;
        }

        public EditTextDialogBuilder setPlaceholder(@StringRes int resId) {
            mEditText.setHint(resId);
            return this;
        }

        /**
         * Replaces the default TYPE_CLASS_TEXT, for example with a password variation.
         */
        public EditTextDialogBuilder setInputType(int inputType) {
            mEditText.setInputType(inputType);
            return this;
        }

        @Override
        public void onCreateContent(HisignDialog dialog, ViewGroup root) {
            // Detaching it from an earlier dialog lets the same EditText be added again, since a
            // view that already has a parent cannot be added.
            if (mEditText.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEditText.getParent()).removeView(mEditText);
            }
            int horizontal = DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_padding_horizontal_left_right);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins, not padding, inset the input so its bottom-border background spans only the
            // inset width.
            params.leftMargin = horizontal;
            params.rightMargin = horizontal;
            params.topMargin = DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_edit_content_padding_top);
            params.bottomMargin = DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_edit_content_padding_bottom);
            root.addView(mEditText, params);
        }
    }
}
