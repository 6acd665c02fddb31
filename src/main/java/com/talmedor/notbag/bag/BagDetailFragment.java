/*
 * Pages through a list of bags passed in its arguments, starting at a given position, with one
 * BagDetailItemFragment per page built by a state-saving pager adapter on the child fragment
 * manager. The design-now button and the header's design click both read the bag, variation and
 * print area from the current page and pass them to the BagSelectionListener, or show a toast when
 * no print area has been chosen. The event bus delivers bag fetch results, and a successful one
 * replaces the matching bag in the shared list. The current page is saved in onStop and reapplied
 * in onStart.
 */
package com.talmedor.notbag.bag;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.event.BagGetEvent;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.NetworkEvent;

import java.util.ArrayList;

/**
 * Pager of bag detail pages; the design-now button or the header's design action hands the
 * chosen bag, variation and print area to the listener.
 */
public class BagDetailFragment extends NotBagFragment {

    private BagSelectionListener mListener;
    private ViewPager mViewPager;
    private RelativeLayout mDesignNowButton;

    /**
     * Created in onCreate rather than onCreateView, so the same adapter and its child fragment
     * manager outlive re-creation of the view.
     */
    private BagDetailItemsAdapter mBagDetailItemsAdapter;

    private ArrayList<Bag> mBags;
    private int mCurrentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBagDetailItemsAdapter = new BagDetailItemsAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_detail, container, false);

        mDesignNowButton = (RelativeLayout) view.findViewById(R.id.bag_detail_design_now_wrapper);

        // Callers must supply a "bags" parcelable list and a "position" int in the arguments.
        mBags = getArguments().getParcelableArrayList("bags");
        mCurrentPosition = getArguments().getInt("position");

        mViewPager = (ViewPager) view.findViewById(R.id.bag_detail_view_pager);
        // Attached only after mBags is read, because the adapter's getCount and getItem use mBags.
        mViewPager.setAdapter(mBagDetailItemsAdapter);

        mDesignNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instantiateItem for the current index returns the page fragment the pager
                // already holds for it, or creates one, which gives access to that page's
                // selections.
                BagDetailItemFragment fragment = (BagDetailItemFragment) mBagDetailItemsAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                Bag bag = fragment.getBag();
                BagVariation bagVariation = fragment.getCurrentBagVariation();
                PrintArea printArea = fragment.getCurrentBagPrintArea();
                if (printArea == null) {
                    ToastManager.showToast(getActivity(), "Please choose a print area");
                } else {
                    mListener.onBagSelect(bag, bagVariation, printArea);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applying the page here means the argument position is used on first show, and after a
        // stop the page saved in onStop is used.
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page the user paged to is the one the next start goes back to.
        mCurrentPosition = mViewPager.getCurrentItem();
    }

    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    public void setListener(BagSelectionListener listener) {
        this.mListener = listener;
    }

    public void onEvent(BagGetEvent event) {
        switch (event.getStatus()) {
            // Only success is handled; other statuses are ignored.
            case NetworkEvent.STATUS_SUCCESS:
                onBagDetailReceived(event.getSuccessResponse().getBag());
                break;
            default:
                break;
        }
    }

    /**
     * Matching uses Bag.equals, and only the first match is replaced. A bag not in the list is
     * dropped. Pages already built keep the Bag they were given; only pages that getItem builds
     * later receive the replacement.
     */
    private void onBagDetailReceived(Bag bag) {
        for (int i = 0; i < mBags.size(); i++) {
            Bag checkBag = mBags.get(i);
            if (checkBag.equals(bag)) {
                mBags.set(i, bag);
                break;
            }
        }
    }

    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            case HeaderClickEvent.TYPE_DESIGN:
                goToEditorFragment();
                break;
            default:
                break;
        }
    }

    private void goToEditorFragment() {
        // Same steps as the design-now button handler, so the header action and the button choose
        // the same way.
        BagDetailItemFragment fragment = (BagDetailItemFragment) mBagDetailItemsAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        Bag bag = fragment.getBag();
        BagVariation bagVariation = fragment.getCurrentBagVariation();
        PrintArea printArea = fragment.getCurrentBagPrintArea();
        if (printArea == null) {
            ToastManager.showToast(getActivity(), "Please choose a print area");
        } else {
            mListener.onBagSelect(bag, bagVariation, printArea);
        }
    }

    /**
     * setListener must be called before either the button or the header design action is used,
     * since both call the listener directly.
     */
    public static interface BagSelectionListener {
        void onBagSelect(Bag bag, BagVariation bagVariation, PrintArea printArea);
    }

    private class BagDetailItemsAdapter extends FragmentStatePagerAdapter {

        public BagDetailItemsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Bag bag = mBags.get(position);
            // The pager calls this when it first needs a page for a position, and the page gets
            // its bag through newInstance.
            return BagDetailItemFragment.newInstance(bag);
        }

        @Override
        public int getCount() {
            return mBags.size();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

}
