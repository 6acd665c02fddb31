package com.talmedor.notbag.facebook;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.facebook.model.Photo;
import com.talmedor.notbag.misc.EndlessRecyclerOnScrollListener;
import com.talmedor.notbag.misc.VerticalGridItemDecoration;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.util.ArrayList;

/**
 * Grid of the photos the user is tagged in, three per row, loaded 18 at a time as the user
 * scrolls.
 */
public class FacebookPhotosOfMeFragment extends NotBagFragment {
    private GridLayoutManager mLayoutManager;
    private EndlessRecyclerView mRecyclerView;
    private FacebookPhotoAdapter mAdapter;
    private FacebookImagePickerActivity.OnPhotoSelectListener mOnPhotoSelectListener;

    public static FacebookPhotosOfMeFragment newInstance(FacebookImagePickerActivity.OnPhotoSelectListener listener) {
        FacebookPhotosOfMeFragment fragment = new FacebookPhotosOfMeFragment();
        fragment.setOnPhotoSelectListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_image_picker, container, false);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        updateCustomizedHeaderFragment(getString(R.string.title_facebook), 11, 10, 10, 10);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, like the album screens.
        getPhotosOfMe(true, null);
    }

    private void setupRecyclerView() {
        VerticalGridItemDecoration myDecoration = new VerticalGridItemDecoration(3, (int) getResources().getDimension(R.dimen.instagram_media_inter_margin));
        myDecoration.setSurroundingMargin(true);
        mRecyclerView.addItemDecoration(myDecoration);

        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FacebookPhotoAdapter(mOnPhotoClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Null once the last page has loaded, which makes getPhotosOfMe do nothing.
                getPhotosOfMe(false, mAdapter.getNextRequest());
            }
        });
    }

    private void getPhotosOfMe(boolean firstTime, GraphRequest request) {
        // later pages need a request for the next page
        if (!firstTime && request == null) return;

        if (request == null) {
            Bundle params = new Bundle();
            // The same fields the album photos are read with.
            params.putString("fields", "id,picture,images");
            params.putInt("limit", 18);
            request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/photos",
                    params, HttpMethod.GET);
        }

        request.setCallback(mPhotosOfMeCallback);
        request.executeAsync();
    }

    private GraphRequest.Callback mPhotosOfMeCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            // Photos sit directly under "data" at the top level, as albums do in /me/albums.
            ArrayList<Photo> photos = Photo.optArrayListFromJson(response.getJSONObject(), "data");
            mAdapter.addData(photos);
            mAdapter.notifyDataSetChanged();
            // Stored even when null, so that reaching the last page stops further loading.
            GraphRequest nextGraphRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            mAdapter.setNextRequest(nextGraphRequest);
        }
    };

    private FacebookPhotoAdapter.OnPhotoClickListener mOnPhotoClickListener = new FacebookPhotoAdapter.OnPhotoClickListener() {
        @Override
        public void onFacebookPhotoClick(View view, Photo photo) {
            // The listener may be absent after the fragment is recreated, so the click is then
            // ignored.
            if (mOnPhotoSelectListener != null) {
                mOnPhotoSelectListener.onFacebookPhotoSelected(photo);
            }
        }
    };

    public void setOnPhotoSelectListener(FacebookImagePickerActivity.OnPhotoSelectListener onPhotoSelectListener) {
        this.mOnPhotoSelectListener = onPhotoSelectListener;
    }
}
