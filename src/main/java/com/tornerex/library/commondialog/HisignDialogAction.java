/*
 * Describes one button in a dialog's action row and builds its view on demand. The constructor
 * only stores a label, a property value, a style code and a listener. generateActionView later
 * turns these into a single-line, centred TextView. Its size and spacing come from dimension
 * resources and its text colour from textColor. A click passes the owning dialog and the button's
 * position to the listener.
 */
package com.tornerex.library.commondialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 对话框底部的一个按钮
 */
public class HisignDialogAction {
    /** 风格：0 普通，1 默认（主题色），2 强调，3 错误 */
    public static final int ACTION_STYLE_NORMAL = 0;
    public static final int ACTION_STYLE_DEFAULT = 1;
    public static final int ACTION_STYLE_STRONG = 2;
    public static final int ACTION_STYLE_ERROR = 3;

    private final String mText;
    /**
     * Returned to callers by getActionProp; nothing else in this class reads it.
     */
    private final int mActionProp;
    private final int mStyle;
    private final ActionListener mListener;

    public HisignDialogAction(Context context, int id, String text, int actionProp, int style, ActionListener listener) {
        mText = text;
        mActionProp = actionProp;
        mStyle = style;
        mListener = listener;
    }

    public int getActionProp() {
        return mActionProp;
    }

    /**
     * 生成按钮：点击时把对话框和按钮序号交给监听器，监听器自己决定是否关闭对话框
     */
    public View generateActionView(Context context, final HisignDialog dialog, final int index, boolean hasLeftMargin) {
        TextView button = new TextView(context);
        button.setText(mText);
        button.setGravity(Gravity.CENTER);
        button.setSingleLine(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getXmlDimens(context, R.dimen.hisign_dialog_action_button_text_size));
        button.setTextColor(ContextCompat.getColor(context, textColor()));
        int padding = DisplayUtil.getXmlDimens(context, R.dimen.hisign_dialog_action_button_padding_horizontal);
        button.setPadding(padding, 0, padding, 0);
        button.setBackgroundResource(R.drawable.hisign_dialog_action_btn_bg);
        // Zero width with weight 1 splits the row's width equally among buttons built here,
        // whatever their label lengths.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                DisplayUtil.getXmlDimens(context, R.dimen.hisign_dialog_action_button_height), 1f);
        // The gap goes only on the left, so a caller passing true for every button but the first
        // gets gaps between buttons and none at the row's edges.
        if (hasLeftMargin) {
            params.leftMargin = DisplayUtil.getXmlDimens(context, R.dimen.hisign_dialog_action_button_margin_left);
        }
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button still takes clicks but does nothing.
                if (mListener != null) {
                    // The index is the one captured when the view was built, so it stays tied to
                    // this button's position.
                    mListener.onClick(dialog, index);
                }
            }
        });
        return button;
    }

    private int textColor() {
        // ACTION_STYLE_DEFAULT has no case of its own: style 1 and any unknown code, such as 7,
        // both reach the default branch and get the regular action colour.
        switch (mStyle) {
            case ACTION_STYLE_NORMAL:
                return R.color.hisign_dialog_action_text_negative_color;
            case ACTION_STYLE_STRONG:
                return R.color.config_color_blue;
            case ACTION_STYLE_ERROR:
                return R.color.config_color_error_red;
            default:
                return R.color.hisign_dialog_action_text_color;
        }
    }

    /**
     * The listener gets the dialog and the button's index rather than a view, so one listener can
     * serve several buttons by switching on the index.
     */
    public interface ActionListener {
        void onClick(HisignDialog dialog, int index);
    }
}
