/*
 * Gives SDK code the running Application through one shared instance, so callers never pass a
 * Context in.
 */
package com.alrebex

import android.content.Context

/**
 * The running Application, read from ActivityThread.currentApplication() each time it is asked
 * for, so nothing has to hand it in.
 */
class RContext private constructor() {

    /**
     * Looked up by reflection on every read and never cached, so each access pays the reflective
     * call.
     */
    val context: Context
        get() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Context

    companion object {
        private val instance = RContext()

        fun getInstance(): RContext = instance
    }
}
