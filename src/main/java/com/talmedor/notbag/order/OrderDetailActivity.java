/*
 * Hosts the order detail screen without the footer. It reads an order id from the launching Intent
 * and shows an OrderDetailFragment for it. A back-stack listener keeps the header and
 * mCurrentFragment in step with whichever fragment fills the content frame, and header back clicks
 * arrive as events and act as the back button.
 */
package com.talmedor.notbag.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.HeaderClickEvent;

public class OrderDetailActivity extends NotBagActivity {
    public static final String KEY_ORDER_ID = "order_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShouldRegisterEventBus = true;

        // An Intent without this extra requests order 0.
        int orderId = getIntent().getIntExtra(KEY_ORDER_ID, 0);
        // Registered before the first fragment is shown, so any back-stack change caused by that
        // transaction is also seen.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
        showOrderDetailFragment(orderId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes the header for the fragment recorded by the back-stack listener each time the
        // activity becomes visible.
        updateHeaderFragment(mCurrentFragment);
    }

    private void showOrderDetailFragment(int orderId) {
        OrderDetailFragment fragment = OrderDetailFragment.newInstance(orderId);
        showFragment(fragment, true);
    }

    //region Implement NotBagActivity method
    @Override
    protected boolean getShouldShowFooterFragment() {
        return false;
    }
    //endregion

    //region Fragment back stack changed listener
    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
        // Runs after each push or pop. When the frame is empty the header is left unchanged, but
        // mCurrentFragment is still cleared to null, and onStart then passes that null to
        // updateHeaderFragment.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);

        if (currentFragment != null) {
            OrderDetailActivity.this.updateHeaderFragment(currentFragment);
        }

        mCurrentFragment = currentFragment;
        }
    };
    //endregion

    //region EventBus Event
    @SuppressWarnings("unused")
    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            // The header's back type acts as the back button.
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                break;
        }
    }
    //endregion
}
