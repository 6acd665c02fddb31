/*
 * Turns a server JSON reply into a list of BagDesign objects, one per element of its "bag_designs"
 * array and in array order; the list is built once in the constructor, after the base class
 * constructor runs, and the getter hands out that same list.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.bag.BagDesign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagDesignListGetResponse extends ApiResponse{

    private List<BagDesign> mBagDesigns;

    final static private String KEY_DESIGNS = "bag_designs";
    public BagDesignListGetResponse(JSONObject object) {
        super(object);
        JSONArray designsJsonArray = object.optJSONArray(KEY_DESIGNS);
        mBagDesigns = new ArrayList<>();
        // A reply with no "bag_designs" array leaves the list empty rather than null, so callers
        // can iterate it directly.
        if (designsJsonArray != null) {
            for (int i = 0; i < designsJsonArray.length(); i++) {
                JSONObject designJsonObject = designsJsonArray.optJSONObject(i);
                BagDesign design = new BagDesign(designJsonObject);
                mBagDesigns.add(design);
            }
        }
    }

    public List<BagDesign> getBagDesigns() {
        return mBagDesigns;
    }
}
