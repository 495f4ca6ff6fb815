/*
 * Builds a dialog frame for account screens: a container 80% of the screen wide that stacks a
 * title bar, a content area and a button area. It also holds a reusable wait dialog and a toast
 * helper. The constructor sets the window style, stores the context and drawable helper, then
 * calls setWidget, which creates every view and keeps them in public fields for subclasses to
 * fill. A subclass can override needBackKey to leave out the back button. The back button's click
 * dismisses this dialog, and its touches swap its background through the shared onTouchListener.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Sysgetter;

/**
 * AlterDialog公共基类
 */
public class BaseAlertDialog extends Dialog {
    // 标题栏
    public RelativeLayout rlTop = null;
    // Content
    public RelativeLayout rlCenter = null;
    // Button
    public RelativeLayout rlBottom = null;
    // Container
    public RelativeLayout rlContainer = null;

    public Context mContext = null;
    private ImageView imgBtnBack = null;
    public TextView tvTitle = null;
    // 快捷Layout
    private final static RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Created once in setWidget, so every showWaitDialog and hideWaitDialog call acts on this same
     * instance.
     */
    private SDKProgressBarDialog pbWait = null;

    /**
     * View ids used by the BELOW rules in setWidget to stack the title bar, the content area and
     * the button area in that order.
     */
    private final static int ID_RL_TOP = 0x100c;

    private final static int ID_RL_CENTER = 0x100f;

    private final static int ID_RL_BUTTOM = 0x1012;

    protected SDKDrawableUtil util = null;
    /**
     * 构造函数
     *
     * @param context
     */
    public BaseAlertDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        // requestFeature must come before any content is set on the window, so it runs right after
        // super; without it the theme's own title bar would appear above rlTop.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        mContext = context;
        // mContext and util must be assigned before setWidget runs, because it builds views from
        // mContext and loads the title bar background through util.
        util  = SDKDrawableUtil.getInstance(context);
        loadResource();
        // setWidget calls the overridable needBackKey during construction, so a subclass override
        // runs before that subclass's own field initializers and must not rely on them. The
        // returned container is not used here; rlContainer holds it.
        setWidget();
    }

    private void loadResource() {

    }

    /**
     * 控件处理
     */
    private View setWidget() {
        // 等待框
        pbWait = new SDKProgressBarDialog(mContext);

        DisplayMetrics dm = Sysgetter.getDisplayMetrics();
        // Container
        rlContainer = new RelativeLayout(mContext);
        rlContainer.setBackgroundColor(0xfff7f3e7);
        // Width is 80% of the screen width, truncated to int: a 1080 px wide screen gives 864 px.
        // Height follows the content.
        RelativeLayout.LayoutParams rlContainerParam = new RelativeLayout.LayoutParams((int) (dm.widthPixels * 0.8),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlContainer.setLayoutParams(rlContainerParam);

        // 标题栏
        rlTop = new RelativeLayout(mContext);
        rlTop.setId(ID_RL_TOP);
        rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
        RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlTop.setLayoutParams(rlTopParam);

        // 返回按钮
        imgBtnBack = new ImageView(mContext);
        imgBtnBack.setPadding(0, 0, 0, 0);
        imgBtnBack.setBackgroundDrawable(null);
        RelativeLayout.LayoutParams imgBtnBackParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgBtnBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imgBtnBackParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are in pixels, so the back button sits 10 px from the left edge whatever the
        // screen density.
        imgBtnBackParam.setMargins(10, 0, 0, 0);

        imgBtnBack.setLayoutParams(imgBtnBackParam);

        // onTouchListener is set by a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        imgBtnBack.setOnTouchListener(onTouchListener);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 标题
        tvTitle = new TextView(mContext);
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(20);
        RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(tvTitleParam);

        // Checked once at construction; if an override returns false, the button is never added to
        // rlTop.
        if (needBackKey()) {
            rlTop.addView(imgBtnBack);
        }
        rlTop.addView(tvTitle);

        // 主体显示区
        rlCenter = new RelativeLayout(mContext);
        rlCenter.setPadding(8, 8, 8, 8);
        rlCenter.setId(ID_RL_CENTER);
        RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW with ID_RL_TOP places the content under the title bar; this works because rlTop
        // got that id above and both views share rlContainer as parent.
        rlCenterParam.addRule(RelativeLayout.BELOW, ID_RL_TOP);
        rlCenterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlCenter.setLayoutParams(rlCenterParam);

        rlBottom = new RelativeLayout(mContext);
        rlBottom.setId(ID_RL_BUTTOM);
        RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only a BELOW rule is set, so the button area sits under the content at the container's
        // left edge.
        rlBottomParam.addRule(RelativeLayout.BELOW, ID_RL_CENTER);

        rlBottom.setLayoutParams(rlBottomParam);

        rlContainer.addView(rlTop);
        rlContainer.addView(rlCenter);
        rlContainer.addView(rlBottom);

        return rlContainer;
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog(String msg, DialogInterface.OnCancelListener cancel) {
        pbWait.setMessage(msg);
        pbWait.setOnCancelListener(cancel);
        pbWait.show();
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog(String msg) {
        pbWait.setMessage(msg);
        pbWait.show();
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog() {
        pbWait.show();
    }

    /**
     * 隐藏等待框
     */
    public void hideWaitDialog() {
        pbWait.dismiss();
    }

    /**
     * 显示TOAST
     *
     * @param message
     */
    protected void showToast(String message) {
        SDKGameboxToast.getInstance(mContext).show(message, 100);
    }

    /**
     * 子类可以重写该方法来禁止加入顶部的返回按钮
     *
     * @return
     */
    protected boolean needBackKey() {
        return true;
    }

    /**
     * 触摸事件处理对象
     */
    protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        // Shows a pressed background while a touch is in progress. Release, cancel, outside and
        // hover exit clear it, and every other action, such as down or move, sets the pressed
        // image.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 控制透明按钮
            if (event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                v.setBackgroundDrawable(null);
            } else {
                v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs; this is how the back button's onClick fires.
            return false;
        }

    };
}
