package com.applovin.impl;

import android.content.Context;
import android.provider.Settings;

final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    // The device's ID: its Android ID
    static String fromContext(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
