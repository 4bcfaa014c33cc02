/*
 * Shows a consent notice in a dialog in which two bracketed titles are underlined, colored and
 * tappable, each opening a web page. The notice also has two buttons whose taps go to one
 * caller-supplied listener. All views and spans are built once from the constructor. The caller's
 * listener is read only when a button is tapped, so it may be set at any time before that.
 */
package com.pelnemex.lifehelper.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnemex.lifehelper.R;
import com.pelnemex.lifehelper.ui.WebViewToolActivity;
import com.pelnemex.lifehelper.utils.Tools;

public class PolicyAndPrivacyDialog extends CommonDialog {
    private boolean jumpLogin = true;
    /**
     * Holds the caller's button callback. While it is null, either button only dismisses the
     * dialog.
     */
    private View.OnClickListener mButtonListener;
    private Context mContext;

    public PolicyAndPrivacyDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
        init(context);
    }

    public void setJumpLogin(boolean jumpLogin) {
        this.jumpLogin = jumpLogin;
    }

    private void init(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_policy_and_privacy, null);
        setContentView(contentView);
        // Both buttons share mClickListener. That field is assigned by its initializer, which runs
        // after super(...) returns and before init is called, so it is not null here.
        contentView.findViewById(R.id.tv_login_notice_disagree).setOnClickListener(mClickListener);
        contentView.findViewById(R.id.tv_login_notice_agree).setOnClickListener(mClickListener);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String clause = "请注意：您点击同意即表示您已阅读并同意我们的《用户服务协议》和《隐私政策》。我们将尽全力保护您的个人信息及合法权益，再次感谢您的信任！";
        ssb.append(clause);
        //设置部分文字点击事件
        String userServiceText = "《用户服务协议》";
        // Both titles must appear word for word in clause. Otherwise indexOf returns -1, and
        // setSpan rejects the negative start.
        int startIndexUserService = clause.indexOf(userServiceText);
        int startIndexPrivacy = clause.indexOf("《隐私政策》");
        // This is used as a color value, not a resource id, for both titles' ForegroundColorSpan.
        int colorRes = Tools.getColor(R.color.color_select);
        // The end index is exclusive. The first title is 8 characters long, so when it starts at s
        // the span covers s to s+7.
        ssb.setSpan(new UnderlineSpan(), startIndexUserService, startIndexUserService + userServiceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The span opens its page with the constructor's context, which the anonymous class
        // captures.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // When fittleQuickClick returns true, the tap is ignored and no page opens.
                if (Tools.fittleQuickClick()) {
                    return;
                }
                //用户协议
                WebViewToolActivity.startActivity(context, "httpurl", "http://policy.example/Time/services", true);
            }
        }, startIndexUserService, startIndexUserService + userServiceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // This uses the same range as the underline and click spans, so the whole title is colored
        // exactly where it is tappable.
        ssb.setSpan(new ForegroundColorSpan(colorRes), startIndexUserService, startIndexUserService + userServiceText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String privacyText = "《隐私政策》";
        // This repeats the first title's three spans for the privacy title. Only the range and the
        // opened page differ.
        ssb.setSpan(new UnderlineSpan(), startIndexPrivacy, startIndexPrivacy + privacyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // When fittleQuickClick returns true, the tap is ignored and no page opens.
                if (Tools.fittleQuickClick()) {
                    return;
                }
                //隐私政策
                WebViewToolActivity.startActivity(context, "httpurl", "http://policy.example/Time/privacypolicy", true);
            }
        }, startIndexPrivacy, startIndexPrivacy + privacyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(colorRes), startIndexPrivacy, startIndexPrivacy + privacyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        TextView tvLoginNotice = contentView.findViewById(R.id.tv_login_dialog_notice);
        tvLoginNotice.setText(ssb);
        // A transparent highlight hides the background that LinkMovementMethod paints behind a
        // span while it is pressed.
        tvLoginNotice.setHighlightColor(Color.TRANSPARENT);
        // Without this movement method, taps on the text never reach the ClickableSpan handlers.
        tvLoginNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 将文本点击时的高亮色设为透明
     */
    private void avoidHintColor(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When fittleQuickClick returns true, neither button dismisses the dialog or notifies
            // the caller.
            if (Tools.fittleQuickClick()) {
                return;
            }
            // Both buttons go to the same mButtonListener, so the caller must tell them apart by
            // v.getId(). Disagree dismisses before the callback, while agree dismisses after it.
            switch (v.getId()) {
                case R.id.tv_login_notice_disagree:
                    dismiss();
                    if (mButtonListener != null) {
                        mButtonListener.onClick(v);
                    }
                    break;
                case R.id.tv_login_notice_agree:
                    if (mButtonListener != null) {
                        mButtonListener.onClick(v);
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mButtonListener = onClickListener;
    }
}
