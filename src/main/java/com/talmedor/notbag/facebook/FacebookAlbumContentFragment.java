/*
 * Shows the photos of one album in a three-column grid that loads more pages as the user scrolls.
 * The album id travels in the argument bundle. onResume asks for the first page when the grid is
 * empty, and the scroll listener asks for later pages using the request stored on the adapter.
 * Both paths go through getAlbumPhotos and share one callback, which appends the photos found
 * under "photos", refreshes the grid and builds the request for the following page from that
 * response's cursor. A photo click is passed on to the listener given to newInstance.
 */
package com.talmedor.notbag.facebook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.facebook.model.Photo;
import com.talmedor.notbag.misc.EndlessRecyclerOnScrollListener;
import com.talmedor.notbag.misc.VerticalGridItemDecoration;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookAlbumContentFragment extends NotBagFragment {
    /**
     * The album id is read under this key both for the first request and for every next-page
     * request built in the callback.
     */
    static final String KEY_ALBUM_ID = "album_id";
    private GridLayoutManager mLayoutManager;
    private EndlessRecyclerView mRecyclerView;
    private FacebookPhotoAdapter mAdapter;
    private FacebookImagePickerActivity.OnPhotoSelectListener mOnPhotoSelectListener;

    /**
     * Only the album id goes into the arguments. The listener is kept in a field, and the click
     * handler checks that field for null.
     */
    public static FacebookAlbumContentFragment newInstance(String albumId, FacebookImagePickerActivity.OnPhotoSelectListener listener) {
        FacebookAlbumContentFragment fragment = new FacebookAlbumContentFragment();
        fragment.setOnPhotoSelectListener(listener);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_ALBUM_ID, albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_image_picker, container, false);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        updateCustomizedHeaderFragment(getResources().getString(R.string.title_facebook), HeaderFragment.ICON_BACK,
                HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty grid asks for the first page, so a resume keeps the pages already shown.
        if (mAdapter.getItemCount() == 0) {
            getAlbumPhotos(true, null);
        }
    }

    private void setupRecyclerView() {
        // The three columns here match the span count given to the grid layout manager below. The
        // spacing comes from a dimension resource and is also applied around the grid's outer
        // edge.
        VerticalGridItemDecoration myDecoration = new VerticalGridItemDecoration(3, (int) getResources().getDimension(R.dimen.instagram_media_inter_margin));
        myDecoration.setSurroundingMargin(true);
        mRecyclerView.addItemDecoration(myDecoration);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FacebookPhotoAdapter(mOnPhotoClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // Each load-more passes whatever next request the adapter holds at that moment. Once the
        // last page has been read that request is null, and getAlbumPhotos sends nothing.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                getAlbumPhotos(false, mAdapter.getNextRequest());
            }
        });
    }

    /**
     * With firstTime true and a null request it builds the first-page request; a non-null request
     * is sent as it is. For example, the first onResume calls (true, null) and a new request for
     * the album node is sent; after the last page, onLoadMore calls (false, null) and the method
     * returns at once.
     */
    private void getAlbumPhotos(boolean firstTime, GraphRequest request) {
        // later pages need a request for the next page
        if (!firstTime && request == null) return;

        String albumId = getArguments().getString(KEY_ALBUM_ID);

        // Every page is fetched through the album node; photos are nested under it as "photos",
        // which is why the callback reads that field.
        if (request == null) {
            Bundle params = new Bundle();
            // The album node returns up to 18 photos nested under it, each with its id, picture
            // and images.
            params.putString("fields", "photos.limit(18){id,picture,images}");
            params.putInt("limit", 18);
            request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    String.format("/%s", albumId),
                    params, HttpMethod.GET);
        }

        // The callback is attached here, not where requests are built, so the next-page requests
        // made in the callback also report back to it.
        request.setCallback(mAlbumContentCallback);
        request.executeAsync();
    }

    private GraphRequest.Callback mAlbumContentCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            // A response without a "photos" object, for example an empty album or a failed request
            // with no JSON at all, leaves the adapter and its next request unchanged.
            JSONObject albumJsonObject = response.getJSONObject();
            JSONObject photoJsonObject = albumJsonObject != null ? albumJsonObject.optJSONObject("photos") : null;
            if (photoJsonObject != null) {
                ArrayList<Photo> photos = Photo.optArrayListFromJson(photoJsonObject, "data");
                // Appends after the photos already shown, so earlier pages stay in the grid.
                mAdapter.addData(photos);
                mAdapter.notifyDataSetChanged();
                // The paging sits under "photos", where getRequestForPagedResults does not look, so
                // the next page asks the node for its photos after this page's cursor. Null when
                // there is no next page; storing it ends paging.
                JSONObject paging = photoJsonObject.optJSONObject("paging");
                GraphRequest nextGraphRequest = null;
                if (paging != null && paging.has("next")) {
                    Bundle params = new Bundle();
                    // For example, paging with a "next" entry and an after cursor C gives fields
                    // "photos.limit(18).after(C){id,picture,images}" on the same album path, so
                    // the next response has the same nested shape as the first.
                    params.putString("fields", String.format("photos.limit(18).after(%s){id,picture,images}",
                            paging.optJSONObject("cursors").optString("after")));
                    nextGraphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                            String.format("/%s", getArguments().getString(KEY_ALBUM_ID)), params, HttpMethod.GET);
                }
                mAdapter.setNextRequest(nextGraphRequest);
            }
        }
    };

    private FacebookPhotoAdapter.OnPhotoClickListener mOnPhotoClickListener = new FacebookPhotoAdapter.OnPhotoClickListener() {
        @Override
        public void onFacebookPhotoClick(View view, Photo photo) {
            // The listener is optional; without one, a click on a photo does nothing.
            if (mOnPhotoSelectListener != null) {
                mOnPhotoSelectListener.onFacebookPhotoSelected(photo);
            }
        }
    };

    public void setOnPhotoSelectListener(FacebookImagePickerActivity.OnPhotoSelectListener onPhotoSelectListener) {
        this.mOnPhotoSelectListener = onPhotoSelectListener;
    }
}
