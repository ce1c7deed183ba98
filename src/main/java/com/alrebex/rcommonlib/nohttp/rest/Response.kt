/*
 * Holds one HTTP answer as a code, a body and an optional exception, read through responseCode,
 * get and the exception property.
 */
package com.alrebex.rcommonlib.nohttp.rest

/** One answer: its HTTP code and body, or the exception that stopped the request. */
class Response<T>(private val code: Int, private val body: T?, val exception: Exception? = null) {

    fun responseCode(): Int = code

    fun get(): T? = body

    /**
     * The exception is left out of this text.
     */
    override fun toString(): String = "Response(code=$code, body=$body)"
}
