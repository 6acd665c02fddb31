// Stand-in for Facebook's Android SDK, a sign-in service: no network, login cancels unless a test sets an account.
package com.facebook;

/**
 * Stands in for the Facebook SDK's FacebookException: the error FacebookCallback.onError gets.
 */
public class FacebookException extends RuntimeException {
}
