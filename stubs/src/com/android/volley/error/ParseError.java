// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.error;

/**
 * Stands in for the Volley fork's ParseError, written from the app's callers: a response body
 * that could not be parsed.
 */
public class ParseError extends VolleyError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
