/*
 * Robolectric tests that drive HomeActivity's home screen through its views and check the results.
 * The screen has a featured grid, a pager mode toggled by the right header icon, a search opened
 * by the left header icon, and pager pages whose taps and buttons like, order, remix or open a
 * design's detail. Some tests first edit the fake backend's JSON answers by path through
 * mServer.setAnswerEdit. Each test then checks the views and, through backend(), the state the
 * server kept. Most steps wait on a condition because loading is asynchronous. The private helpers
 * at the end pick a pager page, send timed taps, submit a search and read the content frame's
 * fragment.
 */
package com.talmedor.notbag.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.bag.BagDesignDetailFragment;
import com.talmedor.notbag.bag.BagVariation;
import com.talmedor.notbag.bag.PrintArea;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.event.ShowAdvertisementEvent;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.network.ApiManager;
import com.talmedor.notbag.wishcart.WishCartActivity;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests rely on the backend's starting data: three featured items, and design 1 with 12 likes
 * shown on pager page 0.
 */
public class HomeActivityTest extends NotBagTestCase {

    @Test
    public void featuredDesignsShowInTheGridAndThePager() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        // Featured items arrive asynchronously, so the grid is checked only once it holds three
        // rows; until the toggle is clicked the pager stays hidden.
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals(View.GONE, pager.getVisibility());

        // The right header icon switches from the grid to the pager; a later test clicks it again
        // to get the grid back.
        click(activity.findViewById(R.id.header_icon_right_two));

        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The pager is fed the same three featured items the grid showed.
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void featuredEntriesWithNoPageOrNoImageLeaveTheOthersShown() throws Exception {
        // The answer is edited before the activity starts: the third item loses its image, an
        // entry holding only a type of 1 is put first, and one with type 5 is put last.
        mServer.setAnswerEdit((path, json) -> {
            if (path.equals("/featured_items")) {
                List<Object> items = (List<Object>) ((Map<String, Object>) json).get("items");
                ((Map<String, Object>) items.get(2)).remove("image");
                items.add(0, new HashMap<>(Map.of("type", 1)));
                items.add(new HashMap<>(Map.of("type", 5)));
            }
        });
        HomeActivity activity = start(HomeActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Of the five entries in the edited answer, four are expected as rows, so the incomplete
        // entries must not stop the others from showing.
        waitUntil(() -> grid.getChildCount() == 4);

        click(activity.findViewById(R.id.header_icon_right_two));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The page at position 2 still binds its own like count after the entries before it
        // changed.
        assertEquals("7", ((TextView) page(activity, 2).findViewById(R.id.like_count)).getText().toString());
        // Swiping to the last position must land there, so no page fails to build.
        page(activity, 3);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSearchResultWhoseDesignerHasNoPictureShowsTheDesign() throws Exception {
        // Every design in the search answer loses its designer's profile_image, leaving
        // designed_by without a picture.
        mServer.setAnswerEdit((path, json) -> {
            if (path.equals("/bag/design")) {
                for (Object design : (List<Object>) ((Map<String, Object>) json).get("bag_designs")) {
                    ((Map<String, Object>) ((Map<String, Object>) design).get("designed_by")).remove("profile_image");
                }
            }
        });
        HomeActivity activity = startInPagerMode();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        // The left header icon opens the search bar used by search().
        click(activity.findViewById(R.id.header_icon_left_one));
        search(activity, "tote");
        // The search answer holds two designs, and they replace the pager's pages.
        waitUntil(() -> pager.getAdapter().getCount() == 2);

        // The subtitle still shows the designer's name, so a missing picture does not block
        // binding.
        assertEquals("kenji", ((TextView) page(activity, 0).findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void searchShowsTheBackendsMatchesAndCloseRestoresTheFeaturedItems() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        waitUntil(() -> grid.getChildCount() == 3);

        click(activity.findViewById(R.id.header_icon_left_one));
        EditText searchBar = (EditText) activity.findViewById(R.id.search_bar_edittext);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
        // An empty keyword must leave the three featured items; settle() lets pending work run
        // before the count is read.
        search(activity, "");
        settle();
        assertEquals(3, grid.getAdapter().getItemCount());

        search(activity, "tote");
        // Both the adapter count and the laid-out children are awaited, because rowSubtitle needs
        // bound view holders.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        // The rows keep the backend's order of matches.
        assertEquals("Forest Walk", rowSubtitle(grid, 0));
        assertEquals("Sunset Tote", rowSubtitle(grid, 1));
        // The pager shows the same search result as the grid.
        assertEquals(2, pager.getAdapter().getCount());

        // Closing the search restores the featured items in both views and hides the bar.
        click(activity.findViewById(R.id.search_close_button));
        waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, searchBar.getVisibility());
    }

    @Test
    public void aDoubleTapOnAFeaturedPageLikesAndUnlikesTheDesign() throws Exception {
        // Likes belong to a user, so a logged-in user is needed; its token is also used to read
        // the design back.
        User user = loginSampleUser();
        HomeActivity activity = startInPagerMode();
        View page = page(activity, 0);
        TextView likeCount = (TextView) page.findViewById(R.id.like_count);
        assertEquals("12", likeCount.getText().toString());

        // Two taps 100 ms apart make one double tap, which raises the count from 12 to 13.
        tap(page.findViewById(R.id.image), 2);
        waitUntil(() -> likeCount.getText().toString().equals("13"));
        // Reading the design from the backend shows the like was stored, not only drawn.
        JSONObject design = backend("GET", "/bag/design/1", null, user.getToken());
        assertEquals(13, design.getInt("likes"));
        assertTrue(design.getBoolean("is_liked"));

        // A second double tap undoes the like: the count goes back to 12 and is_liked turns false.
        tap(page.findViewById(R.id.image), 2);
        waitUntil(() -> likeCount.getText().toString().equals("12"));
        assertFalse(backend("GET", "/bag/design/1", null, user.getToken()).getBoolean("is_liked"));
    }

    @Test
    public void aDoubleTapWithNoUserLeavesTheLikesAlone() throws Exception {
        HomeActivity activity = startInPagerMode();
        View page = page(activity, 0);

        tap(page.findViewById(R.id.image), 2);
        // settle() gives any like request time to run before the count and the backend are
        // checked.
        settle();

        assertEquals("12", ((TextView) page.findViewById(R.id.like_count)).getText().toString());
        assertEquals(12, backend("GET", "/bag/design/1", null, null).getInt("likes"));
        // No login dialog appears and the content frame keeps HomeFragment, so a double tap with
        // no user does nothing visible; Order now, by contrast, shows a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(contentFragment(activity) instanceof HomeFragment);
    }

    @Test
    public void orderNowPutsTheDesignInTheCartAndOpensTheCart() throws Exception {
        User user = loginSampleUser();
        HomeActivity activity = startInPagerMode();

        click(page(activity, 0).findViewById(R.id.button_order_now));
        // The cart request finishes before WishCartActivity is started, so the test waits for the
        // started intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishCartActivity.class.getName(), intent.getComponent().getClassName());
        // The cart is opened with a mode extra of 1.
        assertEquals(1, intent.getIntExtra("mode", 0));
        // The cart now holds exactly one entry, the design of page 0 (id 1).
        JSONArray cart = backend("GET", "/cart", null, user.getToken()).getJSONArray("cart");
        assertEquals(1, cart.length());
        assertEquals(1, cart.getJSONObject(0).getJSONObject("bag_design").getInt("id"));
    }

    @Test
    public void orderNowWithNoUserAsksToLogIn() throws Exception {
        HomeActivity activity = startInPagerMode();

        click(page(activity, 0).findViewById(R.id.button_order_now));
        settle();

        // With no user, a login prompt is shown and no activity is started.
        assertEquals("Please login to proceed.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void remixNowOpensTheEditorOnTheDesignsBagVariationAndPrintArea() throws Exception {
        HomeActivity activity = startInPagerMode();
        // The design on page 1 hides its Remix now button.
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.button_remix_now).getVisibility());

        // The design on page 2 opens the editor with bag 3, variation 5 and print area 4, and its
        // Prefs point at the same print area.
        click(page(activity, 2).findViewById(R.id.button_remix_now));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BagEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((Bag) intent.getParcelableExtra("bag")).getId());
        assertEquals(5, ((BagVariation) intent.getParcelableExtra("variation")).getId());
        assertEquals(4, ((PrintArea) intent.getParcelableExtra("printArea")).getId());
        assertEquals(4, ((Prefs) intent.getParcelableExtra("prefs")).getPrintAreaId());

        // In search results, page 1 gives bag 1 and print area 1, so the extras come from that
        // page's own design and not from the featured list.
        click(activity.findViewById(R.id.header_icon_left_one));
        search(activity, "tote");
        click(page(activity, 1).findViewById(R.id.button_remix_now));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BagEditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((Bag) intent.getParcelableExtra("bag")).getId());
        assertEquals(1, ((PrintArea) intent.getParcelableExtra("printArea")).getId());
    }

    /** A remix uploads its design's photo settings; a photo made on another device goes without its file. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRemixIsUploadedWithItsDesignsPhoto() throws Exception {
        // Uploading a design needs a logged-in user.
        User user = loginSampleUser();
        // Every single-design answer gets a photo whose image_name is a path not on this device,
        // rotated by 90.
        mServer.setAnswerEdit((path, json) -> {
            if (path.startsWith("/bag/design/")) {
                ((Map<String, Object>) ((Map<String, Object>) json).get("prefs")).put("photo",
                        new HashMap<>(Map.of("image_name", "/elsewhere/photo.png", "rotation", 90)));
            }
        });
        HomeActivity activity = startInPagerMode();
        click(page(activity, 2).findViewById(R.id.button_remix_now));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The editor is started from the intent the home screen produced, so it gets the same bag,
        // variation, print area and prefs.
        BagEditorActivity editor = startFrom(activity, BagEditorActivity.class, shadowOf(activity).getNextStartedActivity());
        ImageView background = (ImageView) editor.findViewById(R.id.bag_background);
        // The design must finish loading into the editor, shown by the bag background, before it
        // is saved.
        waitUntil(() -> background.getDrawable() != null);
        // The title is typed after the save click and before the upload click.
        click(editor.findViewById(R.id.editor_header_save_button));
        ((EditText) editor.findViewById(R.id.editor_info_title)).setText("Remix");
        click(editor.findViewById(R.id.editor_header_upload_button));
        // The editor finishing marks the end of the upload.
        waitUntil(editor::isFinishing);

        // The user's first design is the uploaded remix; its photo keeps the file name and the
        // rotation, and the rotation is compared as a double with no tolerance.
        JSONObject photo = backend("GET", "/user/design", null, user.getToken()).getJSONArray("bag_designs")
                .getJSONObject(0).getJSONObject("prefs").getJSONObject("photo");
        assertEquals("/elsewhere/photo.png", photo.getString("image_name"));
        assertEquals(90, photo.getDouble("rotation"), 0);
    }

    @Test
    public void aSingleTapOnAFeaturedPageShowsTheDesignsDetailUntilBack() throws Exception {
        HomeActivity activity = startInPagerMode();

        // A single tap, followed by a wait past the double-tap timeout, opens page 0's detail
        // instead of liking it.
        tap(page(activity, 0).findViewById(R.id.image), 1);
        waitUntil(() -> "Sunset Tote".equals(detailText(activity, R.id.title)));
        // The price is formatted with the currency prefix and two decimals.
        assertEquals("HK$ 280.00", detailText(activity, R.id.price));

        // While the detail is shown, the left header icon goes back to HomeFragment.
        click(activity.findViewById(R.id.header_icon_left_one));
        assertTrue(contentFragment(activity) instanceof HomeFragment);

        // Back on HomeFragment the pager mode is still on, so this click switches back to the
        // grid.
        click(activity.findViewById(R.id.header_icon_right_two));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aSingleTapOnASearchResultPageShowsThatDesignsDetail() throws Exception {
        HomeActivity activity = startInPagerMode();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        // Featured pages are awaited first so the search result replaces loaded pages.
        waitUntil(() -> pager.getChildCount() > 0);
        click(activity.findViewById(R.id.header_icon_left_one));
        search(activity, "tote");
        waitUntil(() -> pager.getAdapter().getCount() == 2);

        // Page 0 now holds the first search match, so the detail shows that design and its price,
        // not the featured one.
        tap(page(activity, 0).findViewById(R.id.image), 1);

        waitUntil(() -> "Forest Walk".equals(detailText(activity, R.id.title)));
        assertEquals("HK$ 300.00", detailText(activity, R.id.price));
    }

    @Test
    public void anAdvertisementEventShowsTheAdvertisementPageUntilClosed() throws Exception {
        HomeActivity activity = start(HomeActivity.class);

        // The event is posted on the default EventBus, and idling the main looper runs the posted
        // work that shows the dialog fragment.
        EventBus.getDefault().post(new ShowAdvertisementEvent());
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog fragment is found by its tag "advertisement".
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("advertisement")).getDialog();
        assertTrue(dialog.isShowing());
        WebView content = (WebView) dialog.findViewById(R.id.advertisement_content);
        // The page loads the advertisement URL given by ApiManager.
        assertEquals(ApiManager.getAdvertisement(), shadowOf(content).getLastLoadedUrl());
        click(dialog.findViewById(R.id.advertisement_close_button));
        assertFalse(dialog.isShowing());
    }

    /**
     * Switches to pager mode right after start; it does not wait for items, which page() does.
     */
    private static HomeActivity startInPagerMode() throws InterruptedException {
        HomeActivity activity = start(HomeActivity.class);
        click(activity.findViewById(R.id.header_icon_right_two));
        return activity;
    }

    /** Swipes the pager to a page and returns that page's view. */
    private static View page(HomeActivity activity, int position) throws InterruptedException {
        // Waits until the adapter has the position and the pager has laid out at least one page;
        // otherwise instantiateItem could build a fragment with no view.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        waitUntil(() -> pager.getAdapter().getCount() > position && pager.getChildCount() > 0);
        // Without a smooth scroll the page becomes current at once.
        pager.setCurrentItem(position, false);
        // The adapter's pages are fragments, so instantiateItem gives the fragment at that
        // position, whose view is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Taps a view once or twice in quick succession, then waits past the double-tap timeout. */
    private static void tap(View view, int times) {
        // Event times start from the current uptime so the gesture detector sees real intervals.
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            // Taps begin 100 ms apart: for two taps, at start and start + 100. Each press is held
            // 10 ms at point (10, 10), so two taps fall within the double-tap timeout when it
            // exceeds 100 ms.
            long down = start + i * 100;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Running the main looper 100 ms past the double-tap timeout lets a single tap be
        // confirmed, or a double tap end, before the caller checks results.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static void search(HomeActivity activity, String keyword) {
        EditText searchBar = (EditText) activity.findViewById(R.id.search_bar_edittext);
        // Setting the text and sending IME_ACTION_SEARCH acts like pressing the keyboard's search
        // key.
        searchBar.setText(keyword);
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling runs the posted work; the backend's answer may still be pending, so callers wait
        // on counts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowSubtitle(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so callers wait for
        // the children first.
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.subtitle)).getText().toString();
    }

    private static Fragment contentFragment(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
    }

    /** A text of the design detail shown in the home screen, or null while none is shown. */
    private static String detailText(HomeActivity activity, int id) {
        Fragment fragment = contentFragment(activity);
        // Returns null while the detail fragment is absent or has no view yet, so waitUntil
        // conditions that compare text keep polling instead of throwing.
        if (!(fragment instanceof BagDesignDetailFragment) || fragment.getView() == null) {
            return null;
        }
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }
}
