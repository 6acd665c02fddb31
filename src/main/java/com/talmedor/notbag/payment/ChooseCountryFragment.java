/*
 * Shows every country from the local database in a list and hands a tapped country to a listener
 * set by the address form. The list is read again each time the view is created. If no listener
 * has been set, a tap does nothing.
 */
package com.talmedor.notbag.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.database.CountryDataManager;

import java.util.ArrayList;

/**
 * Lists the countries of the local database; a tapped country goes to the address form's
 * listener, which fills the form and leaves this screen.
 */
public class ChooseCountryFragment extends NotBagFragment {

    private AddressBookEditFragment.OnCountrySelectedListener mOnCountrySelectedListener;
    private ArrayList<Country> mCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_country, container, false);

        // The country list is read while the view is being created. It is kept in a field so that
        // a tapped position maps to the same Country the adapter shows.
        mCountries = new CountryDataManager(getActivity()).getAllCountry();

        ListView listView = (ListView) view.findViewById(R.id.choose_country_list_view);
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(getActivity(),
                R.layout.layout_choose_country_cell, mCountries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mOnItemClickListener);

        return view;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The listener goes back itself, so this screen does not pop again.
            if (mOnCountrySelectedListener != null) {
                // position indexes mCountries directly. This holds because the adapter is built
                // from the same list and the list view has no header rows.
                mOnCountrySelectedListener.onCountrySelected(mCountries.get(position));
            }
        }
    };

    public void setOnCountrySelectedListener(AddressBookEditFragment.OnCountrySelectedListener onCountrySelectedListener) {
        mOnCountrySelectedListener = onCountrySelectedListener;
    }
}
