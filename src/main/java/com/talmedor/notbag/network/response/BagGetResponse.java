/*
 * Builds one Bag from the entire reply object, after the base class constructor has seen it, and
 * exposes it through the getter.
 */
package com.talmedor.notbag.network.response;

import com.talmedor.notbag.bag.Bag;

import org.json.JSONObject;

public class BagGetResponse extends ApiResponse{

    final static private String KEY_BAG = "bag";

    private Bag mBag;

    public BagGetResponse(JSONObject json) {
        super(json);
        mBag = new Bag(json);
    }

    public Bag getBag() {
        return mBag;
    }
}
