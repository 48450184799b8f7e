package com.applovin.impl;

final class ReflectionUtils {

    private ReflectionUtils() {
    }

    static boolean isClassAvailable(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
