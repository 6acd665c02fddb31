/*
 * Shows only the wish list fragment and sets up the header with a wish list title plus search,
 * wish list and cart buttons each time the activity starts. A back-stack listener copies the
 * fragment now in the content frame into mCurrentFragment and refreshes the header when one is
 * present.
 */
package com.talmedor.notbag.wishcart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.navigation.HeaderFragment;

public class WishListActivity extends NotBagActivity {
    private WishListFragment mWishListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWishListFragment();
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, after super.onStart. mHeaderFragment from the base activity
        // must already be non-null by then, or these calls throw.
        mHeaderFragment.setTitle(getString(R.string.header_wishlist));
        // (header button position, icon type)
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_LEFT_ONE, HeaderFragment.ICON_SEARCH);
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_RIGHT_TWO, HeaderFragment.ICON_WISHLIST);
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_RIGHT_ONE, HeaderFragment.ICON_CART);
    }

    private void showWishListFragment() {
        if(mWishListFragment == null){
            mWishListFragment = new WishListFragment();
        }
        showFragment(mWishListFragment, true);
    }

    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    Fragment newFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
                    // When the frame is empty, null is still stored in mCurrentFragment; only the
                    // header update is skipped.
                    if(newFragment != null){
                        updateHeaderFragment(newFragment);
                    }
                    mCurrentFragment = newFragment;
                }
            };

}
