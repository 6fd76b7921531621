/*
 * Stand-in for the Weibo SDK's com.weibo.net.Weibo, written for this project from the app's calls.
 * Sign-in is not rebuilt: authorize() hands back the stand-in server's own Weibo account.
 * request() does a real HTTP call to the URL given, with the access token attached.
 */
package com.weibo.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
    public static final String SERVER = "http://api.weibo.com/2/";
    static final String APP_KEY = "stub-app-key";
    static final String APP_SECRET = "stub-app-secret";
    /** The stand-in server's own Weibo account, which authorize() signs in as. */
    static final String ACCOUNT_UID = "1900000001";
    static final String ACCOUNT_TOKEN = "stub-weibo-token";
    static final String ACCOUNT_EXPIRES_IN = "86400";

    private static Weibo instance;
    private AccessToken accessToken;
    private String appKey = APP_KEY;
    private String appSecret = APP_SECRET;
    private String redirectUrl;
    private boolean isShowDialog;

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public static String getAppKey() {
        return getInstance().appKey;
    }

    public static String getAppSecret() {
        return getInstance().appSecret;
    }

    public void setupConsumerConfig(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void setRedirectUrl(String url) {
        // The redirect URL and the show-dialog flag are only stored and never read here, while the
        // SDK's sign-in dialog uses the redirect URL to catch the OAuth callback.
        redirectUrl = url;
    }

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    /** Completes on the UI thread, as the sign-in dialog would, with the stand-in account. */
    public void authorize(Activity activity, final WeiboDialogListener listener) {
        // The activity is ignored and no OAuth web dialog opens, unlike the Weibo SDK, so onError,
        // onWeiboException and onCancel are never called from here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", ACCOUNT_UID);
                values.putString("access_token", ACCOUNT_TOKEN);
                values.putString("expires_in", ACCOUNT_EXPIRES_IN);
                listener.onComplete(values);
            }
        });
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.isValid();
    }

    public void setAccessToken(AccessToken token) {
        accessToken = token;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String request(Context context, String url, WeiboParameters params, String httpMethod,
            AccessToken token) throws WeiboException {
        WeiboParameters all = new WeiboParameters();
        all.addAll(params);
        if (token != null) {
            all.add("access_token", token.getToken());
        }
        String query = all.encode();
        boolean post = "POST".equals(httpMethod);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query)
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            String result = body.toString("UTF-8");
            if (code >= 400) {
                throw new WeiboException(result);
            }
            return result;
        } catch (java.io.IOException e) {
            throw new WeiboException(e);
        }
    }
}
