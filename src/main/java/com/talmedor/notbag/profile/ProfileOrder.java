/*
 * Declares an empty class with no fields or methods.
 */
package com.talmedor.notbag.profile;

public class ProfileOrder {
}
