/*
 * Adapts a list of Address objects into address-book rows that show recipient, address, contact
 * number and a primary tag. Each row has an edit button that reports the row's Address to the cell
 * listener, and a select button that reports the address id to the activity's listener. The chosen
 * id lives in mSelectedAddressId and can be set from outside or by a select click; either way only
 * rows with a matching id get the checked icon when the list is redrawn.
 */
package com.talmedor.notbag.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmedor.notbag.R;

import java.util.List;

public class AddressBookListAdapter extends ArrayAdapter<Address> {


    private AddressBookFragment.OnAddressBookCellActionListener onAddressBookCellActionListener;
    private PaymentActivity.OnPaymentFragmentActionListener mOnAddressSelectedListener;

    /**
     * Compared with each row's address id in getView; it starts at 0.
     */
    private int mSelectedAddressId;

    /**
     * The edit button's tag is the row position, which is turned back into the Address with
     * getItem. With no tag, a blank Address is reported instead.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer tag = (Integer)v.getTag();
            Address address;
            if (tag == null) {
                address = new Address();
            }else {
                address = getItem(tag);
            }

            if (onAddressBookCellActionListener != null) {
                onAddressBookCellActionListener.onEditButtonClicked(address);
            }
        }
    };

    /**
     * The select button's tag is the address id, not the position. A click stores it as the new
     * selection, reports it, and redraws so the checked icon moves. The listener is called without
     * a null check, so it must be set first.
     */
    private View.OnClickListener onSelectButtonClickedListener = new View.OnClickListener() {
        @Override
         public void onClick(View v) {
            Integer addressId = (Integer)v.getTag();
            if (addressId != null) {
                mSelectedAddressId = addressId;
                mOnAddressSelectedListener.onAddressSelected(addressId);

                notifyDataSetChanged();
            }
        }
    };

    /**
     * Whatever resource id is passed, getView always inflates the address cell layout. Only the
     * constructors that take a List or array start with items.
     */
    public AddressBookListAdapter(Context context, int resource) {
        super(context, resource);
    }

    public AddressBookListAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public AddressBookListAdapter(Context context, int resource, int textViewResourceId, List<Address> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public AddressBookListAdapter(Context context, int resource, int textViewResourceId, Address[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public AddressBookListAdapter(Context context, int resource, List<Address> objects) {
        super(context, resource, objects);
    }

    public AddressBookListAdapter(Context context, int resource, Address[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; every view in it is reset below, so nothing from its
        // previous address remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_address_book_address_cell,parent,false);
        }

        TextView editButton = (TextView) convertView.findViewById(R.id.address_book_cell_edit_button);
        TextView primaryTag = (TextView) convertView.findViewById(R.id.address_book_cell_primary_tag);
        TextView recipientTextView = (TextView) convertView.findViewById(R.id.address_book_cell_recipient);
        TextView addressTextView = (TextView) convertView.findViewById(R.id.address_book_cell_address);
        TextView contactNumberTextView = (TextView) convertView.findViewById(R.id.address_book_cell_contact_number);
        ImageButton selectButton = (ImageButton)convertView.findViewById(R.id.address_book_cell_select_button);

        Address address = getItem(position);
        primaryTag.setVisibility(address.isPrimary() ? View.VISIBLE : View.GONE);
        recipientTextView.setText(address.getRecipient());
        addressTextView.setText(address.getAddressForDisplay());
        contactNumberTextView.setText(address.getContactNo());

        // The tag is refreshed on every bind, so a recycled button reports its current position.
        editButton.setTag(position);
        editButton.setOnClickListener(onClickListener);

        int selectedResourceId;

        // With a selected id of 7, only rows whose address id is 7 get click_box_1, so two
        // addresses sharing an id would both show as checked.
        if (mSelectedAddressId == address.getAddressId()) {
            selectedResourceId = R.drawable.click_box_1;
        }else {
            selectedResourceId = R.drawable.click_box_0;
        }
        selectButton.setImageResource(selectedResourceId);
        // Stores the address id for onSelectButtonClickedListener to read back.
        selectButton.setTag(address.getAddressId());
        selectButton.setOnClickListener(onSelectButtonClickedListener);

        return convertView;
    }

    public void setOnAddressBookCellActionListener(AddressBookFragment.OnAddressBookCellActionListener onAddressBookCellActionListener) {
        this.onAddressBookCellActionListener = onAddressBookCellActionListener;
    }

    public void setSelectedAddressId(int selectedAddressId) {
        mSelectedAddressId = selectedAddressId;
    }

    public void setOnAddressSelectedListener(PaymentActivity.OnPaymentFragmentActionListener onAddressSelectedListener) {
        mOnAddressSelectedListener = onAddressSelectedListener;
    }
}
