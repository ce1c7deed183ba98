/*
 * Builds the base fields of every ad-server request from the app id, package, device build, locale
 * and NetworkTools' flag.
 */
package com.alrebex.tools

import android.os.Build
import com.alrebex.RContext
import com.alrebex.RXSDK
import com.alrebex.rcommonlib.tools.NetworkTools
import java.util.Locale

object ParamsTool {
    /** The params every request to the ad server carries. */
    fun structureCommonParams(): MutableMap<String, Any?> = linkedMapOf(
        "app_id" to RXSDK.getAppID(),
        "package_name" to RContext.getInstance().context.packageName,
        "sdk_version" to "2104",
        "os_version" to Build.VERSION.RELEASE,
        "device_model" to Build.MODEL,
        "language" to Locale.getDefault().language,
        "network" to if (NetworkTools.isConnected) "connected" else "none"
    )
}
