// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.error;

/**
 * Stands in for the Volley fork's AuthFailureError, written from the app's callers, which only
 * name it in throws clauses of getHeaders/getParams/getBody.
 */
public class AuthFailureError extends VolleyError {
}
