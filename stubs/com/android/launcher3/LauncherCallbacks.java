/*
 * Stand-in for Launcher3's com.android.launcher3.LauncherCallbacks (Launcher3 is served by no registry):
 * the launcher's lifecycle as handed to the code that extends it.
 */
package com.android.launcher3;

import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface LauncherCallbacks {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** @return true when the callbacks handled the back press. */
    boolean handleBackPressed();

    void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args);
}
