package com.alrebex.rcommonlib.sonic.sdk

import android.content.Context

/** What the engine needs from its host: the context its web views live in. */
abstract class SonicRuntime(val context: Context)
