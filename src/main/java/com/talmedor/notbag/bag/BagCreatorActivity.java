/*
 * Sets up the bag selection screen. It sets the base activity's flags to show the header, hide the
 * footer and register with the event bus. In onStart it fills the header with a title plus back,
 * wishlist and cart buttons.
 */
package com.talmedor.notbag.bag;

import android.os.Bundle;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.navigation.HeaderFragment;

public class BagCreatorActivity extends NotBagActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class reads these flags in its onCreate, so they are set before it runs.
        mShouldShowHeaderFragment = true;
        mShouldShowFooterFragment = false;
        mShouldRegisterEventBus = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // mHeaderFragment comes from the base class, which creates it in its onCreate. Setting it
        // up in onStart repeats this each time the screen becomes visible.
        mHeaderFragment.setTitle(getString(R.string.header_bag_selection));
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_LEFT_ONE, HeaderFragment.ICON_BACK);
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_RIGHT_TWO, HeaderFragment.ICON_WISHLIST);
        mHeaderFragment.setButtonIcon(HeaderFragment.TYPE_RIGHT_ONE, HeaderFragment.ICON_CART);
    }

}
