/*
 * Runs the bag browsing screens. It opens with the bag list fragment, and when a
 * ShowBagDetailEvent arrives it swaps in a reused detail fragment. When the detail fragment
 * reports a chosen bag, variation and print area, it starts the editor activity. A back-stack
 * listener records the fragment left in the content frame in mCurrentFragment, and onStart
 * reapplies the header for it. Header back clicks arrive as bus events and become an ordinary back
 * press.
 */
package com.talmedor.notbag.bag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.ShowBagDetailEvent;

public class BagSelectionActivity extends NotBagActivity implements BagDetailFragment.BagSelectionListener {
    private BagSelectionFragment mBagSelectionFragment;
    private BagDetailFragment mBagDetailFragment;

    /**
     * Registered in onCreate, so each push or pop in the support fragment manager reaches it.
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener =
        new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // keep the header in sync with the fragment now on top
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_content_fragment);
                if (fragment != null) {
                    updateHeaderFragment(fragment);
                }
                // Assigned even when the frame is empty, so onStart later passes that same,
                // possibly null, fragment to updateHeaderFragment.
                mCurrentFragment = fragment;
            }
        };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShouldRegisterEventBus = true;
        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);

        initBagSelectionFragment();
    }

    protected void onStart() {
        super.onStart();

        updateHeaderFragment(mCurrentFragment);
    }

    @Override
    protected boolean getShouldShowFooterFragment() {
        return false;
    }

    private void initBagSelectionFragment() {
        if (mBagSelectionFragment == null) {
            mBagSelectionFragment = new BagSelectionFragment();
        }

        showFragment(mBagSelectionFragment, true);
    }

    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onBagSelect(Bag bag, BagVariation variation, PrintArea printArea) {
        // The three extras travel under the keys "bag", "variation" and "printArea", and the
        // editor must read them back under the same keys.
        Intent editorIntent = new Intent(this, BagEditorActivity.class);
        editorIntent.putExtra("bag", bag);
        editorIntent.putExtra("variation", variation);
        editorIntent.putExtra("printArea", printArea);
        startActivity(editorIntent);
    }

    /**
     * Invoked by the greenrobot EventBus, which in this version finds subscriber methods by the
     * onEvent name and the event's parameter type.
     */
    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            // Only the back type is handled; every other type is ignored.
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                break;
        }
    }

    public void onEvent(ShowBagDetailEvent event) {
        // One detail fragment is created, with its listener set, on the first event only; later
        // events reuse it and only replace its arguments.
        if (mBagDetailFragment == null) {
            mBagDetailFragment = new BagDetailFragment();
            mBagDetailFragment.setListener(this);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bags", event.getBags());
        // The index of the tapped bag within bags, for example 2 when the third bag was tapped.
        bundle.putInt("position", event.getCurrentPosition());

        mBagDetailFragment.setArguments(bundle);
        showFragment(mBagDetailFragment, true);
    }
}
