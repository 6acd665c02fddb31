/*
 * Hosts the bag design detail screen: it reads a design id from the launching intent, and if the
 * id is missing it shows an error dialog whose button closes the activity; otherwise it puts a
 * detail fragment for that id in the content area. The header is shown and the footer is not, and
 * header back clicks arrive through the event bus as onEvent calls that become a normal back
 * press.
 */
package com.talmedor.notbag.bag;

import android.content.DialogInterface;
import android.os.Bundle;

import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.event.HeaderClickEvent;

public class BagDesignDetailActivity extends NotBagActivity {

    /**
     * Intent extra key that callers must set to an int design id before starting this activity.
     */
    public static final String INTENT_KEY_BAG_DESIGN_ID = "bag_design_id";

    @Override
    protected boolean getShouldShowHeaderFragment() {
        return true;
    }

    @Override
    protected boolean getShouldShowFooterFragment() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the header's back event like the other activities.
        mShouldRegisterEventBus = true;
        // A missing extra yields the default 0, so 0 means "no design" and a real design id must
        // be nonzero.
        int bagDesignId = this.getIntent().getIntExtra(INTENT_KEY_BAG_DESIGN_ID, 0);
        if (bagDesignId == 0) {
            showMessage(null, this.getString(R.string.common_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    BagDesignDetailActivity.this.finish();
                }
            });
            // Returning here leaves the content area empty until the dialog's button finishes the
            // activity.
            return;
        }

        BagDesignDetailFragment fragment = BagDesignDetailFragment.newInstance(bagDesignId);
        this.replaceContentFragment(fragment, true);
    }

    /**
     * The header's back event pops back; every other header type is ignored here.
     */
    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            case HeaderClickEvent.TYPE_BACK:
                this.onBackPressed();
                break;
            default:
                break;
        }
    }
}
