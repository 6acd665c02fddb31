package com.talmedor.notbag.bag;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;

public class BagCreatorActivity extends NotBagActivity {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // These flags are set after super.onCreate returns. Anything in the base class that reads
        // them earlier sees the previous values.
        mShouldShowHeaderFragment = true;
        mShouldShowFooterFragment = false;
        mShouldRegisterEventBus = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Header setup runs in onStart, after the base activity has created mHeaderFragment.
        mHeaderFragment.setTitle(getString(R.string.header_bag_selection));
        mHeaderFragment.setButtonIcon(222, 11);
        mHeaderFragment.setButtonIcon(555, 12);
        mHeaderFragment.setButtonIcon(444, 13);
    }

}
