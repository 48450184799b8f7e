/*
 * Stores a device identifier in SdkIdStore, then requests the App Set ID asynchronously when the
 * check on the AppSet class passes. init does this work on the caller's thread.
 */
package com.applovin.impl;

import android.content.Context;

import com.applovin.impl.sdk.SdkIdStore;
import com.google.android.gms.appset.AppSet;

public abstract class AppSetIdBootstrap {

    public static void startInBackground(Context context) {
        new Thread(new InitRunnable(context, 2)).start();
    }

    private static void loadAppSetId(Context context) {
        // This runs before the App Set request, so the identifier is stored even when that request
        // is skipped or throws.
        SdkIdStore.set(DeviceIdProvider.fromContext(context));

        if (ReflectionUtils.isClassAvailable("com.google.android.gms.appset.AppSet")) {
            try {
                // The result only reaches AppSetIdListener later, on success.
                AppSet.getClient(context).getAppSetIdInfo().addOnSuccessListener(new AppSetIdListener());
            } catch (Throwable ignore) {
                // App set ID is optional; failures are ignored
            }
        }
    }

    public static void init(Context context) {
        loadAppSetId(context);
    }
}
