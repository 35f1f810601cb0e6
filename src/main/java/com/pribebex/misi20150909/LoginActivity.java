/*
 * Builds the login screen from the "公共-登录" page layout and sends every login route to the
 * MemberRegisterLogin endpoint. As the layout's views are created, onViewInitComplete attaches
 * click listeners by MX id and keeps the username and password inputs. onClick picks Weibo, QQ,
 * account login or registration by the clicked view's MX id. Every login request shares
 * loginHandler, which saves the returned user data, returns RESULT_OK to the caller and finishes.
 * onActivityResult passes results to the Weibo authorizer, or closes the screen when a started
 * registration screen returns OK.
 */
package com.pribebex.misi20150909;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pribebex.library.TencentHolder;
import com.pribebex.library.TreeNode;
import com.pribebex.library.entity.PageEntity;
import com.pribebex.library.widget.ToastBuilder;
import com.pribebex.misi20150909.weibo.MXSinaWeibo;
import com.pribebex.misi20150909.weibo.QQ;
import com.pribebex.misi20150909.widget.MXEditText;
import com.pribebex.misi20150909.widget.MXView;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.mm.algorithm.MD5;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class LoginActivity extends MXActivity implements View.OnClickListener
{
    static final String logTag = LoginActivity.class.getSimpleName();
    /**
     * Maps each account-login button id to the "source" code sent with its request. Its keys also
     * decide which views onViewInitComplete makes clickable.
     */
    private static final Map sourceCodes;

    static {
        sourceCodes = new HashMap();

        sourceCodes.put("公共-登录-登录", 5);
        sourceCodes.put("公共-登录-登录-账号", 5);
        sourceCodes.put("公共-登录-登录-手机", 3);
        sourceCodes.put("公共-登录-登录-手机和账号", 6);
        sourceCodes.put("公共-登录-登录-邮箱", 4);
    }

    /**
     * Used by onClick to drop clicks that come within 300 ms of the last accepted one.
     */
    private long lastClickTime = 0; // 上次点击时间
    private MXEditText usernameInput;
    private MXEditText passwordInput;
    private MXSinaWeibo sinaWeibo;
    /**
     * Shared by all login routes, so each route ends the same way once the server answers.
     */
    MXHttpHandler loginHandler = new MXHttpHandler(this)
    {
        @Override
        public synchronized void onFailure(Throwable error)
        {
            super.onFailure(error);
            ToastBuilder.with(LoginActivity.this).setText(LoginActivity.this.getString(R.string.login_failure)).show();
        }

        @Override
        public synchronized int onSuccess(String json)
        {
            int rc = super.onSuccess(json);
            // A non-negative code from the parent handler counts as success. Only then is the
            // response's "data" object saved as the current user and the screen closed.
            if (rc >= 0) {
                JSONObject data = JSON.parseObject(json).getJSONObject("data");
                User.save(data);
                LoginActivity.this.setResult(RESULT_OK, LoginActivity.this.getIntent());
                LoginActivity.this.finish();
            }
            return rc;
        }
    };

    @Override
    void initPage()
    {
        rootView = new MXView(this, (MXView) null)
        {
            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                Log.d(logTag, "onTouchEvent LoginActivity rootView");
                return true;
            }
        }; // swallow all touches on the root view
        // Pages are looked up by name in the shared page map. The layout's children are added
        // straight onto the touch-swallowing root view.
        PageEntity page = Global.pages.get("公共-登录");
        TreeNode node = page.getLayout();
        if (node == null) {
            throw new NullPointerException("Cant't find page 公共-登录");
        }
        for (TreeNode child : (ArrayList<TreeNode>) node.getChildren()) {
            rootView.addView(child);
        }
        setContentView(rootView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK) {
            // Once a Weibo login has created sinaWeibo, every later OK result is passed to its
            // authorize callback instead of closing this screen.
            if (sinaWeibo != null) {
                sinaWeibo.authorizeCallBack(requestCode, resultCode, data);
            } else {
                // Reached when a screen started for result, such as registration, returns OK, so
                // the caller is told the user is now logged in.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // For example, a click at t=1000 ms is accepted and one at t=1200 ms is dropped.
        // lastClickTime moves only on accepted clicks.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        MXView view = (MXView) v;
        String mxId = view.getMXId();
        if ("公共-登录-新浪微博".equals(mxId)) {
            showLoadingDialog("LoginActivity", "正在登录");
            sinaWeibo = new MXSinaWeibo(this);
            sinaWeibo.getAccountInfo(new RequestListener()
            {
                @Override
                public void onComplete(String response)
                {
                    try {
                        Log.d(logTag, "SinaWeibo.getAccountInfo() onComplete response=" + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        String openId = jsonObject.getString("id");
                        String realname = jsonObject.getString("screen_name");
                        String avatarUrl = jsonObject.getString("avatar_hd");
                        String sex = jsonObject.getString("gender");
                        // Weibo gender "f" becomes "2", "m" becomes "1", and anything else becomes
                        // "0".
                        sex = "f".equals(sex) ? "2" : ("m".equals(sex) ? "1" : "0");
                        String address = jsonObject.getString("location");

                        MXHttpClient httpClient = new MXHttpClient();
                        RequestParams p = new RequestParams();
                        p.put("username", openId);
                        p.put("source", "2");
                        p.put("realname", realname);
                        p.put("avatar", avatarUrl);
                        p.put("sex", sex);
                        p.put("address", address);
                        // Weibo logins send source "2" with the Weibo user id as username. Parsing
                        // or request errors are only printed, and the loading dialog stays up
                        // until onResume.
                        httpClient.post("/index.php?g=API&m=MemberRegisterLogin", p, loginHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete4binary(ByteArrayOutputStream responseOS)
                {
                }

                @Override
                public void onError(WeiboException e)
                {
                    e.printStackTrace();
                }

                @Override
                public void onIOException(IOException e)
                {
                    e.printStackTrace();
                }
            });
        } else if ("公共-登录-QQ".equals(mxId)) {
            showLoadingDialog("LoginActivity", "正在登录");
            QQ qq = new QQ(LoginActivity.this);
            qq.getAccountInfo(new IRequestListener()
            {
                @Override
                public void onConnectTimeoutException(ConnectTimeoutException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onHttpStatusException(HttpStatusException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onIOException(IOException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onJSONException(JSONException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onMalformedURLException(MalformedURLException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onNetworkUnavailableException(NetworkUnavailableException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onSocketTimeoutException(SocketTimeoutException e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onUnknowException(Exception e, Object state)
                {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(org.json.JSONObject obj, Object state)
                {
                    try {
                        String realname = obj.getString("nickname");
                        String avatarUrl = obj.getString("figureurl_qq_2");
                        // Falls back to the "figureurl_qq_1" avatar when the "figureurl_qq_2" URL
                        // is empty.
                        if (TextUtils.isEmpty(avatarUrl)) {
                            avatarUrl = obj.getString("figureurl_qq_1");
                        }
                        String sex = obj.getString("gender");
                        sex = "女".equals(sex) ? "2" : ("男".equals(sex) ? "1" : "0");

                        MXHttpClient httpClient = new MXHttpClient();
                        RequestParams p = new RequestParams();
                        // QQ logins use the Tencent open id as username and send source "1". This
                        // route sends no address, unlike the Weibo route.
                        p.put("username", TencentHolder.getTencent(LoginActivity.this).getOpenId());
                        p.put("source", "1");
                        p.put("realname", realname);
                        p.put("avatar", avatarUrl);
                        p.put("sex", sex);
                        httpClient.post("/index.php?g=API&m=MemberRegisterLogin", p, loginHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (sourceCodes.containsKey(mxId)) {
            // Both inputs must pass their own validation, and nothing is sent otherwise. The
            // inputs are set in onViewInitComplete, so those views must exist in the layout.
            if (!usernameInput.validate() || !passwordInput.validate()) {
                return;
            } else {
                MXHttpClient httpClient = new MXHttpClient();
                RequestParams p = new RequestParams();
                p.put("username", usernameInput.getText());
                try {
                    // The password is sent as an MD5 digest of its UTF-8 bytes. UTF-8 is always
                    // supported, so the catch is not reached in practice.
                    p.put("password", MD5.getMessageDigest(passwordInput.getText().getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For example, the "公共-登录-登录-手机" button sends source 3.
                p.put("source", ((Integer) sourceCodes.get(mxId)).intValue());
                p.put("type", "2"); // 登录
                httpClient.post("/index.php?g=API&m=MemberRegisterLogin", p, loginHandler);
            }
        } else if ("公共-登录-注册".equals(mxId)) {
            String onclick = view.getAttr().getOnclick();
            // With no onclick configured, the phone-check page is used when it exists and the
            // plain registration page otherwise. Both are started for result, so an OK from them
            // closes this screen through onActivityResult.
            if (TextUtils.isEmpty(onclick)) {
                JSONObject object = new JSONObject();
                if (Global.pages.get("公共-手机验证") != null) {
                    Intent intent = new Intent(this, SMSCheckActivity.class);
                    object.put("page", "公共-手机验证");
                    intent.putExtra("onclick", object.toString());
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    object.put("page", "公共-注册");
                    intent.putExtra("onclick", object.toString());
                    startActivityForResult(intent, 0);
                }
            } else {
                Intent intent = new Intent(this, RegisterActivity.class);
                // Only the first "goto" action in the onclick array is passed on. This screen is
                // started without a result, so finishing it does not close the login screen.
                JSONArray actions = JSON.parseArray(onclick);
                for (int i = 0; i < actions.size(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    if ("goto".equals(action.getString("action"))) {
                        intent.putExtra("onclick", action.toString());
                        break;
                    }
                }
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears the dialog shown by the Weibo and QQ routes when the user comes back from their
        // authorization screens.
        dismissLoadingDialog("LoginActivity");
    }

    @Override
    public void onViewInitComplete(MXView view)
    {
        // Runs as each layout view is created. Clickable ids get this activity as their listener,
        // and the two inputs are kept for the account-login route.
        if ("公共-登录-新浪微博".equals(view.getMXId())) {
            view.setOnClickListener(this);
        } else if ("公共-登录-QQ".equals(view.getMXId())) {
            view.setOnClickListener(this);
        } else if (sourceCodes.containsKey(view.getMXId())) {
            view.setOnClickListener(this);
        } else if ("公共-登录-username".equals(view.getMXId())) {
            usernameInput = (MXEditText) view;
        } else if ("公共-登录-password".equals(view.getMXId())) {
            passwordInput = (MXEditText) view;
        } else if ("公共-登录-注册".equals(view.getMXId())) {
            view.setOnClickListener(this);
        }
    }
}
