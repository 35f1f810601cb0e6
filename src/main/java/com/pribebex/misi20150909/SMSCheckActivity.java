package com.pribebex.misi20150909;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXEditText.OnMXEditTextChangeListener;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;

public class SMSCheckActivity extends MXActivity
        implements android.view.View.OnClickListener, MXEditText.OnMXEditTextChangeListener
{

    Handler handler2 = new SMSCheckActivity$1(this);
    MXTextView requestCodeButton;
    MXEditText phoneView;
    private MXEditText verificationCodeView;
    private MXTextView nextStepButton;
    boolean inCooldown;
    private static final String tag = SMSCheckActivity.class.getSimpleName();

    final void resetRequestCodeButton()
    {
        requestCodeButton.setEnabled(true);
        inCooldown = false;
        requestCodeButton.setText(requestCodeButton.getAttr().getText());
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        if(j == -1)
        {
            setResult(-1, getIntent());
            finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        MXView mxview = (MXView)view;
        if("公共-手机验证-获取验证码".equals(mxview.getMXId()))
        {
            MXHttpClient mxhttpclient = new MXHttpClient();
            RequestParams requestparams = new RequestParams();
            requestparams.put("op", "send");
            requestparams.put("telephone", phoneView.getText());
            mxhttpclient.post("http://app.example//index.php?g=API&m=Sms", requestparams, new SMSCheckActivity$2(this, this));
            requestCodeButton.setEnabled(false);
            (new Thread(new SMSCheckActivity$3(this))).start();
        } else
        if("公共-手机验证-下一步".equals(mxview.getMXId()))
        {
            MXHttpClient mxhttpclient1 = new MXHttpClient();
            RequestParams requestparams1 = new RequestParams();
            requestparams1.put("op", "check");
            requestparams1.put("telephone", phoneView.getText());
            requestparams1.put("verification_code", verificationCodeView.getText());
            mxhttpclient1.post("http://app.example//index.php?g=API&m=Sms", requestparams1, new SMSCheckActivity$4(this, this));
        }
    }

    @Override
    public void onMXEditTextChange(MXEditText mxedittext, String s)
    {
        String s1 = phoneView.getText();
        String s2 = verificationCodeView.getText();
        if(!TextUtils.isEmpty(s1))
        {
            boolean flag = MXUtils.isTelephone(s1);
            requestCodeButton.setEnabled(!inCooldown && flag);
            nextStepButton.setEnabled(flag && !TextUtils.isEmpty(s2));
        } else
        {
            requestCodeButton.setEnabled(false);
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void onViewInitComplete(MXView mxview)
    {
        if("公共-手机验证-手机号码".equals(mxview.getMXId()))
        {
            phoneView = (MXEditText)mxview;
            phoneView.setOnMXEditTextChangeListener(this);
        } else
        if("公共-手机验证-验证码".equals(mxview.getMXId()))
        {
            verificationCodeView = (MXEditText)mxview;
            verificationCodeView.setOnMXEditTextChangeListener(this);
        } else
        if("公共-手机验证-获取验证码".equals(mxview.getMXId()))
        {
            requestCodeButton = (MXTextView)mxview;
            requestCodeButton.setOnClickListener(this);
            requestCodeButton.setEnabled(false);
        } else
        if("公共-手机验证-下一步".equals(mxview.getMXId()))
        {
            nextStepButton = (MXTextView)mxview;
            nextStepButton.setOnClickListener(this);
            nextStepButton.setEnabled(false);
        }
    }
}
