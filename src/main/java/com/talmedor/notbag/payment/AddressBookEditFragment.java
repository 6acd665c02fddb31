/*
 * Edits one Address in a form and saves it to the server. The fragment takes the address from its
 * arguments, or starts a blank one, and copies its fields into the form when the view is built.
 * Choosing a country goes through the activity's listener and comes back through
 * OnCountrySelectedListener. Saving copies the text fields back into the same Address, then posts
 * it as new when its id is 0 and otherwise puts it under that id; a success reply notifies the
 * activity and closes the form.
 */
package com.talmedor.notbag.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.R;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.network.NetworkManager;
import com.talmedor.notbag.network.request.AddressPostRequest;
import com.talmedor.notbag.network.request.AddressPutRequest;
import com.talmedor.notbag.network.response.ApiErrorResponse;

import java.util.HashMap;

import org.json.JSONObject;

public class AddressBookEditFragment extends Fragment {
    /**
     * Argument key under which onCreate expects a Parcelable Address.
     */
    private static final String KEY_ADDRESS = "address";

    /**
     * The single Address the form edits. Country and primary flag are written to it directly by
     * their controls, and the text fields only on save.
     */
    private Address mAddress;

    private EditText recipientEditText;
    private EditText addressLine1EditText;
    private EditText addressLine2EditText;
    private EditText cityEditText;
    private EditText stateEditText;
    private EditText zipCodeEditText;
    private TextView countryTextView;
    private EditText phoneAreaCodeEditText;
    private EditText contactNumberEditText;

    /**
     * Receives the country-picker request and the save result. It is called without a null check,
     * so it must be set before the country button is used or a save succeeds.
     */
    private PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener;



    /**
     * One listener serves all three clickable controls and tells them apart by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.address_book_edit_country_button:
                    onPaymentFragmentActionListener.onEditCountryClicked(onCountrySelectedListener);
                    break;
                case R.id.address_book_edit_primary_address_image_button:
                    ImageButton primaryImageButton = (ImageButton)v;
                    // The flag flips on the model at once, and the icon shows the value the toggle
                    // returns.
                    boolean isPrimary = mAddress.toggleIsPrimary();
                    primaryImageButton.setImageResource(isPrimary ? R.drawable.select_box_1 : R.drawable.select_box_0);
                    break;
                case R.id.address_book_edit_save_button:
                    // Text fields are copied into mAddress before the branch, so the request below
                    // sends what the user typed.
                    getAddressDetailsFromEditText();
                    // An id of 0 marks an address the server does not know yet, so it is created;
                    // any other id updates that record.
                    if (mAddress.getAddressId() == 0) {
                        createAddress(mAddress);
                    }else {
                        updateAddress(mAddress);
                    }
                    break;
            }
        }
    };

    /**
     * Writes the chosen country and its area code both to the model and to the form, so the area
     * code box shows the new code. On save, the area code is read back from that box, so a later
     * manual edit still wins.
     */
    private OnCountrySelectedListener onCountrySelectedListener = new OnCountrySelectedListener() {
        @Override
        public void onCountrySelected(Country country) {
            String countryName = country.getName();
            String countryAreaCode = country.getAreaCode();
            mAddress.setCountry(countryName);
            mAddress.setPhoneAreaCode(countryAreaCode);
            countryTextView.setText(countryName);
            phoneAreaCodeEditText.setText(countryAreaCode);

            // Back is pressed only after the fields are filled, so the form already shows the new
            // country when it is back in view.
            getActivity().onBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // If arguments exist, this replaces any address given through setAddress, even with
            // null when the key is absent; the null case then falls to a blank Address below.
            mAddress = arguments.getParcelable(KEY_ADDRESS);
        }
        if (mAddress == null) {
            mAddress = new Address();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_address_book_edit,container,false);

        recipientEditText = (EditText)view.findViewById(R.id.address_book_edit_recipient_edit_text);
        addressLine1EditText = (EditText)view.findViewById(R.id.address_book_edit_address_1_edit_text);
        addressLine2EditText = (EditText)view.findViewById(R.id.address_book_edit_address_2_edit_text);
        cityEditText = (EditText)view.findViewById(R.id.address_book_edit_city_edit_text);
        stateEditText = (EditText)view.findViewById(R.id.address_book_edit_state_edit_text);
        zipCodeEditText = (EditText)view.findViewById(R.id.address_book_edit_zip_code_edit_text);
        countryTextView = (TextView)view.findViewById(R.id.address_book_edit_country_text_view);
        RelativeLayout selectCountryButton = (RelativeLayout)view.findViewById(R.id.address_book_edit_country_button);
        phoneAreaCodeEditText = (EditText)view.findViewById(R.id.address_book_edit_phone_area_code_edit_text);
        contactNumberEditText = (EditText)view.findViewById(R.id.address_book_edit_contact_number_edit_text);
        ImageButton addressBookEditPrimaryAddressImageButton =
                (ImageButton)view.findViewById(R.id.address_book_edit_primary_address_image_button);
        TextView addressBookEditSaveButton = (TextView)view.findViewById(R.id.address_book_edit_save_button);

        recipientEditText.setText(mAddress.getRecipient());
        addressLine1EditText.setText(mAddress.getAddressLine1());
        addressLine2EditText.setText(mAddress.getAddressLine2());
        cityEditText.setText(mAddress.getCity());
        stateEditText.setText(mAddress.getState());
        zipCodeEditText.setText(mAddress.getPostalCode());
        String countryName = mAddress.getCountry();
        // The country view keeps the layout's own text until a non-empty country is known.
        if (countryName != null && !countryName.isEmpty()) {
            countryTextView.setText(mAddress.getCountry());
        }
        phoneAreaCodeEditText.setText(mAddress.getPhoneAreaCode());
        contactNumberEditText.setText(mAddress.getContactNo());
        addressBookEditPrimaryAddressImageButton.setImageResource(mAddress.isPrimary()
                ? R.drawable.select_box_1 : R.drawable.select_box_0);

        // All three controls share mOnClickListener, whose switch relies on these exact view ids.
        addressBookEditPrimaryAddressImageButton.setOnClickListener(mOnClickListener);
        selectCountryButton.setOnClickListener(mOnClickListener);
        addressBookEditSaveButton.setOnClickListener(mOnClickListener);

        return view;
    }

    /**
     * Country and primary flag are not read here; they are already on mAddress from their own
     * controls.
     */
    private void getAddressDetailsFromEditText() {
        mAddress.setRecipient(recipientEditText.getText().toString());
        mAddress.setAddressLine1(addressLine1EditText.getText().toString());
        mAddress.setAddressLine2(addressLine2EditText.getText().toString());
        mAddress.setCity(cityEditText.getText().toString());
        mAddress.setState(stateEditText.getText().toString());
        mAddress.setPostalCode(zipCodeEditText.getText().toString());
        mAddress.setPhoneAreaCode(phoneAreaCodeEditText.getText().toString());
        mAddress.setContactNo(contactNumberEditText.getText().toString());
    }

    /**
     * Takes effect only if onCreate then finds no address in the arguments, because it overwrites
     * mAddress whenever arguments are present.
     */
    public void setAddress(Address address) {
        mAddress = address;
    }

    public void setOnPaymentFragmentActionListener(PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener) {
        this.onPaymentFragmentActionListener = onPaymentFragmentActionListener;
    }

    /**
     * Sends the address fields from getParamForNetworking as a create request through
     * NetworkManager. A reply whose "success" key is missing or not true counts as a failure and
     * does nothing visible; a network error is only logged.
     */
    public void createAddress(final Address address) {

        AddressPostRequest request = new AddressPostRequest(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("success", false);
                if (success) {
                    onPaymentFragmentActionListener.onAddressEditedSuccess();
                    // A user who already left the form has no form left to close; one who left
                    // the app finds it still open on return.
                    if (isResumed()) {
                        getActivity().onBackPressed();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject errorResponse = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                BZLog.e(errorResponse.toString());
            }
        });

        HashMap<String, String> paramForNetworking = address.getParamForNetworking();
        request.setRequestParams(paramForNetworking);
        NetworkManager.getInstance(this.getActivity()).startRequest(request);
    }



    /**
     * Same flow as createAddress, but the put request is built with the address id, so it targets
     * the existing record.
     */
    public void updateAddress(final Address address) {
        AddressPutRequest request = new AddressPutRequest(address.getAddressId(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean success = response.optBoolean("success", false);
                if (success) {
                    onPaymentFragmentActionListener.onAddressEditedSuccess();
                    // A user who already left the form has no form left to close; one who left
                    // the app finds it still open on return.
                    if (isResumed()) {
                        getActivity().onBackPressed();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject errorResponse = ApiErrorResponse.extractJsonObjectFromErrorResponse(error);
                BZLog.e(errorResponse.toString());
            }
        });

        HashMap<String, String> paramForNetworking = address.getParamForNetworking();
        request.setRequestParams(paramForNetworking);
        NetworkManager.getInstance(this.getActivity()).startRequest(request);
    }



    /**
     * Lets the activity hand the chosen Country back to this form.
     */
    public interface OnCountrySelectedListener {
        void onCountrySelected(Country country);
    }
}
