package com.applovin.impl;

import com.applovin.impl.sdk.SdkIdStore;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;

// Stores the App Set ID that AppSet hands over
final class AppSetIdListener implements OnSuccessListener<AppSetIdInfo> {

    @Override
    public void onSuccess(AppSetIdInfo info) {
        SdkIdStore.set(info.getId());
    }
}
