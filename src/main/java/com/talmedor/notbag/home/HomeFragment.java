/*
 * Shows a home screen that holds one of two data sets, featured items fetched from the server or
 * bag designs found by a search, and shows it as either a ViewPager of page fragments or a
 * two-column grid. onCreate builds the pager adapters and starts the featured fetch once per
 * fragment instance. onCreateView resets both modes, then selects featured data and grid display.
 * A HeaderSearchEvent starts a search whose result comes back through the event bus as a
 * BagDesignListGetEvent, which swaps both the pager and recycler adapters to bag designs; the
 * header's cross swaps them back. The pager adapters read mFeaturedItems and mBagDesigns directly,
 * so these fields must be set before their adapter is notified or attached.
 */
package com.talmedor.notbag.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.BagDesign;
import com.talmedor.notbag.bag.BagDesignDetailActivity;
import com.talmedor.notbag.event.BagDesignListGetEvent;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.HeaderSearchEvent;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShoppingCartAddToCartPutEvent;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetBagDesignListApi;
import com.talmedor.notbag.network.api.GetFeaturedItemApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.talmedor.notbag.profile.ProfileCreationAdapter;
import com.talmedor.notbag.profile.TwoColumnItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends NotBagFragment {
    private BagDesignViewPagerAdapter mBagDesignPagerAdapter;
    private ProfileCreationAdapter mBagDesignRecyclerAdapter;
    private HomeFragment.FeaturedItemPagerAdapter mFeaturedItemPagerAdapter;
    private FeaturedItemRecyclerAdapter mFeaturedItemRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ViewPager mViewPager;
    /**
     * Own copy of the last search result; BagDesignViewPagerAdapter reads pages and count from it.
     */
    private ArrayList<BagDesign> mBagDesigns;
    /**
     * Read by FeaturedItemPagerAdapter through the field, so replacing the list and then notifying
     * is how the pager sees new data.
     */
    private ArrayList<FeaturedItem> mFeaturedItems;
    /**
     * Holds a DataMode value, or 0 when unset, so the first switchDataMode call on a new view
     * always takes effect.
     */
    private int mCurrentDataMode;
    /**
     * Holds a DisplayMode value, or 0 when unset, so the first changeDisplayMode call on a new
     * view always takes effect.
     */
    private int mCurrentDisplayMode;

    private FeaturedItemRecyclerAdapter.OnFeaturedItemClickListener mOnFeaturedItemClickListener =
            new FeaturedItemRecyclerAdapter.OnFeaturedItemClickListener() {
                @Override
                public void onFeaturedItemClick(FeaturedItem featuredItem) {
                    // Only bag-design featured items open a detail screen; a click on any other
                    // featured type does nothing.
                    if (featuredItem instanceof FeaturedBagDesign) {
                        FeaturedBagDesign featuredBagDesign = (FeaturedBagDesign) featuredItem;
                        showBagDesignDetailActivity(featuredBagDesign.getBagDesignId());
                    }
                }
            };

    /**
     * A click opens the design's detail screen by its id; a long click is accepted but does
     * nothing.
     */
    private ProfileCreationAdapter.ItemGestureListener mItemGestureListener = new ProfileCreationAdapter.ItemGestureListener() {
        @Override
        public void onCreationClick(BagDesign bagDesign) {
            showBagDesignDetailActivity(bagDesign.getId());
        }

        @Override
        public void onCreationLongClick(BagDesign bagDesign) {
        }
    };

    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters and the list are made here, not in onCreateView, so a view made again
        // reuses them without fetching again. They use the child fragment manager, so their page
        // fragments belong to this fragment.
        mFeaturedItemPagerAdapter = new FeaturedItemPagerAdapter(getChildFragmentManager());
        mBagDesignPagerAdapter = new BagDesignViewPagerAdapter(getChildFragmentManager());
        mFeaturedItems = new ArrayList<FeaturedItem>();
        getFeaturedItemsFromServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // A view made again (back from login or registration) has no adapter or mode set yet,
        // so both modes start unset.
        mCurrentDataMode = 0;
        mCurrentDisplayMode = 0;
        mViewPager = (ViewPager) view.findViewById(R.id.home_featured_pager);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Must follow the findViewById calls because it sets an adapter on mViewPager. With the
        // data mode just reset to 0, this always attaches the featured pager adapter.
        switchDataMode(DataMode.FEATURED_ITEMS);
        // Adds one item decoration per call; it runs only on a freshly inflated view, so each view
        // gets one.
        setupRecyclerView();

        mFeaturedItemRecyclerAdapter = new FeaturedItemRecyclerAdapter(mOnFeaturedItemClickListener);
        // A view made again shows the featured items already fetched in onCreate.
        mFeaturedItemRecyclerAdapter.setDataSet(mFeaturedItems);
        mBagDesignRecyclerAdapter = new ProfileCreationAdapter(mItemGestureListener);


        // The grid starts on featured items. A search swaps in the bag-design adapter and the
        // header's cross event swaps back.
        mRecyclerView.setAdapter(mFeaturedItemRecyclerAdapter);

        // Going from 0 to GRID always runs, hiding the pager, showing the recycler and setting the
        // header's pager icon.
        changeDisplayMode(DisplayMode.GRID);

        return view;
    }

    /**
     * On error nothing changes, so the list stays as it was, empty on the first fetch.
     */
    private void getFeaturedItemsFromServer() {
        GetFeaturedItemApi.Request request = new GetFeaturedItemApi.Request(new GetFeaturedItemApi.Listener() {
            @Override
            public void onSuccess(GetFeaturedItemApi.Response parsedResponse) {
                // The list is replaced, not copied into, so the pager adapter reads the new list
                // through the field. If the response arrives before onCreateView has built the
                // recycler adapter, the setDataSet call below hits a null field.
                mFeaturedItems = parsedResponse.getFeaturedItems();
                // The parser leaves null the entries it gives no item (campaign, brand, designer).
                mFeaturedItems.removeAll(Collections.singleton(null));

                mFeaturedItemPagerAdapter.notifyDataSetChanged();
                mFeaturedItemRecyclerAdapter.setDataSet(mFeaturedItems);
                mFeaturedItemRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
            }
        });
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    private void searchBagDesignsFromServer(String searchString) {
        GetBagDesignListApi.Request request = new GetBagDesignListApi.Request(new GetBagDesignListApi.Listener() {
            @Override
            public void onSuccess(GetBagDesignListApi.Response parsedResponse) {
                // The result comes back through the bus, not by direct calls, and this fragment's
                // own onEvent handles it.
                BagDesignListGetEvent event = new BagDesignListGetEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                BagDesignListGetEvent event = new BagDesignListGetEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });
        request.setKeyword(searchString);
        NetworkManager.getInstance(getActivity()).startRequest(request);

        // Posted after the request starts; onEvent shows the loading dialog, which the later
        // success or failure event dismisses.
        EventBus.getDefault().post(new BagDesignListGetEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * Sets only the pager adapter; callers swap the recycler adapter themselves. A repeat of the
     * current mode returns early: with mode 33 already set, switchDataMode(33) does nothing. A
     * value matching neither case is stored but changes no adapter.
     */
    public void switchDataMode(int newMode) {
        if (newMode == mCurrentDataMode) {
            return;
        }

        mCurrentDataMode = newMode;
        switch (newMode) {
            case DataMode.FEATURED_ITEMS:
                mViewPager.setAdapter(mFeaturedItemPagerAdapter);
                break;
            case DataMode.BAG_DESIGNS:
                mViewPager.setAdapter(mBagDesignPagerAdapter);
                break;
        }
    }

    /**
     * Flips between pager and grid; while the mode is still 0 it matches neither case and does
     * nothing.
     */
    public void toggleDisplayMode() {
        switch (mCurrentDisplayMode) {
            case DisplayMode.VIEW_PAGER:
                changeDisplayMode(DisplayMode.GRID);
                break;
            case DisplayMode.GRID:
                changeDisplayMode(DisplayMode.VIEW_PAGER);
                break;

        }
    }

    /**
     * Exactly one of the pager and the recycler is visible after a change, and the header's second
     * right button is given the icon for the other mode.
     */
    public void changeDisplayMode(int displayMode) {
        if (mCurrentDisplayMode == displayMode) {
            return;
        }

        mCurrentDisplayMode = displayMode;
        switch (mCurrentDisplayMode) {
            case DisplayMode.VIEW_PAGER:
                mViewPager.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);

                // The second argument tells the header which button to show for the current mode:
                // the grid icon in pager mode and the pager icon in grid mode.
                updateHeaderFragmentButton(HeaderFragment.TYPE_RIGHT_TWO, HeaderFragment.ICON_VIEW_MODE_GRID);

                break;
            case DisplayMode.GRID:
                mViewPager.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                updateHeaderFragmentButton(HeaderFragment.TYPE_RIGHT_TWO, HeaderFragment.ICON_VIEW_MODE_PAGER);

                break;
        }
    }

    /**
     * The header icon for the mode home is in: the grid icon (switch to grid) in pager mode, else
     * the pager icon.
     */
    public int getDisplayModeIcon() {
        // Returns the pager icon for GRID and also while the mode is still 0.
        return (mCurrentDisplayMode == DisplayMode.VIEW_PAGER) ? HeaderFragment.ICON_VIEW_MODE_GRID
                : HeaderFragment.ICON_VIEW_MODE_PAGER;
    }

    private void setupRecyclerView() {
        // The dimension is truncated to whole pixels before the decoration spaces the two columns
        // with it.
        int interMarginPx = (int) getResources().getDimension(R.dimen.profile_creation_view_inter_margin);
        TwoColumnItemDecoration twoColumnItemDecoration = new TwoColumnItemDecoration(interMarginPx);
        mRecyclerView.addItemDecoration(twoColumnItemDecoration);

        mRecyclerView.setHasFixedSize(true);

        // Two columns laid out top to bottom, not reversed; the column count matches the
        // two-column decoration added above.
        mLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void showBagDesignDetailActivity(int bagDesignId) {
        Intent intent = new Intent(getActivity(), BagDesignDetailActivity.class);
        // The detail activity reads the design id as an int extra under its own key.
        intent.putExtra(BagDesignDetailActivity.INTENT_KEY_BAG_DESIGN_ID, bagDesignId);
        startActivity(intent);
    }

    public void onEvent(HeaderSearchEvent event) {
        String searchString = event.getSearchString();
        // TextUtils.isEmpty treats null as empty, so an empty or null search string starts no
        // request and leaves the current data shown.
        if (!TextUtils.isEmpty(searchString)) {
            searchBagDesignsFromServer(searchString);
        }
    }

    public void onEvent(BagDesignListGetEvent event) {
        switch(event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                // The response list is copied into an ArrayList because showBagDesigns takes that
                // type.
                ArrayList<BagDesign> bagDesigns = new ArrayList<BagDesign>(event.getSuccessResponse().getBagDesigns());
                showBagDesigns(bagDesigns);
                dismissLoadingDialog();
                break;
            case NetworkEvent.STATUS_FAILURE:
                // A failed search only closes the dialog; the data mode and adapters stay as they
                // were.
                dismissLoadingDialog();
                break;
        }
    }

    private void showBagDesigns(ArrayList<BagDesign> bagDesigns) {
        // Must be set before the pager adapter is attached, because attaching makes the ViewPager
        // read getCount and pages from this field.
        mBagDesigns = new ArrayList<BagDesign>(bagDesigns);

        switchDataMode(DataMode.BAG_DESIGNS);

        // Set again even when switchDataMode returned early because bag designs were already
        // shown, so a second search rebuilds the pager from the new results.
        mViewPager.setAdapter(mBagDesignPagerAdapter);
        mBagDesignRecyclerAdapter.setDataSet(bagDesigns);
        mRecyclerView.setAdapter(mBagDesignRecyclerAdapter);
    }

    /**
     * Handles cart-add progress posted by other code: the dialog is shown while waiting and
     * dismissed on success or failure.
     */
    public void onEvent(ShoppingCartAddToCartPutEvent event) {
        switch(event.getStatus()) {
            case NetworkEvent.STATUS_WAITING:
                showLoadingDialog();
                break;
            case NetworkEvent.STATUS_SUCCESS:
                dismissLoadingDialog();

                // After a cart add succeeds, a header cart event is posted for other subscribers to
                // handle.
                HeaderClickEvent headerClickEvent = new HeaderClickEvent(HeaderClickEvent.TYPE_CART);
                EventBus.getDefault().post(headerClickEvent);
                break;
            case NetworkEvent.STATUS_FAILURE:
                dismissLoadingDialog();
                break;
        }
    }

    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            // The cross returns to featured items and restores the recycler's featured adapter.
            // The view mode types pick grid or pager.
            case HeaderClickEvent.TYPE_CROSS:
                switchDataMode(DataMode.FEATURED_ITEMS);
                // Needed because switchDataMode swaps only the pager adapter. Header types other
                // than these three are ignored.
                mRecyclerView.setAdapter(mFeaturedItemRecyclerAdapter);
                break;
            case HeaderClickEvent.TYPE_VIEW_MODE_GRID:
                changeDisplayMode(DisplayMode.GRID);
                break;
            case HeaderClickEvent.TYPE_VIEW_MODE_PAGER:
                changeDisplayMode(DisplayMode.VIEW_PAGER);
                break;
        }
    }

    /**
     * One BagDesignFragment per entry of mBagDesigns, read at call time; being a state pager
     * adapter, it keeps only saved state for pages far from the current one.
     */
    private final class BagDesignViewPagerAdapter extends FragmentStatePagerAdapter {
        public BagDesignViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BagDesign bagDesign = mBagDesigns.get(i);
            return BagDesignFragment.newInstance(bagDesign);
        }

        @Override
        public int getCount() {
            return mBagDesigns.size();
        }
    }

    private final class FeaturedItemPagerAdapter extends FragmentStatePagerAdapter {
        public FeaturedItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Reads the field at call time, so after the list is replaced a notify is enough for
            // the pager to see it.
            FeaturedItem featuredItem = mFeaturedItems.get(i);
            FeaturedItemFragment fragment = null;
            // Only a bag design has a page of its own. Any other type gets an empty page.
            switch (featuredItem.getType()) {
                case FeaturedItem.TYPE_BAG_DESIGN:
                    fragment = FeaturedBagDesignFragment.newInstance(featuredItem);
                    break;
                default:
                    fragment = new FeaturedItemFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFeaturedItems.size();
        }
    }

    /**
     * The values only need to differ from each other and from 0, the unset value: FEATURED_ITEMS
     * is 33 and BAG_DESIGNS is 33 + 11 = 44.
     */
    private static final class DataMode {
        public static final int FEATURED_ITEMS = 33;
        public static final int BAG_DESIGNS = FEATURED_ITEMS + 11;
    }

    /**
     * Like DataMode, these only need to differ from each other and from the unset 0.
     */
    private static final class DisplayMode {
        public static final int VIEW_PAGER = 11;
        public static final int GRID = 22;
    }
}
