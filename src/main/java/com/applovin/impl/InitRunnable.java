package com.applovin.impl;

import android.content.Context;

// A start-up task on its own thread; task 2 is AppSetIdBootstrap's
final class InitRunnable implements Runnable {

    private final Context context;
    private final int task;

    InitRunnable(Context context, int task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        if (task == 2) {
            AppSetIdBootstrap.init(context);
        }
    }
}
