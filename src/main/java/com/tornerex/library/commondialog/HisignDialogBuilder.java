/*
 * Collects dialog settings and buttons through chained setters, then builds a HisignDialog from an
 * inflated layout when create is called. create inflates the root layout and wires the close icon.
 * It then appends sections to the wrapper in a fixed order: onCreateTitle, the abstract
 * onCreateContent, then onCreateHandlerBar. Only after that does it add the root to the dialog and
 * call onAfter to bind the anchor views. Title, actions and flags are read during create, so they
 * must be set before it; the view fields stay null until create fills them. The generic T lets the
 * setters return the subclass type so calls can be chained.
 */
package com.tornerex.library.commondialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * DialogBuilder
 * <p>
 * <p>
 * Dialog生成器。只是一个宽泛的基类。
 */
public abstract class HisignDialogBuilder<T extends HisignDialogBuilder> {
    /**
     * Looked up from the inflated layout in create and given click listeners in onAfter; null
     * before the first create.
     */
    protected View mAnchorBottomView;
    protected View mAnchorTopView;
    protected ImageView mCloseView;

    /**
     * Optional extra action placed first in the button bar, ahead of every entry of mActions; only
     * setLeftAction assigns it.
     */
    protected HisignDialogAction mLeftAction;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Holds the dialog from the most recent create call; the close and anchor click listeners read
     * this field when clicked rather than a captured local.
     */
    protected HisignDialog mDialog;
    protected LinearLayout mRootView;
    protected LinearLayout mDialogWrapper;

    protected TextView mTitleView;
    protected LinearLayout mActionContainer;
    /**
     * Holds the text passed to setTitle with a resource string appended; null until a non-empty
     * title is set.
     */
    protected String mTitle;
    /**
     * Default comes from a color resource in the constructor; this class offers only a getter for
     * it.
     */
    protected int mTitleColor;
    /**
     * Applied in onCreateTitle with COMPLEX_UNIT_PX, so the value is treated as pixels.
     */
    protected float mTitleSize;

    /**
     * Read by create when configuring the dialog, and again by the anchor click listener at click
     * time.
     */
    protected boolean canceledOnTouchOutside = true;
    protected boolean cancelable = true;
    protected boolean showCloseBotton = false;
    /**
     * Order matters: the list index is passed to generateActionView and decides where vertical
     * separators go.
     */
    protected List<HisignDialogAction> mActions = new ArrayList<>();
    protected CloseBottonListener closeBottonListener;

    /**
     * 创建Builder
     * @param context 它的引用会被保存，因此最好传入Activity对象。
     */
    public HisignDialogBuilder(Context context) {
        // The reference is kept for resource lookups and view creation until create runs.
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTitleColor = ContextCompat.getColor(context, R.color.config_color_black);
        mTitleSize = DisplayUtil.getXmlDimens(context, R.dimen.dialog_title_text_size);
    }

    /**
     * 生成指定宽高的分割线
     */
    public static View generateLine(Context context, Integer width, Integer height) {
        // Uses LinearLayout params, so the given width and height, for example MATCH_PARENT by a
        // line-width dimen, take effect when the line sits in a LinearLayout.
        View line = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        line.setLayoutParams(params);
        line.setBackgroundResource(R.color.botton_line);
        return line;
    }

    /**
     * 添加默认风格的Action
     * <p>
     * 默认风格通常都出现在最右边，采用主题色，因此在一个Dialog里建议只有1个。
     *
     * @param textId   显示的文字id
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int textId, HisignDialogAction.ActionListener listener) {
        return addAction(0, textId, listener);
    }

    /**
     * 添加Action到Dialog上
     *
     * @param action 要添加的HisignDialogAction，为null时忽略
     * @return this
     */
    public T addAction(@Nullable HisignDialogAction action) {
        // A null action is dropped silently, so callers can pass a conditionally built action
        // without checking it.
        if (action != null) {
            mActions.add(action);
        }
        // Unchecked cast; it returns the right type only when the subclass declares itself as T.
        return (T) this;
    }

    /**
     * 添加默认风格的Action
     * <p>
     * 默认风格通常都出现在最右边，采用主题色，因此在一个Dialog里建议只有1个。
     *
     * @param text     显示的文字
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(String text, HisignDialogAction.ActionListener listener) {
        return addAction(0, text, listener);
    }

    /**
     * 添加默认风格的Action
     * <p>
     * 默认风格通常都出现在最右边，采用主题色，因此在一个Dialog里建议只有1个。
     *
     * @param id       Action的id
     * @param textId   显示的文字id
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, int textId, HisignDialogAction.ActionListener listener) {
        return addAction(id, textId, HisignDialogAction.ACTION_STYLE_DEFAULT, listener);
    }

    /**
     * 添加默认风格的Action
     * <p>
     * 默认风格通常都出现在最右边，采用主题色，因此在一个Dialog里建议只有1个。
     *
     * @param id       Action的id
     * @param text     显示的文字
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, String text, HisignDialogAction.ActionListener listener) {
        return addAction(id, text, HisignDialogAction.ACTION_STYLE_DEFAULT, listener);
    }

    /**
     * 添加Action到Dialog上
     *
     * @param id       Action的id
     * @param textId   显示的文字id
     * @param style    风格
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, int textId, int style, HisignDialogAction.ActionListener listener) {
        // The text id is resolved to a string immediately, using the context's resources.
        return addAction(id, mContext.getResources().getString(textId), style, listener);
    }

    /**
     * 添加Action到Dialog上
     *
     * @param id       Action的id
     * @param text     显示的文字
     * @param style    风格
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, String text, int style, HisignDialogAction.ActionListener listener) {
        // Passes actionProp 0, so actions added through this and the shorter overloads are all
        // returned by getPositiveAction.
        return addAction(id, text, style, 0, listener);
    }

    /**
     * 添加Action到Dialog上
     *
     * @param id         Action的id
     * @param textId     显示的文字id
     * @param style      风格
     * @param actionProp 属性
     * @param listener   监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, int textId, int style, int actionProp, HisignDialogAction.ActionListener listener) {
        return addAction(id, mContext.getResources().getString(textId), style, actionProp, listener);
    }

    /**
     * 添加Action到Dialog上
     *
     * @param id         Action的id
     * @param text       显示的文字
     * @param style      风格
     * @param actionProp 属性
     * @param listener   监听器，如果null则没有监听器
     * @return this
     */
    public T addAction(int id, String text, int style, int actionProp, HisignDialogAction.ActionListener listener) {
        // The constructor takes actionProp before style, the reverse of this method's parameter
        // order.
        HisignDialogAction action = new HisignDialogAction(mContext, id, text, actionProp, style, listener);
        mActions.add(action);
        return (T) this;
    }

    /**
     * 创建DialogAction
     *
     * @param text     显示的文字
     * @param listener 监听器，如果null则没有监听器
     * @return HisignDialogAction对象
     */
    public HisignDialogAction setLeftAction(String text, HisignDialogAction.ActionListener listener) {
        return setLeftAction(0, text, listener);
    }

    /**
     * 创建DialogAction
     *
     * @param id       Action的id
     * @param text     显示的文字
     * @param listener 监听器，如果null则没有监听器
     * @return HisignDialogAction对象
     */
    public HisignDialogAction setLeftAction(int id, String text, HisignDialogAction.ActionListener listener) {
        return setLeftAction(id, text, HisignDialogAction.ACTION_STYLE_DEFAULT, listener);
    }

    /**
     * 创建DialogAction
     *
     * @param id       Action的id
     * @param text     显示的文字
     * @param style    风格
     * @param listener 监听器，如果null则没有监听器
     * @return HisignDialogAction对象
     */
    public HisignDialogAction setLeftAction(int id, String text, int style, HisignDialogAction.ActionListener listener) {
        // Replaces any earlier left action and always uses actionProp 0. It is not added to
        // mActions, so getPositiveAction never returns it. The action is returned so the caller
        // can adjust it further.
        mLeftAction = new HisignDialogAction(mContext, id, text, 0, style, listener);
        return mLeftAction;
    }

    /**
     * 设置标题
     */
    public T setTitle(String title) {
        // A null or empty title leaves any earlier title unchanged; for example setTitle("A") then
        // setTitle("") keeps "A" plus the appended suffix.
        if (!TextUtils.isEmpty(title)) {
            mTitle = new StringBuilder(title)
                    .append(mContext.getString(R.string.tool_fixellipsize))
                    .toString();
        }
        return (T) this;
    }

    public T setTitle(int titleId) {
        return setTitle(mContext.getResources().getString(titleId));
    }

    /**
     * Set whether the dialog is cancelable or not.  Default is true.
     *
     * @param cancelable 是否可以取消
     * @return this
     */
    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return (T) this;
    }

    /**
     * Sets whether this dialog is canceled when touched outside the window's
     * bounds. If setting to true, the dialog is set to be cancelable if not
     * already set.
     *
     * @param canceledOnTouchOutside Whether the dialog should be canceled when touched outside the window.
     * @return this
     */
    public T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return (T) this;
    }

    /**
     * 是否含有标题
     *
     * @return 是否含有标题
     */
    public boolean hasTitle() {
        // True after any non-empty setTitle call, because the title is stored only when non-empty.
        return mTitle != null && mTitle.length() != 0;
    }

    /**
     * 构建Dialog
     *
     * @return HisignDialog.
     */
    public HisignDialog create() {
        return create(R.style.Hisign_Dialog);
    }

    /**
     * 构建Dialog
     *
     * @return HisignDialog.
     */
    @SuppressLint("InflateParams")
    public HisignDialog create(@StyleRes int style) {
        // Cancel flags are copied into the dialog here, so setter calls after create do not change
        // this dialog's own settings.
        mDialog = new HisignDialog(mContext, style);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Inflated with no parent, so explicit layout params are supplied later in addContentView.
        mRootView = (LinearLayout) mInflater.inflate(R.layout.hisign_dialog_layout, null);
        mDialogWrapper = mRootView.findViewById(R.id.dialog);
        mAnchorTopView = mRootView.findViewById(R.id.anchor_top);
        mAnchorBottomView = mRootView.findViewById(R.id.anchor_bottom);
        mCloseView = mRootView.findViewById(R.id.iv_close);


        // showCloseBotton has to be called before create for the icon to appear; otherwise the
        // icon is hidden with GONE.
        if (showCloseBotton) {
            mCloseView.setVisibility(View.VISIBLE);
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal; with no listener the dialog is still
                    // dismissed.
                    if (closeBottonListener != null) {
                        closeBottonListener.onClick();
                    }
                    mDialog.dismiss();
                }
            });
        } else {
            mCloseView.setVisibility(View.GONE);
        }

        // 标题区域
        onCreateTitle(mDialog, mDialogWrapper);

        // 内容区域
        onCreateContent(mDialog, mDialogWrapper);

        // 底部按钮区域
        onCreateHandlerBar(mDialog, mDialogWrapper);

        mDialog.addContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after all sections are added. A subclass overriding onAfter without calling super
        // leaves the anchor views without listeners.
        onAfter(mDialog, mRootView);

        return mDialog;
    }

    /**
     * 在创建Dialog后的回调。点击Dialog外部区域时按设置关闭Dialog
     *
     * @param dialog  dialog
     * @param rootView rootView
     */
    public void onAfter(final HisignDialog dialog, LinearLayout rootView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a later setCanceledOnTouchOutside still
                // changes anchor taps but not the dialog's own outside-touch setting.
                if (canceledOnTouchOutside) {
                    mDialog.dismiss();
                }
            }
        };
        mAnchorBottomView.setOnClickListener(onClickListener);
        mAnchorTopView.setOnClickListener(onClickListener);

    }

    /**
     * 构建标题区域
     *
     * @param dialog 正在构建的Dialog
     * @param root   该Dialog的根上下文，可以在它上面放其它View
     */
    public void onCreateTitle(HisignDialog dialog, ViewGroup root) {
        // With no title, no view is added and mTitleView keeps whatever value it already had.
        if (hasTitle()) {
            mTitleView = new TextView(mContext);
            mTitleView.setSingleLine(true);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setTextColor(mTitleColor);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setPadding(DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_padding_horizontal_left_right)
                    , DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_title_margin_top)
                    , DisplayUtil.getXmlDimens(mContext, R.dimen.dialog_padding_horizontal_left_right), 0);
            // Bold is applied three ways: fake bold on the paint, the paint flag, and a bold
            // typeface.
            TextPaint tp = mTitleView.getPaint();
            tp.setFakeBoldText(true);
            mTitleView.setPaintFlags(mTitleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            mTitleView.setTypeface(null, Typeface.BOLD);
            mTitleView.setText(mTitle);
            // Full width with centered gravity, so the text is centered and ellipsized at the
            // wrapper's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mTitleView.setLayoutParams(params);
            root.addView(mTitleView);
        }
    }

    /**
     * 构建内容区域
     *
     * @param dialog 正在构建的Dialog
     * @param root   该Dialog的根上下文，可以在它上面放其它View
     */
    public abstract void onCreateContent(HisignDialog dialog, ViewGroup root);

    /**
     * 构建底部按钮区域
     *
     * @param dialog 正在构建的Dialog
     * @param root   该Dialog的根上下文，可以在它上面放其它View
     */
    public void onCreateHandlerBar(HisignDialog dialog, ViewGroup root) {
        // The action count is read once, so the separator rule below uses the count at build time.
        final int size = mActions.size();
        // The bar and its divider are built only when there is at least one action, counting the
        // left action.
        if (size > 0 || mLeftAction != null) {
            mActionContainer = new LinearLayout(mContext);
            mActionContainer.setOrientation(LinearLayout.HORIZONTAL);
            mActionContainer.setGravity(Gravity.CENTER);
            mActionContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mLeftAction != null) {
                // The left action gets index 0, the same index as the first list entry, and no
                // separator follows it.
                mActionContainer.addView(mLeftAction.generateActionView(mContext, mDialog, 0, false));
            }
            for (int i = 0; i < size; i++) {
                HisignDialogAction action = mActions.get(i);
                mActionContainer.setGravity(Gravity.CENTER);
                View actionView = action.generateActionView(mContext, mDialog, i, false);
                mActionContainer.addView(actionView);
                // 按钮之间加竖向分割线
                if (i != (size - 1)) {
                    mActionContainer.addView(generateLine(mContext, DisplayUtil.getXmlDimens(mContext, R.dimen.hisign_dialog_action_button_line_width),
                            DisplayUtil.getXmlDimens(mContext, R.dimen.hisign_dialog_action_button_height)));
                }

            }
            // 按钮超出容器宽度时缩小内边距
            mActionContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The container's own width from this layout pass, compared against the last
                    // child's right edge.
                    int width = right - left;
                    int cCount = mActionContainer.getChildCount();
                    if (cCount > 0) {
                        View lChild = mActionContainer.getChildAt(cCount - 1);
                        // When the last child overflows, its left padding minus 3 (floored at 0)
                        // becomes the horizontal padding of every child, separators included, and
                        // vertical padding becomes 0. For example, a last-child padding of 20 sets
                        // all children to 17.
                        if (lChild.getRight() > width) {
                            int pl = Math.max(0, lChild.getPaddingLeft() - 3);
                            for (int i = 0; i < cCount; i++) {
                                mActionContainer.getChildAt(i).setPadding(pl, 0, pl, 0);
                            }
                        }
                    }
                }
            });
            // Horizontal divider above the bar, full width, with a thickness taken from the same
            // dimen as the vertical separator width.
            root.addView(generateLine(mContext, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getXmlDimens(mContext, R.dimen.hisign_dialog_action_button_line_width)));
            root.addView(mActionContainer);
        }
    }

    /**
     * 创建失败风格的Action
     *
     * @param text     显示的文字
     * @param listener 监听器，如果null则没有监听器
     * @return this
     */
    public T addErrorAction(String text, HisignDialogAction.ActionListener listener) {
        // Error-style action with id 0 and actionProp 0, so getPositiveAction also returns it.
        return addAction(0, text, HisignDialogAction.ACTION_STYLE_ERROR, listener);
    }

    /**
     * 直接创建并显示Dialog
     */
    public HisignDialog show() {
        // Each call to show builds a new dialog through create and overwrites mDialog.
        HisignDialog dialog = create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 获取正向按钮
     */
    public List<HisignDialogAction> getPositiveAction() {
        // Returns a new list of the mActions entries whose actionProp is 0; the left action is
        // never included.
        ArrayList<HisignDialogAction> actions = new ArrayList<>();
        for (HisignDialogAction action : mActions) {
            if (action.getActionProp() == 0) {
                actions.add(action);
            }
        }
        return actions;
    }

    /**
     * Null until create has run.
     */
    public View getAnchorBottomView() {
        return mAnchorBottomView;
    }

    public View getAnchorTopView() {
        return mAnchorTopView;
    }

    /**
     * Returns the color resolved in the constructor.
     */
    public int getmTitleColor() {
        return mTitleColor;
    }

    /**
     * Returns the pixel size resolved in the constructor.
     */
    public float getmTitleSize() {
        return mTitleSize;
    }

    /**
     * Must be called before create to take effect; a null listener still gives a close icon that
     * only dismisses.
     */
    public T showCloseBotton(CloseBottonListener listener) {
        showCloseBotton = true;
        closeBottonListener = listener;
        return (T) this;
    }

    /**
     * Called when the close icon is tapped, just before the dialog is dismissed.
     */
    public interface CloseBottonListener {
        void onClick();
    }
}
