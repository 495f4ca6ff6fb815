/*
 * Shows the mails as a full-screen translucent dialog: a title bar with a close icon above a
 * scrolling column of rows, one per mail in list order. The view is built in show and sized from
 * the screen dimensions BaseDialog records. Closing dismisses the dialog, then notifies the
 * listener held in SDKCallbacks; choosing a row swaps the list for that mail's detail dialog.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.BaseDialog;
import com.games.gp.sdks.utils.Res;

import java.util.ArrayList;

/**
 * The mail list: one row a mail (unread ones in bold); a row opens its MailDetailDialog, the close
 * icon leaves the list and tells the game.
 */
public class MailListDialog extends BaseDialog {
    private ArrayList<Mail> mails;

    public MailListDialog(Context context, ArrayList<Mail> mails) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mails = mails;
    }

    @Override
    public void show() {
        // The layout is built after super.show, so each call to show builds a fresh view.
        super.show();
        getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        RelativeLayout rlTop = new RelativeLayout(context);
        rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(20);
        tvTitle.setText(Res.getString(context, "lab_email"));
        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTop.addView(tvTitle, tvTitleParams);
        ImageView ivClose = new ImageView(context);
        ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
        RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlTop.addView(ivClose, ivCloseParams);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first and notifying after lets the game react with the list already
                // gone; the listener may be null when the dialog was opened without
                // showMailDialog.
                dismiss();
                if (SDKCallbacks.mMailListener != null) {
                    SDKCallbacks.mMailListener.onClose();
                }
            }
        });

        LinearLayout llRows = new LinearLayout(context);
        llRows.setOrientation(LinearLayout.VERTICAL);
        for (final Mail mail : mails) {
            TextView row = new TextView(context);
            // Padding scales with screen width: at 720 pixels wide in portrait, adapterWidth(20)
            // is 20*720/480 = 30.
            row.setPadding(adapterWidth(20), adapterWidth(20), adapterWidth(20), adapterWidth(20));
            row.setTextColor(Color.BLACK);
            row.setTypeface(null, mail.isRead == 0 ? Typeface.BOLD : Typeface.NORMAL);
            // Titles are parsed as HTML, so tags in them style the row rather than showing as
            // text.
            row.setText(Html.fromHtml(mail.title));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is dismissed before the detail opens, so only one of the two
                    // dialogs is on screen.
                    dismiss();
                    new MailDetailDialog(context, mail).show();
                }
            });
            llRows.addView(row);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
        scrollView.addView(llRows);

        // The panel keeps the design ratio: portrait 720 wide gives 720*437/480 = 655, landscape
        // 1920 wide gives 1920*1020/1280 = 1530.
        int panelWidth = width < height ? width * 437 / 480 : width * 1020 / 1280;
        root.addView(rlTop, new LinearLayout.LayoutParams(panelWidth, LayoutParams.WRAP_CONTENT));
        // The list area is half the screen height and scrolls when the rows exceed it.
        root.addView(scrollView, new LinearLayout.LayoutParams(panelWidth, height / 2));
        setContentView(root);
    }
}
