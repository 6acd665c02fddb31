/*
 * Robolectric tests of BagDesignDetailActivity: opening it from the home grid, showing a design
 * whose JSON lacks optional parts, being destroyed before its request answers, and starting
 * without a design id. setAnswerEdit hooks the server's answer for each path before it is sent.
 * This lets a test reshape the JSON or hold the reply back.
 */
package com.talmedor.notbag.bag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.home.HomeActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BagDesignDetailTest extends NotBagTestCase {

    @Test
    public void aGridItemOpensItsDesignsDetailAndTheHeaderBackClosesIt() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Waits for the three designs to be laid out, so row 1's holder exists.
        waitUntil(() -> grid.getChildCount() == 3);

        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BagDesignDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 carries design id 2; the default 0 would mean the extra is missing.
        assertEquals(2, intent.getIntExtra("bag_design_id", 0));

        // Home is paused before the detail screen starts, as on a device.
        controller.pause();
        BagDesignDetailActivity detail = start(BagDesignDetailActivity.class, intent);
        TextView title = (TextView) detail.findViewById(R.id.title);
        waitUntil(() -> title.getText().toString().equals("Night Sky"));
        // The price shows a currency prefix, a space and two decimals.
        assertEquals("HK$ 420.00", ((TextView) detail.findViewById(R.id.price)).getText().toString());

        click(detail.findViewById(R.id.header_icon_left_one));
        assertTrue(detail.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDesignSentWithoutItsVariationOrDesignerPictureStillShows() throws Exception {
        // The casts show that the answer arrives as nested maps, so keys can be removed before the
        // reply is sent.
        mServer.setAnswerEdit((path, json) -> {
            if (path.equals("/bag/design/2")) {
                ((Map<String, Object>) json).remove("variation_info");
                ((Map<String, Object>) ((Map<String, Object>) json).get("designed_by")).remove("profile_image");
            }
        });
        BagDesignDetailActivity detail = start(BagDesignDetailActivity.class, designIntent(2));

        TextView title = (TextView) detail.findViewById(R.id.title);
        waitUntil(() -> title.getText().toString().equals("Night Sky"));
        // With variation_info removed, the gallery still has one item.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.gallery)).getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheDesignArrivesClosesQuietly() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        // Holds every answer on the server thread until the latch opens or 5 s pass, so the design
        // cannot arrive before the activity is gone.
        mServer.setAnswerEdit((path, json) -> {
            try {
                left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag on the server thread after the wait is cut short.
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<BagDesignDetailActivity> controller =
                Robolectric.buildActivity(BagDesignDetailActivity.class, designIntent(2)).setup();

        // The activity is destroyed while the request is held; the answer is then released and
        // settle lets it land. The test passes only if nothing throws and the activity ends up
        // destroyed.
        controller.pause().stop().destroy();
        left.countDown();
        settle();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void noDesignIdShowsAnErrorWhoseOkClosesTheScreen() throws Exception {
        // The Intent carries no INTENT_KEY_BAG_DESIGN_ID extra.
        BagDesignDetailActivity detail = start(BagDesignDetailActivity.class);

        // The error dialog appears during setup, so it is the first dialog shown.
        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertEquals(detail.getString(R.string.common_error),
                shadowOf((AlertDialog) dialog).getMessage().toString());
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(detail.isFinishing());
    }

    private static Intent designIntent(int bagDesignId) {
        return new Intent(RuntimeEnvironment.getApplication(), BagDesignDetailActivity.class)
                .putExtra(BagDesignDetailActivity.INTENT_KEY_BAG_DESIGN_ID, bagDesignId);
    }
}
