/*
 * Opens a click URL in whatever activity handles ACTION_VIEW.
 */
package com.alrebex.tools

import android.content.Intent
import android.net.Uri
import com.alrebex.RContext

object ClickTool {
    /** Opens an offer's click_url with ACTION_VIEW; an empty url opens nothing. */
    fun open(url: String) {
        if (url.isEmpty()) {
            return
        }
        val context = RContext.getInstance().context
        // RContext's context need not be an activity, and starting an activity from such a context
        // needs FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
