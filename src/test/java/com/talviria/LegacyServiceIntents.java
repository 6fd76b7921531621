/*
 * Replaces ContextImpl's service intent check under Robolectric so that the check, and its
 * refusal, runs only when the application's targetSdkVersion is above KITKAT.
 */
package com.talviria;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The phone's part: like a device, accept an implicit service intent from an app that targets
 * KitKat or older (this app targets 8); Robolectric refuses it whatever the target.
 */
@Implements(className = "android.app.ContextImpl")
public class LegacyServiceIntents extends ShadowContextImpl {

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        // At a target of KITKAT or lower, any service intent passes unchecked.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.KITKAT) {
            super.validateServiceIntent(service);
        }
    }
}
