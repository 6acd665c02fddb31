package com.talmedor.notbag.editor.model;

import android.widget.RelativeLayout;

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

        Prefs back = new Prefs(new JSONObject(prefs.toString()));

        assertEquals(2, back.getBagId());
        assertEquals(4, back.getBagVarId());
        assertEquals(3, back.getPrintAreaId());
        assertEquals("/storage/NotBag/temp/temp.png", back.getImageName());
        assertEquals("{236,168}", back.getImageCenter());
        assertEquals(1.5f, back.getImageScale(), 0);
        assertEquals(90f, back.getImageRotation(), 0);
        assertEquals(2, back.getImageMaskId());
        TextPrefs text = back.getBagTextArrayList().get(0);
        assertEquals(3, text.getPrintTextId());
        assertEquals("Mira", text.getText());
        assertEquals(2, text.getPrintFontId());
        assertEquals(80, text.getFontSize());
        assertEquals("FF28C628", text.getFontColor());
        assertEquals(PrintTextTemplate.ALIGNMENT_RIGHT, text.getAlignment());

        Prefs noImage = new Prefs(new JSONObject(new Prefs().toString()));
        assertEquals("", noImage.getImageName());
        assertEquals(Prefs.MASK_ID_NO_MASK, noImage.getImageMaskId());
        assertEquals(0, noImage.getBagTextArrayList().size());
    }

    @Test
    public void textRectPlacesTheFieldOnTheEditableArea() {
        PrintTextTemplate template = new PrintTextTemplate();
        template.setTextRect("{{10,70},{101,50}}");
        RelativeLayout.LayoutParams lp = template.getLayoutParamOnEditableArea(0.5f);
        assertEquals(5, lp.leftMargin);
        assertEquals(35, lp.topMargin);
        assertEquals(51, lp.width);
        assertEquals(25, lp.height);

        template.setTextRect("{{10, 70},{101,50}}");
        lp = template.getLayoutParamOnEditableArea(0.5f);
        assertEquals(0, lp.leftMargin);
        assertEquals(0, lp.width);
    }
}
