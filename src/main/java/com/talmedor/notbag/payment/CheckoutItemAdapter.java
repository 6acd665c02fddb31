/*
 * Adapts a list of ShoppingCartItem to rows of ShoppingCartItemView. The constructors pass
 * straight through to ArrayAdapter, and getView builds or reuses a row and binds the item at the
 * given position.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talmedor.notbag.wishcart.ShoppingCartItem;
import com.talmedor.notbag.wishcart.ShoppingCartItemView;

import java.util.List;

public class CheckoutItemAdapter extends ArrayAdapter<ShoppingCartItem> {

    public CheckoutItemAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CheckoutItemAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CheckoutItemAdapter(Context context, int resource, ShoppingCartItem[] objects) {
        super(context, resource, objects);
    }

    public CheckoutItemAdapter(Context context, int resource, int textViewResourceId, ShoppingCartItem[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CheckoutItemAdapter(Context context, int resource, List<ShoppingCartItem> objects) {
        super(context, resource, objects);
    }

    public CheckoutItemAdapter(Context context, int resource, int textViewResourceId, List<ShoppingCartItem> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Because getView is overridden, the layout resource ids given to the constructors are not
     * used to build these rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingCartItemView shoppingCartItemView = null;
        if (convertView == null) {
            shoppingCartItemView = new ShoppingCartItemView(getContext());
        } else {
            // A recycled view is cast straight back, so any view passed in as convertView has to
            // be a ShoppingCartItemView.
            shoppingCartItemView = (ShoppingCartItemView) convertView;
        }
        ShoppingCartItem shoppingCartItem = getItem(position);
        // Binding on every call, reuse included, replaces whatever item the recycled row showed
        // before.
        shoppingCartItemView.setShoppingCartItem(shoppingCartItem, false);
        return shoppingCartItemView;
    }
}
