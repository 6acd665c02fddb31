/*
 * Lists the current user's Facebook albums in a vertical list with dividers and loads further
 * pages as the user scrolls. onResume sends the first "/me/albums" request when the list is empty,
 * and the scroll listener sends the next-page request kept on the adapter. Both go through
 * getUserFacebookAlbums and share one callback, which appends the albums, refreshes the list and
 * stores the request for the following page. Picking an album forwards it to the listener given to
 * newInstance.
 */
package com.talmedor.notbag.facebook;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.facebook.model.Album;
import com.talmedor.notbag.misc.DividerItemDecoration;
import com.talmedor.notbag.misc.EndlessRecyclerOnScrollListener;
import com.talmedor.notbag.navigation.HeaderFragment;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.github.yasevich.endlessrecyclerview.EndlessRecyclerView;

import java.util.ArrayList;

public class FacebookAlbumFragment extends NotBagFragment {
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerView mRecyclerView;
    private FacebookAlbumAdapter mAdapter;
    private OnAlbumSelectListener mOnAlbumSelectListener;

    /**
     * No arguments bundle is set; the listener is kept only in a field, which the click handler
     * checks for null.
     */
    public static FacebookAlbumFragment newInstance(OnAlbumSelectListener listener) {
        FacebookAlbumFragment fragment = new FacebookAlbumFragment();
        fragment.setOnAlbumSelectListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_album, container, false);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);
        setupRecyclerView();
        updateCustomizedHeaderFragment(getString(R.string.title_facebook), HeaderFragment.ICON_BACK,
                HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED, HeaderFragment.ICON_UNDEFINED);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list asks for the first page, so a resume keeps the pages already shown.
        if (mAdapter.getItemCount() == 0) {
            getUserFacebookAlbums(true, null);
        }
    }

    private void setupRecyclerView() {
        // The divider direction matches the vertical orientation of the layout manager below.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new FacebookAlbumAdapter(mOnAlbumClickListener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // Hands over the adapter's stored request, which is null after the last page, so
                // the scroll then sends nothing.
                getUserFacebookAlbums(false, mAdapter.getNextRequest());
            }
        });
    }

    /**
     * With firstTime true and a null request it builds the first-page request; with firstTime
     * false, a null request means there is no next page and nothing is sent.
     */
    private void getUserFacebookAlbums(boolean firstTime, GraphRequest request) {
        // later pages need a request for the next page
        if (!firstTime && request == null) return;

        if (request == null) {
            Bundle params = new Bundle();
            // Each album comes with its id, its name and its picture, which the adapter shows as
            // the cover and title. Each page holds up to 18 albums.
            params.putString("fields", "id,name,picture");
            params.putInt("limit", 18);
            request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/albums",
                    params, HttpMethod.GET);
        }

        // The callback is set on each send because the paged request comes from
        // getRequestForPagedResults in the SDK, not from this method.
        request.setCallback(mMeAlbumCallback);
        request.executeAsync();

    }

    private GraphRequest.Callback mMeAlbumCallback = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            // Albums sit directly under "data" at the top level, unlike the album content
            // response, where they are nested. A failed request has no JSON and adds nothing.
            if (response.getJSONObject() == null) return;
            // Albums are appended after those already shown, so earlier pages stay in the list.
            ArrayList<Album> albums = Album.optArrayListFromJson(response.getJSONObject(), "data");
            mAdapter.addData(albums);
            mAdapter.notifyDataSetChanged();
            // Built by the SDK from the top-level paging of this response, and null when there is
            // no next page. Storing null ends paging through the early return in
            // getUserFacebookAlbums.
            GraphRequest nextGraphRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            mAdapter.setNextRequest(nextGraphRequest);
        }
    };

    private FacebookAlbumAdapter.OnAlbumClickListener mOnAlbumClickListener = new FacebookAlbumAdapter.OnAlbumClickListener() {
        @Override
        public void onFacebookAlbumClick(View view, Album faceBookAlbum) {
            // The listener is optional; without one, a click on an album does nothing.
            if (mOnAlbumSelectListener != null) {
                mOnAlbumSelectListener.onAlbumSelected(faceBookAlbum);
            }
        }
    };

    public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
        this.mOnAlbumSelectListener = listener;
    }

    public interface OnAlbumSelectListener {
        public void onAlbumSelected(Album album);
    }
}
