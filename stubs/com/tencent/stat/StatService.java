/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry here serves.
 * It keeps only the call CustomApplication makes: the registration is accepted and nothing is
 * recorded or sent.
 */
package com.tencent.stat;

import android.app.Application;

public class StatService {

    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
