/*
 * Shows one mail in a full-screen translucent dialog and gives it a single action button whose
 * behavior depends on the mail's type. The views are built in code. show() starts a HomeWatcher so
 * the Home key closes the dialog, then runs initView, setFunction and showData in that order; the
 * last two use the views that initView creates. Every way of closing goes through dismiss(), which
 * marks the mail read, saves mail state through MailBiz and reports the count change through
 * SDKCallbacks. The close icon and the close-type button then reopen the mail list through
 * MailBiz.showMailDialog.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.Res;
import com.games.gp.sdks.utils.Utils;

import java.util.HashMap;

public class MailDetailDialog extends BaseDialog {
    private ImageView ivClose = null;
    private HomeWatcher mHomeWatcher = null;
    private Button button = null;
    /**
     * The mail being shown; its isRead and isReward flags are changed in place by dismiss() and by
     * the reward action.
     */
    private Mail curMail = null;
    private TextView tvContent = null;
    private TextView tvContentTitle = null;
    /**
     * Header text, read in the constructor from the "lab_email" string resource and shown in both
     * layouts.
     */
    private String labMailTitle = "";

    /**
     * These values are compared with curMail.type twice: in showData to choose the button image,
     * and in the button's click handler to choose the action. A type that matches none gets no
     * image path and a click that does nothing.
     */
    private static final int TYPE_CLOSE = 1; //仅仅是关闭提示
    private static final int TYPE_LINGQU = 2; //领取奖励
    private static final int TYPE_BROWSER = 3; //打开网页
    private static final int TYPE_WEBPAGE = 4; //游戏内打开网页
    private static final int TYPE_MARKET = 5; // 市场
    private static final int TYPE_PAY = 6; // 支付
    private static final int TYPE_GAME_PAGE =7; //游戏内跳转页
    private static final int TYPE_SEND_MESSAGE =8; //短信
    private static final int TYPE_OPEN_APP =9; //打开应用
    private static final int TYPE_SHARE =10; //分享
    private static final int JUMP_TYPE =11; //跳转

    /**
     * Keeps a reference to the mail rather than reading its fields here. A null mail makes
     * showData throw inside show(), which then dismisses the dialog; dismiss() checks for null
     * before touching the mail.
     */
    public MailDetailDialog(Context context, Mail mail) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        labMailTitle =Res.getString(context, "lab_email");
        curMail = mail;
    }

    @Override
    public void show() {
        super.show();
        // Replaces the themed window background with the translucent asset image, so the page
        // behind stays visible around the panel.
        getWindow().setBackgroundDrawable(
                util.getDrawable("assets/adImg/translate.png"));
        // A failure here is only logged, so the dialog still shows, just without Home-key
        // handling.
        try {
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher
                    .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                        @Override
                        public void onHomePressed() {
                            dismiss();
                        }

                        @Override
                        public void onHomeLongPressed() {

                        }
                    });
            // Watching starts here and stops in dismiss(), so the watcher lives only as long as
            // the dialog is shown.
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters. setFunction attaches listeners to ivClose and button, and showData
        // writes into tvContent, tvContentTitle and button; all of these exist only after
        // initView. Any exception closes the dialog through dismiss(), so even a mail that failed
        // to display is marked read.
        try {
            initView();
            setFunction();
            showData();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }

    }

    /**
     * Every close path ends here: the close icon, the button actions, the Home key and a failure
     * in show(). A mail that exists is always marked read before its state is saved, and
     * saveMailState runs even when curMail is null.
     */
    @Override
    public void dismiss() {
        if (curMail != null){
            curMail.isRead = 1;
        }
        MailBiz.getInstance().saveMailState();

        // Called after saveMailState, so the count change is reported only once the read flag has
        // been stored.
        SDKCallbacks.OnMailCountChanged();
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.dismiss() runs last, which fires the dismiss listener from setFunction and calls
        // the mail listener's onClose.
        super.dismiss();
    }

    /**
     * Builds one of two view trees, chosen by screen shape. Both trees have the same nesting: root
     * holds the title bar and the content panel, the panel holds a fixed-height ScrollView and the
     * button, and the ScrollView holds the mail title and body text. Sizes are fractions of width
     * with integer division.
     */
    private void initView() {
        // Taller-than-wide screens get the portrait tree. For a 1080-pixel width, the root, title
        // bar and panel are all 1080*437/480 = 983 pixels wide.
        if (width < height) {
            LinearLayout root = new LinearLayout(context);
            LinearLayout.LayoutParams rootParams =new LinearLayout.LayoutParams(
                    (width * 437 / 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(rootParams);
            root.setOrientation(LinearLayout.VERTICAL);

            //title
            RelativeLayout rlTop =new RelativeLayout(context);
            rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
            LinearLayout.LayoutParams rlTopParams =new LinearLayout.LayoutParams(
                    (width * 437 / 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            rlTop.setBackgroundDrawable(util.getDrawable(
                    "assets/mail/draw_mail_title.png", scale));
            rlTop.setLayoutParams(rlTopParams);
            TextView tvTitle =new TextView(context);
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20);
            tvTitle.setText(labMailTitle);
            RelativeLayout.LayoutParams tvTitleParams =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(tvTitleParams);

            // Stored in a field so that setFunction can attach the click handler that closes the
            // dialog and reopens the list.
            ivClose 	= new ImageView(context);
            RelativeLayout.LayoutParams ivCloseParams =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
            ivClose.setLayoutParams(ivCloseParams);

            /*
             * 内容部分
             * 大背景
             * 内容布局
             * scrollView
             * 线性布局
             * 内容控价
             */
            LinearLayout llContent 	= new LinearLayout(context);
            // The bottom padding is zero, so the button's own margin sets the gap below it.
            llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
            LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(
                    (width * 437 / 480), LinearLayout.LayoutParams.WRAP_CONTENT);
            llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));
            llContent.setLayoutParams(llContentParams);
            llContent.setGravity(Gravity.CENTER);
            llContent.setOrientation(LinearLayout.VERTICAL);

            //内容
            ScrollView scrollView =new ScrollView(context);
            // 200 是缩放参数
            RelativeLayout.LayoutParams scrollParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(width * 200 / 480));
            scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
            scrollView.setScrollContainer(true);
            scrollView.setFocusable(true);
            scrollView.setLayoutParams(scrollParams);

            //线性布局
            LinearLayout llTextView =new LinearLayout(context);
            llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
            RelativeLayout.LayoutParams llTextViewParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            llTextView.setLayoutParams(llTextViewParams);
            llTextView.setOrientation(LinearLayout.VERTICAL);

            //内容控件
            tvContentTitle =new TextView(context);
            tvContentTitle.setTextSize(16);
            tvContentTitle.setTextColor(Color.BLACK);
            tvContentTitle.getPaint().setFakeBoldText(true);
            tvContentTitle.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams tvContentTitleParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            tvContentTitle.setLayoutParams(tvContentTitleParams);

            // Black text is used here, against the portrait content background; the landscape tree
            // uses white.
            tvContent =new TextView(context);
            tvContent.setTextColor(Color.BLACK);
            RelativeLayout.LayoutParams textViewParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(0, adapterWidth(20), 0, 0);
            tvContent.setLayoutParams(textViewParams);

            // 按钮
            button =new Button(context);
            LinearLayout.LayoutParams buttonParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the adapterWidth values used for padding
            // elsewhere.
            buttonParams.setMargins(0, 20, 0, 20);
            button.setLayoutParams(buttonParams);



            // In a RelativeLayout, children added later draw above earlier ones, so the title text
            // lies over the close icon wherever the two overlap.
            rlTop.addView(ivClose);
            rlTop.addView(tvTitle);

            llTextView.addView(tvContentTitle);
            llTextView.addView(tvContent);

            scrollView.addView(llTextView);
            llContent.addView(scrollView);
            llContent.addView(button);

            root.addView(rlTop);
            root.addView(llContent);

            setContentView(root);

        } else {
            //	横屏样式
            LinearLayout root = new LinearLayout(context);
            // On a 1920x1080 screen, the root is 1920*1020/1280 = 1530 pixels wide and 1080*2/3 =
            // 720 pixels tall.
            LinearLayout.LayoutParams rootParams =new LinearLayout.LayoutParams(
                    (width * 1020 / 1280), height*2/3);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(rootParams);
            root.setOrientation(LinearLayout.VERTICAL);

            //title
            RelativeLayout rlTop =new RelativeLayout(context);
            rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
            LinearLayout.LayoutParams rlTopParams =new LinearLayout.LayoutParams(
                    (width * 1020 / 1280), LinearLayout.LayoutParams.WRAP_CONTENT);
            rlTop.setBackgroundDrawable(util.getDrawable(
                    "assets/adImg/ad_title_landscape.png", scale));
            rlTop.setLayoutParams(rlTopParams);
            TextView tvTitle =new TextView(context);
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setTextSize(20);
            tvTitle.setText(labMailTitle);
            RelativeLayout.LayoutParams tvTitleParams =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setLayoutParams(tvTitleParams);

            ivClose 	= new ImageView(context);
            RelativeLayout.LayoutParams ivCloseParams =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",scale));
            ivClose.setLayoutParams(ivCloseParams);

            /*
             * 内容部分
             * 大背景
             * 内容布局
             * scrollView
             * 线性布局
             * 内容控价
             */
            LinearLayout llContent 	= new LinearLayout(context);
            llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
            LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(
                    (width * 1020 / 1280), LinearLayout.LayoutParams.WRAP_CONTENT);
            llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));
            llContent.setLayoutParams(llContentParams);
            llContent.setGravity(Gravity.CENTER);
            llContent.setOrientation(LinearLayout.VERTICAL);

            //内容
            ScrollView scrollView =new ScrollView(context);
            // 350 是缩放参数
            RelativeLayout.LayoutParams scrollParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(width * 350 / 1280));
            scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
            scrollView.setScrollContainer(true);
            scrollView.setFocusable(true);
            scrollView.setLayoutParams(scrollParams);

            //线性布局
            LinearLayout llTextView =new LinearLayout(context);
            llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
            RelativeLayout.LayoutParams llTextViewParams= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            llTextView.setLayoutParams(llTextViewParams);
            llTextView.setOrientation(LinearLayout.VERTICAL);

            //内容控件
            tvContentTitle =new TextView(context);
            tvContentTitle.setTextSize(16);
            // White text is used for the title and body, against the landscape content background.
            tvContentTitle.setTextColor(Color.WHITE);
            tvContentTitle.getPaint().setFakeBoldText(true);
            tvContentTitle.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams tvContentTitleParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            tvContentTitle.setLayoutParams(tvContentTitleParams);

            tvContent =new TextView(context);
            tvContent.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams textViewParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            textViewParams.setMargins(0, adapterWidth(20), 0, 0);
            tvContent.setLayoutParams(textViewParams);

            // 按钮
            button =new Button(context);
            LinearLayout.LayoutParams buttonParams =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(0, 20, 0, 20);
            button.setLayoutParams(buttonParams);



            rlTop.addView(ivClose);
            rlTop.addView(tvTitle);

            llTextView.addView(tvContentTitle);
            llTextView.addView(tvContent);

            scrollView.addView(llTextView);
            llContent.addView(scrollView);
            llContent.addView(button);

            root.addView(rlTop);
            root.addView(llContent);

            setContentView(root);

        }
    }

    @SuppressWarnings("deprecation")
    private void showData() {

        tvContent.setText(Html.fromHtml(curMail.content));
        tvContentTitle.setText(Html.fromHtml(curMail.title));
        String drawStr="";
        switch (curMail.type) {
            case TYPE_CLOSE:
                drawStr ="assets/mail/draw_mail_detail_close_btn.png";
                break;
            case TYPE_LINGQU:
                drawStr ="assets/mail/draw_mail_detail_lingqu_btn.png";
                break;
            case TYPE_BROWSER:
                drawStr ="assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case TYPE_WEBPAGE:
                drawStr ="assets/mail/draw_mail_detail_xiangqing_btn.png";
                break;
            case TYPE_MARKET:
                drawStr = "assets/mail/draw_mail_detail_chakan_btn.png";
                break;
            case TYPE_PAY:
                drawStr = "assets/mail/draw_mail_detail_goumai_btn.png";
                break;
            case TYPE_GAME_PAGE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_SEND_MESSAGE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_OPEN_APP:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case TYPE_SHARE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            case JUMP_TYPE:
                drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
                break;
            default:
                break;
        }
        button.setBackgroundDrawable(
                util.getDrawable(drawStr, scale));
    }

    /**
     * Wires the three interactions. Any dismissal tells the mail listener onClose; the close icon
     * returns to the mail list; and the button runs the action for curMail.type.
     */
    private void setFunction() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when the dialog is dismissed, not when the handler is
                // created, so a listener set later is still notified.
                if (SDKCallbacks.mMailListener != null){
                    SDKCallbacks.mMailListener.onClose();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() comes first, so this mail is marked read and saved before the list
                // dialog is built.
                dismiss();
                MailBiz.showMailDialog(SDKCallbacks.mMailListener);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Most actions finish by dismissing. The guard branches return early instead,
                // which leaves the dialog open with a toast so the user can retry or close it.
                switch (curMail.type) {
                    case TYPE_CLOSE:  // 关闭
                        dismiss();
                        MailBiz.showMailDialog(SDKCallbacks.mMailListener);

                        break;
                    case TYPE_LINGQU:
                        // 领取奖励

                        if (curMail.isReward == 1){
                            // A mail already rewarded only gets a toast: there is no second
                            // reward, and the dialog stays open.
                            Toast.makeText(context,
                                    Res.getString(context,"lab_has_get_reward"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        // 发送奖励
                        curMail.isReward = 1 ;
                        // isReward is set before the reward call and before dismiss(), so the
                        // saveMailState inside dismiss() runs with the flag already set.
                        SDKCallbacks.giveUserReward(curMail.value);

                        dismiss();
                        break;
                    case TYPE_BROWSER://打开网页
                        // Only an empty string is rejected here; the value is then resolved
                        // through UrlUtils.getUrlConfig before the browser opens it.
                        if ("".equals(curMail.value)) {
                            Toast.makeText(
                                    context,
                                    Res.getString(context,"lab_page_null"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }

                        Utils.callWebBrowser(
                                context,
                                UrlUtils.getInstance(context).getUrlConfig(curMail.value));

                        dismiss();
                        break;
                    case TYPE_WEBPAGE://游戏内打开网页
                        if ("".equals(curMail.value)) {
                            Toast.makeText(
                                    context,
                                    Res.getString(context,"lab_page_null"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        try{
                            // Resolves the page address, then builds the parameter map sent with
                            // the in-game page: fixed "isScore" and "list" entries, plus "Scroe"
                            // carrying the activity data.
                            String H5PageUrl=UrlUtils.getInstance(context).getUrlConfig(curMail.value);
                            HashMap<String,String> map=new HashMap<String, String>();
                            map.put("isScore","2");
                            map.put("list",EncryptUtil.encrypt(""));
                            String _actData = "";
                            // The JSON string from mInf is tried first. Only when it is empty does
                            // the code fall back to serializing the ActivityData object, and only
                            // non-empty data is encrypted.
                            _actData = SDKCallbacks.mInf.GetActivityNeedDataJson();
                            if("".equals(_actData)){
                                ActivityData _dataItem = SDKCallbacks.mInf.GetActivityNeedData();
                                if(_dataItem != null){
                                    _actData = _dataItem.toJson();
                                }
                            }

                            if("".equals(_actData)){
                                _actData = "";
                            }else{
                                _actData = EncryptUtil.encrypt(_actData);
                            }

                            map.put("Scroe", _actData);

                            Tools.showWebViewByDialog(H5PageUrl,map);

                        }catch(Exception e){
                            // Any failure while building or opening the page is only logged; the
                            // dialog is still dismissed below.
                            e.printStackTrace();
                        }
                        dismiss();
                        break;
                    case TYPE_MARKET:
                        if ("".equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context,"lab_package_null"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        // The mail value must hold a store package and an app package; goToMarket
                        // checks and parses it.
                        goToMarket(curMail.value);
                        dismiss();
                        break;
                    case TYPE_PAY:
                        break;
                    case TYPE_GAME_PAGE:
                        break;
                    case TYPE_SEND_MESSAGE:
                        dismiss();
                        break;
                    case TYPE_OPEN_APP:
                        if ("".equals(curMail.value)) {
                            Toast.makeText(context, Res.getString(context,"lab_package_null"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        // The app opens only when the package is installed; otherwise a toast
                        // explains why and the dialog stays open.
                        if (Tools.isInstall(context, curMail.value) ) {
                            Tools.openApp(curMail.value, context);
                            dismiss();
                        }else{
                            Toast.makeText(
                                    context,
                                    Res.getString(context, "lab_not_install_app"),
                                    Toast.LENGTH_SHORT).show();
                            return ;
                        }
                        break;
                    case TYPE_SHARE:
                        dismiss();
                        break;
                    case JUMP_TYPE://跳转
                        // The page name is a fixed string, so every jump-type mail leads to the
                        // same screen whatever its value.
                        SDKCallbacks.jumpPage("GoLuckyPanel");
                        dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 去市场
     *
     * @param data
     */
    private void goToMarket(String data) {
        if ("".equals(data)) {
            Toast.makeText(context, Res.getString(context,"lab_package_null"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Data with neither separator is rejected before any split, which guarantees that index 1
        // exists below.
        if (!data.contains("；") && !data.contains(";")) {
            Toast.makeText(context, Res.getString(context,"lab_package_error"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String strMarket = "";
        String strPackage = "";
        // The ASCII separator is checked first, so it wins when both are present. Because the
        // split limit is -1, trailing empty fields are kept: "com.store;" gives an empty app
        // package and the market-failed toast. Fields after the second are ignored, so "a;b;c"
        // opens b through a.
        if (data.contains(";")) {
            strMarket = data.split(";", -1)[0];
            strPackage = data.split(";", -1)[1];
        } else if (data.contains("；")) {
            strMarket = data.split("；", -1)[0];
            strPackage = data.split("；", -1)[1];
        }
        try {
            if (!"".equals(strMarket) && !"".equals(strPackage)) {
                if (Tools.isInstall(context, strMarket)) {
                    // The dialog closes before the store is opened; when the store is missing, it
                    // stays open with a toast.
                    dismiss();
                    Uri uri = Uri.parse("market://details?id=" + strPackage);
                    Utils.startIntent(context, uri, strMarket);
                } else {
                    // The toast texts in this method are looked up through the current activity
                    // from GlobalHelper, while the toast itself is shown with the dialog's
                    // context.
                    Toast.makeText(
                            context,
                            Res.getString(
                                    GlobalHelper.getmCurrentActivity(),
                                    "exit_game_download_failed"),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(
                        context,
                        Res.getString(GlobalHelper.getmCurrentActivity(),
                                "exit_game_market_failed"), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            // A failure in the install check or in starting the store is logged and reported with
            // the same toast as an empty field.
            e.printStackTrace();
            Toast.makeText(
                    context,
                    Res.getString(GlobalHelper.getmCurrentActivity(),
                            "exit_game_market_failed"), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
