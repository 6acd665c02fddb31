/*
 * Shows a vertical RecyclerView of five blank views, each at least 400 pixels tall, whose opacity
 * rises with position, with nested scrolling switched off. The adapter holds no data: its item
 * count is fixed, and binding only sets each view's alpha from its position.
 */
package com.talmedor.notbag;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class TestingActivity extends FragmentActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TestingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(this);

        mAdapter = new TestingAdapter();

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that changes to its items do not alter its own size, so it can
        // skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
    }

    private static final class TestingAdapter extends RecyclerView.Adapter<TestingAdapter.TestingViewHolder> {
        public static class TestingViewHolder extends RecyclerView.ViewHolder {
            private View mView;

            public TestingViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
            }

            public View getView() {
                return mView;
            }
        }

        @Override
        public void onBindViewHolder(TestingViewHolder holder, int position) {
            View v = holder.getView();
            // Alpha is 0.2 times the position: positions 0 to 4 give 0, 0.2, 0.4, 0.6 and 0.8, so
            // the first row is fully transparent and none is fully opaque.
            v.setAlpha((float) (0.2 * position));
        }

        @Override
        public TestingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            // setMinimumHeight takes pixels, so the rows look taller or shorter depending on
            // screen density.
            v.setMinimumHeight(400);

            TestingViewHolder holder = new TestingViewHolder(v);

            return holder;
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }
}
