/*
 * Parses the reply's "bags" array into an ArrayList of Bag objects in array order, filled once in
 * the constructor.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.bag.Bag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagListGetResponse extends ApiResponse{
    final static private String KEY_BAGS = "bags";
    private ArrayList<Bag> mBags;
    public BagListGetResponse(JSONObject jsonObject) {
        super(jsonObject);
        mBags = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray(KEY_BAGS);
        // Without a "bags" array the list stays empty, not null; the getter returns this same
        // list, so changes made by one caller are seen by later callers.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject bagJsonObject = jsonArray.optJSONObject(i);
                Bag bag = new Bag(bagJsonObject);
                mBags.add(bag);
            }
        }
    }

    public ArrayList<Bag> getBags() {
        return mBags;
    }
}
