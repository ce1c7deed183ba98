/*
 * Callback contract for one HTTP request: a non-2xx answer, a request that got no answer, and a
 * success each go to their own method. Each gets the request's what number and a response that may
 * be null.
 */
package com.alrebex.rcommonlib.nohttp.listener

import com.alrebex.rcommonlib.nohttp.rest.Response

abstract class RCustomResponseListener<T> {
    /** The server answered with a code outside 2xx. */
    abstract fun onCodeError(what: Int, response: Response<T>?)

    /** The request did not get an answer; response.exception tells why. */
    abstract fun onRequestFailed(what: Int, response: Response<T>?)

    /**
     * The body of the answer is read with response.get().
     */
    abstract fun onRequestSucceed(what: Int, response: Response<T>?)
}
