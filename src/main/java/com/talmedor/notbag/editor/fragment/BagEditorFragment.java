package com.talmedor.notbag.editor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.bag.Bag;
import com.talmedor.notbag.bag.BagVariation;
import com.talmedor.notbag.bag.BagVariationImage;
import com.talmedor.notbag.bag.PrintArea;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.database.PrintFontDataManager;
import com.talmedor.notbag.database.PrintMaskDataManager;
import com.talmedor.notbag.database.PrintTextDataManager;
import com.talmedor.notbag.database.PrintTextTemplateDataManager;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.editor.helper.ImagePickerHelper;
import com.talmedor.notbag.editor.model.Prefs;
import com.talmedor.notbag.editor.model.PrintFont;
import com.talmedor.notbag.editor.model.PrintMask;
import com.talmedor.notbag.editor.model.PrintText;
import com.talmedor.notbag.editor.model.PrintTextTemplate;
import com.talmedor.notbag.editor.model.TextPrefs;
import com.talmedor.notbag.editor.view.BagEditorPanelView;
import com.talmedor.notbag.editor.view.BagEditorSpotlightView;
import com.talmedor.notbag.editor.view.PrintTextEditView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This is the fragment to show the core UI of Bag Editor
 */
public class BagEditorFragment extends NotBagFragment implements BagEditorSpotlightView.BagEditorSpotlightInterface {


	/*
        Private Members
     */
	private Bag mBag;
	private BagVariation mBagVariation;
	private PrintArea mPrintArea;
	private Prefs mPrefs;
	private PrintText mSelectedPrintText; // This is the selected PrintText
	private PrintTextTemplate mSelectedPrintTextTemplate; // This is the selected PrintTextTemplate
	private int mInSampleSize = 1;
	private BagEditorActivity.OnFragmentActionListener mOnFragmentActionListener;

	/*
	    UI elements
     */
	private BagEditorSpotlightView mBagEditorSpotlightView;
	private BagEditorPanelView mBagEditorPanelView;

	/* Constructor Methods */

	public static BagEditorFragment newInstance (Bag bag, BagVariation bagVariation, PrintArea printArea) {

		BagEditorFragment fragment = new BagEditorFragment();

		// Add arguments to the fragment
		Bundle bundle = new Bundle();
		bundle.putParcelable("bag", bag);
		bundle.putParcelable("bagVariation", bagVariation);
		bundle.putParcelable("printArea", printArea);

		fragment.setArguments(bundle);

		return fragment;
	}

	public static BagEditorFragment newInstance (Bag bag, BagVariation bagVariation, PrintArea printArea, Prefs prefs) {

		BagEditorFragment fragment = new BagEditorFragment();

		// Add arguments to the fragment
		Bundle bundle = new Bundle();
		bundle.putParcelable("bag", bag);
		bundle.putParcelable("bagVariation", bagVariation);
		bundle.putParcelable("printArea", printArea);
		bundle.putParcelable("prefs", prefs);

		fragment.setArguments(bundle);

		return fragment;
	}

	/* Fragment Lifecycle Methods */

	/**
	 * Called one time to do initial creation of the fragment.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get data from arguments
		Bundle args = getArguments();
		// The arguments are assumed to be those set by newInstance. A missing bag, variation or
		// print area throws here once mPrefs has to be built.
		mBag 				= args.getParcelable("bag");
		mBagVariation = args.getParcelable("bagVariation");
		mPrintArea    = args.getParcelable("printArea");
		mPrefs        = args.getParcelable("prefs");

		// Initialize mPrefs if it's not existing
		if (mPrefs == null) {
			mPrefs = new Prefs();
			mPrefs.setBagId(mBag.getId());
			mPrefs.setBagVarId(mBagVariation.getId());
			mPrefs.setPrintAreaId(mPrintArea.getId());
		}

		// Load data from database
		loadPrintMasks();
		loadPrintTexts();
		loadFilters();
		loadFonts();
	}

	/**
	 * Called to create the view for the fragment UI.
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	@Nullable
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState) {

		// Initialize the view of this fragment
		View v = inflater.inflate(R.layout.fragment_bag_editor, container, false);

		// Setup Panel View
		mBagEditorPanelView = (BagEditorPanelView)v.findViewById(R.id.editor_panel_view);
		LinearLayout panelContentLayout = (LinearLayout)v.findViewById(R.id.editor_panel_content);
		mBagEditorPanelView.setPanelContentLayout(panelContentLayout);
		mBagEditorPanelView.setOnTextColorChangeListener(mOnTextColorChangeListener);
		mBagEditorPanelView.setOnTextSizeChangeListener(mOnTextSizeChangeListener);
		mBagEditorPanelView.setOnSelectImageMethodClickedListener(mOnSelectImageMethodClickedListener);
		mBagEditorPanelView.setPanelListener(mEditorPanelListener);
		mBagEditorPanelView.setOnFontSelectedListener(mOnFontSelectedListener);

		// Setup Spotlight View
		mBagEditorSpotlightView = (BagEditorSpotlightView)v.findViewById(R.id.spotlight);
		mBagEditorSpotlightView.setInterface(this);
		mBagEditorSpotlightView.setOnEditTextFocusListener(this.mOnEditTextFocusChangeListener);

		// Listener that will execute when the view is drawn. Used to initialize views after
		// the layout measuring frame is finished.
		ViewTreeObserver vto = mBagEditorSpotlightView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Both calls need the measured view size, which is why they run here rather than
				// directly in onCreateView.
				mBagEditorSpotlightView.showEditableArea(mBag, mPrintArea);
				// Global layout can fire before the spotlight view has a usable size, so the clip
				// is retried on each layout pass. The listener is removed only after a clip
				// succeeds.
				boolean success = mBagEditorSpotlightView.clipBagImage(mBag, mPrintArea, null);
				if (success) {
					// Remove the listener before proceeding
					mBagEditorSpotlightView.getViewTreeObserver().removeGlobalOnLayoutListener( this );
				}
			}
		});

		// Setup button listener
		ImageButton backButton = (ImageButton)v.findViewById(R.id.editor_header_back_button);
		ImageButton saveButton = (ImageButton)v.findViewById(R.id.editor_header_save_button);
		backButton.setOnClickListener(mOnHeaderButtonClickListener);
		saveButton.setOnClickListener(mOnHeaderButtonClickListener);

		// Download data from the server
		downloadImages();

		return v;
	}

	/**
	 * Called when the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Called when the user image picking activity is done.
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		BZLog.i("onActivityResult");

		/* If the activity returns successfully */
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// All four request codes are handled the same way. Any failure, including a null
				// data intent, is only logged, and the panel content is then left as it was.
				case ImagePickerHelper.REQUEST_CODE_CAMERA:
					try {
						Uri uri = data.getData();
						setSelectedImage(uri);
						// The size check reads the URI returned by the picker, not the resized
						// copy, so the minimum applies to the image as the user chose it.
						warnUserIfImageSizeTooSmall(uri);
						mBagEditorPanelView.clearContent();
					} catch (Exception ex) {
						BZLog.e("Error = %s", ex.toString());
					}
					break;
				case ImagePickerHelper.REQUEST_CODE_GALLERY:
					try {
						Uri uri = data.getData();
						setSelectedImage(uri);
						warnUserIfImageSizeTooSmall(uri);
						mBagEditorPanelView.clearContent();
					} catch (Exception ex) {
						BZLog.e("Error = %s", ex.toString());
					}
					break;
				case ImagePickerHelper.REQUEST_CODE_FACEBOOK:
					try {
						Uri uri = data.getData();
						setSelectedImage(uri);
						warnUserIfImageSizeTooSmall(uri);
						mBagEditorPanelView.clearContent();
					} catch (Exception ex) {
						BZLog.e("Error = %s", ex.toString());
					}
					break;
				case ImagePickerHelper.REQUEST_CODE_INSTAGRAM:
					try {
						Uri uri = data.getData();
						setSelectedImage(uri);
						warnUserIfImageSizeTooSmall(uri);
						mBagEditorPanelView.clearContent();
					} catch (Exception ex) {
						BZLog.e("Error = %s", ex.toString());
					}
					break;
				default:
					break;
			}
		}
	}

	/*
		Private Methods
	 */

	/**
	 * Set the image from the image URI
	 * @param uri
	 */
	private void setSelectedImage(Uri uri) {

		// Resize the file if needed and return the path to the file.
		Uri resizedUri = ImagePickerHelper.resizeBitmapIfNeeded(getActivity(), uri);

		// Saving the image URI to prefs
		String filename = getFilePath(resizedUri);
		mPrefs.setImageName(filename);

		// Set the image for editing
		try {
			InputStream inputStream = getActivity().getContentResolver().openInputStream(resizedUri);
			if (inputStream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The bounds-only pass fills outWidth and outHeight without allocating pixels. The
				// stream has been consumed afterwards, which is why it is closed and reopened
				// before the real decode.
				BitmapFactory.decodeStream(inputStream, null, options);

				// Calculate the inSampleSize factor
				mInSampleSize = calculateInSampleSize(options, mPrintArea.getEditorWidth(), mPrintArea.getEditorHeight());
				options.inSampleSize = mInSampleSize;

				// Close the input stream and open it again to read the bitmap
				inputStream.close();
				inputStream = getActivity().getContentResolver().openInputStream(resizedUri);

				// Initialize the mInSampleSize and use it in the future to scale ImageViewer if needed
				options.inJustDecodeBounds = false;
				// With inSampleSize set, outWidth and outHeight are updated to the decoded,
				// reduced size, so the view size below matches the bitmap actually handed to the
				// spotlight view.
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
				mBagEditorSpotlightView.setCustomImage(bitmap);

				// Notify the SpotlightView that the image has been loaded
				float width  = (float)options.outWidth;
				float height = (float)options.outHeight;
				mBagEditorSpotlightView.setImageViewSize(width, height);
				// The sample factor is passed on so the view can map its reduced bitmap back to
				// original image coordinates.
				mBagEditorSpotlightView.setImageViewScale(1f, mInSampleSize);
				mBagEditorSpotlightView.setInitialImageViewCenter();

			}
		} catch (IOException e) {
			ToastManager.showToast(getActivity(), "Some error...");
		}

	}

	/**
	 * Show the warning alert if the size of selected image is smaller than the minimum requirement.
	 */
	private void warnUserIfImageSizeTooSmall (Uri uri) {

		// Set the image for editing
		try {
			InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
			if (inputStream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();

				int imageWidth = options.outWidth;
				int imageHeight = options.outHeight;

				// If the image size is smaller than the requirement
				if (imageWidth < mPrintArea.getEditorImageMinimumWidth() ||
				    imageHeight < mPrintArea.getEditorImageMinimumHeight()) {

					MessageDialogFragment messageFragment = new MessageDialogFragment();
					String message = getString(R.string.editor_image_below_minimum_size_message,
							                       mPrintArea.getEditorImageMinimumWidth(),
					                       mPrintArea.getEditorImageMinimumHeight());
					messageFragment.setMessage(message);
					messageFragment.show(getFragmentManager(), "message");
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Set the image mask to the current bag
	 *
	 * @param printMask
	 */
	private void setPrintMask(PrintMask printMask) {

		if (printMask != null) {

			// Store the PrintMask ID to mPrefs
			mPrefs.setImageMaskId(printMask.getId());

			// Show the clipped image on spotlight
			mBagEditorSpotlightView.clipBagImage(mBag, mPrintArea, printMask);

		} else { // This means that currently no mask is selected

			// Use "-1" for default ID
			mPrefs.setImageMaskId(Prefs.MASK_ID_NO_MASK);

			// This is just the default image without mask
			mBagEditorSpotlightView.clipBagImage(mBag, mPrintArea, null);
		}
	}

	/**
	 * Download data (mainly image data) from the server.
	 */
	private void downloadImages() {

		// Initialize image loader
		ImageLoader imageLoader = NetworkManager.getInstance(getActivity()).getImageLoader();

		// The image url for the layer that we will be drawing on
		BagVariationImage bagVariationImage = mBagVariation.getEditorImage();
		// Without an editor image nothing is requested, and the spotlight view keeps no bag image.
		if (bagVariationImage != null) {
			String url = bagVariationImage.getNetworkImage().getOriginal();

			imageLoader.get(url,
					new ImageLoader.ImageListener() {
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

							// Associate the image with the layer
							if (response.getBitmap() != null) {
								Bitmap bitmap = response.getBitmap();
								mBagEditorSpotlightView.setBagImage(bitmap);
							}
						}
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastManager.showToast(getActivity(), "Cannot download image.");
						}
					});

		}

	}

	/**
	 * Calculate the inSampleSize from the screen size in order to reduce memory
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width  = options.outWidth;
		int inSampleSize = 1;

		// Doubles the factor until both halved dimensions fit the editor size, so the result is
		// always a power of two and is 1 when the image already fits. Example: a 4000x3000 image
		// with a 1000x1000 target gives 2000x1500, then 1000x750 at factor 4, so 4 is returned.
		while (height/inSampleSize > reqHeight || width/inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}

		return inSampleSize;
	}

	/**
	 * Load PrintMask from database
	 */
	private void loadPrintMasks() {

		// Perform the task in background thread
		AsyncTask<Void, Void, ArrayList<PrintMask>> loadingTask =
				new AsyncTask<Void, Void, ArrayList<PrintMask>> () {

					@Override
					protected ArrayList<PrintMask> doInBackground(Void... voids) {

						PrintMaskDataManager dataManager = new PrintMaskDataManager(getActivity());
						ArrayList<PrintMask> printMasks  =
								dataManager.getPrintMasksWithEditorPrintAreaId(mPrintArea.getEditorPrintAreaId());
						return printMasks;
					}

					@Override
					protected void onPostExecute(ArrayList<PrintMask> printMasks) {
						super.onPostExecute(printMasks);

						// Add printMask to the Panel View
						mBagEditorPanelView.setMaskData(printMasks);
					}
				};

		// Execute the task
		loadingTask.execute();
	}

	/**
	 * Load PrintText from the database
	 */
	private void loadPrintTexts() {

		AsyncTask<Void, Void, ArrayList<PrintText>> loadingTask =
				new AsyncTask<Void, Void, ArrayList<PrintText>> () {

					@Override
					protected ArrayList<PrintText> doInBackground (Void... params) {

						// Query PrintText
						PrintTextDataManager ptDataManager = new PrintTextDataManager(getActivity());
						ArrayList<PrintText> printTexts =
								ptDataManager.getPrintTextsWithEditorPrintAreaId(mPrintArea.getEditorPrintAreaId());

						// Query PrintTextTemplate for those PrintText queried above
						PrintTextTemplateDataManager pttDataManager = new PrintTextTemplateDataManager(getActivity());
						ArrayList<PrintTextTemplate> printTextTemplates =
								pttDataManager.getPrintTextTemplatesForPrintTexts(printTexts);

						// Associate PrintText and PrintTextTemplate based on PrintText ID
						for (PrintText printText : printTexts) {
							for (PrintTextTemplate printTextTemplate : printTextTemplates) {
								if (printTextTemplate.getPrintTextId() == printText.getId()) {
									printText.addPrintTextTemplate(printTextTemplate);
								}
							}
						}

						return printTexts;
					}

					@Override
					protected void onPostExecute(ArrayList<PrintText> printTexts) {
						super.onPostExecute(printTexts);

						// Add PrintText to PrintTextGridView
						mBagEditorPanelView.setPrintTextData(printTexts);
					}
				};

		loadingTask.execute();

	}

	/**
	 * Load Filters from the database
	 */
	private void loadFilters() {

	}

	/**
	 * Load Fonts from the database
	 */
	private void loadFonts() {

		AsyncTask<Void, Void, ArrayList<PrintFont>> loadingTask =
				new AsyncTask<Void, Void, ArrayList<PrintFont>>() {

					@Override
					protected ArrayList<PrintFont> doInBackground(Void... params) {
						// Any database failure leaves this null, and the null check in
						// onPostExecute then leaves the panel's font list untouched.
						ArrayList<PrintFont> printFonts = null;
						try {
							PrintFontDataManager printFontDataManager = new PrintFontDataManager(getActivity());
							printFonts = printFontDataManager.getAllPrintFont();
						} catch (Exception ex) {
						}
						return printFonts;
					}

					@Override
					protected void onPostExecute(ArrayList<PrintFont> printFonts) {
						super.onPostExecute(printFonts);
						if (printFonts != null) {
							mBagEditorPanelView.setPrintFonts(printFonts);
						}
					}
				};

		loadingTask.execute();
	}

	/**
	 * Collect the data that are needed for the Prefs
	 */
	private void collectDataForPrefs() {

		if (mBagEditorSpotlightView.isSetCustomImage()) {

			// Get image central point
			mPrefs.setImageCenter(mBagEditorSpotlightView.getImageCenterX(),
					                         mBagEditorSpotlightView.getImageCenterY());

			// The scale should be small as follows
			mPrefs.setImageScale(mBagEditorSpotlightView.getImageScale()/mInSampleSize);

			// The rotation the user gave the image, in degrees
			mPrefs.setImageRotation(mBagEditorSpotlightView.getImageRotation());
		}

		// Collect text data
		ArrayList<String> stringArrayList = mBagEditorSpotlightView.getTexts();
		ArrayList<Integer> lineHeightArrayList = mBagEditorSpotlightView.getLineHeights();
		try {
			ArrayList<TextPrefs> textPrefsArrayList = new ArrayList<TextPrefs>();
			ArrayList<PrintTextTemplate> printTextTemplateArrayList = mSelectedPrintText.getPrintTextTemplates();
			// The loop runs over the templates, so it needs the texts and line heights in the same
			// order with at least as many entries. A shorter list, or no PrintText selected,
			// throws, is caught below, and leaves the text list in mPrefs unchanged.
			for (int i = 0; i < printTextTemplateArrayList.size(); i++) {
				String string = stringArrayList.get(i);
				Integer lineHeight = lineHeightArrayList.get(i);
				PrintTextTemplate printTextTemplate = printTextTemplateArrayList.get(i);
				// This writes the typed text into the shared template object held by
				// mSelectedPrintText, not into a copy.
				printTextTemplate.setText(string);

				TextPrefs textPrefs = new TextPrefs(printTextTemplate, lineHeight);
				textPrefsArrayList.add(textPrefs);
			}

			// Set textPrefsArrayList to the Prefs
			mPrefs.setBagTextArrayList(textPrefsArrayList);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Get device data
		mPrefs.setPlatform(Prefs.PLATFORM_ANDROID);
		mPrefs.setDeviceScale(NetworkImage.DEVICE_DENSITY_SCALE);
		// The device and version fields are overwritten on every save, no matter what the incoming
		// Prefs held.
		mPrefs.setOsVersion(android.os.Build.VERSION.RELEASE);
		mPrefs.setModel(String.format("%s %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL));
		mPrefs.setAppVersion("1.30.0652");

	}

	/**
	 * Save the editing model
	 */
	private void saveModel() {

		// Collect the prefs data before saving
		collectDataForPrefs();

		// Pass the prefs to the listener
		try {
			BZLog.i("mPrefs = %s", mPrefs.toJson().toString());
			mOnFragmentActionListener.onBagEditFinish(mPrefs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Auxillary function for getting file path
	 * @param uri
	 * @return
	 */
	public String getFilePath(Uri uri) {

		String result;
		result = null;
		// Returns null for a null URI. For other schemes the URI path is used as the file path.
		if (uri != null) {

			result = uri.getPath();

			if (uri.getScheme().equals("content")) {
				Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
				try {
					// Content URIs are resolved through the "_data" column. A provider without
					// that column throws, and a null cursor is not handled.
					int column_index = cursor.getColumnIndexOrThrow("_data");
					cursor.moveToFirst();
					result = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * Getters
	 */

	@Override
	public Bag getBag() {
		return mBag;
	}

	@Override
	public BagVariation getBagVariation() {
		return mBagVariation;
	}

	@Override
	public PrintArea getPrintArea() {
		return mPrintArea;
	}
	
	/*
		Listeners
	 */

	private SeekBar.OnSeekBarChangeListener mOnTextColorChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

			// Return if the selected PrintTextTemplate is null
			if (mSelectedPrintTextTemplate == null) {
				return;
			}

			float[] hsv = mSelectedPrintTextTemplate.getFontColorInHsv();
			if (hsv == null) {
				return;
			}

			switch (seekBar.getId()) {
				case R.id.editor_panel_text_color_hue_seek_bar:
					// Hue comes straight from the progress value, while saturation and brightness
					// are progress divided by 100, which gives 0 to 1 for a 0 to 100 bar. After
					// one channel changes, the other two bars are redrawn so their gradients match
					// the new color.
					hsv[0] = progress;
					mBagEditorPanelView.setTextColorSaturationSeekBar(hsv[0], hsv[2]);
					mBagEditorPanelView.setTextColorBrightnessSeekBar(hsv[0], hsv[1]);
					break;
				case R.id.editor_panel_text_color_saturation_seek_bar:
					hsv[1] = (float)progress/100f;
					mBagEditorPanelView.setTextColorHueSeekBar(hsv);
					mBagEditorPanelView.setTextColorBrightnessSeekBar(hsv[0], hsv[1]);
					break;
				case R.id.editor_panel_text_color_brightness_seek_bar:
					hsv[2] = (float)progress/100f;
					mBagEditorPanelView.setTextColorHueSeekBar(hsv);
					mBagEditorPanelView.setTextColorSaturationSeekBar(hsv[0], hsv[2]);
					break;
			}

			// Get the final color and set to spotlight view and the PrintText
			int finalColor = Color.HSVToColor(hsv);
			mSelectedPrintTextTemplate.setFontColor(finalColor);
			mBagEditorSpotlightView.setSelectedEditTextColor(finalColor);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	private SeekBar.OnSeekBarChangeListener mOnTextSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

			switch (seekBar.getId()) {
				case R.id.editor_panel_text_size_seek_bar:
					// The bar starts at 50, so progress 0 gives size 50 and progress 30 gives size
					// 80.
					int finalSize = progress + PrintTextTemplate.MINIMUM_FONT_SIZE;

					// Update the size of the selected text on Spotlight View
					mBagEditorSpotlightView.setSelectedEditTextSize(finalSize);

					// Update the size of the textview on BagEditorPanelView
					mBagEditorPanelView.setSelectedTextSize(
							finalSize * mBagEditorSpotlightView.getFinalScale());

					try {
						// Set the font size to the PrintText
						mSelectedPrintTextTemplate.setFontSize(finalSize);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					break;
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	private BagEditorPanelView.OnFontSelectedListener mOnFontSelectedListener =
			new BagEditorPanelView.OnFontSelectedListener() {
				@Override
				public void onFontSelected(int fontId) {
					// This assumes a template is selected. It is not guarded the way the color
					// listener is.
					mSelectedPrintTextTemplate.setPrintFontId(fontId);
					mBagEditorSpotlightView.setSelectedEditTextFont(fontId);
				}
			};

	/**
	 * This listener is invoked when image pick button is clicked.
	 */
	protected AdapterView.OnItemClickListener mOnSelectImageMethodClickedListener =
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Integer stringRes = (Integer)parent.getAdapter().getItem(position);
					// The adapter items are string resource IDs, and each ID chooses which picker
					// to launch. Any other ID does nothing.
					switch (stringRes) {
						case R.string.editor_select_image_method_camera:
							ImagePickerHelper.startCamera(BagEditorFragment.this);
							break;
						case R.string.editor_select_image_method_gallery:
							ImagePickerHelper.startImagePicker(BagEditorFragment.this);
							break;
						case R.string.editor_select_image_method_facebook:
							ImagePickerHelper.startFacebookImagePicker(BagEditorFragment.this);
							break;
						case R.string.editor_select_image_method_instagram:
							ImagePickerHelper.startInstagramImagePicker(BagEditorFragment.this);
							break;
					}
				}
			};

	private View.OnFocusChangeListener mOnEditTextFocusChangeListener =
			new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {

						// Show the edit text button bar on BagEditorPanelView
						mBagEditorPanelView.setTextButtonBar();

						// Set the selected view to mBagEditorSpotlightView
						mBagEditorSpotlightView.setSelectedEditView((PrintTextEditView)v);

						try {
							// Find the PrintTextTemplate at the view's index
							Integer index = (Integer)v.getTag();
							mSelectedPrintTextTemplate =
									mSelectedPrintText.getPrintTextTemplates().get(index);
						} catch (Exception e) {
							mSelectedPrintTextTemplate = null;
						}

						mBagEditorPanelView.setSelectedPrintTextTemplate(mSelectedPrintTextTemplate);
					}
				}
			};

	private BagEditorPanelView.EditorPanelListener mEditorPanelListener =
			new BagEditorPanelView.EditorPanelListener() {

				@Override
				public void onImageButtonClick() {

				}

				@Override
				public void onTextButtonClick() {

				}

				@Override
				public void onFilterButtonClick() {

				}

				@Override
				public void onMaskButtonClick() {

					// Masks are reloaded from the database each time the mask panel is opened.
					loadPrintMasks();

				}

				@Override
				public void onAccessoryButtonClick() {

				}

				@Override
				public void onEditTextConfirmClick() {

					// This should bring the button bar to the default state
					mBagEditorPanelView.setDefaultButtonBar();

					// Clear focus of the selected PrintTextEditView
					mBagEditorSpotlightView.clearFocus();

					// Clear the selected PrintTextEditView from mBagEditorSpotlightView
					mBagEditorSpotlightView.setSelectedEditView(null);
				}

				@Override
				public void onPrintMaskSelect(PrintMask printMask) {

					// Set the PrintMask
					BagEditorFragment.this.setPrintMask(printMask);

				}

				@Override
				public void onPrintTextSelect(PrintText printText) {

					// Set the PrintText
					if (printText == null ||
							printText.getPrintTextTemplates() == null ||
							printText.getPrintTextTemplates().size() == 0) {
						mBagEditorSpotlightView.usePrintText(null);
					} else {
						mBagEditorSpotlightView.usePrintText(printText);
					}

					mSelectedPrintText = printText;
				}
		};

	private View.OnClickListener mOnHeaderButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.editor_header_back_button:

					// Handle the go-back button action
					getActivity().onBackPressed();

					break;
				case R.id.editor_header_save_button:

					// Save the model
					saveModel();

					break;
			}
		}
	};

	/*
        Public Methods
     */

	public void setOnFragmentActionListener(BagEditorActivity.OnFragmentActionListener onFragmentActionListener) {
		this.mOnFragmentActionListener = onFragmentActionListener;
	}
}
