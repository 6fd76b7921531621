/*
 * Receives the outcome of the Weibo authorization dialog and reports it to a ProcessData callback.
 * A success installs the returned token on the Weibo singleton and passes the raw bundle to
 * processObj4. If a user profile is already loaded, it also starts a UserAuth4SinaJson task
 * carrying the uid, token and expiry. The isFirstTime flag is shared by all four callbacks, so
 * only the first outcome reaches processData. Later outcomes are ignored, except that onComplete
 * still replaces the token.
 */
package com.talviria.methods.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.talviria.methods.interfaces.ProcessData;
import com.talviria.user.UserProfile;
import com.talviria.user.connect.UserAuth4SinaJson;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class AuthDialogListener implements WeiboDialogListener {

    Context context = null;
    ProcessData processData = null;
    boolean isFirstTime = true;

    public AuthDialogListener(Context context, ProcessData processData) {
        this.context = context;
        this.processData = processData;
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        // The token is paired with the app secret, and expires_in is applied as the string
        // received.
        AccessToken accessToken = new AccessToken(token,
                Weibo.getAppSecret());
        accessToken.setExpiresIn(expires_in);
        Weibo.getInstance().setAccessToken(accessToken);

        if (isFirstTime) {
            processData.processObj4(values);

            if (UserProfile.getMyProfile() != null) {
                UserAuth4SinaJson userAuth4SinaJson = new UserAuth4SinaJson(
                        (Activity) context, uid, token, expires_in);
                userAuth4SinaJson.setProgressDialog(false);
                userAuth4SinaJson.execute();
            }

            isFirstTime = false;
        }
    }

    @Override
    public void onError(DialogError e) {
        if (isFirstTime) {
            Toast.makeText(context, "授权出错 : " + e.getMessage(), Toast.LENGTH_LONG).show();
            // All three failure paths pass the same message, so failConnect cannot tell an error,
            // a cancel and an exception apart.
            processData.failConnect("weibo auth fail");
            isFirstTime = false;
        }
    }

    @Override
    public void onCancel() {
        if (isFirstTime) {
            Toast.makeText(context, "授权取消", Toast.LENGTH_LONG).show();
            processData.failConnect("weibo auth fail");
            isFirstTime = false;
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (isFirstTime) {
            Toast.makeText(context, "授权出现问题 : " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            processData.failConnect("weibo auth fail");
            isFirstTime = false;
        }
    }
}
