/*
 * Lets the host app supply HttpClient's context and debug switch.
 */
package com.alrebex.http

import android.content.Context

interface HttpConfigProvider {
    fun getApplicationContext(): Context

    fun isDebug(): Boolean
}
