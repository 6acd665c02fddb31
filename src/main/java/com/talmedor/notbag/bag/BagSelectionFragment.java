/*
 * Shows bags in a two-column grid and fetches them from the server each time the fragment starts.
 * The request callbacks never touch views; they post a BagListGetEvent on the default EventBus.
 * This fragment's own onEvent handler then fills the adapter or reveals the background text.
 * Tapping a bag posts a ShowBagDetailEvent carrying the whole list and the tapped index, which the
 * hosting activity turns into the detail screen.
 */
package com.talmedor.notbag.bag;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.BagListGetEvent;
import com.talmedor.notbag.event.NetworkEvent;
import com.talmedor.notbag.event.ShowBagDetailEvent;
import com.talmedor.notbag.misc.BagSelectionRecyclerItemDecoration;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.api.GetBagListApi;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BagSelectionFragment extends NotBagFragment {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView mNoResultFoundTextView;

    private BagAdapter mAdapter;

    public BagSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_selection, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mNoResultFoundTextView = (TextView) view.findViewById(R.id.background_text);

        initRecyclerView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment reloads the list from the server.
        getBagsFromServer();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initRecyclerView() {
        // The int cast truncates the padding dimension to whole pixels, so 8.6 becomes 8.
        RecyclerView.ItemDecoration itemDecoration = new BagSelectionRecyclerItemDecoration((int) getResources()
            .getDimension(R.dimen.bag_view_padding));

        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setHasFixedSize(true);

        // Two spans, so bags are laid out two per row.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new BagAdapter();
        mAdapter.setOnBagClickListener(new BagAdapter.OnBagClickListener() {
            @Override
            public void onBagClick(Bag selectedBag) {
                // Stays 0 when no entry equals the clicked bag, so the detail screen then opens on
                // the first bag.
                int currentPosition = 0;

                // A linear search using Bag.equals: for a data set [A, B, C] and a click on C, the
                // loop stops with currentPosition set to 2.
                for (int i = 0; i < mAdapter.getDataSet().size(); i += 1) {
                    Bag checkBag = mAdapter.getDataSet().get(i);
                    if (checkBag.equals(selectedBag)) {
                        currentPosition = i;
                        break;
                    }
                }

                EventBus.getDefault().post(new ShowBagDetailEvent(mAdapter.getDataSet(), currentPosition));
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    private void showNoResultText() {
        mNoResultFoundTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a GetBagListApi request whose listener turns both outcomes into BagListGetEvent
     * posts, then hands it to the shared NetworkManager instance.
     */
    private void getBagsFromServer() {
        GetBagListApi.Request request = new GetBagListApi.Request(new GetBagListApi.Listener() {
            @Override
            public void onSuccess(GetBagListApi.Response parsedResponse) {
                BagListGetEvent event = new BagListGetEvent(NetworkEvent.STATUS_SUCCESS, parsedResponse);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                BagListGetEvent event = new BagListGetEvent(NetworkEvent.STATUS_FAILURE, errorResponse);
                EventBus.getDefault().post(event);
            }
        });
        // Progress is posted after the request starts; a callback delivered before it would be
        // followed by the waiting status.
        NetworkManager.getInstance(getActivity()).startRequest(request);

        // announce that the request is in progress
        EventBus.getDefault().post(new BagListGetEvent(NetworkEvent.STATUS_WAITING));
    }

    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    /**
     * The waiting status, the in-progress event, falls through with no effect here.
     */
    public void onEvent(BagListGetEvent event) {
        // Receives every BagListGetEvent on the bus, including those this fragment's request
        // posts. Success replaces the grid contents. Failure only reveals the background text and
        // leaves any earlier bags in the adapter.
        switch (event.getStatus()) {
            case NetworkEvent.STATUS_SUCCESS:
                GetBagListApi.Response response = event.getSuccessResponse();
                ArrayList<Bag> bags = response.getBags();
                updateBagRecyclerView(bags);
                break;
            case NetworkEvent.STATUS_FAILURE:
                showNoResultText();
                break;
        }
    }

    private void updateBagRecyclerView(ArrayList<Bag> bags) {
        // The whole list is replaced, so the entire grid is redrawn rather than individual items.
        mAdapter.setDataSet(bags);
        mAdapter.notifyDataSetChanged();

        // An empty list shows the background text; a non-empty one hides it again.
        if (bags.isEmpty()) {
            showNoResultText();
        } else {
            mNoResultFoundTextView.setVisibility(View.GONE);
        }
    }
}
