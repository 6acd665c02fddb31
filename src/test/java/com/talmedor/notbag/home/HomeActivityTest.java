package com.talmedor.notbag.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends NotBagTestCase {

    @Test
    public void featuredDesignsShowInTheGridAndThePager() throws Exception {
        HomeActivity activity = start(HomeActivity.class);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_featured_pager);
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals(View.GONE, pager.getVisibility());

        click(activity.findViewById(R.id.header_icon_right_two));

        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
    }
}
