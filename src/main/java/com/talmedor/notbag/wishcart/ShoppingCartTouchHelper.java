package com.talmedor.notbag.wishcart;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Specialized {@link ItemTouchHelper} class for shopping cart fragment.
 */
public class ShoppingCartTouchHelper extends ItemTouchHelper {
    /**
     * Adds nothing to ItemTouchHelper; all behavior comes from the given callback.
     */
    public ShoppingCartTouchHelper(Callback callback) {
        super(callback);
    }
}
