/*
 * Declares an empty class named model, with no fields or methods.
 */
package com.talmedor.notbag.network;

public class model {
}
