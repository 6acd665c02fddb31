/*
 * Hosts the profile screen and shows the QR scanner and bag design detail fragments from it.
 * Header back clicks arrive through the event bus and act as the back button, and every back-stack
 * change retitles the header for the fragment now showing.
 */
package com.talmedor.notbag.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesignDetailFragment;
import com.talmedor.notbag.coupon.QrScanFragment;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.ShowBagDesignDetailEvent;

public class ProfileActivity extends NotBagActivity {
    /**
     * Created once and reused, so the QR listener is set only the first time.
     */
    private ProfileFragment mProfileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProfileFragment();
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);

        // Lets the header and bag design events reach the onEvent methods below.
        mShouldRegisterEventBus = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the parent's behaviour.
        super.onPostCreate(savedInstanceState);
    }

    private void showProfileFragment() {
        if (mProfileFragment == null)
        {
            mProfileFragment = new ProfileFragment();
            mProfileFragment.setQrCodeListener(mQrCodeListener);
        }

        showFragment(mProfileFragment, true);
    }

    private ProfileCouponFragment.QrCodeListener mQrCodeListener = new ProfileCouponFragment.QrCodeListener() {
        @Override
        public void onRequestQrCodeScanner() {
            QrScanFragment qrScanFragment = new QrScanFragment();
            showFragment(qrScanFragment, true);
        }
    };

    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        // Unlike the payment flow, this only retitles the header and does not record the current
        // fragment.
        public void onBackStackChanged() {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById((R.id.frame_content_fragment));
            if (currentFragment != null) {
                updateHeaderFragment(currentFragment);
            }
        }
    };

    @Override
    protected boolean getShouldShowFooterFragment() {
        // The footer is hidden on the profile screens.
        return false;
    }

    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            // The header's back type acts as the back button; other types are ignored here.
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    /**
     * Opens the detail screen for the bag design id carried by the event.
     */
    public void onEvent(ShowBagDesignDetailEvent event) {
        BagDesignDetailFragment bagDesignDetailFragment =
                BagDesignDetailFragment.newInstance(event.getBagDesignId());
        showFragment(bagDesignDetailFragment, true);
    }
}
