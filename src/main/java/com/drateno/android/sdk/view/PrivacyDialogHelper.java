/*
 * Shows a non-cancelable consent dialog whose message embeds three underlined links (privacy
 * policy, child privacy guide, user agreement), each opening its URL from PrivacyUtils. show
 * stores the callback and a new dialog in fields, then adjustWindow restyles the window and text.
 * It caps the scroll height over two posted frames and on TV focuses the first button. Agree calls
 * onAgree and then dismisses; Disagree dismisses and then calls onDisagree. showExitDialog is a
 * separate prompt: its first button shows the consent dialog again with the stored callback, and
 * its third finishes the hosting Activity.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drateno.android.sdk.kit.RR;
import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.open.Yodo1GameUtils;
import com.drateno.android.sdk.utils.PrivacyUtils;
import com.drateno.suit.R;

public class PrivacyDialogHelper {

    /**
     * Used for resources, dialogs and, when it is an Activity, for finish().
     */
    private Context context;
    /**
     * Replaced on every show; dismiss and adjustWindow act on the latest one.
     */
    private DialogBuilder dialog;
    /**
     * Last callback passed to show; the exit prompt reuses it to show the consent dialog again.
     */
    private Callback listener;

    public PrivacyDialogHelper(Context context) {
        this.context = context;
    }

    // ---------- 回调 ----------
    public interface Callback {
        void onAgree();

        void onDisagree();
    }

    private int dp(float v) {
        return dpToPixels(context, v);
    }

    /**
     * Rounds to the nearest pixel: 7dp at density 1.5 is 10.5 + 0.5 = 11.0, so 11 px.
     */
    private static int dpToPixels(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * The span covers the whole word; a tap opens url through openWebPage with a fixed second
     * argument.
     */
    private SpannableString createLinkSpan(String word, final String url) {
        SpannableString ss = new SpannableString(word);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Yodo1GameUtils.openWebPage(url,"{}");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The default link style is kept, then underline and colour are forced and any
                // shadow is cleared.
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#007AFF")); // 蓝色高亮
                ds.clearShadowLayer();
            }
        }, 0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // ---------- 构造模板 ----------
    private CharSequence buildPrivacyMessage(Context ctx) {
        // URLs are fetched every time the message is built, so each show uses the current values.
        String privacy = PrivacyUtils.getPrivacyUrl(ctx);
        String child = PrivacyUtils.getChildPolicyUrl(ctx);
        String terms = PrivacyUtils.getTermsUrl(ctx);

        SpannableString linkPrivacy = createLinkSpan("《隐私政策》", privacy);
        SpannableString linkChild = createLinkSpan("《儿童隐私保护指引》", child);
        SpannableString linkTerms = createLinkSpan("《用户协议》", terms);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("感谢您对本游戏的喜爱。在使用我们的服务前，请您仔细阅读")
                .append(linkPrivacy).append("、")
                .append(linkChild).append("和")
                .append(linkTerms).append("（点击查看最新内容）的相关条款。请您特别注意协议中免除或限制我们责任的条款、对您权利进行限制的条款，以及争议解决方式和司法管辖的条款。\n\n")
                .append("我们将严格遵守相关法律法规，收集并使用您的个人信息，并严格保护您的个人信息，以便为您提供更好的服务。\n\n")
                .append("如您已详细阅读并同意上述协议，请点击\"同意\"开始使用我们的服务。");
        return sb;
    }

    /**
     * The callback runs before the dialog is dismissed.
     */
    private void onAgreeClicked(Callback listener, View ignored) {
        if (listener != null) {
            listener.onAgree();
        }
        dismiss();
    }

    /**
     * Only a stored listener lets the dialog come back, and show builds a brand-new consent
     * dialog.
     */
    private void onExitConfirmed(DialogBuilder exitDialog, View ignored) {
        exitDialog.dismiss();
        if (listener != null) {
            show(listener);
        }
    }

    /**
     * The dialog is dismissed before the callback runs.
     */
    private void onDisagreeClicked(Callback listener, View ignored) {
        dismiss();
        if (listener != null) {
            listener.onDisagree();
        }
    }

    private void onExitCancelled(DialogBuilder exitDialog, View ignored) {
        exitDialog.dismiss();
        // Nothing is finished when the context is not an Activity.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * TV 设备上聚焦同意按钮
     */
    private void adjustTvFocus() {
        // Does nothing on non-TV devices or before show has created a dialog.
        if (!YDeviceUtils.isTvDevice(context) || dialog == null) {
            return;
        }
        Button firstBtn = dialog.getFirstButton();
        if (firstBtn == null || firstBtn.getVisibility() != View.VISIBLE) {
            return;
        }

        // Posting defers focus until the button is laid out; focusButton checks isShown again when
        // it runs.
        firstBtn.post(() -> focusButton(firstBtn));
    }

    private static void focusButton(Button button) {
        if (button.isShown()) {
            button.requestFocus();
        }
    }

    // ---------- 对外 API ----------
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(Callback callback) {
        this.listener = callback;
        CharSequence msg = buildPrivacyMessage(context);

        // The previous dialog is not dismissed here before the new one replaces the field.
        dialog = new DialogBuilder(context);
        dialog.setTitle(RR.stringTo(context, "drateno_string_permission_cntitle"))
                .setMessage(msg)
                .setFirstButton(RR.string(context, "drateno_string_agree"), ignored -> onAgreeClicked(callback, ignored))
                .setThirdButton(RR.string(context, "drateno_string_disagree"), ignored -> onDisagreeClicked(callback, ignored))
                .setCancelable(false)
                .show();
        // Called after show() because the window and its views exist only then.
        adjustWindow();
    }


    /**
     * dialog 大小控制：
     * - 在 show() 之后调用
     * - 自适应宽度（横屏 85% / 竖屏 90%）
     * - ScrollView 最大高度为屏幕高度的 60%（横屏）/ 70%（竖屏）
     * - 正文字号 14sp，行间距 1.3
     */
    public void adjustWindow() {
        if (dialog == null) return;
        Dialog dlg = dialog.getDialog();
        if (dlg == null || dlg.getWindow() == null) return;

        Window w = dlg.getWindow();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Orientation is inferred from the pixel dimensions, not the configuration.
        boolean landscape = dm.widthPixels > dm.heightPixels;

        // 1. 透明背景 + 自适应宽度
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.getDecorView().setPadding(0, 0, 0, 0);
        // Example: a 1080 px wide portrait screen gives 972 px; a 2400 px wide landscape screen
        // gives 2040 px.
        w.setLayout((int) (dm.widthPixels * (landscape ? 0.85 : 0.9)), ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setGravity(Gravity.CENTER);

        // 2. 标题：居中、间距
        TextView title = w.findViewById(R.id.title);
        if (title != null) {
            title.setGravity(Gravity.CENTER);
            title.setPadding(dp(20), dp(24), dp(20), dp(8));
        }

        TextView message = w.findViewById(R.id.message);
        if (message != null) {
            // 3. Message：链接点击+字号+行间距+颜色
            message.setMovementMethod(LinkMovementMethod.getInstance());
            // On TV a visible highlight shows which link D-pad focus is on; elsewhere the tap
            // highlight is hidden.
            if (YDeviceUtils.isTvDevice(context)) {
                message.setHighlightColor(Color.parseColor("#33007AFF"));
            } else {
                message.setHighlightColor(Color.TRANSPARENT);
            }
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            message.setLineSpacing(0, 1.3f);
            message.setTextColor(Color.parseColor("#333333"));
            // Focusable so D-pad navigation can reach the links.
            message.setFocusable(true);
        }

        View root = dialog.getMessageContentRoot();
        // The height cap applies only when the message root is a ScrollView; otherwise TV focus is
        // set at once.
        if (root instanceof ScrollView) {
            ScrollView scroll = (ScrollView) root;
            float ratio = landscape ? 0.6f : 0.7f;
            // Example: a 2000 px tall portrait screen caps the scroll area at 1400 px.
            int maxHeight = (int) (dm.heightPixels * ratio);
            scroll.post(() -> sizeScrollView(scroll, maxHeight, message));
        } else {
            adjustTvFocus();
        }
    }

    // 先按内容自适应高度，下一帧再根据测量结果限制最大高度
    private void sizeScrollView(ScrollView scroll, int maxHeight, TextView message) {
        // Resetting to wrap_content lets the child measure at its natural height before the next
        // frame reads it.
        ViewGroup.LayoutParams lp = scroll.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scroll.setLayoutParams(lp);
        scroll.post(() -> applyScrollViewHeight(scroll, maxHeight, lp, message));
    }

    private void applyScrollViewHeight(ScrollView scroll, int maxHeight, ViewGroup.LayoutParams lp, TextView message) {
        // Height of the single child; with no child it is 0, which keeps wrap_content.
        int contentH = scroll.getChildCount() > 0 ? scroll.getChildAt(0).getMeasuredHeight() : 0;
        // Example with a 1400 px cap: content of 900 px keeps wrap_content, content of 1600 px is
        // fixed at 1400 px and scrolls.
        lp.height = contentH <= maxHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
        scroll.setLayoutParams(lp);
        scroll.requestLayout();
        if (message != null) {
            message.requestLayout();
        }
        // Focus is set only after the final height is applied.
        adjustTvFocus();
    }


    /**
     * The exit prompt is not stored in a field, so dismiss() does not close it; its own buttons
     * do.
     */
    public void showExitDialog() {
        DialogBuilder exitDialog = new DialogBuilder(context);
        exitDialog.setMessage(RR.string(context, "drateno_string_privacyneed"))
                .setCancelable(false)
                .setFirstButton(RR.string(context, "drateno_string_exit_yes"), ignored -> onExitConfirmed(exitDialog, ignored))
                .setThirdButton(RR.string(context, "drateno_string_exit_no"), ignored -> onExitCancelled(exitDialog, ignored))
                .show();
    }


    public static class MaxHeightScrollView extends ScrollView {
        private int maxHeight;

        public MaxHeightScrollView(Context context) {
            super(context);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int w, int h) {
            // With maxHeight 0 the parent's spec passes through unchanged; otherwise the height
            // becomes AT_MOST the smaller value, e.g. a parent size of 1500 and a maxHeight of
            // 1200 give AT_MOST 1200.
            super.onMeasure(w, maxHeight > 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(h), maxHeight), MeasureSpec.AT_MOST)
                    : h);
        }

        /**
         * requestLayout makes the new cap take effect on the next measure.
         */
        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }
}
