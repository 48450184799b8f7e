package com.applovin.impl.sdk;

// Keeps the ID that AppSetIdBootstrap stores: the device ID first, then the App Set ID
public final class SdkIdStore {

    private static volatile String id;

    private SdkIdStore() {
    }

    public static void set(String value) {
        id = value;
    }

    public static String get() {
        return id;
    }
}
