/*
 * Drives PaymentActivity's checkout screens against the test backend: coupons and the total they
 * change, the address book inside checkout, and placing an order through to the order detail
 * screen. openCheckout logs in the sample user, puts design 1 in the cart, optionally posts a
 * primary address, and starts the activity with the cart as selected_shopping_items. Tests then
 * act on screen(), the view of whichever fragment fills frame_content_fragment. Several tests
 * click or move the activity through its lifecycle while holding mServer's monitor, so those steps
 * happen before the backend answers.
 */
package com.talmedor.notbag.payment;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.network.api.CheckoutApi;
import com.talmedor.notbag.order.OrderDetailActivity;
import com.talmedor.notbag.wishcart.ShoppingCartItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentActivityTest extends NotBagTestCase {

    /**
     * Form body for the primary address openCheckout posts when asked; its recipient is what
     * openCheckout waits to see on screen.
     */
    private static final String HOME_ADDRESS = "recipient=Mira Chan&address_line1=1 Harbour Road"
            + "&city=Hong Kong&phone_area_code=852&contact_no=12345678&is_primary=1";

    /**
     * Set by openCheckout, so every later backend call runs as the logged-in sample user.
     */
    private String mToken;
    /**
     * The checkout activity openCheckout starts; its fragment manager holds the screens and the
     * message dialog.
     */
    private PaymentActivity mActivity;

    // ---- checkout and coupons ----

    @Test
    public void aChosenCouponTakesItsDiscountOffTheTotalUntilRemoved() throws Exception {
        openCheckout(false);
        backend("POST", "/coupon/redeem", "serial=WELCOME50", mToken);
        // Without a coupon the total is HK$ 280.0; WELCOME50 takes 50 off, giving 230.0.
        assertEquals("HK$ 280.0", total());

        chooseCoupon();
        waitUntil(() -> "HK$ 230.0".equals(total()));

        // The discount line shows two decimals and a trailing space, unlike the one-decimal total.
        assertEquals("HK$ -50.00 ", text(screen(), R.id.coupon_amount));
        // close_button removes the coupon: the total returns to 280.0 and the coupon row is
        // emptied.
        click(screen().findViewById(R.id.close_button));
        waitUntil(() -> "HK$ 280.0".equals(total()));
        assertEquals(0, ((ViewGroup) screen().findViewById(R.id.coupon_wrapper)).getChildCount());
    }

    @Test
    public void aCouponTheItemsDoNotQualifyForOnlyGetsTheBackendsReason() throws Exception {
        openCheckout(true);
        // With one bag in the cart, TWOBAGS10 misses its two-bag minimum.
        backend("POST", "/coupon/redeem", "serial=TWOBAGS10", mToken);

        chooseCoupon();

        waitUntil(() -> message() != null);
        assertEquals("The coupon \"10% off two bags or more\" needs at least 2 bags.", message());
        // The backend's reason is shown word for word, and the total is left unchanged.
        assertEquals("HK$ 280.0", total());

        click(screen().findViewById(R.id.continue_button));
        placeOrder();
        JSONObject order = backend("GET", "/order/" + mServer.getLastOrderId(), null, mToken)
                .getJSONObject("order");
        // The rejected coupon is not sent with the order, so the placed order has no discount.
        assertEquals(0.0, order.getDouble("discount"), 0);
    }

    @Test
    public void aNoCouponReplyLandingAfterACouponWasChosenIsDropped() throws Exception {
        openCheckout(false);
        backend("POST", "/coupon/redeem", "serial=WELCOME50", mToken);
        click(screen().findViewById(R.id.checkout_redeem_coupon_wrapper));
        RecyclerView coupons = (RecyclerView) screen().findViewById(R.id.recycler_view);
        // The coupon list is loaded before the lifecycle steps, so its row can be clicked inside
        // the locked block.
        waitUntil(() -> coupons.getChildCount() == 1);

        // Back from another app, checkout asks again with no coupon; the coupon is chosen before
        // the backend has answered that.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and stop first; restart, start, resume and the coupon click then run under the
        // server lock, so the resume's no-coupon request and the coupon request both go out before
        // either is answered.
        pause(mActivity);
        instrumentation.callActivityOnStop(mActivity);
        synchronized (mServer) {
            instrumentation.callActivityOnRestart(mActivity);
            instrumentation.callActivityOnStart(mActivity);
            instrumentation.callActivityOnResume(mActivity);
            coupons.getChildAt(0).performClick();
        }
        // One main-thread task at a time, so the first reply to show a coupon row is seen
        ViewGroup couponRow = (ViewGroup) screen().findViewById(R.id.coupon_wrapper);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 400 rounds: sleep 25 ms when the main looper is idle, otherwise run a single
        // task, stopping as soon as the coupon row has a child.
        for (int i = 0; i < 400 && couponRow.getChildCount() == 0; i++) {
            if (looper.isIdle()) {
                Thread.sleep(25);
            } else {
                looper.runOneTask();
            }
        }
        // The chosen coupon's discount and the 230.0 total are what must show.
        assertEquals("HK$ -50.00 ", text(screen(), R.id.coupon_amount));
        assertEquals("HK$ 230.0", total());
    }

    @Test
    public void checkoutBodyNamesTheCouponOnlyWhenOneIsSet() throws Exception {
        // A null listener is enough because the request's body is only built, never sent.
        CheckoutApi.Request request = new CheckoutApi.Request(null);
        request.addCartItem(3);
        request.addCartItem(5);
        // Each cart item is a repeated cart_items[] field with the brackets percent-encoded, and
        // every pair ends with &, the last included.
        assertEquals("cart_items%5B%5D=3&cart_items%5B%5D=5&",
                new String(request.getBody(), StandardCharsets.UTF_8));

        // user_coupon_id is added only once a coupon id is set.
        request.setCouponId(7);
        assertEquals("cart_items%5B%5D=3&cart_items%5B%5D=5&user_coupon_id=7&",
                new String(request.getBody(), StandardCharsets.UTF_8));
    }

    // ---- address book ----

    @Test
    public void aNewAddressTakesTheChosenCountryAndIsPosted() throws Exception {
        ListView book = openAddressBook();
        // The book opens with the primary address openCheckout posted.
        assertEquals("Mira Chan", text(book.getChildAt(0), R.id.address_book_cell_recipient));

        fillNewAddress();
        click(screen().findViewById(R.id.address_book_edit_country_button));
        ListView countries = (ListView) screen().findViewById(R.id.choose_country_list_view);
        // Row 1 of the country list is Macau; choosing it also fills area code 853.
        shadowOf(countries).performItemClick(1);
        assertEquals("Macau", text(screen(), R.id.address_book_edit_country_text_view));
        assertEquals("853", text(screen(), R.id.address_book_edit_phone_area_code_edit_text));
        click(screen().findViewById(R.id.address_book_edit_save_button));

        // The list grows to two, and the backend stores the new address second with the chosen
        // country and code.
        waitUntil(() -> book.getAdapter().getCount() == 2);
        JSONObject created = addresses().getJSONObject(1);
        assertEquals("Kai Wong", created.getString("recipient"));
        assertEquals("Macau", created.getString("country"));
        assertEquals("853", created.getString("phone_area_code"));
    }

    @Test
    public void anAddressSavedAfterLeavingTheFormCanBeChosenOnACheckoutWithNone() throws Exception {
        openCheckout(false);
        TextView recipient = (TextView) mActivity.findViewById(R.id.recipient);
        // A checkout with no address hides the recipient view until one is chosen.
        waitUntil(() -> !recipient.isShown());
        click(mActivity.findViewById(R.id.checkout_address_cell));
        ListView book = (ListView) screen().findViewById(R.id.checkout_address_book_list_view);
        fillNewAddress();

        // The user goes back, and the form is gone, before the save is answered
        synchronized (mServer) {
            click(screen().findViewById(R.id.address_book_edit_save_button));
            mActivity.onBackPressed();
            settle();
        }
        // The book still lists the saved address; selecting it and going back makes Kai Wong the
        // recipient and shows the view.
        waitUntil(() -> book.getChildCount() == 1);
        click(book.getChildAt(0).findViewById(R.id.address_book_cell_select_button));
        mActivity.onBackPressed();

        waitUntil(() -> "Kai Wong".equals(recipient.getText().toString()));
        assertTrue(recipient.isShown());
    }

    @Test
    public void anAddressSavedWhileTheAppIsAwayIsListedOnReturn() throws Exception {
        openAddressBook();
        fillNewAddress();

        // The user leaves the app (Home) before the save is answered
        synchronized (mServer) {
            click(screen().findViewById(R.id.address_book_edit_save_button));
            pause(mActivity);
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(mActivity, new Bundle());
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(mActivity);
        }
        settle();
        // Restart, start and resume bring the app back to the same form.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(mActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(mActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mActivity);
        // The form is still open, and the checkout's address book lists the saved address
        assertEquals("Kai Wong", text(screen(), R.id.address_book_edit_recipient_edit_text));
        // The backend holds both addresses; backing out of the form and the book and reopening it
        // must list two rows.
        assertEquals(2, addresses().length());
        mActivity.onBackPressed();
        mActivity.onBackPressed();
        click(mActivity.findViewById(R.id.checkout_address_cell));
        ListView book = (ListView) screen().findViewById(R.id.checkout_address_book_list_view);
        waitUntil(() -> book.getChildCount() == 2);
    }

    @Test
    public void editingAnAddressPutsTheChange() throws Exception {
        ListView book = openAddressBook();

        click(book.getChildAt(0).findViewById(R.id.address_book_cell_edit_button));
        // Edit opens the form filled from the chosen address.
        assertEquals("12345678", text(screen(), R.id.address_book_edit_contact_number_edit_text));
        // An empty recipient is not saved: the backend still has Mira Chan.
        type(R.id.address_book_edit_recipient_edit_text, "");
        click(screen().findViewById(R.id.address_book_edit_save_button));
        settle();
        assertEquals("Mira Chan", addresses().getJSONObject(0).getString("recipient"));
        type(R.id.address_book_edit_recipient_edit_text, "Mira C.");
        click(screen().findViewById(R.id.address_book_edit_save_button));

        // A valid edit updates the row in place rather than adding one, and the backend holds one
        // address with the new name.
        waitUntil(() -> book.getChildCount() == 1
                && "Mira C.".equals(text(book.getChildAt(0), R.id.address_book_cell_recipient)));
        JSONArray addresses = addresses();
        assertEquals(1, addresses.length());
        assertEquals("Mira C.", addresses.getJSONObject(0).getString("recipient"));
    }

    @Test
    public void addressShowsItsFilledPartsAndSendsThePrimaryFlag() throws Exception {
        Address address = new Address(new JSONObject()
                .put("address_line1", "1 Harbour Road").put("address_line2", "")
                .put("city", "Hong Kong").put("country", "Hong Kong")
                .put("contact_no", "12345678").put("is_primary", true));
        // address_line2 is empty, and only filled parts are joined with a comma and space.
        assertEquals("1 Harbour Road, Hong Kong, Hong Kong", address.getAddressForDisplay());
        assertEquals("12345678", address.getContactNoForDisplay());
        assertEquals("1", address.getParamForNetworking().get("is_primary"));

        address.setPhoneAreaCode("852");
        address.toggleIsPrimary();
        // With an area code set, it comes before the number with a space; before that the number
        // shows alone.
        assertEquals("852 12345678", address.getContactNoForDisplay());
        // is_primary is sent as 1 or 0, and toggleIsPrimary turns true into false.
        assertEquals("0", address.getParamForNetworking().get("is_primary"));
    }

    // ---- placing the order ----

    @Test
    public void anOrderPlacedWithoutACouponShowsItsDetailAwaitingPayment() throws Exception {
        // Needs an address, because placing an order without one is refused.
        openCheckout(true);

        click(screen().findViewById(R.id.continue_button));
        // One cart line reads as 1 item on the payment screen.
        assertEquals("1 item", text(screen(), R.id.payment_items_text_view));
        ActivityController<OrderDetailActivity> detail = placeOrder();

        View summary = detail.get().findViewById(R.id.summary_view);
        waitUntil(() -> "Awaiting payment".equals(text(summary, R.id.order_status_content)));
        assertEquals("1 Harbour Road, Hong Kong", text(detail.get().findViewById(R.id.shipping_info_view), R.id.address));

        // Marking the order paid on the server, then stopping and restarting the detail, checks
        // that it shows the new status on return.
        mServer.markOrderPaid(mServer.getLastOrderId());
        detail.pause().stop().restart().resume();
        waitUntil(() -> "Paid".equals(text(detail.get().findViewById(R.id.summary_view), R.id.order_status_content)));
    }

    @Test
    public void anOrderPlacedWithACouponIsChargedTheDiscountedTotal() throws Exception {
        openCheckout(true);
        backend("POST", "/coupon/redeem", "serial=WELCOME50", mToken);
        chooseCoupon();
        waitUntil(() -> "HK$ 230.0".equals(total()));

        click(screen().findViewById(R.id.continue_button));
        ActivityController<OrderDetailActivity> detail = placeOrder();

        View total = detail.get().findViewById(R.id.total_price_view);
        waitUntil(() -> "HK$ 230.0".equals(text(total, R.id.total_price_text_view)));
        JSONObject order = backend("GET", "/order/" + mServer.getLastOrderId(), null, mToken)
                .getJSONObject("order");
        // The backend recorded the 50 discount, and placing the order emptied the cart.
        assertEquals(50.0, order.getDouble("discount"), 0);
        assertEquals(0, backend("GET", "/cart", null, mToken).getJSONArray("cart").length());
    }

    @Test
    public void placingAnOrderWithNoAddressStaysWithTheBackendsReason() throws Exception {
        openCheckout(false);
        click(screen().findViewById(R.id.continue_button));

        click(screen().findViewById(R.id.place_order_button));

        waitUntil(() -> message() != null);
        // The backend's reason is shown, checkout stays open, and no order exists, so the last
        // order id is still 0.
        assertEquals("Please choose a delivery address.", message());
        assertFalse(mActivity.isFinishing());
        assertEquals(0, mServer.getLastOrderId());
    }

    // ---- helpers ----

    /** Design 1 in the cart (and maybe a primary address); PaymentActivity as the cart starts it. */

    private void openCheckout(boolean withAddress) throws Exception {
        // Each test logs in afresh, so mToken always belongs to the sample user of this test.
        mToken = loginSampleUser().getToken();
        backend("PUT", "/cart", "bag_design_id=1&quantity=1", mToken);
        if (withAddress) {
            backend("POST", "/user/address", HOME_ADDRESS, mToken);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class);
        // The extra holds the cart rows as the backend returns them, so their ids are real cart
        // item ids.
        intent.putParcelableArrayListExtra("selected_shopping_items",
                ShoppingCartItem.optArrayListFromJson(backend("GET", "/cart", null, mToken), "cart"));
        mActivity = start(PaymentActivity.class, intent);
        View recipient = mActivity.findViewById(R.id.recipient);
        // With no address nothing is awaited; with one, the recipient must read Mira Chan first.
        waitUntil(() -> !withAddress || "Mira Chan".equals(((TextView) recipient).getText().toString()));
    }

    private ListView openAddressBook() throws Exception {
        openCheckout(true);
        click(mActivity.findViewById(R.id.checkout_address_cell));
        ListView book = (ListView) screen().findViewById(R.id.checkout_address_book_list_view);
        // The book holds exactly the primary address when returned.
        waitUntil(() -> book.getChildCount() == 1);
        return book;
    }

    /** The address book's new-address form, filled in for Kai Wong. */
    private void fillNewAddress() throws InterruptedException {
        click(screen().findViewById(R.id.checkout_address_book_new_address_button));
        type(R.id.address_book_edit_recipient_edit_text, "Kai Wong");
        type(R.id.address_book_edit_address_1_edit_text, "2 Peak Road");
        type(R.id.address_book_edit_contact_number_edit_text, "98765432");
    }

    /** Redeem-coupon cell, then the first coupon of the list. */
    private void chooseCoupon() throws InterruptedException {
        click(screen().findViewById(R.id.checkout_redeem_coupon_wrapper));
        RecyclerView coupons = (RecyclerView) screen().findViewById(R.id.recycler_view);
        waitUntil(() -> coupons.getChildCount() == 1);
        click(coupons.getChildAt(0));
    }

    /** Place order, then HomeActivity's order_detail intent, then the detail it opens. */
    private ActivityController<OrderDetailActivity> placeOrder() throws Exception {
        // A successful order finishes PaymentActivity and starts HomeActivity with order_detail
        // and the new order id; HomeActivity then starts OrderDetailActivity, built here from that
        // intent.
        click(screen().findViewById(R.id.place_order_button));
        waitUntil(() -> mActivity.isFinishing());
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("order_detail", intent.getStringExtra("CUSTOM_ACTION"));
        assertEquals(mServer.getLastOrderId(), intent.getIntExtra("order_id", 0));
        HomeActivity home = startFrom(mActivity, HomeActivity.class, intent);
        Intent detail = shadowOf(home).getNextStartedActivity();
        // home is paused so the detail is the activity in front.
        pause(home);
        return Robolectric.buildActivity(OrderDetailActivity.class, detail).setup();
    }


    /** The top screen of the checkout flow. */
    private View screen() {
        // Looked up anew on each call, so the helper follows the flow from checkout to address
        // book to payment.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment).getView();
    }

    /** The text of the message dialog, or null when none is shown. */
    private String message() {
        // The dialog is found by the tag message and its text read from the platform message view.
        MessageDialogFragment dialog = (MessageDialogFragment)
                mActivity.getSupportFragmentManager().findFragmentByTag("message");
        return dialog == null ? null : text(dialog.getDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private String total() {
        // The total price view of the current screen, read as text.
        return text(screen().findViewById(R.id.total_price_view), R.id.total_price_text_view);
    }

    private void type(int id, String text) {
        ((TextView) screen().findViewById(id)).setText(text);
    }

    private JSONArray addresses() throws Exception {
        // Reads the addresses from the backend as the logged-in user, not from the screen.
        return backend("GET", "/user/address", null, mToken).getJSONArray("addresses");
    }

}
