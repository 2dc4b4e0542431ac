/*
 * Stand-in for Launcher3's com.android.launcher3.util.LooperExecutor (Launcher3 is served by no
 * registry): runs each task on the given looper's thread.
 */
package com.android.launcher3.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class LooperExecutor implements Executor {

    private final Handler mHandler;

    public LooperExecutor(Looper looper) {
        mHandler = new Handler(looper);
    }

    @Override
    public void execute(Runnable runnable) {
        mHandler.post(runnable);
    }
}
