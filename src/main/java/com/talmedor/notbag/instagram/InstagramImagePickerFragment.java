/*
 * Shows the user's recent Instagram media in a three-column grid that loads more as it scrolls,
 * and passes a tapped item to the listener given to newInstance. onResume asks for the first page
 * only while the grid is empty, and the scroll listener asks for later pages using the next max id
 * that each response stores in the adapter. With no stored access token, the content is replaced
 * by the Instagram login fragment instead. Each page of up to 24 items is appended, and only the
 * inserted range is notified.
 */
package com.talmedor.notbag.instagram;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.instagram.model.Media;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.misc.EndlessRecyclerOnScrollListener;
import com.talmedor.notbag.misc.VerticalGridItemDecoration;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.instagram.GetInstagramUserRecentMediaApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.util.ArrayList;

public class InstagramImagePickerFragment extends NotBagFragment {
    private GridLayoutManager mLayoutManager;
    private EndlessRecyclerView mRecyclerView;
    private InstagramMediaAdapter mAdapter;
    /**
     * Set through newInstance or the setter, not from fragment arguments; while it is null, taps
     * do nothing.
     */
    private OnMediaSelectListener mOnMediaSelectListener;

    private InstagramMediaAdapter.OnMediaClickListener mOnMediaClickListener = new InstagramMediaAdapter.OnMediaClickListener() {
        @Override
        public void onInstagramMediaClick(View v, Media media) {
            if (mOnMediaSelectListener != null) {
                String imageUrl = media.getStandardResolutionImage().getUrl();
                // The tapped image's URL is shown as a toast before the media is passed on.
                ToastManager.showToast(v.getContext(), imageUrl);

                mOnMediaSelectListener.onInstagramMediaSelected(media);
            }
        }
    };

    public static InstagramImagePickerFragment newInstance(OnMediaSelectListener onMediaSelectListener) {
        InstagramImagePickerFragment instagramImagePickerFragment = new InstagramImagePickerFragment();
        instagramImagePickerFragment.setOnMediaSelectListener(onMediaSelectListener);

        return instagramImagePickerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instagram_image_picker, container, false);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);

        setupRecyclerView();

        updateCustomizedHeaderFragment(getResources().getString(R.string.title_instagram),
                HeaderFragment.ICON_BACK,
                HeaderFragment.ICON_UNDEFINED,
                HeaderFragment.ICON_UNDEFINED,
                HeaderFragment.ICON_UNDEFINED);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty grid asks for the first page, so a resume keeps the media already shown.
        if (mAdapter.getItemCount() == 0) {
            getUserInstagramMedia(true, null);
        }
    }

    private void setupRecyclerView() {
        int columnCount = 3;
        // The column count here must match the layout manager's three columns, or the spacing will
        // not line up with the grid.
        VerticalGridItemDecoration verticalGridItemDecoration = new VerticalGridItemDecoration(columnCount, (int) getResources().getDimension(R.dimen.instagram_media_inter_margin));
        verticalGridItemDecoration.setSurroundingMargin(true);
        mRecyclerView.addItemDecoration(verticalGridItemDecoration);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new InstagramMediaAdapter(mOnMediaClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // The page number is ignored; paging goes by the next max id from the last response.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                String nextMaxId = mAdapter.getNextMaxId();

                getUserInstagramMedia(false, nextMaxId);
            }
        });
    }

    /**
     * Three cases: no token shows the login screen, even from a scroll; a first load or a known
     * next id sends a request; otherwise nothing is sent. When the last page returns no next max
     * id, it is stored as is, and the next scroll does nothing, which ends paging.
     */
    private void getUserInstagramMedia(final boolean isFirstTime, final String nextMaxId) {
        String accessToken = AppManager.getInstance(getActivity()).getInstagramAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            InstagramLoginFragment instagramLoginFragment = new InstagramLoginFragment();
            replaceContentFragment(instagramLoginFragment, true);
        } else if (isFirstTime || !TextUtils.isEmpty(nextMaxId)) {
            GetInstagramUserRecentMediaApi.Request request = new GetInstagramUserRecentMediaApi.Request(new GetInstagramUserRecentMediaApi.Listener() {
                @Override
                public void onSuccess(GetInstagramUserRecentMediaApi.Response parsedResponse) {
                    // Taken before addData so the notified range starts at the old end: with 24
                    // items shown and 24 new ones, the range is 24 to 47.
                    final int originalCount = mAdapter.getItemCount();

                    ArrayList<Media> mediaList = parsedResponse.getData();
                    mAdapter.addData(mediaList);
                    mAdapter.notifyItemRangeInserted(originalCount, mediaList.size());

                    String nextMaxId = parsedResponse.getPagination().getNextMaxId();
                    mAdapter.setNextMaxId(nextMaxId);
                }

                @Override
                public void onError(ApiErrorResponse errorResponse) {
                    // Tells the user, unless they have already left this screen.
                    if (isAdded()) {
                        ToastManager.showToast(getActivity(), getString(R.string.common_error));
                    }
                }
            });
            request.setAccessToken(accessToken);
            // At most 24 items per page; the first request sends a null max id, so it starts from
            // the newest media.
            request.setCount(24);
            request.setMaxId(nextMaxId);
            NetworkManager.getInstance(getActivity()).startRequest(request);
        }
    }

    public void setOnMediaSelectListener(OnMediaSelectListener onMediaSelectListener) {
        this.mOnMediaSelectListener = onMediaSelectListener;
    }

    public interface OnMediaSelectListener {
        void onInstagramMediaSelected(Media media);
    }
}
