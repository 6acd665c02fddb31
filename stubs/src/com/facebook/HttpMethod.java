// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

/**
 * Stands in for the Facebook SDK's HttpMethod; the app's Graph requests only read.
 */
public enum HttpMethod {
    /**
     * The SDK also has POST and DELETE.
     */
    GET
}
