/*
 * Verifies a phone number by SMS before registration. The phone and code boxes report edits to
 * onMXEditTextChange, which enables the request-code and next-step buttons. Clicking request-code
 * posts an op=send request and starts a Countdown thread that feeds CountdownHandler on the main
 * looper; the handler shows the remaining seconds and finally resets the button. The inCooldown
 * flag and requestCodeButton are shared between the activity, that handler and the thread.
 * Clicking next-step posts op=check, and on success RegisterActivity is started for a result
 * carrying the phone; when it returns RESULT_OK this activity finishes with RESULT_OK too.
 */
package com.pribebex.misi20150909;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.utils.MXUtils;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXEditText.OnMXEditTextChangeListener;
import com.pribebex.misi20150909.widget.MXTextView;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;

public class SMSCheckActivity extends MXActivity
        implements android.view.View.OnClickListener, MXEditText.OnMXEditTextChangeListener
{

    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main thread's looper; Countdown posts to it from its own thread.
     */
    Handler countdownHandler = new CountdownHandler(this);
    MXTextView requestCodeButton;
    MXEditText phoneView;
    private MXEditText verificationCodeView;
    private MXTextView nextStepButton;
    /**
     * True from the first countdown tick until resetRequestCodeButton; while set, edits cannot
     * re-enable the request button.
     */
    boolean inCooldown;
    private static final String tag = SMSCheckActivity.class.getSimpleName();

    /**
     * Restores the button's configured label from its attributes, clears the cooldown flag and
     * enables it; a running Countdown sees isEnabled() and stops.
     */
    final void resetRequestCodeButton()
    {
        requestCodeButton.setEnabled(true);
        inCooldown = false;
        requestCodeButton.setText(requestCodeButton.getAttr().getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful registration is passed on; any other result leaves this screen open.
        if(resultCode == RESULT_OK)
        {
            setResult(RESULT_OK, getIntent());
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
            mxhttpclient.post("http://app.example//index.php?g=API&m=Sms", requestparams, new SendCodeHandler(this, this));
            // Disabling before starting the thread matters: Countdown's loop breaks as soon as it
            // sees the button enabled.
            requestCodeButton.setEnabled(false);
            (new Thread(new Countdown(this))).start();
        } else
        if("公共-手机验证-下一步".equals(mxview.getMXId()))
        {
            MXHttpClient mxhttpclient1 = new MXHttpClient();
            RequestParams requestparams1 = new RequestParams();
            requestparams1.put("op", "check");
            requestparams1.put("telephone", phoneView.getText());
            requestparams1.put("verification_code", verificationCodeView.getText());
            mxhttpclient1.post("http://app.example//index.php?g=API&m=Sms", requestparams1, new CheckCodeHandler(this, this));
        }
    }

    @Override
    public void onMXEditTextChange(MXEditText mxedittext, String s)
    {
        String telephone = phoneView.getText();
        String code = verificationCodeView.getText();
        if(!TextUtils.isEmpty(telephone))
        {
            boolean isTelephone = MXUtils.isTelephone(telephone);
            requestCodeButton.setEnabled(!inCooldown && isTelephone);
            nextStepButton.setEnabled(isTelephone && !TextUtils.isEmpty(code));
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
            // Both buttons start disabled and only turn on once an edit passes the checks in
            // onMXEditTextChange.
            requestCodeButton.setEnabled(false);
        } else
        if("公共-手机验证-下一步".equals(mxview.getMXId()))
        {
            nextStepButton = (MXTextView)mxview;
            nextStepButton.setOnClickListener(this);
            nextStepButton.setEnabled(false);
        }
    }

    static class CountdownHandler extends Handler {

        @Override
        public void dispatchMessage(Message message)
        {
            // what 0 is a tick whose arg1 is the seconds left, shown through the cooldown string;
            // what 1 ends the cooldown; other values are ignored.
            if(message.what == 0)
            {
                activity.inCooldown = true;
                activity.requestCodeButton.setText(activity.getString(R.string.request_verification_code_cooldown_text, new Object[] {
                        Integer.valueOf(message.arg1)
                }));
            } else
            if(message.what == 1)
            {
                activity.resetRequestCodeButton();
                return;
            }
        }

        final SMSCheckActivity activity;


        CountdownHandler(final SMSCheckActivity activity) {
            super();
            this.activity = activity;
        }

    }

    static class SendCodeHandler extends MXHttpHandler {

        @Override
        public void onFailure(Throwable throwable)
        {
            super.onFailure(throwable);
            ToastBuilder.with(activity).setText(R.string.please_check_network).show();
            // Resetting re-enables the button, which also makes the Countdown loop exit and send
            // its final reset message.
            activity.resetRequestCodeButton();
        }

        @Override
        public int onSuccess(String content)
        {
            int ret = super.onSuccess(content);
            // A negative result counts as a failed send, so the user may request a code again at
            // once.
            if(ret < 0)
                activity.resetRequestCodeButton();
            return ret;
        }

        final SMSCheckActivity activity;

        SendCodeHandler(final SMSCheckActivity activity, final Context context) {
            super(context);
            this.activity = activity;
        }
    }

    static class Countdown implements Runnable {

        // counts down once per second; stops early, resetting the button, if it was re-enabled
        @Override
        public void run()
        {
            // Trace: ticks carry 60, 59, ... 1 with a one-second sleep after each, then i reaches
            // 0 and the loop ends, so a full cooldown lasts about 60 seconds.
            int i = 60;

            while( i > 0 ){
                if(activity.requestCodeButton.isEnabled())
                    break;
                try
                {
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = i;
                    activity.countdownHandler.sendMessage(message);
                    Thread.sleep(1000L);
                    i--;
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
            // The reset message is sent on both exits, the natural end of the loop and the early
            // break.
            Message message1 = new Message();
            message1.what = 1;
            activity.countdownHandler.sendMessage(message1);
        }

        final SMSCheckActivity activity;


        Countdown(final SMSCheckActivity activity) {
            this.activity = activity;
        }
    }

    static class CheckCodeHandler extends MXHttpHandler
    {

        @Override
        public void onFailure(Throwable throwable)
        {
            super.onFailure(throwable);
            ToastBuilder.with(activity).setText(R.string.please_check_network).show();
        }

        @Override
        public int onSuccess(String content)
        {
            int ret = super.onSuccess(content);
            // On a passed check, RegisterActivity gets an onclick extra of the form
            // {"params":{"telephone":...},"page":"公共-注册"}. It is started for a result so
            // onActivityResult can close this screen after registration.
            if(ret >= 0)
            {
                JSONObject onclick = new JSONObject();
                JSONObject params = new JSONObject();
                params.put("telephone", activity.phoneView.getText());
                onclick.put("params", params);
                Intent intent = new Intent(activity, RegisterActivity.class);
                onclick.put("page", "公共-注册");
                intent.putExtra("onclick", onclick.toString());
                activity.startActivityForResult(intent, 0);
            }
            return ret;
        }

        final SMSCheckActivity activity;


        CheckCodeHandler(final SMSCheckActivity activity, final Context context) {
            super(context);
            this.activity = activity;
        }
    }
}
