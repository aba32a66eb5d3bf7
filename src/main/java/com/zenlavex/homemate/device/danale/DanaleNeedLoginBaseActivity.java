/*
 * Base page that builds a Danale User from the account uid stored for the current family and signs
 * it in on request. loginDanale reads the family's access token at call time. It passes the
 * outcome to loginCallback, dropping it if the page is already finishing or destroyed.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.danale.video.sdk.DanaleApi;
import com.danale.video.sdk.platform.entity.User;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.model.family.FamilyUtil;

/**
 * The base of the pages that need the family's Danale account signed in. The account is the one
 * camera binding stored for the current family; loginDanale signs it in through danaleApi, which
 * the page sets, and tells loginCallback how it went.
 */
public abstract class DanaleNeedLoginBaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    /**
     * Not set here. A subclass must assign it before calling loginDanale, which dereferences it.
     */
    protected DanaleApi danaleApi;
    protected User user;
    /**
     * May be null, in which case sign-in answers go nowhere.
     */
    protected LoginCallback loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The uid read here is null when the current family has no stored Danale account.
        user = new User(DanaleSharePreference.getDanaleUidByFamilyId(this, FamilyUtil.getCurrentFamilyId()));
    }

    protected void loginDanale() {
        String accessToken = DanaleSharePreference.getDanaleAccessTokenByFamilyId(this, FamilyUtil.getCurrentFamilyId());
        danaleApi.login(user.getUid(), accessToken, new DanaleApi.LoginResultCallback() {
            @Override
            public void onSuccess() {
                // An answer that arrives after the page is closing is ignored, so callbacks never
                // reach a finished page.
                if (loginCallback != null && !isFinishingOrDestroyed()) {
                    loginCallback.onLoginSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (loginCallback != null && !isFinishingOrDestroyed()) {
                    loginCallback.onLoginFailed();
                }
            }
        });
    }

    protected boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public interface LoginCallback {
        void onLoginSuccess();

        /**
         * Sign-in refused the account.
         */
        void onLoginFailed();

        /**
         * Sign-in could not be reached; the stand-in service here always answers.
         */
        void onLoginError();
    }
}
