package com.pribebex.misi20150909.widget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.misi20150909.MXHttpHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class MXView$15 extends MXHttpHandler {
    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        try {
            JSONObject jsonobject = JSON.parseObject(new String(abyte0, "UTF-8"));
            String s = jsonobject.getString("tinyurl");
            owner.showShareDialog(shareTitle, shareText, shareImage, s);
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
    }

    final MXView owner;
    final String shareTitle;
    final String shareText;
    final String shareImage;

    MXView$15(MXView mxview, Context context, String s, String s1, String s2) {
        super(context);
        owner = mxview;
        shareTitle = s;
        shareText = s1;
        shareImage = s2;
    }
}
