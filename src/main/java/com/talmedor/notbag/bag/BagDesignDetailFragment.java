/*
 * Shows one bag design. It takes the design id from its arguments, builds the view and a two-row
 * horizontal thumbnail gallery, sets the header to a titled layout with a back button, and
 * requests the design from the server at once. When the response arrives while the fragment is
 * still attached, displayBagDesign fills the spotlight image, the gallery adapter, the designer
 * info and the bag text fields. Tapping a thumbnail goes through the adapter's click listener to
 * setSpotlightImage, which swaps the large image for that thumbnail's original image. The view
 * fields are set once in onCreateView and are read later by the network callback and the click
 * handler.
 */
package com.talmedor.notbag.bag;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.BagDesignInfoView;
import com.talmedor.notbag.misc.BagGalleryRecyclerItemDecoration;
import com.talmedor.notbag.misc.NotBagTextView;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetBagDesignApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

public class BagDesignDetailFragment extends NotBagFragment {

    /**
     * Argument key written by newInstance and read in onCreateView, so the two uses must match.
     */
    private static final String KEY_BAG_DESIGN_ID = "bag_design_id";

    private BagDetailGalleryRecyclerView mGalleryView;
    private FadeInNetworkImageView mSpotlightImageView;
    private BagDesignInfoView mBagDesignInfoView;

    private NotBagTextView mBagNameTextView;
    private NotBagTextView mDescriptionTextView;
    private NotBagTextView mSpecTextView;
    private NotBagTextView mPriceTextView;

    private BagDesignGalleryImageAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    /**
     * The id travels in the arguments bundle, which Android keeps when it recreates the fragment,
     * so onCreateView can still read it after recreation.
     */
    public static BagDesignDetailFragment newInstance(int bagDesignId) {
        BagDesignDetailFragment fragment = new BagDesignDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BAG_DESIGN_ID, bagDesignId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_design_detail, container, false);
        mGalleryView = (BagDetailGalleryRecyclerView) view.findViewById(R.id.gallery);
        mSpotlightImageView = (FadeInNetworkImageView) view.findViewById(R.id.spotlight_image);
        mBagDesignInfoView = (BagDesignInfoView) view.findViewById(R.id.info_view);
        mBagNameTextView = (NotBagTextView) view.findViewById(R.id.bag_name);
        mDescriptionTextView = (NotBagTextView) view.findViewById(R.id.description);
        mSpecTextView = (NotBagTextView) view.findViewById(R.id.spec);
        mPriceTextView = (NotBagTextView) view.findViewById(R.id.price);
        // The gallery and its adapter must exist before the request starts, because
        // displayBagDesign writes into mAdapter.
        initGalleryRecyclerView();
        updateCustomizedHeaderFragment(getString(R.string.title_bag_design), HeaderFragment.ICON_BACK,
                HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED,
                HeaderFragment.ICON_UNDEFINED);

        int bagDesignId = getArguments().getInt(KEY_BAG_DESIGN_ID);
        getBagDesignFromServer(bagDesignId);
        return view;
    }

    private void initGalleryRecyclerView() {
        // The border dimension comes back as float pixels and the cast truncates it, so 3.75
        // becomes 3.
        mGalleryView.addItemDecoration(new BagGalleryRecyclerItemDecoration((int)
                (getResources().getDimension(R.dimen.bag_detail_gallery_thumbnail_border))));
        // Declares that content changes do not change the RecyclerView's own size, which lets it
        // skip relayout of itself when items change.
        mGalleryView.setHasFixedSize(true);
        // Span count 2 with horizontal orientation gives two rows that scroll sideways: items 0
        // and 1 fill the first column, items 2 and 3 the second, and so on.
        mLayoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.HORIZONTAL, false);
        mGalleryView.setLayoutManager(mLayoutManager);
        mAdapter = new BagDesignGalleryImageAdapter(new BagDesignGalleryImageAdapter.ItemClickListener() {
            @Override
            public void onImageClick(View view, NetworkImage networkImage) {
                setSpotlightImage(networkImage);
            }
        });
        mGalleryView.setAdapter(mAdapter);
    }

    private void getBagDesignFromServer(int bagDesignId) {
        GetBagDesignApi.Request request = new GetBagDesignApi.Request(bagDesignId,
                new GetBagDesignApi.Listener() {
                    @Override
                    public void onSuccess(GetBagDesignApi.Response parsedResponse) {
                        // A screen left before the answer came has no activity to show it in.
                        if (isAdded()) {
                            displayBagDesign(parsedResponse.getBagDesign());
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse errorResponse) {

                    }
                });
        // The request runs asynchronously, and the listener's methods are called later, possibly
        // after the fragment has been detached.
        NetworkManager.getInstance(getActivity()).startRequest(request);
    }

    /**
     * Assumes the image, the designer and the bag are all non-null; any missing one throws here.
     * A designer without a profile image shows none.
     */
    private void displayBagDesign(BagDesign bagDesign) {
        // The design's image, designer and bag must all be present in the response.
        mSpotlightImageView.setImageUrl(bagDesign.getImage().getOriginal(),
                NetworkManager.getInstance(getActivity()).getImageLoader());
        // setDataSet only swaps the list reference, so the RecyclerView needs this notification
        // before it redraws with the new thumbnails.
        mAdapter.setDataSet(bagDesign.getGalleryImages());
        mAdapter.notifyDataSetChanged();

        NetworkImage profileImage = bagDesign.getDesignedBy().getProfileImage();
        mBagDesignInfoView.setProfileImage(profileImage != null ? profileImage.getOriginal() : null);
        mBagDesignInfoView.setTitle(bagDesign.getTitle());
        mBagDesignInfoView.setSubtitle(bagDesign.getDesignedBy().getUsername());
        mBagDesignInfoView.setLikeCount(bagDesign.getLikes());
        mBagDesignInfoView.setSelfLiked(bagDesign.isLiked());

        mBagNameTextView.setText(bagDesign.getBagVariationName());
        mDescriptionTextView.setText(bagDesign.getBag().getDescription());
        mSpecTextView.setText(bagDesign.getBag().getSpec());
        // The result is the currency string, a space, then the price to two decimals, so a price
        // of 120.5 ends in "120.50"; String.format uses the device's default locale, so the
        // decimal separator follows it.
        mPriceTextView.setText(String.format("%s %.2f", getResources().getString(R.string.currency_hkd), bagDesign.getPrice()));
    }

    private void setSpotlightImage(NetworkImage networkImage) {
        // Called from the gallery click listener with the tapped thumbnail's image. Only the
        // spotlight changes; the text fields keep the design's values.
        mSpotlightImageView.setImageUrl(networkImage.getOriginal(),
                NetworkManager.getInstance(getActivity()).getImageLoader());
    }
}
