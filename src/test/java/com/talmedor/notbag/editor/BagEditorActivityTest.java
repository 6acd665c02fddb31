/*
 * Robolectric tests that drive the bag editor through its panels, image pickers, touch gestures,
 * save and upload, and check the outcome in the Prefs that the save button hands to the info
 * fragment. startEditor builds the editor from the backend's bag 2 and keeps its controller in
 * mController. choose pauses that controller as a picker is requested, and answer delivers the
 * picked image and resumes it, so answer must follow choose on the same request. touch assembles
 * raw multi-pointer events, and oneFinger, twoFingers and rotateClockwise compose gestures from
 * it. Gallery is a one-picture content provider whose file the gallery test sets in sFile before
 * registering it.
 */
package com.talmedor.notbag.editor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.editor.fragment.BagInfoEditorFragment;
import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.editor.model.TextPrefs;
import com.talmedor.notbag.facebook.FacebookImagePickerActivity;
import com.talmedor.notbag.home.HomeActivity;
import com.talmedor.notbag.instagram.InstagramImagePickerActivity;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.main.User;
import com.talmedor.notbag.wishcart.WishCartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers click, waitUntil, settle, backend, mServer, EMAIL and loginSampleUser come from
 * NotBagTestCase.
 */
public class BagEditorActivityTest extends NotBagTestCase {

    /**
     * Holds the controller of the editor that the latest startEditor built. choose pauses it,
     * answer resumes it, and the upload test pauses it before starting the home screen.
     */
    private ActivityController<BagEditorActivity> mController;

    /**
     * Mask row 1 and print text row 2 are laid out in the print area's own units, 280 wide. The
     * saved prefs keep the chosen mask id.
     */
    @Test
    public void masksAndPrintTextsAreThoseOfThePrintAreasEditorArea() throws Exception {
        BagEditorActivity activity = startEditor();
        View area = activity.findViewById(R.id.area);

        click(activity.findViewById(R.id.editor_panel_button_mask));
        RecyclerView masks = (RecyclerView) activity.findViewById(R.id.mask_recycler_view);
        // The strip fills asynchronously, so findViewHolderForAdapterPosition would return null if
        // the test clicked before all three rows were bound.
        waitUntil(() -> masks.getChildCount() == 3);
        click(masks.findViewHolderForAdapterPosition(1).itemView);
        ImageView cover = (ImageView) activity.findViewById(R.id.bag_frontcover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        Bitmap clipped = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // The cover bitmap is clipped to the mask's proportions: 280 / 240 is about 1.167, and the
        // test allows 0.02 either way.
        assertEquals(280 / 240f, clipped.getWidth() / (float) clipped.getHeight(), 0.02f);

        click(activity.findViewById(R.id.editor_panel_button_text));
        RecyclerView texts = (RecyclerView) activity.findViewById(R.id.print_text_recycler_view);
        waitUntil(() -> texts.getChildCount() == 3);
        click(texts.findViewHolderForAdapterPosition(2).itemView);
        ViewGroup fields = (ViewGroup) activity.findViewById(R.id.text_container);
        // Template row 2 places two fields, Hello first and World second. chooseHello relies on
        // this order.
        assertEquals(2, fields.getChildCount());
        EditText world = (EditText) fields.getChildAt(1);
        assertEquals("World", world.getText().toString());
        // Converts template units to pixels. For example, a 560 px wide area gives a scale of 2,
        // so World's left margin of 10 becomes 20 px, give or take 1 px.
        float scale = area.getWidth() / 280f;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) world.getLayoutParams();
        assertEquals(10 * scale, lp.leftMargin, 1);
        assertEquals(132 * scale, lp.topMargin, 1);
        assertEquals(260 * scale, lp.width, 1);
        assertEquals(105 * scale, lp.height, 1);

        // Mask adapter position 1 is saved as mask id 1.
        assertEquals(1, save(activity).getImageMaskId());
    }

    /** Native graphics lay the fields out as a device does, which decides where released focus goes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sizeColourAndFontPanelsChangeTheSelectedText() throws Exception {
        BagEditorActivity activity = startEditor();
        EditText hello = chooseHello(activity);
        // A down and up on the field gives it focus, so the size, colour and font panels act on
        // Hello and not on World.
        touch(hello, MotionEvent.ACTION_DOWN, 5, 5);
        touch(hello, MotionEvent.ACTION_UP, 5, 5);
        hello.setText("Mira");
        float size = hello.getTextSize();

        click(activity.findViewById(R.id.editor_panel_button_text_size));
        SeekBar sizeBar = (SeekBar) activity.findViewById(R.id.editor_panel_text_size_seek_bar);
        // The bar starts at 0 for the template's size. Moving it to 30 scales the rendered size by
        // 80/50 = 1.6, and the saved font size becomes 80, so progress 0 stands for 50.
        assertEquals(0, sizeBar.getProgress());
        sizeBar.setProgress(30);
        assertEquals(size * 80 / 50, hello.getTextSize(), 0.01f);

        click(activity.findViewById(R.id.editor_panel_button_text_color));
        ((SeekBar) activity.findViewById(R.id.editor_panel_text_color_hue_seek_bar)).setProgress(120);
        float[] hsv = new float[3];
        Color.colorToHSV(hello.getCurrentTextColor(), hsv);
        assertEquals(120, hsv[0], 1);

        click(activity.findViewById(R.id.editor_panel_button_font));
        ListView fonts = (ListView) activity.findViewById(R.id.editor_panel_font_list_view);
        assertEquals(2, fonts.getAdapter().getCount());
        // Row 1 of the two fonts is saved further down as print font id 2.
        shadowOf(fonts).performItemClick(1);
        // Confirm closes the font list. The image tab's list must then be shown when its button is
        // pressed.
        click(activity.findViewById(R.id.editor_panel_button_confirm));
        click(activity.findViewById(R.id.editor_panel_button_image));
        assertTrue(activity.findViewById(R.id.editor_panel_image_select_list_view).isShown());

        TextPrefs text = save(activity).getBagTextArrayList().get(0);
        assertEquals("Mira", text.getText());
        assertEquals(80, text.getFontSize());
        // The saved colour is the field's ARGB as eight upper-case hex digits, for example
        // 0xFF28C628 becomes "FF28C628".
        assertEquals(String.format("%08X", hello.getCurrentTextColor()), text.getFontColor());
        assertEquals(2, text.getPrintFontId());
    }

    @Test
    public void dragPinchAndRotateEndInThePrefs() throws Exception {
        BagEditorActivity activity = startEditor();
        answer(activity, choose(activity, 0), Uri.fromFile(picture(400, 300)));
        View spotlight = activity.findViewById(R.id.spotlight);
        // Saved image centres use a 600-unit-wide background. Dividing a pixel offset by this
        // ratio gives units.
        float pxPerUnit = activity.findViewById(R.id.bag_background).getWidth() / 600f;

        // Pairs of x, y: the finger goes down at 100,100, moves through 120,110 to 140,120 and
        // lifts there, a drag of 40 px right and 20 px down.
        oneFinger(spotlight, 100, 100, 120, 110, 140, 120);
        // The finger spans are 200, 240 and 360 px. The expected scale of 1.5 is 360 / 240, the
        // growth across the move frames.
        twoFingers(spotlight, new float[] {60, 100, 260, 100}, new float[] {40, 100, 280, 100},
                new float[] {-20, 100, 340, 100});
        rotateClockwise(spotlight);

        Prefs prefs = save(activity);
        String[] centre = prefs.getImageCenter().replaceAll("[{}]", "").split(",");
        // The expected centre is 140,120 shifted by the drag converted to units, with 3 units of
        // slack for rounding.
        assertEquals(140 + 40 / pxPerUnit, Integer.parseInt(centre[0]), 3);
        assertEquals(120 + 20 / pxPerUnit, Integer.parseInt(centre[1]), 3);
        assertEquals(1.5f, prefs.getImageScale(), 0.01f);
        assertEquals(90f, prefs.getImageRotation(), 0.5f);
    }

    @Test
    public void cameraPhotoShowsInTheEditor() throws Exception {
        BagEditorActivity activity = startEditor();
        File photo = picture(400, 300);
        ShadowActivity.IntentForResult request = choose(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // Only the low 16 bits are compared, because the support library puts a fragment index in
        // the upper bits when a fragment starts an activity for a result. Rows 0 to 3 map to codes
        // 1001 to 1004.
        assertEquals(1001, request.requestCode & 0xffff);

        answer(activity, request, Uri.fromFile(photo));

        assertNotNull(((ImageView) activity.findViewById(R.id.bag_custom_image)).getDrawable());
        // No warning is expected, since 400 x 300 is above the 100 x 100 minimum that a later test
        // trips.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A camera file is used where it lies: the saved image name is its own path.
        assertEquals(photo.getPath(), save(activity).getImageName());
    }

    @Test
    public void galleryImageIsReadThroughItsDataColumn() throws Exception {
        BagEditorActivity activity = startEditor();
        // sFile must be set before the provider is registered and queried, because query and
        // openFile read it.
        Gallery.sFile = picture(300, 300);
        // The authority must match the one in the content URI answered below.
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        ShadowActivity.IntentForResult request = choose(activity, 1);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(1002, request.requestCode & 0xffff);

        // The editor resolves this URI to a file through the provider's "_data" column, so the
        // saved name is that file's path.
        answer(activity, request, Uri.parse("content://test.gallery/images/7"));

        assertNotNull(((ImageView) activity.findViewById(R.id.bag_custom_image)).getDrawable());
        assertEquals(Gallery.sFile.getPath(), save(activity).getImageName());
    }

    @Test
    public void facebookPhotoShowsInTheEditor() throws Exception {
        // The account has two photos of the user, which is why the grid waits for two rows and row
        // 1 is the last.
        FacebookSdk.setAccount(new FacebookSdk.Account("fb-7", "Mira", EMAIL, "fb-token").addPhotosOfMe("p1", "p2"));
        BagEditorActivity activity = startEditor();
        ShadowActivity.IntentForResult request = choose(activity, 2);
        assertEquals(1003, request.requestCode & 0xffff);

        FacebookImagePickerActivity picker = start(FacebookImagePickerActivity.class, request.intent);
        RecyclerView photos = (RecyclerView) picker.findViewById(R.id.recycler_view);
        waitUntil(() -> photos.getChildCount() == 2);
        // pick finishes the picker, hands its result to the editor and checks that the image shows
        // and its saved file exists.
        pick(activity, request, picker, 1);
    }

    @Test
    public void instagramMediaShowsInTheEditor() throws Exception {
        AppManager.getInstance(RuntimeEnvironment.getApplication()).setInstagramAccessToken("42.anything");
        BagEditorActivity activity = startEditor();
        ShadowActivity.IntentForResult request = choose(activity, 3);
        assertEquals(1004, request.requestCode & 0xffff);

        InstagramImagePickerActivity left = start(InstagramImagePickerActivity.class, request.intent);
        // The header's left icon must finish the picker. A second picker is then started from the
        // same request intent.
        click(left.findViewById(R.id.header_icon_left_one));
        assertTrue(left.isFinishing());
        InstagramImagePickerActivity picker = start(InstagramImagePickerActivity.class, request.intent);
        RecyclerView media = (RecyclerView) picker.findViewById(R.id.recycler_view);
        waitUntil(() -> media.getChildCount() > 0);
        int space = (int) picker.getResources().getDimension(R.dimen.instagram_media_inter_margin);
        // Each grid item is inset on the left by the instagram_media_inter_margin dimension.
        assertEquals(space, media.getLayoutManager().getLeftDecorationWidth(media.getChildAt(0)));
        pick(activity, request, picker, 0);
    }

    /** Photos of me, the album list and an album of 20 photos (18 a page) each load once, and a resume keeps them. */
    @Test
    public void facebookGridsLoadEachPageOnceOverAResume() throws Exception {
        // Twenty album photo ids, s0 to s19, so the album needs a first page of 18 and a second
        // page of 2.
        String[] summer = new String[20];
        for (int i = 0; i < summer.length; i++) {
            summer[i] = "s" + i;
        }
        FacebookSdk.setAccount(new FacebookSdk.Account("fb-7", "Mira", EMAIL, "fb-token")
                .addPhotosOfMe("p1", "p2").addAlbum("a1", "Summer", summer));
        BagEditorActivity activity = startEditor();
        ShadowActivity.IntentForResult request = choose(activity, 2);
        ActivityController<FacebookImagePickerActivity> picker =
                Robolectric.buildActivity(FacebookImagePickerActivity.class, request.intent).setup();

        // The first grid shows the two photos of the user. Each itemsAfterAResume checks that
        // pausing and resuming keeps the loaded count rather than adding a duplicate page.
        waitUntil(() -> grid(picker.get()).getChildCount() == 2);
        assertEquals(2, itemsAfterAResume(picker));

        // The album button switches the grid to the album list, which has one row, Summer.
        click(picker.get().findViewById(R.id.album));
        waitUntil(() -> grid(picker.get()).getChildCount() == 1);
        assertEquals(1, itemsAfterAResume(picker));

        click(row(grid(picker.get()), 0));
        // Opening Summer loads the first page. Scrolling to position 17, its last item, triggers
        // the second page, which brings the count to exactly 20.
        waitUntil(() -> grid(picker.get()).getAdapter().getItemCount() >= 18);
        grid(picker.get()).scrollToPosition(17);
        waitUntil(() -> grid(picker.get()).getAdapter().getItemCount() == 20);
        assertEquals(20, itemsAfterAResume(picker));
        // Position 19 is scrolled into view and given time to bind, because pick needs its view
        // holder.
        grid(picker.get()).scrollToPosition(19);
        settle();
        pick(activity, request, picker.get(), 19);
    }

    /** A token Facebook no longer takes: its Graph requests answer no JSON. */
    @Test
    public void facebookGraphFailureLeavesThePickerEmptyAndOpen() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("expired-token"));
        BagEditorActivity activity = startEditor();
        FacebookImagePickerActivity picker = start(FacebookImagePickerActivity.class, choose(activity, 2).intent);
        settle();
        click(picker.findViewById(R.id.album));
        settle();

        // With no JSON answered, neither the photos of the user nor the album list adds any item.
        assertEquals(0, grid(picker).getAdapter().getItemCount());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void instagramGridKeepsItsMediaOverAResumeAndTellsOfAFailure() throws Exception {
        AppManager.getInstance(RuntimeEnvironment.getApplication()).setInstagramAccessToken("42.anything");
        BagEditorActivity activity = startEditor();
        Intent intent = choose(activity, 3).intent;
        ActivityController<InstagramImagePickerActivity> picker =
                Robolectric.buildActivity(InstagramImagePickerActivity.class, intent).setup();
        waitUntil(() -> grid(picker.get()).getChildCount() > 0);
        settle();
        assertEquals(grid(picker.get()).getAdapter().getItemCount(), itemsAfterAResume(picker));

        // With the backend stopped, a freshly started picker's request fails, and the picker shows
        // the common_error string as a toast.
        mServer.stop();
        start(InstagramImagePickerActivity.class, intent);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageBelowThePrintAreasMinimumIsWarnedAbout() throws Exception {
        BagEditorActivity activity = startEditor();

        // A 60 x 60 image is below the print area's 100 x 100 minimum, so a warning dialog opens.
        answer(activity, choose(activity, 0), Uri.fromFile(picture(60, 60)));

        assertEquals("The image is smaller than the recommended 100 x 100 pixels.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void photoLargerThanTheLimitIsShrunkBeforeUse() throws Exception {
        BagEditorActivity activity = startEditor();
        File photo = picture(3000, 1000);

        answer(activity, choose(activity, 0), Uri.fromFile(photo));

        String used = save(activity).getImageName();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(used, bounds);
        // The photo is shrunk to fit the 2048 px limit on its long side: 3000 x 1000 becomes 2048
        // x 1000 * 2048 / 3000 = 682.67, stored as 683.
        assertEquals(2048, bounds.outWidth);
        assertEquals(683, bounds.outHeight);
    }

    @Test
    public void uploadPutsTheDesignInTheCreationsAndTheCart() throws Exception {
        User user = loginSampleUser();
        BagEditorActivity activity = startEditor();
        File photo = picture(400, 300);
        answer(activity, choose(activity, 0), Uri.fromFile(photo));
        rotateClockwise(activity.findViewById(R.id.spotlight));
        // save brings up the info fragment whose title and caption fields are filled in next.
        // Upload reads them from there.
        save(activity);
        ((EditText) activity.findViewById(R.id.editor_info_title)).setText("Sunday pack");
        ((EditText) activity.findViewById(R.id.editor_info_caption)).setText("For the hills");

        click(activity.findViewById(R.id.editor_header_upload_button));
        // Upload ends by finishing the editor and starting HomeActivity with the shopping_cart
        // action.
        waitUntil(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shopping_cart", next.getStringExtra("CUSTOM_ACTION"));
        JSONObject design = backend("GET", "/user/design", null, user.getToken())
                .getJSONArray("bag_designs").getJSONObject(0);
        assertEquals("Sunday pack", design.getString("title"));
        assertEquals("For the hills", design.getString("caption"));
        // The backend keeps the quarter turn from rotateClockwise and the bag's print area id 2.
        assertEquals(90, design.getJSONObject("prefs").getJSONObject("photo").getDouble("rotation"), 0.5);
        assertEquals(2, design.getJSONObject("prefs").getJSONObject("bag").getInt("print_area_id"));
        String imageUrl = design.getJSONObject("image_name").getString("xhdpi");
        try (InputStream in = new URL(imageUrl).openStream()) {
            // The uploaded image is the picked file byte for byte, so no re-encoding is expected
            // for a photo within the size limit.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        JSONObject cartItem = backend("GET", "/cart", null, user.getToken()).getJSONArray("cart").getJSONObject(0);
        assertEquals(design.getInt("id"), cartItem.getJSONObject("bag_design").getInt("id"));

        // The editor is paused before the home screen starts, as it would be when leaving the
        // screen. Home then forwards the shopping_cart action to the wish cart.
        mController.pause();
        HomeActivity home = start(HomeActivity.class, next);
        assertEquals(WishCartActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each strip that is open while its data arrives from the database shows it again when reopened. */
    @Test
    public void stripsOpenWhileTheirDataArrivesShowItWhenReopened() throws Exception {
        // Holds every AsyncTask until runNext, so each strip is still open when its database load
        // completes.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        BagEditorActivity activity = startEditor();
        View maskButton = activity.findViewById(R.id.editor_panel_button_mask);
        View textButton = activity.findViewById(R.id.editor_panel_button_text);

        click(maskButton);
        // Runs only the mask load that the first click queued. The text load runs after the text
        // button opens its strip.
        loads.runNext();
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.mask_recycler_view)).getChildCount() == 3);
        click(textButton);
        loads.runNext();
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.print_text_recycler_view)).getChildCount() == 3);

        // Reopening each strip runs no new load, so these rows must come from data kept from the
        // first load.
        click(maskButton);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.mask_recycler_view)).getChildCount() == 3);
        click(textButton);
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.print_text_recycler_view)).getChildCount() == 3);
    }

    /** The Enter key starts a new line in a print text's field. */
    @Test
    public void printTextFieldTakesANewLine() throws Exception {
        BagEditorActivity activity = startEditor();
        EditText hello = chooseHello(activity);
        hello.setText("Mira");
        // The cursor goes after the last of the four letters, so Enter appends the newline at the
        // end.
        hello.setSelection(4);

        hello.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        hello.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals("Mira\n", save(activity).getBagTextArrayList().get(0).getText());
    }

    /** The editor as the bag selection starts it, for Day Pack's print area 2 (editor print area 1). */
    private BagEditorActivity startEditor() throws Exception {
        Bag bag = new Bag(backend("GET", "/bag/2", null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BagEditorActivity.class);
        intent.putExtra("bag", bag);
        intent.putExtra("variation", bag.getVariations().get(0));
        intent.putExtra("printArea", bag.getPrintAreas().get(0));
        // setup takes the activity through create, start and resume.
        mController = Robolectric.buildActivity(BagEditorActivity.class, intent).setup();
        ImageView background = (ImageView) mController.get().findViewById(R.id.bag_background);
        // The bag picture loads asynchronously. Tests that measure its width, such as the gesture
        // test, need it in place first.
        waitUntil(() -> background.getDrawable() != null);
        return mController.get();
    }

    /** Taps an image method in the image tab; the editor then leaves the screen for the picker. */
    /** Opens the text strip and picks its third print text; returns the Hello field it places. */
    private static EditText chooseHello(BagEditorActivity activity) throws Exception {
        click(activity.findViewById(R.id.editor_panel_button_text));
        RecyclerView texts = (RecyclerView) activity.findViewById(R.id.print_text_recycler_view);
        waitUntil(() -> texts.getChildCount() == 3);
        click(texts.findViewHolderForAdapterPosition(2).itemView);
        // Child 0 of the text container is the Hello field, and child 1 is World.
        EditText hello = (EditText) ((ViewGroup) activity.findViewById(R.id.text_container)).getChildAt(0);
        return hello;
    }

    /**
     * Method indexes 0 to 3 are camera, gallery, Facebook and Instagram, with request codes 1001
     * to 1004. The returned request carries the intent and code the editor started.
     */
    private ShadowActivity.IntentForResult choose(BagEditorActivity activity, int method) throws Exception {
        click(activity.findViewById(R.id.editor_panel_button_image));
        ListView methods = (ListView) activity.findViewById(R.id.editor_panel_image_select_list_view);
        shadowOf(methods).performItemClick(method);
        // Pausing stands in for the editor leaving the screen while the picker is open. answer
        // resumes it.
        mController.pause();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Delivers RESULT_OK with the image URI as the request's result, resumes the editor and lets
     * its loading settle. It needs the controller that choose paused.
     */
    private void answer(BagEditorActivity activity, ShadowActivity.IntentForResult request, Uri image) throws Exception {
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
        mController.resume();
        settle();
    }

    /** Taps a row of the picker's grid; the picker's image then shows in the editor and is saved. */
    private void pick(BagEditorActivity activity, ShadowActivity.IntentForResult request, Activity picker,
                      int position) throws Exception {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler_view);
        // The row's view holder must already be bound, which is why callers wait for or scroll to
        // it first.
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        waitUntil(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result data, the URI of its chosen image, is passed to the editor as if the
        // system returned it.
        answer(activity, request, shadowOf(picker).getResultIntent().getData());
        assertNotNull(((ImageView) activity.findViewById(R.id.bag_custom_image)).getDrawable());
        assertTrue(new File(save(activity).getImageName()).exists());
    }

    private static RecyclerView grid(Activity picker) {
        return (RecyclerView) picker.findViewById(R.id.recycler_view);
    }

    /** Leaves the picker and comes back to it, as the screen going off and on does; the grid's items then. */
    private static int itemsAfterAResume(ActivityController<? extends Activity> picker) throws Exception {
        picker.pause().resume();
        settle();
        return grid(picker.get()).getAdapter().getItemCount();
    }

    private static File picture(int width, int height) throws Exception {
        // A new file in the app's cache directory, so each call gets its own path.
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank image of the given size. PNG is lossless, so the quality argument of 100 has
            // no effect on the output.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Prefs save(BagEditorActivity activity) throws Exception {
        click(activity.findViewById(R.id.editor_header_save_button));
        // The save button leaves a BagInfoEditorFragment in the content frame. If another fragment
        // is there, the cast fails.
        BagInfoEditorFragment info = (BagInfoEditorFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_content_fragment);
        return info.getArguments().getParcelable("prefs");
    }

    private static void rotateClockwise(View view) throws Exception {
        // The fingers start level about 150,150, pass through the 45 degree diagonal and end
        // upright. On screen, where y grows downward, that is a clockwise quarter turn.
        twoFingers(view, new float[] {100, 150, 200, 150}, new float[] {115, 115, 185, 185},
                new float[] {150, 100, 150, 200});
    }

    private static void oneFinger(View view, float... path) throws Exception {
        // Index of the last x, y pair. With a path of six values, last is 4: down at the first
        // pair, moves for pairs two and three, and up at the third pair.
        int last = path.length - 2;
        touch(view, MotionEvent.ACTION_DOWN, path[0], path[1]);
        for (int i = 2; i <= last; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
        }
        // The lift repeats the last move's point, so no extra motion happens on release.
        touch(view, MotionEvent.ACTION_UP, path[last], path[last + 1]);
        settle();
    }

    /** Each frame holds both fingers' x, y; the second finger lands on the first and lifts on the last. */
    private static void twoFingers(View view, float[]... frames) throws Exception {
        float[] first = frames[0];
        float[] last = frames[frames.length - 1];
        touch(view, MotionEvent.ACTION_DOWN, first[0], first[1]);
        // Bits from 8 upward hold the pointer index, so this marks pointer 1 landing. The full
        // first frame gives the event both fingers.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, first);
        for (int i = 1; i < frames.length; i++) {
            touch(view, MotionEvent.ACTION_MOVE, frames[i]);
        }
        // Pointer 1 lifts at its last position. ACTION_UP then carries only finger 0, since only
        // two values are passed.
        touch(view, MotionEvent.ACTION_POINTER_UP | 1 << 8, last);
        touch(view, MotionEvent.ACTION_UP, last[0], last[1]);
        settle();
    }

    private static void touch(View view, int action, float... xy) {
        // Two floats per pointer: two values make a one-finger event, and four make a two-finger
        // event.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so a finger keeps the same id from frame to frame.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime. Meta state, button state, device,
        // edge flags, source and flags are 0, and the precisions are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so the view must not keep a reference to
        // it.
        event.recycle();
    }

    /** A media store of one picture, answering its "_data" column and its bytes as Android's does. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself. A test sets it before
         * registering the provider.
         */
        static File sFile;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The query ignores projection, selection and ordering. It always answers one row with
            // id 7 and the file's path as _data.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
            cursor.addRow(new Object[] {7, sFile.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the same file read-only whatever mode or URI is asked for.
            return ParcelFileDescriptor.open(sFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing, which is all a provider that only serves
            // picks needs.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
