/*
 * On process start, stores the application as a globally readable context and sets up the Tencent
 * and Umeng statistics SDKs before any activity runs.
 */
package com.leo.litang

import android.app.Application
import android.content.Context

import com.tencent.stat.StatConfig
import com.tencent.stat.StatService
import com.umeng.commonsdk.UMConfigure

class CustomApplication: Application() {

    companion object {
        @JvmStatic
        lateinit var appContext: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else, because reading the lateinit field earlier throws.
        appContext = this


        // sdk debug开关
        StatConfig.setDebugEnable(true)
        StatService.registerActivityLifecycleCallbacks(this)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
