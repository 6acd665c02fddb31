/*
 * Runs a bottom editing panel that shows one of two button bars and, below them, at most one
 * content panel at a time inside a container supplied through setPanelContentLayout. Each bar
 * button goes to mOnTabButtonClickedListener, which for the image, text, accessory, filter, mask
 * and confirm buttons first calls the EditorPanelListener and then calls changeToTab. changeToTab
 * clears the container and builds the panel for that id, or only closes it when that id is already
 * open, and updateToolTip marks the matching button. Data from setPrintTextData, setMaskData,
 * setPrintFonts and setSelectedPrintTextTemplate updates the open panel if it is showing, and is
 * cached in fields for the next panel build. setPanelListener and setPanelContentLayout must be
 * called before any button is clicked.
 */
package com.talmedor.notbag.editor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.database.PrintFontDataManager;
import com.talmedor.notbag.editor.adapter.BagEditorMaskAdapter;
import com.talmedor.notbag.editor.adapter.BagEditorPrintFontAdapter;
import com.talmedor.notbag.editor.adapter.BagEditorPrintTextAdapter;
import com.talmedor.notbag.editor.adapter.ImageSelectMethodAdapter;
import com.talmedor.notbag.editor.helper.ColorCalculationHelper;
import com.talmedor.notbag.editor.helper.ImagePickerHelper;
import com.talmedor.notbag.editor.model.PrintFont;
import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.editor.model.PrintTextTemplate;
import com.talmedor.notbag.editor.other.BrightnessGradient;
import com.talmedor.notbag.editor.other.ColorGradient;
import com.talmedor.notbag.editor.other.SaturationGradient;
import com.talmedor.notbag.misc.BagEditorPanelItemDecoration;

import java.util.ArrayList;

public class BagEditorPanelView extends LinearLayout {

    /**
     * Button id of the panel now open, or 0 when none is open; changeToTab compares against it to
     * decide between opening and toggling closed.
     */
    private int mNowTab = 0;

    /**
     * Container that every panel is inflated into; clearContent empties it, so it must be set
     * before any tab opens or the text bar is shown.
     */
    private LinearLayout mPanelContentLayout;

    /**
     * Last tooltip image made visible, kept so updateToolTip can hide it before showing another.
     */
    private ImageView mTooltipImageView;

    /**
     * Guards setTextButtonBar so repeated calls do not rebuild the text bar or clear the open
     * panel again.
     */
    private boolean isTextButtonBar = false;

    /**
     * Cached print texts, handed to the adapter each time setPrintTextPanel builds the strip;
     * stays null until setPrintTextData is called.
     */
    private ArrayList<PrintText> mPrintTexts;

    private ArrayList<PrintMask> mPrintMasks;

    /**
     * Shared with the font adapter: setPrintFonts refills this same list while the font panel is
     * open, so the adapter sees the change.
     */
    private ArrayList<PrintFont> mPrintFonts;

    /**
     * Template being edited; the font, size and color panels read their starting values from it.
     */
    private PrintTextTemplate mSelectedPrintTextTemplate;

    /**
     * The three color bars point at views of the last built color panel and are not cleared when
     * clearContent removes that panel.
     */
    private SeekBar mFontColorHueSeekBar;

    private SeekBar mFontColorSaturationSeekBar;

    private SeekBar mFontColorBrightnessSeekBar;

    private SeekBar mTextSizeSeekBar;

    private TextView mTextSizeTextView;

    /**
     * Stored only; it is attached to the three color bars when setTextColorPanel builds them, so
     * it must be registered before that panel opens.
     */
    private SeekBar.OnSeekBarChangeListener mOnTextColorChangeListener;

    private SeekBar.OnSeekBarChangeListener mOnTextSizeChangeListener;

    private AdapterView.OnItemClickListener mOnSelectImageMethodClickedListener;

    /**
     * Read at click time by the tab and strip listeners, which do not null-check it, so it must be
     * set before any button or strip item is clicked.
     */
    private EditorPanelListener mPanelListener;

    private OnFontSelectedListener mOnFontSelectedListener;

    public BagEditorPanelView(Context context) {
        super(context);
        initView();
    }

    public BagEditorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BagEditorPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this, so the default bar is wired as soon as the view exists; the
     * field initializer for mOnTabButtonClickedListener has already run by then.
     */
    public void initView() {

        inflate(getContext(), R.layout.layout_editor_panel, this);
        setDefaultButtonBar();
    }

    /**
     * Shared by all buttons of both bars; it switches on the clicked view's id.
     */
    private OnClickListener mOnTabButtonClickedListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.editor_panel_button_image: {
                    mPanelListener.onImageButtonClick();
                }
                break;
                case R.id.editor_panel_button_text: {
                    mPanelListener.onTextButtonClick();
                }
                break;
                case R.id.editor_panel_button_accessory: {
                    mPanelListener.onAccessoryButtonClick();
                }
                break;
                case R.id.editor_panel_button_filter: {
                    mPanelListener.onFilterButtonClick();
                }
                break;
                case R.id.editor_panel_button_mask: {
                    mPanelListener.onMaskButtonClick();
                }
                break;

                // Setting mNowTab to 0 first makes changeToTab take its opening branch: it clears
                // the content and records the confirm id as the current tab, but no case builds a
                // panel or tooltip for that id.
                case R.id.editor_panel_button_confirm: {
                    mNowTab = 0;
                    mPanelListener.onEditTextConfirmClick();
                }

                break;
            }

            // Runs for every button after the switch, so a host callback that changes the bar or
            // the content runs before the panel is rebuilt.
            changeToTab(view.getId());
        }
    };

    /**
     * Clicking the same button twice toggles: the first click with mNowTab 0 builds the panel and
     * stores the id, and the second finds mNowTab equal to the id and only clears, which resets
     * mNowTab to 0.
     */
    public void changeToTab(int res) {

        if (mNowTab == res) {
            clearContent();
        } else {
            // Clearing first keeps one panel in the container; it also sets mNowTab to 0 before
            // the new id is stored.
            clearContent();
            mNowTab = res;

            switch (res) {
                case R.id.editor_panel_button_image: {
                    setImagePanel();
                }
                break;
                case R.id.editor_panel_button_text: {
                    setPrintTextPanel();
                }
                break;
                case R.id.editor_panel_button_accessory: {
                    setAccessoryPanel();
                }
                break;
                case R.id.editor_panel_button_filter: {
                    setFilterPanel();
                }
                break;
                case R.id.editor_panel_button_mask: {
                    setMaskPanel();
                }
                break;
                case R.id.editor_panel_button_font: {
                    setFontPanel();
                }
                break;
                case R.id.editor_panel_button_text_size: {
                    setTextSizePanel();
                }
                break;
                case R.id.editor_panel_button_text_color: {
                    setTextColorPanel();
                }
                break;
            }

            // Only reached on the opening branch; on the toggling branch clearContent already hid
            // the tooltip through updateToolTip(0).
            updateToolTip(res);
        }
    }

    /**
     * Hides the tooltip remembered from the last call, then shows the one mapped to res; an id
     * with no case, such as 0 or the confirm id, leaves every tooltip it hid hidden.
     */
    public void updateToolTip(int res) {

        if (mTooltipImageView != null) {
            mTooltipImageView.setVisibility(INVISIBLE);
        }

        switch (res) {
            case R.id.editor_panel_button_image: {
                showToolTipImageView(R.id.editor_panel_select_image);
            }
            break;
            case R.id.editor_panel_button_text: {
                showToolTipImageView(R.id.editor_panel_select_text);
            }
            break;
            case R.id.editor_panel_button_accessory: {
                showToolTipImageView(R.id.editor_panel_select_accessory);
            }
            break;
            case R.id.editor_panel_button_filter: {
                showToolTipImageView(R.id.editor_panel_select_filter);
            }
            break;
            case R.id.editor_panel_button_mask: {
                showToolTipImageView(R.id.editor_panel_select_mask);
            }
            break;
            case R.id.editor_panel_button_font: {
                showToolTipImageView(R.id.editor_panel_select_font);
            }
            break;
            case R.id.editor_panel_button_text_size: {
                showToolTipImageView(R.id.editor_panel_select_text_size);
            }
            break;
            case R.id.editor_panel_button_text_color: {
                showToolTipImageView(R.id.editor_panel_select_text_color);
            }
            break;
        }
    }

    /**
     * If the id is not found in this view's tree, for example because the other button bar is
     * showing, nothing is shown and mTooltipImageView keeps its old value.
     */
    private void showToolTipImageView(int res) {

        ImageView toolTipImageView = (ImageView) findViewById(res);

        if (toolTipImageView != null) {
            toolTipImageView.setVisibility(VISIBLE);
            mTooltipImageView = toolTipImageView;
        }
    }

    /**
     * Always rebuilds the default bar and does not clear the open panel, unlike setTextButtonBar.
     */
    public void setDefaultButtonBar() {

        isTextButtonBar = false;
        LinearLayout buttonBarView = (LinearLayout) findViewById(R.id.editor_button_bar);
        // Drops the previous bar so only one set of buttons exists in the container.
        buttonBarView.removeAllViewsInLayout();
        // With attachToRoot true, inflate returns the container itself, so the ids below are
        // looked up among the new bar's children.
        View defaultButtonBarView = LayoutInflater.from(getContext()).inflate
                (R.layout.layout_editor_button_bar_default, buttonBarView, true);

        int[] tabButtonIdArray = {
                R.id.editor_panel_button_text,
                R.id.editor_panel_button_accessory,
                R.id.editor_panel_button_filter,
                R.id.editor_panel_button_image,
                R.id.editor_panel_button_mask};

        // Each id must exist in the inflated layout, or findViewById returns null and the call
        // throws.
        for (int id : tabButtonIdArray) {
            defaultButtonBarView.findViewById(id).setOnClickListener(mOnTabButtonClickedListener);
        }
    }

    /**
     * Swaps in the text editing bar once, then closes any open panel so none of the default bar's
     * panels stays below the text buttons.
     */
    public void setTextButtonBar() {

        if (!isTextButtonBar) {
            isTextButtonBar = true;
            LinearLayout buttonBarView = (LinearLayout) findViewById(R.id.editor_button_bar);
            buttonBarView.removeAllViewsInLayout();
            View textButtonBarView = LayoutInflater.from(getContext()).inflate
                    (R.layout.layout_editor_button_bar_text, buttonBarView, true);

            int[] tabButtonIdArray = {
                    R.id.editor_panel_button_text_color,
                    R.id.editor_panel_button_font,
                    R.id.editor_panel_button_text_size,
                    R.id.editor_panel_button_confirm};

            for (int id : tabButtonIdArray) {
                textButtonBarView.findViewById(id).setOnClickListener(mOnTabButtonClickedListener);
            }
            clearContent();
        }
    }

    /**
     * Stores the template, then refreshes only the open panel that depends on it; with any other
     * tab open the new values are read when the font, size or color panel is next built.
     */
    public void setSelectedPrintTextTemplate(PrintTextTemplate selectedPrintTextTemplate) {
        mSelectedPrintTextTemplate = selectedPrintTextTemplate;

        switch (mNowTab) {
            case R.id.editor_panel_button_font: {
                // Looks in mPanelContentLayout, where setFontPanel inflated the list.
                ListView listView = (ListView) mPanelContentLayout.findViewById(R.id
                        .editor_panel_font_list_view);
                BagEditorPrintFontAdapter adapter = (BagEditorPrintFontAdapter) listView.getAdapter();
                // A null selectedPrintTextTemplate throws here, because the font panel is open and
                // reads the template.
                adapter.setSelectedFontId(selectedPrintTextTemplate.getPrintFontId());
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.editor_panel_button_text_size: {
                initTextSizePanelContents();
            }
            break;
            case R.id.editor_panel_button_text_color: {
                initTextColorPanelContents();
            }
            break;
        }
    }

    /**
     * The click listener is attached only if it was registered before this panel is built; setting
     * it later does not reach the open list.
     */
    public void setImagePanel() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_image, mPanelContentLayout, true);
        ListView listView = (ListView) view.findViewById(R.id.editor_panel_image_select_list_view);
        ImageSelectMethodAdapter adapter =
                new ImageSelectMethodAdapter(getContext(), R.layout.editor_panel_image_select_list_cell,
                        ImagePickerHelper.IMAGE_PICKER_METHOD_RES_ARRAY);
        listView.setAdapter(adapter);

        if (mOnSelectImageMethodClickedListener != null) {
            listView.setOnItemClickListener(mOnSelectImageMethodClickedListener);
        }
    }

    /**
     * Listeners are attached before initTextColorPanelContents sets the progress, so the
     * registered listener also receives those programmatic changes with fromUser false.
     */
    public void setTextColorPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_text_color, mPanelContentLayout,
                true);
        mFontColorHueSeekBar =
                (SeekBar) view.findViewById(R.id.editor_panel_text_color_hue_seek_bar);
        mFontColorSaturationSeekBar =
                (SeekBar) view.findViewById(R.id.editor_panel_text_color_saturation_seek_bar);
        mFontColorBrightnessSeekBar =
                (SeekBar) view.findViewById(R.id.editor_panel_text_color_brightness_seek_bar);

        mFontColorHueSeekBar.setOnSeekBarChangeListener(mOnTextColorChangeListener);
        mFontColorSaturationSeekBar.setOnSeekBarChangeListener(mOnTextColorChangeListener);
        mFontColorBrightnessSeekBar.setOnSeekBarChangeListener(mOnTextColorChangeListener);

        setThumbSplitTrackFalse(mFontColorHueSeekBar);
        setThumbSplitTrackFalse(mFontColorSaturationSeekBar);
        setThumbSplitTrackFalse(mFontColorBrightnessSeekBar);
        initTextColorPanelContents();
    }

    /**
     * Hue is cast straight to int while saturation and value are scaled by 100, so hsv {200.7,
     * 0.456, 0.9} gives progress 200, 45 and 90. Any exception, such as a null template or bars
     * never built, is printed and swallowed.
     */
    public void initTextColorPanelContents() {
        try {
            float[] hsv = mSelectedPrintTextTemplate.getFontColorInHsv();
            mFontColorHueSeekBar.setProgress((int) hsv[0]);
            mFontColorSaturationSeekBar.setProgress((int) (hsv[1] * 100));
            mFontColorBrightnessSeekBar.setProgress((int) (hsv[2] * 100));

            // Each bar's gradient is drawn from the other two components, so the hue bar shows
            // hues at the current saturation and brightness, and so on.
            setTextColorHueSeekBar(hsv);
            setTextColorSaturationSeekBar(hsv[0], hsv[2]);
            setTextColorBrightnessSeekBar(hsv[0], hsv[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the cached font list, creating an empty one on first use so the adapter and
     * setPrintFonts share a list object.
     */
    public void setFontPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_font, mPanelContentLayout, true);

        if (mPrintFonts == null) {
            mPrintFonts = new ArrayList<PrintFont>();
        }

        final BagEditorPrintFontAdapter adapter = new BagEditorPrintFontAdapter(getContext(), R
                .layout.layout_editor_panel_font_cell, mPrintFonts);
        // mSelectedPrintTextTemplate is not null-checked here, unlike initTextSizePanelContents.
        adapter.setSelectedFontId(mSelectedPrintTextTemplate.getPrintFontId());

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked font in the list and redraws it before telling the listener,
                // which is read at click time and may be null.
                PrintFont printFont = adapter.getItem(position);
                adapter.setSelectedFontId(printFont.getId());
                adapter.notifyDataSetChanged();

                if (mOnFontSelectedListener != null) {
                    mOnFontSelectedListener.onFontSelected(printFont.getId());
                }
            }
        };

        ListView listView = (ListView) view.findViewById(R.id.editor_panel_font_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * When the font list is showing, the existing list is cleared and refilled by copying, and the
     * adapter is notified. When findViewById finds no list, the resulting NullPointerException is
     * caught and the passed list itself is kept, so a later call made while the panel is open
     * clears and refills that same list object.
     */
    public void setPrintFonts(ArrayList<PrintFont> printFonts) {

        try {
            ListView listView = (ListView) findViewById(R.id
                    .editor_panel_font_list_view);
            BagEditorPrintFontAdapter adapter = (BagEditorPrintFontAdapter) listView
                    .getAdapter();
            mPrintFonts.clear();
            mPrintFonts.addAll(printFonts);
            adapter.notifyDataSetChanged();
        } catch (NullPointerException ex) {
            mPrintFonts = printFonts;
        }
    }

    /**
     * Builds a horizontal strip; clicking an item forwards it to mPanelListener. It starts empty
     * unless setPrintTextData has already cached data.
     */
    public void setPrintTextPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_print_text, mPanelContentLayout,
                true);

        RecyclerView printTextRecyclerView = (RecyclerView)view.findViewById(R.id
                .print_text_recycler_view);
        int space = getResources().getDimensionPixelSize(R.dimen
                .editor_panel_divider_width);
        // Spaces the items by the divider width dimension, in pixels.
        printTextRecyclerView.addItemDecoration(new BagEditorPanelItemDecoration(space));

        // Tells RecyclerView its own size does not depend on the adapter contents, so data changes
        // do not relayout the strip itself.
        printTextRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        printTextRecyclerView.setLayoutManager(layoutManager);

        BagEditorPrintTextAdapter adapter = new BagEditorPrintTextAdapter();
        adapter.setOnPrintTextClickListener(new BagEditorPrintTextAdapter.OnPrintTextClickListener() {

            @Override
            public void onPrintTextClick(PrintText printText) {
                mPanelListener.onPrintTextSelect(printText);
            }
        });
        printTextRecyclerView.setAdapter(adapter);

        if (mPrintTexts != null) {
            adapter.setDataSet(mPrintTexts);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Updates the strip if it is showing. Otherwise the NPE from the missing view is caught. Either
     * way the data is kept in mPrintTexts for the next setPrintTextPanel.
     */
    public void setPrintTextData(ArrayList<PrintText> printTexts) {

        try {
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id
                    .print_text_recycler_view);
            BagEditorPrintTextAdapter adapter = (BagEditorPrintTextAdapter) recyclerView
                    .getAdapter();
            adapter.setDataSet(printTexts);
            adapter.notifyDataSetChanged();
            // The cache is updated on both branches, so the data survives after the panel is
            // closed and reopened.
            mPrintTexts = printTexts;
        } catch (NullPointerException ex) {
            mPrintTexts = printTexts;
        }
    }

    /**
     * Only inflates a layout; nothing in it is wired here.
     */
    public void setAccessoryPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_editor_panel_accessory, mPanelContentLayout,
                true);
    }

    /**
     * Built like the print text strip; mask clicks go to mPanelListener.onPrintMaskSelect, and
     * cached masks are shown if setMaskData ran earlier.
     */
    public void setMaskPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_mask, mPanelContentLayout, true);

        RecyclerView maskRecyclerView = (RecyclerView)view.findViewById
                (R.id.mask_recycler_view);
        int space = getResources().getDimensionPixelSize(R.dimen
                .editor_panel_divider_width);
        maskRecyclerView.addItemDecoration(new BagEditorPanelItemDecoration(space));
        maskRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        maskRecyclerView.setLayoutManager(layoutManager);

        BagEditorMaskAdapter adapter = new BagEditorMaskAdapter();
        adapter.setOnPrintMaskClickListener(new BagEditorMaskAdapter.OnPrintMaskClickListener() {
            @Override
            public void onPrintMaskClick(PrintMask printMask) {
                mPanelListener.onPrintMaskSelect(printMask);
            }
        });
        maskRecyclerView.setAdapter(adapter);

        if (mPrintMasks != null) {
            adapter.setDataSet(mPrintMasks);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setPrintTextData: updates the mask strip if it is showing, and in every case
     * keeps the list in mPrintMasks for the next setMaskPanel.
     */
    public void setMaskData(ArrayList<PrintMask> printMasks) {

        try {
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id
                    .mask_recycler_view);
            BagEditorMaskAdapter adapter = (BagEditorMaskAdapter) recyclerView
                    .getAdapter();
            adapter.setDataSet(printMasks);
            adapter.notifyDataSetChanged();
            mPrintMasks = printMasks;
        } catch (NullPointerException ex) {
            mPrintMasks = printMasks;
        }
    }

    /**
     * Only inflates a layout; nothing in it is wired here.
     */
    public void setFilterPanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_editor_panel_filter, mPanelContentLayout,
                true);
    }

    /**
     * The size listener is attached only if it was registered before the panel opens.
     */
    public void setTextSizePanel() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_editor_panel_text_size, mPanelContentLayout,
                true);
        mTextSizeSeekBar = (SeekBar) view.findViewById(R.id.editor_panel_text_size_seek_bar);
        setThumbSplitTrackFalse(mTextSizeSeekBar);

        if (mOnTextSizeChangeListener != null) {
            mTextSizeSeekBar.setOnSeekBarChangeListener(mOnTextSizeChangeListener);
        }

        mTextSizeTextView =
                (TextView) view.findViewById(R.id.editor_panel_text_size_text_view);
        initTextSizePanelContents();
    }

    /**
     * Progress is the font size minus PrintTextTemplate.MINIMUM_FONT_SIZE, so a template at the
     * minimum size gives progress 0 and each point above adds one. With a null template nothing
     * changes.
     */
    public void initTextSizePanelContents() {
        if (mSelectedPrintTextTemplate != null) {
            mTextSizeSeekBar.setProgress(mSelectedPrintTextTemplate.getFontSize() - PrintTextTemplate.MINIMUM_FONT_SIZE);
            try {
                // Looks the font up by the template's font id on every call. If the lookup or
                // typeface loading throws, the exception is printed and the progress set above
                // stays.
                PrintFontDataManager printFontDataManager = new PrintFontDataManager(getContext());
                PrintFont printFont =
                        printFontDataManager.getPrintFontById(mSelectedPrintTextTemplate.getPrintFontId());
                Typeface typeface = printFont.getTypeface(getContext());

                if (typeface != null) {
                    mTextSizeTextView.setTypeface(typeface);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The size is in pixels, not scaled units. Before the size panel has ever been built
     * mTextSizeTextView is null, and the exception is logged through BZLog instead of thrown.
     */
    public void setSelectedTextSize(float textSize) {
        try {
            mTextSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } catch (Exception ex) {
            try {
                BZLog.i("error = %s", ex.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setSplitTrack exists from API 21; false draws the track through the thumb instead of leaving
     * a gap around it, so the gradient stays continuous.
     */
    private void setThumbSplitTrackFalse(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            seekBar.setSplitTrack(false);
        }
    }

    /**
     * Needs an hsv array of at least three values. The old drawable's bounds are copied onto the
     * new gradient, since a new drawable has empty bounds until the next layout.
     */
    public void setTextColorHueSeekBar(float[] hsv) {

        if (mFontColorHueSeekBar != null) {

            Drawable drawable = mFontColorHueSeekBar.getProgressDrawable();

            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                int[] colors = ColorCalculationHelper.getHueColorWithSV(hsv[1], hsv[2]);
                ColorGradient colorGradient = new ColorGradient(colors);
                mFontColorHueSeekBar.setProgressDrawable(colorGradient);
                mFontColorHueSeekBar.getProgressDrawable().setBounds(bounds);
            }
        }
    }

    /**
     * The left end is the fully unsaturated color at the same brightness and the right end is full
     * saturation; hue 0 with value 1 gives white on the left and red (0xFFFF0000) on the right.
     */
    public void setTextColorSaturationSeekBar(float hue, float value) {
        float[] hsv = {hue, 1f, value};
        int rightColor = Color.HSVToColor(hsv);
        hsv[1] = 0;
        int leftColor = Color.HSVToColor(hsv);
        setTextColorSaturationSeekBar(new int[]{leftColor, rightColor});
    }

    /**
     * Replaces the bar's drawable with a saturation gradient and keeps the old bounds, as the hue
     * bar does; nothing happens when the bar was never built.
     */
    public void setTextColorSaturationSeekBar(int[] colors) {
        if (mFontColorSaturationSeekBar != null) {
            Drawable drawable = mFontColorSaturationSeekBar.getProgressDrawable();

            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                SaturationGradient colorGradient = new SaturationGradient(colors);
                mFontColorSaturationSeekBar.setProgressDrawable(colorGradient);
                mFontColorSaturationSeekBar.getProgressDrawable().setBounds(bounds);
            }
        }
    }

    /**
     * Only the bright end is computed, at full value; hue 120 with saturation 1 gives green
     * (0xFF00FF00).
     */
    public void setTextColorBrightnessSeekBar(float hue, float saturation) {
        float[] hsv = {hue, saturation, 1f};
        int rightColor = Color.HSVToColor(hsv);
        setTextColorBrightnessSeekBar(rightColor);
    }

    /**
     * Replaces the brightness bar's drawable with a gradient toward rightColor, keeping the old
     * drawable's bounds.
     */
    public void setTextColorBrightnessSeekBar(int rightColor) {
        if (mFontColorBrightnessSeekBar != null) {

            Drawable drawable = mFontColorBrightnessSeekBar.getProgressDrawable();

            if (drawable != null) {
                Rect bounds = drawable.getBounds();
                BrightnessGradient colorGradient = new BrightnessGradient(rightColor);
                mFontColorBrightnessSeekBar.setProgressDrawable(colorGradient);
                mFontColorBrightnessSeekBar.getProgressDrawable().setBounds(bounds);
            }
        }
    }

    /**
     * Stored only; it reaches the bars at the next setTextColorPanel.
     */
    public void setOnTextColorChangeListener(SeekBar.OnSeekBarChangeListener onTextColorChangeListener) {
        mOnTextColorChangeListener = onTextColorChangeListener;
    }

    public void setOnSelectImageMethodClickedListener(AdapterView.OnItemClickListener
                                                              onSelectImageMethodClickedListener) {
        mOnSelectImageMethodClickedListener = onSelectImageMethodClickedListener;
    }

    public void setPanelListener(EditorPanelListener panelListener) {
        mPanelListener = panelListener;
    }

    /**
     * Stored only; it reaches the bar at the next setTextSizePanel.
     */
    public void setOnTextSizeChangeListener(SeekBar.OnSeekBarChangeListener onTextSizeChangeListener) {
        mOnTextSizeChangeListener = onTextSizeChangeListener;
    }

    /**
     * Read when a font is clicked, so a new listener applies at once, even to the open font panel.
     */
    public void setOnFontSelectedListener(OnFontSelectedListener onFontSelectedListener) {
        mOnFontSelectedListener = onFontSelectedListener;
    }

    /**
     * Also resets mNowTab, so the next changeToTab for any id opens a panel instead of toggling.
     * removeAllViews requests a layout pass and a redraw, so the closed panel leaves the screen.
     */
    public void clearContent() {
        mNowTab = 0;
        mPanelContentLayout.removeAllViews();
        updateToolTip(0);
    }

    /**
     * Must be called before any panel is opened or cleared, because every panel builder and
     * clearContent use this container.
     */
    public void setPanelContentLayout(LinearLayout panelContent) {
        mPanelContentLayout = panelContent;
    }

    /**
     * The five button callbacks and onEditTextConfirmClick run before changeToTab updates the
     * panel; the two select callbacks run on strip item clicks.
     */
    public interface EditorPanelListener {
        public void onImageButtonClick();

        public void onTextButtonClick();

        public void onAccessoryButtonClick();

        public void onFilterButtonClick();

        public void onMaskButtonClick();

        public void onEditTextConfirmClick();

        public void onPrintTextSelect(PrintText printText);

        public void onPrintMaskSelect(PrintMask printMask);
    }

    /**
     * Receives the id from PrintFont.getId of the clicked font, after the list has already marked
     * it selected.
     */
    public interface OnFontSelectedListener {
        public void onFontSelected(int fontId);
    }
}
