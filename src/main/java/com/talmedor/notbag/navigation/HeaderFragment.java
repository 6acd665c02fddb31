/*
 * Drives a header bar of four image buttons, a title, a logo and an expandable search field, and
 * reports taps and searches on the default EventBus. Callers assign an icon constant to each
 * button slot through setButtonIcon or updateUI. The icon is stored as the button's tag, and
 * onClick maps that tag to a HeaderClickEvent type. The search icon also starts a 300 ms animation
 * that widens the search field from the stub's width to a width measured at layout time, while
 * fading the buttons and title out and the close button in. hideSearchBar runs the same three
 * listeners in reverse, and submitting from the keyboard posts a HeaderSearchEvent with the
 * field's text.
 */
package com.talmedor.notbag.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmedor.notbag.R;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.event.HeaderSearchEvent;

import de.greenrobot.event.EventBus;

/**
 * A simple {@link Fragment} subclass.
 */
public class HeaderFragment extends Fragment implements View.OnClickListener {

    // ICONs
    public static final int ICON_UNDEFINED = 10;
    /**
     * The ICON_ values are stored as button tags and read back in onClick, so a new icon needs a
     * case both in getResIdFromIcon and in the onClick switch.
     */
    public static final int ICON_BACK = 11;
    public static final int ICON_WISHLIST = 12;
    public static final int ICON_CART = 13;
    public static final int ICON_SEARCH = 14;
    public static final int ICON_FILTER = 15;
    public static final int ICON_SAVE = 16;
    public static final int ICON_CROSS = 17;
    public static final int ICON_DESIGN = 18;
    public static final int ICON_VIEW_MODE_GRID = 19;
    public static final int ICON_VIEW_MODE_PAGER = 20;


    // Layout elements
    private ImageButton mButtonLeftOne;
    private ImageButton mButtonLeftTwo;
    private ImageButton mButtonRightOne;
    private ImageButton mButtonRightTwo;
    private TextView mTitleText;
    private ImageView mLogoImageView;

    private EditText mSearchBar;
    private ViewStub mViewStub;
    private ImageButton mSearchCloseButton;

    /**
     * The expanded width is recomputed on every global layout pass, while the collapsed width is
     * read once from the view stub in onCreateView.
     */
    private int mSearchBarExpandedWidth;
    private int mSearchBarCollapsedWidth;

    /**
     * setButtonIcon needs one of these four slot values, since getButtonFromType returns null for
     * any other value.
     */
    public static final int TYPE_LEFT_ONE = 222;
    public static final int TYPE_LEFT_TWO = 333;
    public static final int TYPE_RIGHT_ONE = 444;
    public static final int TYPE_RIGHT_TWO = 555;

    public HeaderFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        // Retrieve the layout elements
        mButtonLeftOne = (ImageButton) view.findViewById(R.id.header_icon_left_one);
        mButtonLeftTwo = (ImageButton) view.findViewById(R.id.header_icon_left_two);
        mButtonRightOne = (ImageButton) view.findViewById(R.id.header_icon_right_one);
        mButtonRightTwo = (ImageButton) view.findViewById(R.id.header_icon_right_two);
        mTitleText = (TextView) view.findViewById(R.id.header_title);
        mSearchBar = (EditText) view.findViewById(R.id.search_bar_edittext);
        mSearchCloseButton = (ImageButton) view.findViewById(R.id.search_close_button);
        mLogoImageView = (ImageView) view.findViewById(R.id.header_logo);
        mViewStub = (ViewStub) view.findViewById(R.id.view_stub);

        // define click listeners
        mButtonLeftOne.setOnClickListener(this);
        mButtonLeftTwo.setOnClickListener(this);
        mButtonRightOne.setOnClickListener(this);
        mButtonRightTwo.setOnClickListener(this);

        mLogoImageView.setOnClickListener(mOnTitleClickListener);
        mSearchCloseButton.setOnClickListener(mOnSearchCloseButtonClick);
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the search field shows no selection toolbar.
        mSearchBar.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        mSearchBar.setOnEditorActionListener(mOnSearchListener);

        // The stub's declared width is the search field's starting width, and showSearchBar also
        // copies the stub's layout params onto the field so it sits in the stub's place.
        mSearchBarCollapsedWidth = mViewStub.getLayoutParams().width;
        // This listener stays registered, so the expanded width is re-measured on each layout pass
        // and follows changes in the header's size.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int horizontalPaddingWidth = ((RelativeLayout.LayoutParams) mViewStub.getLayoutParams()).leftMargin;
                int buttonTwoRight = mButtonRightTwo.getRight();
                // The expanded width runs from the stub's left margin to the right edge of the
                // second right button; for example, a margin of 16 and a right edge of 700 give
                // 684.
                mSearchBarExpandedWidth = buttonTwoRight - horizontalPaddingWidth;
            }
        });

        return view;
    }

    public void setButtonIcon(int type, int icon) {
        // determine resource Id
        int resId = getResIdFromIcon(icon);
        ImageButton button = getButtonFromType(type);

        // getResIdFromIcon returns 0 for ICON_UNDEFINED and for any unlisted value, so both clear
        // the button image.
        if (resId == 0) {
            // CLEAR BUTTON (SET TRANSPARENT PNG)
            button.setImageResource(android.R.color.transparent);
        } else {
            // SET RESOURCE
            Drawable drawable = getResources().getDrawable(resId);
            button.setImageDrawable(drawable);
        }

        // set tag as icon id, so that we can retrieve it
        button.setTag(icon);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void updateUI(String title, int iconLeftOne, int iconLeftTwo, int iconRightOne, int iconRightTwo) {
        setTitle(title);
        setButtonIcon(TYPE_LEFT_ONE, iconLeftOne);
        setButtonIcon(TYPE_LEFT_TWO, iconLeftTwo);
        setButtonIcon(TYPE_RIGHT_ONE, iconRightOne);
        setButtonIcon(TYPE_RIGHT_TWO, iconRightTwo);
        // A screen update collapses the search bar, running the 300 ms hide animation only when
        // the bar is shown.
        if (mSearchBar.getVisibility() == View.VISIBLE) {
            hideSearchBar();
        }
    }

    public void showLogo(boolean show) {
        mLogoImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        // retrieve tag
        Object tag = v.getTag();

        // ignore buttons that have no icon tag yet
        if (tag != null) {
            // The tag can only be an Integer placed by setButtonIcon, so this unboxing cast holds.
            int icon = (int) tag;

            // prep event
            int type = HeaderClickEvent.TYPE_UNKNOWN;
            switch (icon) {
                case ICON_BACK:
                    type = HeaderClickEvent.TYPE_BACK;
                    break;

                case ICON_WISHLIST:
                    type = HeaderClickEvent.TYPE_WISHLIST;
                    break;

                case ICON_CART:
                    type = HeaderClickEvent.TYPE_CART;
                    break;

                // The search bar opens here, inside the fragment, before the search event is
                // posted.
                case ICON_SEARCH:
                    showSearchBar();
                    type = HeaderClickEvent.TYPE_SEARCH;
                    break;

                case ICON_FILTER:
                    type = HeaderClickEvent.TYPE_FILTER;
                    break;

                case ICON_SAVE:
                    type = HeaderClickEvent.TYPE_SAVE;
                    break;

                case ICON_CROSS:
                    type = HeaderClickEvent.TYPE_CROSS;
                    break;

                case ICON_DESIGN:
                    type = HeaderClickEvent.TYPE_DESIGN;
                    break;

                case ICON_VIEW_MODE_GRID:
                    type = HeaderClickEvent.TYPE_VIEW_MODE_GRID;
                    break;

                case ICON_VIEW_MODE_PAGER:
                    type = HeaderClickEvent.TYPE_VIEW_MODE_PAGER;
                    break;

                // An undefined icon still posts a HeaderClickEvent with TYPE_UNKNOWN.
                case ICON_UNDEFINED:
                    break;
            }

            // send event
            EventBus.getDefault().post(new HeaderClickEvent(type));
        }
    }

    /**
     * Returns 0 for ICON_UNDEFINED and any unlisted value, and setButtonIcon treats 0 as "clear
     * the image". ICON_FILTER uses the product type drawable and ICON_CROSS the close drawable.
     */
    private int getResIdFromIcon(int icon) {
        int resId = 0;
        switch (icon) {
            case ICON_BACK:
                resId = R.drawable.button_back;
                break;

            case ICON_WISHLIST:
                resId = R.drawable.button_wishlist;
                break;

            case ICON_CART:
                resId = R.drawable.button_cart;
                break;

            case ICON_SEARCH:
                resId = R.drawable.button_search;
                break;

            case ICON_FILTER:
                resId = R.drawable.button_product_type;
                break;

            case ICON_SAVE:
                resId = R.drawable.button_save;
                break;

            case ICON_CROSS:
                resId = R.drawable.button_close;
                break;

            case ICON_DESIGN:
                resId = R.drawable.button_design;
                break;

            case ICON_VIEW_MODE_GRID:
                resId = R.drawable.button_view_mode_grid;
                break;

            case ICON_VIEW_MODE_PAGER:
                resId = R.drawable.button_view_mode_pager;
                break;

            case ICON_UNDEFINED:
                // no icon, no resource
                break;
        }
        return resId;
    }

    private ImageButton getButtonFromType(int type) {
        ImageButton button = null;
        switch (type) {
            case TYPE_LEFT_ONE:
                button = mButtonLeftOne;
                break;
            case TYPE_LEFT_TWO:
                button = mButtonLeftTwo;
                break;
            case TYPE_RIGHT_ONE:
                button = mButtonRightOne;
                break;
            case TYPE_RIGHT_TWO:
                button = mButtonRightTwo;
                break;
        }
        return button;
    }

    /**
     * Search Bar
     */
    // Animator
    private ValueAnimator.AnimatorUpdateListener mSearchBarWidthAnimator = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (int) valueAnimator.getAnimatedValue();
            // The animated value is a 0 to 100 percentage and integer arithmetic is used. For
            // example, with a collapsed width of 100, an expanded width of 600 and a value of 40,
            // the width is 500*40/100+100 = 300.
            int newWidth = (mSearchBarExpandedWidth - mSearchBarCollapsedWidth) * value / 100 + mSearchBarCollapsedWidth;
            ViewGroup.LayoutParams layoutParams = mSearchBar.getLayoutParams();
            layoutParams.width = newWidth;
            mSearchBar.setLayoutParams(layoutParams);
        }
    };

    private ValueAnimator.AnimatorUpdateListener mHeaderElementAlphaAnimator = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (int) valueAnimator.getAnimatedValue();
            // Progress is inverted into image alpha: 0 gives 255 (opaque) and 100 gives 0; for
            // example, 40 gives round(60*255/100f) = 153.
            int newValue = Math.round((100 - value) * 255 / 100f);
            mButtonRightOne.setImageAlpha(newValue);
            mButtonRightTwo.setImageAlpha(newValue);
            mButtonLeftOne.setImageAlpha(newValue);
            mButtonLeftTwo.setImageAlpha(newValue);
            // View alpha ranges from 0 to 1
            mTitleText.setAlpha(newValue / 255f);
        }
    };

    private ValueAnimator.AnimatorUpdateListener mCloseSearchBarAlphaAnimator = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (int) valueAnimator.getAnimatedValue();
            // The close button fades in with progress, the opposite of the header buttons: 0 gives
            // 0 and 100 gives 255.
            int newValue = Math.round(value * 255 / 100f);
            mSearchCloseButton.setImageAlpha(newValue);
        }
    };

    // UI Listeners
    private View.OnClickListener mOnTitleClickListener = new View.OnClickListener() {
        // Logo taps are consumed without any action.
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener mOnSearchCloseButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing search posts the same type the cross icon posts.
            EventBus.getDefault().post(new HeaderClickEvent(HeaderClickEvent.TYPE_CROSS));
            hideSearchBar();
        }
    };

    private TextView.OnEditorActionListener mOnSearchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean handled = false;
            // Only the search IME action is handled; returning false for other actions leaves them
            // to the default editor handling.
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = mSearchBar.getText().toString();
                EventBus.getDefault().post(new HeaderSearchEvent(searchText));
                hideSoftKeyboard();
                handled = true;
            }

            return handled;
        }
    };

    private void showSearchBar() {
        // Progress is an integer percentage from 0 to 100, read by all three update listeners
        // registered below.
        ValueAnimator anim = ValueAnimator.ofInt(0, 100);
        anim.addUpdateListener(mSearchBarWidthAnimator);
        anim.addUpdateListener(mHeaderElementAlphaAnimator);
        anim.addUpdateListener(mCloseSearchBarAlphaAnimator);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewStub.getLayoutParams();
                mSearchBar.setLayoutParams(layoutParams);
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchCloseButton.setVisibility(View.VISIBLE);

                // The header buttons stay disabled for the whole search session and are enabled
                // again only when the hide animation ends.
                mButtonLeftOne.setEnabled(false);
                mButtonLeftTwo.setEnabled(false);
                mButtonRightOne.setEnabled(false);
                mButtonRightTwo.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The close button is enabled only once expansion finishes and is disabled again
                // at the start of hideSearchBar, so it cannot be tapped while the field is
                // changing width.
                mSearchCloseButton.setEnabled(true);
            }
        });
        anim.setDuration(300);
        anim.start();
        // The text is cleared each time the bar opens, so every search starts empty.
        clearSearchBarText();
    }

    private void hideSearchBar() {
        // Runs the same three listeners from 100 down to 0, which narrows the field back to the
        // collapsed width and restores the button and title alpha.
        ValueAnimator anim = ValueAnimator.ofInt(100, 0);
        anim.addUpdateListener(mSearchBarWidthAnimator);
        anim.addUpdateListener(mHeaderElementAlphaAnimator);
        anim.addUpdateListener(mCloseSearchBarAlphaAnimator);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSearchCloseButton.setEnabled(false);
                hideSoftKeyboard();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The field and close button are removed only after the animation, so the
                // narrowing stays visible until it finishes.
                mSearchBar.setVisibility(View.GONE);
                mSearchCloseButton.setVisibility(View.GONE);
                mButtonLeftOne.setEnabled(true);
                mButtonLeftTwo.setEnabled(true);
                mButtonRightOne.setEnabled(true);
                mButtonRightTwo.setEnabled(true);
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    private void clearSearchBarText() {
        mSearchBar.setText("");
    }

    private void hideSoftKeyboard() {
        // Needs the fragment to be attached, because it goes through getActivity; the keyboard is
        // hidden using the focused view's window token, and nothing happens when no view has
        // focus.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // only if a view has focus:
        View currentFocusedView = getActivity().getCurrentFocus();
        if (currentFocusedView != null) {
            IBinder iBinder = currentFocusedView.getWindowToken();
            inputManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }
}
