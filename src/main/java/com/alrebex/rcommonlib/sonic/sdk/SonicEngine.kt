/*
 * Holds a single process-wide engine built from a runtime and a config.
 */
package com.alrebex.rcommonlib.sonic.sdk

/** The one engine of the process, made by createInstance. */
class SonicEngine private constructor(val runtime: SonicRuntime, val config: SonicConfig) {
    companion object {
        /**
         * Volatile so that isGetInstanceAllowed on another thread sees the engine once it is set.
         */
        @Volatile
        private var instance: SonicEngine? = null

        /** True once the engine has been created. */
        fun isGetInstanceAllowed(): Boolean = instance != null

        /**
         * Synchronized, so threads calling at once share one engine; later calls return the first
         * engine and ignore their own arguments.
         */
        @Synchronized
        fun createInstance(runtime: SonicRuntime, config: SonicConfig): SonicEngine =
            instance ?: SonicEngine(runtime, config).also { instance = it }
    }
}
