// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), written from the app's callers.
package com.daimajia.swipe.util;

/**
 * Stands in for daimajia's AndroidSwipeLayout Attributes, as wishcart/ShoppingCartFragment uses
 * it: the mode handed to RecyclerSwipeAdapter.setMode.
 */
public class Attributes {
    public enum Mode {
        // Opening a row closes the row that was open.
        Single,
        // Rows open and close on their own; the adapter's default.
        Multiple
    }
}
