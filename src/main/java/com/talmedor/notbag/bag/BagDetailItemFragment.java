/*
 * Shows one bag's detail page: a large spotlight image, a horizontal two-row gallery, palette and
 * print-area lists, and name, description, spec and price text. The bag given to newInstance
 * travels in the arguments bundle and is read back in onCreate. Each time the page becomes visible
 * to the user, a detail request is started and its outcome is posted on the EventBus as a
 * BagGetEvent. onEvent takes a successful result for the same bag, replaces mBag and rebuilds the
 * lists, which select the first variation and first print area when none is chosen yet. Choosing a
 * variation refills the gallery and spotlight, and the spotlight calls back onSpotlightImageLoaded
 * so the print-area overlay is placed once an image is drawn.
 */
package com.talmedor.notbag.bag;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.BagGetEvent;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.misc.BagGalleryRecyclerItemDecoration;
import com.talmedor.notbag.misc.NotBagTextView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetBagDetailApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass. Use the {@link BagDetailItemFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class BagDetailItemFragment extends NotBagFragment
        implements BagDetailSpotlightView.BagDetailSpotlightListener {
            
    /**
     * Bag being shown; it starts as the argument copy and is replaced by the server's version when
     * a matching BagGetEvent succeeds.
     */
    private Bag mBag;

    /**
     * Current selections; both are null until the first successful load picks a first entry, and
     * the setters compare them by reference to skip reselecting the same object.
     */
    private PrintArea mCurrentBagPrintArea;
    private BagVariation mCurrentBagVariation;
    
    private RecyclerView mGalleryRecyclerView;
    private ScrollView mPaletteScrollView;
    private ScrollView mPrintAreaScrollView;
    /**
     * Outer page scroller; the palette and print-area scroll views sit inside it, which is why
     * initInnerScrollViews juggles touch interception between them.
     */
    private ScrollView mScrollView;
    
    private LinearLayout mPaletteLinearLayout;
    private LinearLayout mPrintAreaLinearLayout;
    
    private BagDetailSpotlightView mSpotlightView;

    private BagDetailGalleryImageAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private NotBagTextView mBagNameTextView;
    private NotBagTextView mDescriptionTextView;
    private NotBagTextView mSpecTextView;
    private NotBagTextView mPriceTextView;

    public BagDetailItemFragment() {

    }
    
    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    /**
     * The bag must be Parcelable to go into the Bundle; keeping it in the arguments lets onCreate
     * recover it when the system re-creates the fragment.
     */
    public static BagDetailItemFragment newInstance(Bag bag) {

        BagDetailItemFragment fragment = new BagDetailItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bag", bag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key written by newInstance is read, so the fragment has to be made through that
        // factory.
        mBag = getArguments().getParcelable("bag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_bag_detail_item, 
                container, false);

        mSpotlightView = (BagDetailSpotlightView) view.findViewById(R.id.spotlight_view);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mGalleryRecyclerView = (RecyclerView) view.findViewById(R.id.gallery);
        mPaletteLinearLayout = (LinearLayout) view.findViewById(R.id.bag_variation_list);
        mPaletteScrollView = (ScrollView) view.findViewById(R.id.palette_scroll_view);
        mPrintAreaLinearLayout = (LinearLayout) view.findViewById(R.id.bag_print_area_list);
        mPrintAreaScrollView = (ScrollView) view.findViewById(R.id.print_area_scroll_view);
        mBagNameTextView = (NotBagTextView) view.findViewById(R.id.bag_name);
        mDescriptionTextView = (NotBagTextView) view.findViewById(R.id.description);
        mSpecTextView = (NotBagTextView) view.findViewById(R.id.spec);
        mPriceTextView = (NotBagTextView) view.findViewById(R.id.price);
        
        // The spotlight listener and gallery adapter are set up before any data arrives, so later
        // loads only change their contents.
        initSpotlightView();
        initInnerScrollViews();
        initGalleryRecyclerView();
        
        return view;
    }

    /**
     * Each time the page becomes visible a new request is made, so returning to a page fetches its
     * detail again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
         super.setUserVisibleHint(isVisibleToUser);
         if (isVisibleToUser) {
             // Load data.
             getBagDetailFromServer();
         }
    }

    /**
     * Lets the palette and print-area lists scroll inside the outer scroll view: touching an inner
     * list tells its parent not to intercept the gesture, and touching the outer view clears that
     * flag so the page scrolls as a whole again.
     */
    private void initInnerScrollViews() {
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPaletteScrollView.getParent().requestDisallowInterceptTouchEvent(false);
                mPrintAreaScrollView.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the event unconsumed, so each scroll view still does its
                // own scrolling.
                return false;
            }
        });
        mPaletteScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mPrintAreaScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * Thumbnails are laid out in a horizontal grid of two rows, spaced by the border dimension;
     * tapping one moves that image into the spotlight.
     */
    private void initGalleryRecyclerView() {
        mGalleryRecyclerView.addItemDecoration(new BagGalleryRecyclerItemDecoration((int) getResources()
                .getDimension(R.dimen.bag_detail_gallery_thumbnail_border)));

        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout on notifyDataSetChanged.
        mGalleryRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false);
        mGalleryRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new BagDetailGalleryImageAdapter();
        mAdapter.setOnBagGalleryImageClickListener(new BagDetailGalleryImageAdapter.OnBagGalleryImageClickListener() {
            @Override
            public void onBagGalleryImageClick(BagVariationImage bagVariationImage) {
                setSpotlightImage(bagVariationImage);
            }
        });
        mGalleryRecyclerView.setAdapter(mAdapter);
    }

    private void initSpotlightView() {
        mSpotlightView.setListener(this);
    }

    /**
     * Only the bag id is sent; both callbacks become BagGetEvent posts, so results reach the views
     * through onEvent rather than directly.
     */
    private void getBagDetailFromServer() {
        int bagId = mBag.getId();
        GetBagDetailApi.Request request =
                new GetBagDetailApi.Request(bagId, new GetBagDetailApi.Listener() {
            @Override
            public void onSuccess(GetBagDetailApi.Response parsedResponse) {
                EventBus.getDefault().post(new BagGetEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse));
            }
            @Override
            public void onError(ApiErrorResponse errorResponse) {
                EventBus.getDefault().post(new BagGetEvent(NetworkEvent.STATUS_FAILURE, errorResponse));
            }
        });
        // The in-progress event is posted after the request starts, so a listener sees the waiting
        // status even when the callback is quick.
        NetworkManager.getInstance(getActivity()).startRequest(request);
        EventBus.getDefault().post(new BagGetEvent(NetworkEvent.STATUS_WAITING));
    }

    /**
     * Every fragment on the bus gets every BagGetEvent; only success is handled and the waiting
     * and failure statuses fall through silently.
     */
    public void onEvent(BagGetEvent bagGetEvent) {
       // mBag.equals picks the page the reply belongs to; a reply about another bag leaves this
       // page unchanged.
       switch (bagGetEvent.getStatus()) {
           case NetworkEvent.STATUS_SUCCESS: {
               Bag bag = bagGetEvent.getSuccessResponse().getBag();
               if (mBag.equals(bag)) {
                   mBag = bag;
                   updateBagInformation();
               }
           } break;
       }
    }

    /**
     * Lists are rebuilt first, and that rebuild may select the first print area; the first
     * variation is then chosen only if none is current, so a reload keeps an existing choice.
     * Example: with three variations and none selected, variation 0's gallery fills and its first
     * image goes to the spotlight.
     */
    private void updateBagInformation() {
        updateBagVariationsList();
        updateBagPrintAreasList();

        if (mCurrentBagVariation == null) {
            if (mBag.getVariations().size() > 0) {
                setCurrentDisplayBagVariation(mBag.getVariations().get(0));
            }
        }

        mBagNameTextView.setText(mBag.getName());
        mDescriptionTextView.setText(mBag.getDescription());
        mSpecTextView.setText(mBag.getSpec());
        // String.format uses the default locale; a price of 120.5 prints as 120.50 after the
        // currency_hkd string and a space.
        mPriceTextView.setText(String.format("%s %.2f", getResources().getString(R.string.currency_hkd), mBag.getPrice()));
    }

    /**
     * Palette views are rebuilt from scratch on each load; each carries its variation and hands it
     * back on click, so the same setter handles load-time and user selection.
     */
    private void updateBagVariationsList() {
        mPaletteLinearLayout.removeAllViews();
        ArrayList<BagVariation> bagVariations = mBag.getVariations();
        for (int i = 0; i < bagVariations.size(); i++) {
            BagVariation bagVariation = bagVariations.get(i);
            NetworkImage networkImage = bagVariation.getPaletteImage();
            BagPaletteView paletteView = new BagPaletteView(getActivity());
            paletteView.setNetworkImage(networkImage);
            paletteView.setBagVariation(bagVariation);
            paletteView.setOnBagPaletteClickListener(new BagPaletteView.OnBagPaletteClickListener() {
                @Override
                public void onBagPaletteClick(BagVariation bagVariation) {
                    setCurrentDisplayBagVariation(bagVariation);
                }
            });
            mPaletteLinearLayout.addView(paletteView);
        }
    }

    /**
     * Unlike variations, the first print area is selected here, after the views are built, when
     * none is current.
     */
    private void updateBagPrintAreasList() {
        mPrintAreaLinearLayout.removeAllViews();
        ArrayList<PrintArea> bagPrintAreas = mBag.getPrintAreas();
        for (int i = 0; i < bagPrintAreas.size(); i++) {
            PrintArea printArea = bagPrintAreas.get(i);
            BagPrintAreaView printAreaView = new BagPrintAreaView(getActivity());
            printAreaView.setPrintArea(printArea);
            printAreaView.setOnBagPrintAreaClickListener(new BagPrintAreaView.OnBagPrintAreaClickListener() {
                @Override
                public void onBagPrintAreaClick(PrintArea printArea) {
                    setCurrentDisplayBagPrintArea(printArea);
                }
            });
            mPrintAreaLinearLayout.addView(printAreaView);
        }

        if (bagPrintAreas.size() > 0 && mCurrentBagPrintArea == null) {
            setCurrentDisplayBagPrintArea(bagPrintAreas.get(0));
        }
    }

    /**
     * Sets a network image directly; the spotlight keeps its last variation image, which still
     * decides whether the editable zone shows.
     */
    private void setSpotlightImage(NetworkImage networkImage) {
        mSpotlightView.setNetworkImage(networkImage);
    }

    private void setSpotlightImage(BagVariationImage bagVariationImage) {
        mSpotlightView.setBagVariationImage(bagVariationImage);
    }

    /**
     * Replaces the gallery with the chosen variation's images and puts the first one in the
     * spotlight; a null gallery leaves the adapter's old items in place.
     */
    private void setCurrentDisplayBagVariation(BagVariation bagVariation) {
        if (mCurrentBagVariation == bagVariation) {
            return;
        }

        mCurrentBagVariation = bagVariation;

        //
        // Update gallery to match current variation.
        //
        ArrayList<BagVariationImage> galleryImages = bagVariation.getGalleryImages();
        if (galleryImages != null) {
            mAdapter.setDataSet(bagVariation.getGalleryImages());
            mAdapter.notifyDataSetChanged();
        }

        //
        // Bring first item in the gallery to the spotlight.
        //
        if (galleryImages != null && galleryImages.size() > 0) {
            setSpotlightImage(galleryImages.get(0));
        } else {
            // The cast picks the BagVariationImage overload; the spotlight returns without change
            // on null, so the previous image stays.
            setSpotlightImage((BagVariationImage) null);
        }
    }

    /**
     * Stores the selection and moves the overlay; if no image is drawn yet the spotlight returns
     * early and onSpotlightImageLoaded repeats the placement later.
     */
    private void setCurrentDisplayBagPrintArea(PrintArea printArea) {
        if (mCurrentBagPrintArea == printArea) {
            return;
        }

        mCurrentBagPrintArea = printArea;
        mSpotlightView.updatePrintAreaDisplayRegion(mBag, mCurrentBagPrintArea);
    }

    /**
     * Expose the bag and current selections to outside callers; the selections are null before the
     * first successful load.
     */
    public Bag getBag() {
        return mBag;
    }

    public PrintArea getCurrentBagPrintArea() {
        return mCurrentBagPrintArea;
    }

    public BagVariation getCurrentBagVariation() {
        return mCurrentBagVariation;
    }

    /**
     * Called by the spotlight after each bitmap arrives; the overlay needs the drawn image's size
     * and matrix, which exist only then.
     */
    @Override
    public void onSpotlightImageLoaded() {
        mSpotlightView.updatePrintAreaDisplayRegion(mBag, mCurrentBagPrintArea);
    }
}
