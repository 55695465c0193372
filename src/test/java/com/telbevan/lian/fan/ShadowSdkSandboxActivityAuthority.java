package com.telbevan.lian.fan;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's gap: on SDK 35 LocalActivityManager's launch asks this hidden class a package-manager
 * question Robolectric cannot answer. No activity of this app is an SDK-sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so every launch takes LocalActivityManager's ordinary path.
        return false;
    }
}
