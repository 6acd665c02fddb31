/*
 * Lists the user's saved addresses and lets the user pick one, edit one, or add a new one. The
 * fragment keeps one address list that it creates once and refills in place, and the adapter is
 * built on that same list, so setAddressList only needs to refresh the adapter. Edit, new-address
 * and select events all go to the activity's listener, the first two through this fragment and
 * selection straight from the adapter. setAddressList and setSelectedAddressId may be called
 * before the view exists: the values are stored and handed over in onCreateView.
 */
package com.talmedor.notbag.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talmedor.notbag.R;

import java.util.ArrayList;

public class AddressBookFragment extends Fragment {


    private PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener;
    private ArrayList<Address> mAddressList;
    private AddressBookListAdapter mAddressBookListAdapter;

    /**
     * Id shown as chosen; it stays 0 until setSelectedAddressId is called.
     */
    private int mSelectedAddressId;

    /**
     * Passes an edit click from a row straight on to the activity with that row's Address.
     */
    private OnAddressBookCellActionListener onAddressBookCellActionListener =
            new OnAddressBookCellActionListener() {
                @Override
                public void onEditButtonClicked(Address address) {
                    onPaymentFragmentActionListener.onEditAddressButtonClicked(address);
                }
            };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_book,container,false);

        RelativeLayout newAddressButton = (RelativeLayout) view.findViewById(R.id.checkout_address_book_new_address_button);
        newAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPaymentFragmentActionListener != null) {
                    // A blank Address is handed over so the edit screen opens with empty fields.
                    onPaymentFragmentActionListener.onEditAddressButtonClicked(new Address());
                }
            }
        });

        // The list is created only if setAddressList has not run yet, so addresses supplied
        // earlier are kept.
        if (mAddressList == null) {
            mAddressList = new ArrayList<>();
        }

        ListView addressBookListView = (ListView)view.findViewById(R.id.checkout_address_book_list_view);
        // The adapter gets this same list object, which setAddressList later changes in place.
        mAddressBookListAdapter = new AddressBookListAdapter(getActivity(),R.layout.layout_address_book_address_cell,mAddressList);
        mAddressBookListAdapter.setOnAddressBookCellActionListener(onAddressBookCellActionListener);
        // The selected id is handed to the adapter here; a later setSelectedAddressId passes it on.
        mAddressBookListAdapter.setSelectedAddressId(mSelectedAddressId);
        // The activity's listener also receives row selections, so it must be set before this view
        // is built.
        mAddressBookListAdapter.setOnAddressSelectedListener(onPaymentFragmentActionListener);
        addressBookListView.setAdapter(mAddressBookListAdapter);




        return view;
    }


    public void setOnPaymentFragmentActionListener(PaymentActivity.OnPaymentFragmentActionListener onPaymentFragmentActionListener) {
        this.onPaymentFragmentActionListener = onPaymentFragmentActionListener;
    }

    /**
     * Clears and refills the existing list rather than replacing it, which keeps the adapter's
     * reference valid. An empty argument empties the list, and a null one throws on addAll.
     */
    public void setAddressList(ArrayList<Address> addressList) {
        if (mAddressList == null) {
            mAddressList = new ArrayList<Address>();
        }else {
            mAddressList.clear();
        }
        mAddressList.addAll(addressList);
        if (mAddressBookListAdapter != null) {
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both the adapter's copy and the stored value are updated, so the choice survives a later
     * onCreateView.
     */
    public void setSelectedAddressId(int selectedAddressId) {
        mSelectedAddressId = selectedAddressId;
        if (mAddressBookListAdapter != null) {
            mAddressBookListAdapter.setSelectedAddressId(selectedAddressId);
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }


    public interface OnAddressBookCellActionListener {
        void onEditButtonClicked(Address address);
    }
}
