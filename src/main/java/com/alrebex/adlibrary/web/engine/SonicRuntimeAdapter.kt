/*
 * A SonicRuntime bound to the given Context, adding nothing of its own.
 */
package com.alrebex.adlibrary.web.engine

import android.content.Context
import com.alrebex.rcommonlib.sonic.sdk.SonicRuntime

class SonicRuntimeAdapter(context: Context) : SonicRuntime(context)
