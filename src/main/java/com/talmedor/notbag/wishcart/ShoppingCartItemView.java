/*
 * Shows one cart item in a swipeable row and passes the user's actions to a listener. Each
 * constructor stores a LayoutInflater and then calls initView, which inflates the layout, looks up
 * the widgets, sets up the SwipeLayout with a drawer on each edge, and attaches the click
 * listeners. setShoppingCartItem binds the data and must run before clicks are useful, because
 * every click handler passes mShoppingCartItem, which is null until then. Taps on the row surface
 * are reported only while the swipe layout is not fully open.
 */
package com.talmedor.notbag.wishcart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talmedor.notbag.R;
import com.talmedor.notbag.network.FadeInNetworkImageView;
import com.talmedor.notbag.network.NetworkImage;
import com.talmedor.notbag.network.NetworkManager;
import com.daimajia.swipe.SwipeLayout;

/**
 * View for a single shopping cart item. 
 */
public class ShoppingCartItemView extends RelativeLayout {
	
	private TextView mBagDesignNameTextView;
	private TextView mBagDesignerNameTextView;
	private FadeInNetworkImageView mImageView;
	private TextView mPriceTextView;
	private TextView mQuantityTextView;
    private ImageView mSelectedIndicator;
    private Button mChangeQuantityButton;
    private Button mDeleteButton;

    private LayoutInflater mLayoutInflater;
    /**
     * Receives the row's actions; it may stay null, and then the null checks in both click
     * listeners drop every click.
     */
    private ShoppingCartItemActionListener mListener;

    /**
     * The item bound most recently; a recycled row is rebound through setShoppingCartItem, so
     * clicks always report the latest bound item.
     */
    private ShoppingCartItem mShoppingCartItem;

    /**
     * Applied in updateLayout as VISIBLE when true and GONE when false.
     */
    private boolean mShowSelectedIcon;
    private SwipeLayout mSwipeLayout;
	
	public ShoppingCartItemView(Context context) {
        super(context);
        // The inflater must be assigned before initView, which uses it; in the other order
        // initView would throw a NullPointerException.
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

	public ShoppingCartItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
	}	

    public ShoppingCartItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * Initialize the view by loading the layout file and then
     * obtain references to UI widgets. Set click listeners if
     * necessary.
     */
    public void initView() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them.
        mLayoutInflater.inflate(R.layout.view_shopping_cart_item_swipable, this, true);

        mBagDesignNameTextView = (TextView)findViewById(R.id.bag_design_name);
        mBagDesignerNameTextView = (TextView)findViewById(R.id.bag_designer_name);
        mPriceTextView = (TextView)findViewById(R.id.bag_price);
        mQuantityTextView = (TextView)findViewById(R.id.quantity);
        mImageView = (FadeInNetworkImageView)findViewById(R.id.shopping_cart_item_view_thumb);
        mSelectedIndicator = (ImageView)findViewById(R.id.selected_icon);

        LinearLayout bottomWrapperLeft = (LinearLayout)findViewById(R.id.bottom_wrapper_left);
        LinearLayout bottomWrapperRight = (LinearLayout) findViewById(R.id.bottom_wrapper_right);

        mSwipeLayout = (SwipeLayout)findViewById(R.id.swipe_layout);
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // A swipe from the left edge reveals bottom_wrapper_left, and a swipe from the right edge
        // reveals bottom_wrapper_right.
        mSwipeLayout.addDrag(SwipeLayout.DragEdge.Left, bottomWrapperLeft);
        mSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, bottomWrapperRight);
        // Only the surface view gets the tap listener, so taps on a revealed drawer never toggle
        // selection.
        mSwipeLayout.getSurfaceView().setOnClickListener(mOnMainViewClickListener);
        // With click-to-close on, a tap on an open row can close it; the open-status check in
        // mOnMainViewClickListener keeps a tap on a fully open row from being reported as a
        // selection.
        mSwipeLayout.setClickToClose(true);

        mChangeQuantityButton = (Button)findViewById(R.id.button_change_quantity);
        mDeleteButton = (Button)findViewById(R.id.button_delete);

        // Both buttons share one listener, which picks the action by view id.
        mChangeQuantityButton.setOnClickListener(mButtonOnClickListener);
        mDeleteButton.setOnClickListener(mButtonOnClickListener);
    }

    /**
     * Set the shopping cart item displayed in this view and
     * whether the select icon should be displayed. 
     * @param shoppingCartItem the shopping cart item to display
     * @param showSelectedIcon whether to show the selected icon
     */
    public void setShoppingCartItem(ShoppingCartItem shoppingCartItem, boolean showSelectedIcon) {
        mShoppingCartItem = shoppingCartItem;
        mShowSelectedIcon = showSelectedIcon;
        updateLayout();
    }

    /**
     * Display the shopping cart item in this view, as well as
     * the select icon.
     */
    private void updateLayout() {
        mBagDesignNameTextView.setText(mShoppingCartItem.getBagDesign().getTitle());
        mBagDesignerNameTextView.setText(mShoppingCartItem.getBagDesign().getDesignedBy().getUsername());

        // Shows the unit price only, not multiplied by quantity; a price of 120.5 is shown as the
        // currency prefix followed by 120.50.
        String priceString = String.format("%s%.2f", getContext().getString(R.string.currency_hkd), mShoppingCartItem.getBagDesign().getPrice());

        mPriceTextView.setText(priceString);

        // A quantity of 3 is shown as x3.
        String quantityString = String.format("x%d", mShoppingCartItem.getQuantity());
        mQuantityTextView.setText(quantityString);

        ImageLoader imageLoader = NetworkManager.getInstance(getContext()).getImageLoader();
        NetworkImage image = mShoppingCartItem.getBagDesign().getImage();
        // The thumbnail URL is used here, not the full image.
        String imageUrl = image.getThumbnail();
        mImageView.setImageUrl(imageUrl, imageLoader);

        // GONE rather than INVISIBLE, so a hidden indicator takes up no layout space.
        mSelectedIndicator.setVisibility(mShowSelectedIcon ? View.VISIBLE : View.GONE);
    }

    public void setListener(ShoppingCartItemActionListener listener) {
        this.mListener = listener;
    }

    private OnClickListener mButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id falls through and is ignored.
            switch (v.getId()) {
                case R.id.button_delete:
                    if (mListener != null) {
                        mListener.onDeleteButtonClick(mShoppingCartItem);
                    }
                    break;
                case R.id.button_change_quantity:
                    if (mListener != null) {
                        mListener.onChangeQuantityButtonClick(mShoppingCartItem);
                    }
                    break;
            }
        }
    };

    private OnClickListener mOnMainViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the fully Open status blocks the tap; a row that is closed or only partly
            // dragged still reports it.
            if (mSwipeLayout.getOpenStatus() != SwipeLayout.Status.Open) {
                if (mListener != null) {
                    mListener.onShoppingCartItemClick(mShoppingCartItem);
                }
            }
        }
    };

    /**
     * The interface for the listener of call backs for the button click
     * on the shopping item view. Implementation of this interface can
     * receive the call backs from this view when the buttons are clicked
     * on the shopping cart item.
     */
    public interface ShoppingCartItemActionListener {
        /**
         * Each callback receives the item bound at click time, which is null if
         * setShoppingCartItem has not been called.
         */
        public void onDeleteButtonClick(ShoppingCartItem item);
        public void onChangeQuantityButtonClick(ShoppingCartItem item);
        public void onShoppingCartItemClick(ShoppingCartItem item);
    }
}
