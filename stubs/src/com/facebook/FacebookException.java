package com.facebook;

/**
 * Stands in for the Facebook SDK's FacebookException: the error FacebookCallback.onError gets.
 */
public class FacebookException extends RuntimeException {
}
