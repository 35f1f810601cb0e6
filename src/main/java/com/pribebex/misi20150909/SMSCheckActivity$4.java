package com.pribebex.misi20150909;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;

class SMSCheckActivity$4 extends MXHttpHandler
    {

        @Override
        public void onFailure(Throwable throwable)
        {
            super.onFailure(throwable);
            ToastBuilder.with(activity).setText(R.string.please_check_network).show();
        }

        @Override
        public int onSuccess(String s)
        {
            int i = super.onSuccess(s);
            if(i >= 0)
            {
                JSONObject jsonobject = new JSONObject();
                JSONObject jsonobject1 = new JSONObject();
                jsonobject1.put("telephone", activity.phoneView.getText());
                jsonobject.put("params", jsonobject1);
                Intent intent = new Intent(activity, RegisterActivity.class);
                jsonobject.put("page", "公共-注册");
                intent.putExtra("onclick", jsonobject.toString());
                activity.startActivityForResult(intent, 0);
            }
            return i;
        }

        final SMSCheckActivity activity;


        SMSCheckActivity$4(final SMSCheckActivity arg0, final Context context) {
            super(context);
            activity = arg0;
        }
}
