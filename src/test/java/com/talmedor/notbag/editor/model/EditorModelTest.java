/*
 * Robolectric unit tests of the editor's model. They check that Prefs and TextPrefs survive being
 * written to JSON and read back, including a second pass and an empty Prefs, and that missing keys
 * fall back to defaults. They also check that ColorCalculationHelper's bar progress and colours
 * map to each other, and that a template's text rect string becomes layout params at a given
 * scale.
 */
package com.talmedor.notbag.editor.model;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.talmedor.notbag.editor.helper.ColorCalculationHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EditorModelTest {

    @Test
    public void prefsJsonRoundTripKeepsWhatTheUploadSends() throws Exception {
        PrintTextTemplate world = new PrintTextTemplate();
        world.setId(3);
        world.setPrintTextId(2);
        world.setText("Mira");
        world.setPrintFontId(2);
        world.setFontSize(80);
        world.setFontColor(0xFF28C628);
        world.setAlignment(PrintTextTemplate.ALIGNMENT_RIGHT);
        ArrayList<TextPrefs> texts = new ArrayList<>();
        // The 33 passed here is the line height, as the last round-trip test shows.
        texts.add(new TextPrefs(world, 33));
        Prefs prefs = new Prefs();
        prefs.setBagId(2);
        prefs.setBagVarId(4);
        prefs.setPrintAreaId(3);
        prefs.setImageName("/storage/NotBag/temp/temp.png");
        prefs.setImageCenter(236.7f, 168.2f);
        prefs.setImageScale(1.5f);
        prefs.setImageRotation(90f);
        prefs.setImageMaskId(2);
        prefs.setBagTextArrayList(texts);

        // toString yields the JSON text that the constructor taking a JSONObject parses back.
        Prefs back = new Prefs(new JSONObject(prefs.toString()));

        assertEquals(2, back.getBagId());
        assertEquals(4, back.getBagVarId());
        assertEquals(3, back.getPrintAreaId());
        assertEquals("/storage/NotBag/temp/temp.png", back.getImageName());
        // The centre's floats are cut down to whole numbers, not rounded: 236.7 gives 236, not
        // 237.
        assertEquals("{236,168}", back.getImageCenter());
        assertEquals(1.5f, back.getImageScale(), 0);
        assertEquals(90f, back.getImageRotation(), 0);
        assertEquals(2, back.getImageMaskId());
        TextPrefs text = back.getBagTextArrayList().get(0);
        assertEquals(3, text.getId());
        assertEquals("Mira", text.getText());
        assertEquals(2, text.getPrintFontId());
        assertEquals(80, text.getFontSize());
        // The colour int is saved as upper-case hex ARGB, 0xFF28C628 becoming "FF28C628".
        assertEquals("FF28C628", text.getFontColor());
        assertEquals(PrintTextTemplate.ALIGNMENT_RIGHT, text.getAlignment());

        // Read back and sent again, as a remix does: the photo and the template stay.
        Prefs again = new Prefs(new JSONObject(back.toString()));
        assertEquals("/storage/NotBag/temp/temp.png", again.getImageName());
        assertEquals(2, again.getImageMaskId());
        assertEquals(3, again.getBagTextArrayList().get(0).getId());
        TextPrefs copy = new TextPrefs(text);
        // The copy constructor keeps the template id 3 and writes it under
        // KEY_PRINT_TEXT_TEMPLATE_ID. Built straight from the template, a TextPrefs keeps print
        // text id 2.
        assertEquals(3, copy.toJson().getInt(PrintTextTemplate.KEY_PRINT_TEXT_TEMPLATE_ID));
        assertEquals(2, new TextPrefs(world).getPrintTextId());

        // An untouched Prefs reads back with an empty image name, no mask and no texts.
        Prefs noImage = new Prefs(new JSONObject(new Prefs().toString()));
        assertEquals("", noImage.getImageName());
        assertEquals(Prefs.MASK_ID_NO_MASK, noImage.getImageMaskId());
        assertEquals(0, noImage.getBagTextArrayList().size());
    }

    @Test
    public void prefsFromJsonKeepTheDefaultsForWhatItLacks() throws Exception {
        // Only photo.image_name is present, so bag id 0, scale 1, rotation 0 and an empty text
        // list are the defaults.
        Prefs bare = new Prefs(new JSONObject("{\"photo\":{\"image_name\":\"a.png\"}}"));
        assertEquals(0, bare.getBagId());
        assertEquals(1f, bare.getImageScale(), 0);
        assertEquals(0f, bare.getImageRotation(), 0);
        assertEquals(0, bare.getBagTextArrayList().size());

        // A bag and accessory ids without any text array still parse, with an empty text list.
        Prefs noTexts = new Prefs(new JSONObject("{\"bag\":{\"bag_id\":2},\"customization\":{\"bag_accessory_ids\":[5]}}"));
        assertEquals(2, noTexts.getBagId());
        assertEquals(5, (int) noTexts.getAccessoryIdArrayList().get(0));
        assertEquals(0, noTexts.getBagTextArrayList().size());
    }

    @Test
    public void textLineHeightSurvivesTheJsonRoundTrip() throws Exception {
        PrintTextTemplate hello = new PrintTextTemplate();
        hello.setText("Hello");
        // Written to JSON, stringified and parsed again, the line height of 33 must come back.
        TextPrefs text = new TextPrefs(new JSONObject(new TextPrefs(hello, 33).toJson().toString()));
        assertEquals(33, text.getLineHeight());
    }

    /** The colour bar's progress: 0..255 greys, then the hues from red; each colour comes back as itself. */
    @Test
    public void colourBarProgressGivesEachColourBack() {
        int[] colours = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE, Color.GRAY};
        for (int colour : colours) {
            // Each colour must come back exactly from its own progress, the greys white and gray
            // included.
            int progress = ColorCalculationHelper.calculateColorWithBlackWhiteProgress(colour);
            assertEquals(Integer.toHexString(colour), colour, ColorCalculationHelper.calculateColorWithBlackWhite(progress));
        }
        // Orange lies halfway from red to yellow, rose halfway from magenta back to red.
        assertEquals(256 + 128, ColorCalculationHelper.calculateColorWithBlackWhiteProgress(Color.rgb(255, 128, 0)));
        // Rose sits in segment 5, from magenta back to red, with blue falling from 255 to 128, so
        // 127 steps in: 256 + 1280 + 127 = 1663.
        assertEquals(256 + 5 * 256 + 127, ColorCalculationHelper.calculateColorWithBlackWhiteProgress(Color.rgb(255, 0, 128)));
    }

    @Test
    public void textRectPlacesTheFieldOnTheEditableArea() {
        PrintTextTemplate template = new PrintTextTemplate();
        // The rect is x 10, y 70, width 101, height 50. At scale 0.5 it gives margins 5 and 35,
        // height 25, and width 50.5 rounded up to 51.
        template.setTextRect("{{10,70},{101,50}}");
        RelativeLayout.LayoutParams lp = template.getLayoutParamOnEditableArea(0.5f);
        assertEquals(5, lp.leftMargin);
        assertEquals(35, lp.topMargin);
        assertEquals(51, lp.width);
        assertEquals(25, lp.height);

        // With a space after the comma, the params come back with zero margin and zero width.
        template.setTextRect("{{10, 70},{101,50}}");
        lp = template.getLayoutParamOnEditableArea(0.5f);
        assertEquals(0, lp.leftMargin);
        assertEquals(0, lp.width);
    }
}
