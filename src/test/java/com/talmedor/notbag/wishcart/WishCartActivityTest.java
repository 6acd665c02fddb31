/*
 * Robolectric tests of WishCartActivity, which runs in one of two modes chosen by the "mode"
 * intent extra: 2 opens the wish list (openWishList) and 1 opens the cart (openCart, checked
 * there). The tests move rows with synthetic touch drags on SwipeLayout rows and tap their
 * surfaces, then check the views and also the backend through items(). Each opening helper sets
 * mToken, so items() works only after one of them has run. The checkout tests capture the intent
 * for PaymentActivity instead of following it, and one test checks a request object directly
 * without any UI.
 */
package com.talmedor.notbag.wishcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.daimajia.swipe.SwipeLayout;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.WishListItemDeleteEvent;
import com.talmedor.notbag.event.WishListItemMoveToCartEvent;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.api.ChangeCartItemQuantityApi;
import com.talmedor.notbag.payment.PaymentActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WishCartActivityTest extends NotBagTestCase {

    private String mToken;

    // ---- wish list ----

    @Test
    public void swipingAWishLeftDeletesIt() throws Exception {
        RecyclerView list = openWishList();
        assertEquals("Forest Walk", text(row(list, 0), R.id.bag_design_name));
        ImageView thumb = (ImageView) row(list, 0).findViewById(R.id.wish_list_item_view_thumb);
        // The thumbnail is swapped for a TransitionDrawable once the network image arrives; layer
        // 1 is the loaded bitmap, and its centre pixel must be exactly the opaque colour
        // 0xFF43A047.
        waitUntil(() -> thumb.getDrawable() instanceof TransitionDrawable);
        Bitmap image = ((BitmapDrawable) ((TransitionDrawable) thumb.getDrawable()).getDrawable(1)).getBitmap();
        assertEquals(0xFF43A047, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));

        // Passing false drags from the right edge to the left, which deletes the wish; passing
        // true, as in the next test, moves it to the cart instead.
        swipe(list, row(list, 0), false);

        // Waits on the backend rather than the view, then checks that the deleted wish did not end
        // up in the cart.
        waitUntil(() -> items("/wishlist", "wishlist").length() == 0);
        assertEquals(0, items("/cart", "cart").length());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void swipingAWishRightMovesItToTheCart() throws Exception {
        RecyclerView list = openWishList();
        Events events = new Events();
        // Registered before the swipe so that the events posted by the move reach it. The
        // subscriber is never unregistered here.
        EventBus.getDefault().register(events);

        swipe(list, row(list, 0), true);

        waitUntil(() -> items("/cart", "cart").length() == 1);
        // The moved cart row keeps the wish's design, id 4.
        assertEquals(4, items("/cart", "cart").getJSONObject(0).getJSONObject("bag_design").getInt("id"));
        assertEquals(0, items("/wishlist", "wishlist").length());
        waitUntil(() -> events.mSeen.size() == 2);
        // Exactly two move events, with status 1 and then 2, and no delete event; the list is
        // compared in the order the events arrived.
        assertEquals(List.of("move 1", "move 2"), events.mSeen);
    }

    // ---- cart ----

    @Test
    public void cartShowsTheBackendRowsAndTotalsTheSelectedOnes() throws Exception {
        RecyclerView list = openCart();
        TextView total = (TextView) list.getRootView().findViewById(R.id.total_price);

        assertEquals("Sunset Tote", text(row(list, 0), R.id.bag_design_name));
        assertEquals("x2", text(row(list, 1), R.id.quantity));
        // Both rows start out selected. "2 items" counts rows, not units: the quantities add up to
        // 3.
        assertEquals("2 items Total: HK$1120.00", total.getText().toString());

        click(surface(row(list, 0)));
        // Deselecting row 0 takes 280 off the total (1120 - 840), so the remaining row, quantity
        // 2, costs 420 per unit.
        assertEquals("1 item Total: HK$840.00", total.getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.selected_icon).getVisibility());
    }

    @Test
    public void quantityIsChangedThroughTheSwipedOpenRow() throws Exception {
        RecyclerView list = openCart();

        // A left-to-right drag opens the side that holds the change-quantity button; the delete
        // test opens the other side.
        openRow(list, true);
        click(row(list, 0).findViewById(R.id.button_change_quantity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText quantity = (EditText) dialog.findViewById(R.id.quantity_edit_text);
        // The dialog starts at the row's current quantity, which openCart set to 1 for design 1.
        assertEquals("1", quantity.getText().toString());
        quantity.setText("3");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        waitUntil(() -> "x3".equals(text(row(list, 0), R.id.quantity)));
        assertEquals(3, items("/cart", "cart").getJSONObject(0).getInt("quantity"));
    }

    @Test
    public void aQuantityGoesOutInAsciiDigitsWhateverTheLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is swapped for ar-EG and restored in finally, so the body and URL are
        // checked under a non-English default and no later test inherits the change.
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            // Built directly and never sent: 7 is the cart item id that appears in the URL path;
            // the body is decoded as UTF-8 so it can be compared as text.
            ChangeCartItemQuantityApi.Request request = new ChangeCartItemQuantityApi.Request(7, null);
            request.setQuantity(3);
            assertEquals("quantity=3", new String(request.getBody(), StandardCharsets.UTF_8));
            assertEquals(mServer.getBaseUrl() + "/cart/7", request.getUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deleteThroughTheSwipedOpenRowLeavesTheCart() throws Exception {
        RecyclerView list = openCart();

        openRow(list, false);
        click(row(list, 0).findViewById(R.id.button_delete));

        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        JSONArray cart = items("/cart", "cart");
        assertEquals(1, cart.length());
        // Row 0 held design 1, so only design 2's row is left in the cart.
        assertEquals(2, cart.getJSONObject(0).getJSONObject("bag_design").getInt("id"));
    }

    @Test
    public void checkoutTakesTheSelectedItemsToPayment() throws Exception {
        RecyclerView list = openCart();
        // Deselects row 0, leaving only "Night Sky" with quantity 2 selected for checkout.
        click(surface(row(list, 0)));

        // The summary bar acts as the checkout button.
        click(list.getRootView().findViewById(R.id.summary_wrapper));

        WishCartActivity cart = (WishCartActivity) list.getContext();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        // Through a parcel, as the extra crosses to the new activity
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back copies how an extra crosses to another
        // activity; the extras class loader must be set first, or ShoppingCartItem cannot be
        // unparcelled.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        delivered.setExtrasClassLoader(ShoppingCartItem.class.getClassLoader());
        ArrayList<ShoppingCartItem> items = delivered.getParcelableArrayListExtra("selected_shopping_items");
        assertEquals(1, items.size());
        assertEquals("Night Sky", items.get(0).getBagDesign().getTitle());
        assertEquals(2, items.get(0).getQuantity());

        PaymentActivity payment = startFrom(cart, PaymentActivity.class, delivered);
        // PaymentActivity formats the same 2 x 420 total differently from the cart: "HK$ 840.0"
        // instead of "HK$840.00".
        waitUntil(() -> "HK$ 840.0".equals(text(payment.findViewById(R.id.total_price_view), R.id.total_price_text_view)));
    }

    @Test
    public void checkoutWithNothingSelectedOnlyTellsTheUser() throws Exception {
        RecyclerView list = openCart();
        click(surface(row(list, 0)));
        click(surface(row(list, 1)));

        click(list.getRootView().findViewById(R.id.summary_wrapper));

        WishCartActivity activity = (WishCartActivity) list.getContext();
        MessageDialogFragment message = (MessageDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("message");
        TextView text = (TextView) message.getDialog().findViewById(android.R.id.message);
        assertEquals("Please select at least one item to check out.", text.getText().toString());
        // With no row selected, checkout shows only the message and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ---- helpers ----

    /** A new user, whom the backend gives one wish; HomeActivity.showWishList's intent. */
    private RecyclerView openWishList() throws Exception {
        backend("POST", "/user/register", "email=ana@notbag.example&username=ana&password=ana12345", null);
        JSONObject answer = backend("POST", "/user/login", "email=ana@notbag.example&password=ana12345", null);
        // The login answer becomes the app's current user before the activity starts, without
        // going through the login screen.
        AppManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentUser(new User(answer));
        mToken = answer.getString("token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishCartActivity.class);
        intent.putExtra("mode", 2);
        WishCartActivity activity = start(WishCartActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // A newly registered user has exactly one wish, so the list is ready once it shows one
        // row.
        waitUntil(() -> list.getChildCount() == 1);
        return list;
    }

    /** Two designs in the sample user's cart, opened from the home header's cart icon. */
    private RecyclerView openCart() throws Exception {
        mToken = loginSampleUser().getToken();
        backend("PUT", "/cart", "bag_design_id=1&quantity=1", mToken);
        // Quantities 1 and 2 give the "x2" row and the totals the cart tests expect.
        backend("PUT", "/cart", "bag_design_id=2&quantity=2", mToken);
        HomeActivity home = start(HomeActivity.class);
        click(home.findViewById(R.id.header_icon_right_one));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Mode 1 is the cart, as opposed to the wish list's 2 in openWishList.
        assertEquals(1, intent.getIntExtra("mode", 0));
        WishCartActivity activity = startFrom(home, WishCartActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        return list;
    }



    /** Swipes the first row open on the side of the button the user wants. */
    private static void openRow(RecyclerView list, boolean right) throws InterruptedException {
        swipe(list, row(list, 0), right);
        SwipeLayout layout = (SwipeLayout) row(list, 0).findViewById(R.id.swipe_layout);
        // Asserts that the row is open, so a drag that failed to open it is reported here rather
        // than as a missing button.
        assertEquals(SwipeLayout.Status.Open, layout.getOpenStatus());
    }

    private static View surface(View row) {
        return ((SwipeLayout) row.findViewById(R.id.swipe_layout)).getSurfaceView();
    }


    private JSONArray items(String path, String key) {
        try {
            // Checked exceptions are rethrown unchecked so that this call can sit inside waitUntil
            // conditions and plain expressions.
            return backend("GET", path, null, mToken).getJSONArray(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger drag across most of the row, in list coordinates, then the looper settles. */
    private static void swipe(RecyclerView list, View row, boolean right) throws InterruptedException {
        // getTop is relative to the list, so y is the row's vertical middle in list coordinates.
        // The drag runs 5 px inside each edge; on a 480 px list a right swipe goes from 5 to 475,
        // in ten moves of 47 px.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = right ? 5 : list.getWidth() - 5;
        float to = right ? list.getWidth() - 5 : 5;
        // Every event shares the same down time; the moves are 20 ms apart, and the up comes at
        // 220 ms, 20 ms after the last move.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /** What a subscriber of the wish list's events receives. */
    public static class Events {
        /**
         * Records the events in the order they arrive. The public onEvent methods follow the
         * naming this EventBus version uses to find subscriber methods.
         */
        final List<String> mSeen = new ArrayList<>();

        public void onEvent(WishListItemMoveToCartEvent event) {
            mSeen.add("move " + event.getStatus());
        }

        public void onEvent(WishListItemDeleteEvent event) {
            mSeen.add("delete " + event.getStatus());
        }
    }
}
