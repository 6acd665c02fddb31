/*
 * Hosts either the shopping cart or the wish list on one screen. It picks the starting fragment
 * from the intent's "mode" extra, then switches between the two when the header posts a
 * HeaderClickEvent on EventBus. Each fragment is created once per activity and reused. A
 * back-stack listener keeps mCurrentFragment and the header in step with whatever fragment sits in
 * the content frame, and onStart redraws the header from that field.
 */
package com.talmedor.notbag.wishcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.HeaderClickEvent;

public class WishCartActivity extends NotBagActivity {
    private ShoppingCartFragment mShoppingCartFragment;
    private WishListFragment mWishListFragment;

    /**
     * Values for the "mode" extra. A missing extra falls back to MODE_SHOPPING_CART, and any other
     * number shows no fragment at all.
     */
    public static final int MODE_SHOPPING_CART = 1;
    public static final int MODE_WISH_LIST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", MODE_SHOPPING_CART);
        if(mode == MODE_WISH_LIST){
            showWishListFragment();
        }else if(mode == MODE_SHOPPING_CART){
            showShoppingCartFragment();
        }
        mShouldRegisterEventBus = true;
        mShouldShowFooterFragment = false;
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateHeaderFragment(mCurrentFragment);
    }


    /**
     * Back closes the whole activity instead of popping fragments off the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private void showShoppingCartFragment() {
        if(mShoppingCartFragment == null){
            mShoppingCartFragment = new ShoppingCartFragment();
        }
        showFragment(mShoppingCartFragment, true);
    }

    private void showWishListFragment() {
        if(mWishListFragment == null){
            mWishListFragment = new WishListFragment();
        }
        showFragment(mWishListFragment, true);
    }

    @Override
    protected boolean getShouldShowFooterFragment(){
        return false;
    }

    /**
     * The wish list and cart buttons swap the shown fragment, the back button closes the screen,
     * and any other type is ignored.
     */
    public void onEvent(HeaderClickEvent event){
        switch (event.getType()){
            case HeaderClickEvent.TYPE_WISHLIST:
                showWishListFragment();
                break;
            case HeaderClickEvent.TYPE_CART:
                showShoppingCartFragment();
                break;
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // The header is refreshed only when a fragment is present, but
                    // mCurrentFragment is still set, even to null, so the next onStart redraws
                    // from the frame's real content.
                    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
                    if(newFragment != null){
                        updateHeaderFragment(newFragment);
                    }
                    mCurrentFragment = newFragment;
                }
            };
}
