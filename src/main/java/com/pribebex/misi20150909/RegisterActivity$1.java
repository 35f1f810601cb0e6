package com.pribebex.misi20150909;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.widget.ToastBuilder;

class RegisterActivity$1 extends MXHttpHandler {
     @Override
     public void onFailure(Throwable throwable ) {
         super.onFailure(throwable);
     }

     @Override
     public int onSuccess(String s) {
         Log.d("TEST", new StringBuilder("response=").append(s).toString());
         final int result = super.onSuccess(s);
         if(result >= 0) {
             ToastBuilder.with(activity).setText(R.string.register_successful).show();
             JSONObject data = JSON.parseObject(s).getJSONObject("data");
             User.save(data);
             activity.setResult(-1, activity.getIntent());
             activity.finish();
         }

         return result;
     }

     final RegisterActivity activity;


     RegisterActivity$1(final RegisterActivity arg0, final Context context) {
         super(context);
         activity = arg0;
     }
}
