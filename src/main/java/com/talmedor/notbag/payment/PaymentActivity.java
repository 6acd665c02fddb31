/*
 * Runs the checkout flow as a series of fragments. It starts with the checkout screen for the cart
 * items passed in the intent, then shows the address book, address editing, country choice, coupon
 * list, QR scanner and payment screens in answer to callbacks. Every child fragment reports back
 * through the one shared OnPaymentFragmentActionListener, so the activity alone holds the fetched
 * address list and the selected address id. When the back stack changes and the checkout screen is
 * on top again, the activity either fetches the address list or puts the chosen address back into
 * the checkout's address cell.
 */
package com.talmedor.notbag.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.coupon.Coupon;
import com.talmedor.notbag.coupon.QrScanFragment;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetAddressListApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.profile.ProfileCouponFragment;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import java.util.ArrayList;

public class PaymentActivity extends NotBagActivity {
    /**
     * Cart items to buy, read from the intent in onCreate; their ids are sent on to the payment
     * screen.
     */
    private ArrayList<ShoppingCartItem> mItemForPurchase;

    public static final String KEY_SELECTED_SHOPPING_ITEMS = "selected_shopping_items";
    /**
     * Addresses from the last successful fetch. It stays null until the first fetch returns, and
     * the back-stack listener uses that to decide whether to fetch.
     */
    private ArrayList<Address> mAddressList;
    /**
     * Id of the address in use; 0 means none is chosen yet, and then a fetch picks the primary
     * address.
     */
    private int mSelectedAddressId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItemForPurchase = getIntent().getParcelableArrayListExtra(KEY_SELECTED_SHOPPING_ITEMS);

        CheckoutFragment checkoutFragment = CheckoutFragment.newInstance(mItemForPurchase);
        checkoutFragment.setOnPaymentFragmentActionListener(mOnPaymentFragmentActionListener);
        showFragment(checkoutFragment, true);

        // Lets header click events reach onEvent, which maps the back type to back navigation.
        mShouldRegisterEventBus = true;

        // Header titles and the address refresh follow whichever fragment a push or pop leaves on
        // top.
        getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the header for the fragment recorded in mCurrentFragment, the field that the
        // back-stack listener keeps up to date.
        updateHeaderFragment(mCurrentFragment);
    }

    @Override
    protected void updateHeaderFragment(Fragment fragment) {
        if (fragment instanceof CheckoutFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_checkout), HeaderFragment.ICON_BACK, HeaderFragment.ICON_UNDEFINED,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        } else if (fragment instanceof PaymentFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_payment), HeaderFragment.ICON_BACK, HeaderFragment.ICON_UNDEFINED,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        } else if (fragment instanceof AddressBookFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_address_book), HeaderFragment.ICON_BACK, HeaderFragment.ICON_UNDEFINED,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        } else if (fragment instanceof ChooseCountryFragment) {
            mHeaderFragment.updateUI(getString(R.string.header_country), HeaderFragment.ICON_BACK, HeaderFragment.ICON_UNDEFINED,
                    HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);
        }
    }

    /**
     * Shared by every fragment in this flow, so each screen's actions land here and can read or
     * change the address list and the selected id.
     */
    private OnPaymentFragmentActionListener mOnPaymentFragmentActionListener = new OnPaymentFragmentActionListener() {

        @Override
        public void onEditCountryClicked(AddressBookEditFragment.OnCountrySelectedListener onCountrySelectedListener) {
            ChooseCountryFragment chooseCountryFragment = new ChooseCountryFragment();
            chooseCountryFragment.setOnCountrySelectedListener(onCountrySelectedListener);
            showFragment(chooseCountryFragment, true);
        }

        @Override
        public void onCheckoutAddressCellClicked() {
            AddressBookFragment addressBookFragment = new AddressBookFragment();
            addressBookFragment.setOnPaymentFragmentActionListener(mOnPaymentFragmentActionListener);
            // The address book gets the cached list, which may still be null, and the current
            // selection so that it can mark it.
            addressBookFragment.setAddressList(mAddressList);
            addressBookFragment.setSelectedAddressId(mSelectedAddressId);
            showFragment(addressBookFragment, true);
        }

        @Override
        public void onCheckoutContinueButtonClicked(Coupon coupon) {
            // Copies the item ids in cart order; items with ids 12 and 15 give the array {12, 15}.
            int[] shoppingCartItemIds = new int[mItemForPurchase.size()];

            for (int i = 0 ; i < mItemForPurchase.size(); i++) {
                shoppingCartItemIds[i] = mItemForPurchase.get(i).getId();
            }

            // The checkout screen passes null when no coupon is applied; then no coupon id (0) is
            // sent.
            PaymentFragment paymentFragment = PaymentFragment.newInstance(shoppingCartItemIds, mSelectedAddressId, coupon != null ? coupon.getId() : 0);
            showFragment(paymentFragment, true);
        }

        @Override
        public void onEditAddressButtonClicked(Address address) {
            AddressBookEditFragment addressBookEditFragment = new AddressBookEditFragment();
            addressBookEditFragment.setAddress(address);
            addressBookEditFragment.setOnPaymentFragmentActionListener(mOnPaymentFragmentActionListener);
            showFragment(addressBookEditFragment, true);
        }

        @Override
        public void onAddressEditedSuccess() {
            // Refetches the whole list so that both the checkout cell and an open address book
            // show the edited data.
            getUpdateAddress();
        }

        @Override
        public void onAddressSelected(int selectedAddressId) {
            // Only stores the id; the checkout cell is filled when the checkout screen comes back
            // on top.
            mSelectedAddressId = selectedAddressId;
        }

        @Override
        public void onRedeemCouponButtonClicked() {
            ProfileCouponFragment couponFragment = ProfileCouponFragment.newInstance();
            couponFragment.setPaymentFragmentActionListener(mOnPaymentFragmentActionListener);
            couponFragment.setQrCodeListener(mQrCodeListener);
            showFragment(couponFragment, true);
        }

        @Override
        public void onCouponSelected(Coupon coupon) {
            // Pops synchronously, down to and including the entry named after
            // ProfileCouponFragment, so the pop has finished before the fragment on top is looked
            // up below.
            getSupportFragmentManager().popBackStackImmediate(
                    ProfileCouponFragment.class.getSimpleName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Fragment currentFragment = getFragment();
            // The coupon is applied only if the pop revealed the checkout screen.
            if (currentFragment instanceof CheckoutFragment) {
                CheckoutFragment checkoutFragment = (CheckoutFragment) currentFragment;
                checkoutFragment.setCoupon(coupon);
            }
        }
    };

    private ProfileCouponFragment.QrCodeListener mQrCodeListener = new ProfileCouponFragment.QrCodeListener() {

        @Override
        public void onRequestQrCodeScanner() {
            QrScanFragment qrScanFragment = new QrScanFragment();
            showFragment(qrScanFragment, true);
        }
    };

    protected FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            // Asks the container directly, since after a pop this is the fragment now showing.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById((R.id.frame_content_fragment));
            if (currentFragment != null) {
                updateHeaderFragment(currentFragment);
            }
            mCurrentFragment = currentFragment;
            // On return to checkout with no list loaded yet, the addresses are fetched. With a
            // list and a chosen id, the matching address goes into the cell.
            if (mCurrentFragment instanceof CheckoutFragment) {
                getSelectedAddress();
                if (mAddressList == null) {
                    getUpdateAddress();
                } else {
                    if (mSelectedAddressId != 0) {
                        Address selectedAddress = getSelectedAddress();
                        ((CheckoutFragment) mCurrentFragment).setAddressCell(selectedAddress);
                    }
                }
            }
        }
    };

    /**
     * Shows the loading dialog, fetches the address list and dismisses the dialog on success or
     * error; an error leaves the cached list and selection unchanged.
     */
    private void getUpdateAddress() {
        showLoadingDialog();
        GetAddressListApi.Request request = new GetAddressListApi.Request(new GetAddressListApi.Listener() {
            @Override
            public void onSuccess(GetAddressListApi.Response parsedResponse) {
                dismissLoadingDialog();

                Fragment currentFragment = getFragment();

                mAddressList = parsedResponse.getAddresses();
                // An empty list marks the checkout as having no address only when checkout is on
                // top. Otherwise the loop below does nothing and an open address book is given the
                // empty list.
                if (mAddressList.size() == 0 && currentFragment instanceof CheckoutFragment) {
                    ((CheckoutFragment) currentFragment).setNoAddress();
                } else {
                    // With a selection, the matching address fills the cell; without one, the
                    // first primary address becomes the selection. Example: addresses with ids 5
                    // (not primary) and 7 (primary) and a selection of 0 set the selection to 7
                    // and fill the cell with address 7.
                    for (Address address : mAddressList) {
                        if (mSelectedAddressId != 0) {
                            if (mSelectedAddressId == address.getAddressId()) {
                                if (currentFragment instanceof CheckoutFragment) {
                                    ((CheckoutFragment) currentFragment).setAddressCell(address);
                                }
                            }
                        } else if (address.isPrimary()) {
                            mSelectedAddressId = address.getAddressId();
                            if (currentFragment instanceof CheckoutFragment) {
                                ((CheckoutFragment) currentFragment).setAddressCell(address);
                            }
                        }

                    }
                    if (currentFragment instanceof AddressBookFragment) {
                        ((AddressBookFragment) currentFragment).setAddressList(mAddressList);
                    }
                }

            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                dismissLoadingDialog();
            }
        });
        NetworkManager.getInstance(this).startRequest(request);
    }

    /**
     * Searches the cached list for mSelectedAddressId and returns null when no list is loaded or
     * no id matches.
     */
    private Address getSelectedAddress() {
        if (mAddressList != null) {
            for (Address address : mAddressList) {
                if (address.getAddressId() == mSelectedAddressId) {
                    return address;
                }
            }
        }
        return null;
    }

    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected boolean getShouldShowFooterFragment() {
        // No payment screen shows the footer.
        return false;
    }

    /**
     * Callbacks from the checkout, address book, address edit and coupon screens to the activity
     * that owns the flow.
     */
    public interface OnPaymentFragmentActionListener {
        void onCheckoutAddressCellClicked();
        void onCheckoutContinueButtonClicked(Coupon coupon);
        void onEditAddressButtonClicked(Address address);
        void onAddressEditedSuccess();
        void onAddressSelected(int selectedAddressId);
        void onRedeemCouponButtonClicked();
        void onCouponSelected(Coupon coupon);

        void onEditCountryClicked(AddressBookEditFragment.OnCountrySelectedListener onCountrySelectedListener);
    }
}
