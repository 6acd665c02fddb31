/*
 * Robolectric tests of the profile screen, which each test opens through openProfile, the same way
 * a user reaches it from the home footer. Each test signs in the sample user and may first create
 * records directly through backend calls with that user's token. It then drives the profile's
 * views and checks both what they show and what the backend now holds. openProfile sets mActivity,
 * so it must run before tabList or any lookup on mActivity. scan covers the coupons tab up to the
 * moment the scanner app answers; its two callers then check the redeemed and the rejected
 * outcome.
 */
package com.talmedor.notbag.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.talmedor.notbag.ListDialogFragment;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.order.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends NotBagTestCase {

    /**
     * Set only by tests that later call the backend as the user; the deletion test leaves it null
     * and checks through mServer instead.
     */
    private String mToken;
    private ProfileActivity mActivity;

    @Test
    public void aCreationIsDeletedFromItsLongPressMenu() throws Exception {
        loginSampleUser();
        openProfile();
        RecyclerView creations = (RecyclerView) mActivity.findViewById(R.id.recycler_view);
        // Waits until both of the sample user's creations are laid out, because row() reads
        // laid-out children and the list fills in asynchronously.
        waitUntil(() -> creations.getChildCount() == 2);
        assertEquals("Night Sky", text(row(creations, 0), R.id.subtitle));

        row(creations, 0).performLongClick();
        // Idles the main looper so that the dialog fragment shown by the long press is committed
        // before findFragmentByTag looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ListDialogFragment options = (ListDialogFragment)
                mActivity.getSupportFragmentManager().findFragmentByTag("creation_options");
        // Item 0 of the options list opens a confirmation dialog, and the deletion only happens
        // through that dialog's positive button.
        shadowOf(((AlertDialog) options.getDialog()).getListView()).performItemClick(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Waits on the adapter count because the row goes only after the backend answers; the
        // former second row, "Sunset Tote", then moves up to index 0.
        waitUntil(() -> creations.getAdapter().getItemCount() == 1);
        assertEquals(1, mServer.getDesignCount(EMAIL));
        assertEquals("Sunset Tote", text(row(creations, 0), R.id.subtitle));
    }

    @Test
    public void anOrderHistoryRowOpensThatOrdersDetail() throws Exception {
        mToken = loginSampleUser().getToken();
        // The ids from each answer feed the next request (cart item into order, address into
        // order), so these three calls must run in this order, and before openProfile so the
        // orders tab loads the new order.
        int cartItemId = backend("PUT", "/cart", "bag_design_id=1&quantity=1", mToken)
                .getJSONObject("cart_item").getInt("id");
        int addressId = backend("POST", "/user/address",
                "recipient=Mira Chan&address_line1=1 Harbour Road&contact_no=12345678", mToken)
                .getJSONObject("address").getInt("id");
        JSONObject order = backend("POST", "/order",
                "cart_items[]=" + cartItemId + "&address_id=" + addressId, mToken);
        openProfile();

        click(mActivity.findViewById(R.id.profile_orders_button));
        RecyclerView orders = tabList();
        waitUntil(() -> orders.getChildCount() == 1);
        assertEquals(order.getString("order_num"), text(row(orders, 0), R.id.order_number_content));
        // A new order that nobody has paid for shows the backend's awaiting-payment status string.
        assertEquals("Awaiting payment", text(row(orders, 0), R.id.status_content));
        click(row(orders, 0));

        // Robolectric records the started intent instead of launching it, so the test reads the
        // intent and checks that the order_id extra matches the backend's order id.
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getInt("order_id"), detail.getIntExtra("order_id", 0));
    }

    @Test
    public void aScannedPromotionCodeIsRedeemedAndListed() throws Exception {
        RecyclerView coupons = scan("WELCOME50");

        waitUntil(() -> coupons.getChildCount() == 1);
        assertEquals("HK$50 off", text(row(coupons, 0), R.id.title_text_view));
        // Checks the backend as well as the view: the user holds exactly one coupon after the
        // scan.
        JSONArray redeemed = backend("GET", "/user/coupon", null, mToken).getJSONArray("coupons");
        assertEquals(1, redeemed.length());
    }

    @Test
    public void anUnknownScannedCodeShowsTheBackendsMessage() throws Exception {
        scan("NOPE50");

        // The backend answer arrives asynchronously, so the test waits for the dialog fragment
        // tagged "message" before reading its text.
        waitUntil(() -> mActivity.getSupportFragmentManager().findFragmentByTag("message") != null);
        MessageDialogFragment message = (MessageDialogFragment)
                mActivity.getSupportFragmentManager().findFragmentByTag("message");
        TextView text = (TextView) message.getDialog().findViewById(android.R.id.message);
        assertEquals("\"NOPE50\" is not a promotion code.", text.getText().toString());
    }

    /** Coupons tab, scan, and the scanner app answering with this code. */
    private RecyclerView scan(String code) throws Exception {
        mToken = loginSampleUser().getToken();
        openProfile();
        click(mActivity.findViewById(R.id.profile_coupons_button));
        RecyclerView coupons = tabList();
        View loading = mActivity.findViewById(R.id.profile_child_fragment).findViewById(R.id.loading_circle);
        // Waits until the first load has finished, so the empty check below means there were no
        // coupons and not that the list is still loading.
        waitUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, coupons.getChildCount());

        click(mActivity.findViewById(R.id.scan_button));
        // Robolectric records the request to the barcode scanner; receiveResult then answers it
        // with RESULT_OK and the code in SCAN_RESULT, the extra the ZXing scan intent returns.
        Intent scanner = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(mActivity).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
        // Returned before the redeemed coupon shows up, so callers must wait on the list
        // themselves.
        return coupons;
    }

    /** The signed-in user's profile, from the home footer's profile button. */
    private void openProfile() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.footer_profile));
        // The intent that home would have started is replayed through startFrom, so
        // ProfileActivity receives exactly the extras home put in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        mActivity = startFrom(home, ProfileActivity.class, intent);
    }

    private RecyclerView tabList() {
        // Searches inside profile_child_fragment because the activity's own creations list has the
        // same recycler_view id; a search from the activity root could return that list instead.
        return (RecyclerView) mActivity.findViewById(R.id.profile_child_fragment).findViewById(R.id.recycler_view);
    }


}
