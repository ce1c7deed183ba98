/*
 * A VolleyError carrying the server's error code and message, both filled through setters.
 */
package com.obraren.sceneadsdk.base.net;

import com.android.volley.VolleyError;

/** An answer whose "code" was not the expected one, with that code and its "msg". */
public class StarbabaServerError extends VolleyError {

    private int errorCode;

    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        // Returns only the value given to setMessage, never the superclass message, so it is null
        // until that setter runs.
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
