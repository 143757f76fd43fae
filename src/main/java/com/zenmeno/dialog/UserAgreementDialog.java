/*
 * Shows a modal agreement prompt that back and outside touches cannot close, with a checkbox,
 * agree and refuse actions, and a sentence whose user agreement and privacy policy parts are
 * clickable links. A change listener mirrors the checkbox state into isShowCheckBox. The agree
 * action reaches the listener only when that flag is set; otherwise a toast asks the user to read
 * the policy. Each show() reloads the checkbox from the has_agreed_with_agreement preference, and
 * dismiss() unticks it again if it was ticked.
 */
package com.zenmeno.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.Util.PreferencesHelper;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

public class UserAgreementDialog extends Dialog {

    private final String tag = getClass().getSimpleName();
    private Context mContext;
    private OnUserAgreementListener mOnUserAgreementListener;
    private TextView mTitle;
    private TextView mNegativeButtonText;
    private TextView mPositiveButtonText;
    private CheckBox mCheckBox;
    private TextView mUserAgreementText;
    private View mDividerView;

    /**
     * Mirrors the checkbox's checked state, not its visibility: true while it is ticked.
     */
    private boolean isShowCheckBox = false;

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            isShowCheckBox = b;
        }
    };

    /**
     * No views exist yet; they are inflated and bound in onCreate.
     */
    public UserAgreementDialog(Context context, OnUserAgreementListener onUserAgreementListener) {
        super(context);
        this.mContext = context;
        this.mOnUserAgreementListener = onUserAgreementListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Must come before setContentView, since window features cannot be requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);  //设置是否可以物理返回关闭
        setContentView(R.layout.dialog_user_agreement);
        // A dim amount of 1.0 fully darkens everything behind the dialog.
        window.setDimAmount(1.0f);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.tv_title);
        mNegativeButtonText = findViewById(R.id.tv_agree);
        mPositiveButtonText = findViewById(R.id.tv_refuse);
        mUserAgreementText = findViewById(R.id.user_agreement_text);
        mDividerView = findViewById(R.id.divider_id);
        mCheckBox = findViewById(R.id.agreement_checkbox);
        mCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        View view = findViewById(R.id.line_id);
        // The default false means a user with no stored answer starts unticked; setting the box
        // fires the listener, so isShowCheckBox starts in step with the preference.
        boolean mIsAgreed = PreferencesHelper.getSharedPreferences(MainApplication.getApplication()).getBoolean("has_agreed_with_agreement", false);
        mCheckBox.setChecked(mIsAgreed);

        // Bound to tv_agree: only a ticked box lets it call onPositiveClick.
        mNegativeButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isShowCheckBox) {
                    if (mOnUserAgreementListener != null)
                        mOnUserAgreementListener.onPositiveClick();
                } else {
                    Toast.makeText(getContext(), R.string.read_policy, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Bound to tv_refuse: always calls onNegativeClick, ticked or not.
        mPositiveButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnUserAgreementListener != null)
                    mOnUserAgreementListener.onNegativeClick();
            }
        });

        setSpannableText(mUserAgreementText);
    }

    @Override
    public void show() {
        boolean mIsAgreed = PreferencesHelper.getSharedPreferences(MainApplication.getApplication()).getBoolean("has_agreed_with_agreement", false);
        // mCheckBox is null until onCreate first runs, so on the first show initView loads the
        // same preference instead.
        if(mCheckBox != null) mCheckBox.setChecked(mIsAgreed);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unticking goes through the change listener, which also resets isShowCheckBox to false.
        if(isShowCheckBox) {
            mCheckBox.setChecked(false);
        }
    }

    private void setSpannableText(TextView mSpannableText) {
        String userAgreement = mContext.getString(R.string.user_agreement);
        String privacyPolicy = mContext.getString(R.string.privacy_policy);
        String hasAgreed = mContext.getString(R.string.agree_with) + " " + userAgreement + mContext.getString(R.string.user_agree) + privacyPolicy;

        int userAgreementStartPos = hasAgreed.indexOf(userAgreement);
        int privacyPolicyStartPos = hasAgreed.indexOf(privacyPolicy);

        SpannableStringBuilder text = new SpannableStringBuilder(hasAgreed);

        // The first link reports 1 and the second reports 2; both are drawn in holo_blue_light
        // with an underline.
        text.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View view) {
                if (mOnUserAgreementListener != null)
                    mOnUserAgreementListener.onTextClick(1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
                ds.setUnderlineText(true);
            }
        }, userAgreementStartPos, userAgreementStartPos + userAgreement.length(), Spannable.
                SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setSpan(new ClickableSpan(){
            @Override
            public void onClick(@NonNull View view) {
                if (mOnUserAgreementListener != null)
                    mOnUserAgreementListener.onTextClick(2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
                ds.setUnderlineText(true);
            }
        }, privacyPolicyStartPos, privacyPolicyStartPos + privacyPolicy.length(), Spannable.
                SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableText.setText(text);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mSpannableText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This class never dismisses itself on these clicks, so closing the dialog is left to the
     * listener.
     */
    public interface OnUserAgreementListener {
        void onTextClick(int which);

        void onPositiveClick();

        void onNegativeClick();
    }
}
