/*
 * Robolectric tests of bag selection. They cover the path from home's new-design button, through
 * choosing a bag, colour and print area, to the editor Intent. They also cover design-now when the
 * bag detail failed to load, keeping the paged bag across a background cycle, and the
 * BagCreatorActivity layout. Each test taps views with click and waits on the main looper for the
 * server's answers before asserting.
 */
package com.talmedor.notbag.bag;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.home.HomeActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BagSelectionActivityTest extends NotBagTestCase {

    @Test
    public void newDesignOpensTheEditorWithTheChosenColourAndPrintArea() throws Exception {
        loginSampleUser();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home.findViewById(R.id.footer_new));
        controller.pause();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BagSelectionActivity.class.getName(), next.getComponent().getClassName());

        BagSelectionActivity activity = start(BagSelectionActivity.class, next);
        RecyclerView bags = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The list shows four bags once loaded.
        waitUntil(() -> bags.getChildCount() == 4);
        // Tapping row 1 opens the detail pager on that bag.
        click(bags.findViewHolderForAdapterPosition(1).itemView);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.bag_detail_view_pager);
        // The order of a ViewPager's children need not match page order, so page() finds the page
        // by the bag's name.
        waitUntil(() -> page(pager, "Day Pack") != null);
        View page = page(pager, "Day Pack");
        ViewGroup palette = (ViewGroup) page.findViewById(R.id.bag_variation_list);
        ViewGroup printAreas = (ViewGroup) page.findViewById(R.id.bag_print_area_list);
        assertEquals(2, palette.getChildCount());
        assertEquals(2, printAreas.getChildCount());
        // Picks the second colour and the second print area; the editor Intent must then carry bag
        // 2, variation 4 and print area 3.
        click(palette.getChildAt(1));
        click(printAreas.getChildAt(1).findViewById(R.id.image));
        click(activity.findViewById(R.id.bag_detail_design_now_wrapper));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BagEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, ((Bag) editor.getParcelableExtra("bag")).getId());
        assertEquals(4, ((BagVariation) editor.getParcelableExtra("variation")).getId());
        assertEquals(3, ((PrintArea) editor.getParcelableExtra("printArea")).getId());
    }

    @Test
    public void designNowWithoutTheBagDetailAsksForAPrintArea() throws Exception {
        BagSelectionActivity activity = start(BagSelectionActivity.class);
        RecyclerView bags = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> bags.getChildCount() == 4);
        // Stopping the server makes the bag detail request fail, so no print area can be chosen.
        mServer.stop();
        click(bags.findViewHolderForAdapterPosition(0).itemView);

        // Lets the failed request finish before design now is tapped.
        settle();
        click(activity.findViewById(R.id.bag_detail_design_now_wrapper));

        assertEquals("Please choose a print area", ShadowToast.getTextOfLatestToast());
        // Instead of a started activity, only the toast appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDetailStaysOnTheBagPagedToWhenTheAppComesBack() throws Exception {
        ActivityController<BagSelectionActivity> controller = Robolectric.buildActivity(BagSelectionActivity.class).setup();
        RecyclerView bags = (RecyclerView) controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> bags.getChildCount() == 4);
        click(bags.findViewHolderForAdapterPosition(1).itemView);
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.bag_detail_view_pager);
        // Moves to page 2 in code, then runs a full stop and restart; the pager must not fall back
        // to the tapped bag.
        pager.setCurrentItem(2);

        controller.pause().stop().restart().resume();

        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theBagCreatorScreenHasItsHeaderAndNoFooter() {
        BagCreatorActivity activity = start(BagCreatorActivity.class);

        // BagCreatorActivity shows the bag-selection header title, has no footer fragment, and is
        // registered on the default EventBus after setup.
        assertEquals(activity.getString(R.string.header_bag_selection),
                ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_footer_fragment));
        assertTrue(EventBus.getDefault().isRegistered(activity));
    }

    /**
     * Returns null if no child shows that name; contentEquals compares the CharSequence without
     * building a String.
     */
    private static View page(ViewPager pager, String bagName) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.bag_name);
            if (name != null && bagName.contentEquals(name.getText())) {
                return child;
            }
        }
        return null;
    }
}
