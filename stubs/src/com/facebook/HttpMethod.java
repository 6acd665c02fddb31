package com.facebook;

/**
 * Stands in for the Facebook SDK's HttpMethod; the app's Graph requests only read.
 */
public enum HttpMethod {
    GET
}
