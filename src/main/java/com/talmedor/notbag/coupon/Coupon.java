/*
 * Parses a user coupon from JSON into a Model subclass, with an optional nested discount
 * preference block, and derives a display status from it. The static optFromJson and
 * optArrayListFromJson helpers wrap the constructor, so absent or non-object JSON yields null
 * instead of a Coupon. The constructor reuses Model's identity and timestamp fields. The user
 * coupon id replaces the id, the redeemed time is stored as the creation time and the consumed
 * time as the deletion time. The redeemed and consumed accessors are thin aliases over those.
 * getStatus reads that deletion time plus the expired and available flags.
 */
package com.talmedor.notbag.coupon;

import android.support.annotation.Nullable;

import com.talmedor.notbag.main.Model;
import com.talmedor.notbag.network.NetworkImage;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon extends Model {

  /**
   * JSON KEY constants
   */
  private static final String KEY_USER_COUPON_ID = "user_coupon_id";
  private static final String KEY_REDEEMED_AT = "redeemed_at";
  private static final String KEY_CONSUMED_AT = "consumed_at";
  private static final String KEY_ORDER_ID = "order_id";
  private static final String KEY_NAME = "name";
  private static final String KEY_IS_EXPIRED = "is_expired";
  private static final String KEY_IS_AVAILABLE = "is_available";
  private static final String KEY_START_DATE = "start_date";
  private static final String KEY_END_DATE = "end_date";
  private static final String KEY_DISCOUNT_PREFS = "discount_prefs";
  private static final String KEY_IMAGE = "image_name";

  /**
   * DiscountPreference model
   * Used by Coupon
   */
  public static final class DiscountPreference {

    /**
     * JSON KEY constants
     */
    private static final String KEY_DATA_VERSION = "data_version";
    private static final String KEY_OPERATOR = "operator";
    private static final String KEY_OPERAND = "operand";
    private static final String KEY_MINIMUM_TOTAL = "min_total";
    private static final String KEY_MINIMUM_ITEM_COUNT = "min_item_count";

    private int mDataVersion;
    private String mOperator;
    private double mOperand;
    private double mMinimumTotal;
    private int mMinimumItemCount;

    /**
     * Looks up key and returns null when it is missing or not a JSON object; otherwise it returns
     * a DiscountPreference built from it.
     */
    public static DiscountPreference optFromJson(JSONObject object, String key) {
      JSONObject jsonObject = object.optJSONObject(key);
      return optFromJson(jsonObject);
    }

    public static DiscountPreference optFromJson(JSONObject object) {
      return object != null ? new DiscountPreference(object) : null;
    }

    /**
     * Each missing field falls back to a default: 0 for the numbers and an empty string for the
     * operator. So a block holding only an operator yields operand 0, minimum total 0 and minimum
     * item count 0.
     */
    public DiscountPreference(JSONObject jsonObject) {
      mDataVersion = jsonObject.optInt(KEY_DATA_VERSION, 0);
      mOperator = jsonObject.optString(KEY_OPERATOR, "");
      mOperand = jsonObject.optDouble(KEY_OPERAND, 0);
      mMinimumTotal = jsonObject.optDouble(KEY_MINIMUM_TOTAL, 0);
      mMinimumItemCount = jsonObject.optInt(KEY_MINIMUM_ITEM_COUNT, 0);
    }

  }

  /**
   * Some nice constant status variables to help the outside world
   * make some sense of all this.
   *
   */
  public static final int STATUS_NOT_YET_CONSUMABLE = 101;  // Valid date range is in future
  public static final int STATUS_CONSUMABLE = 102;          // You can still use this coupon
  public static final int STATUS_EXPIRED = 103;             // Valid date range has expired
  public static final int STATUS_CONSUMED = 110;            // Someone has consumed this coupon

  @Nullable
  public static Coupon optFromJson(JSONObject object, String key) {
    JSONObject jsonObject = object.optJSONObject(key);
    return optFromJson(jsonObject);
  }

  @Nullable
  public static Coupon optFromJson(JSONObject object) {
    return object != null ? new Coupon(object) : null;
  }

  @Nullable
  public static ArrayList<Coupon> optArrayListFromJson(JSONObject root, String key) {
    // Returns null, not an empty list, when key is absent or not an array, so callers can tell a
    // missing list from an empty one.
    JSONArray jsonArray = root.optJSONArray(key);
    return jsonArray != null ? optArrayListFromJson(jsonArray) : null;
  }

  @Nullable
  public static ArrayList<Coupon> optArrayListFromJson(JSONArray jsonArray) {
    ArrayList<Coupon> newList;
    if (jsonArray == null) {
      newList = null;
    } else {
      newList = new ArrayList<Coupon>();
      // The result has one entry per array element, and an element that is not a JSON object
      // becomes a null entry: an array of one object followed by the number 5 gives a two-item
      // list whose second item is null.
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.optJSONObject(i);
        Coupon newObject = optFromJson(jsonObject);
        newList.add(newObject);
      }
    }
    return newList;
  }


  private int mOrderId;
  private String mName;
  private boolean mExpired;
  private boolean mAvailable;
  private DateTime mStartDate;
  private DateTime mEndDate;
  private DiscountPreference mDiscountPreference;
  private NetworkImage mImage;

  private DateTime mRedeemedAt;
  private DateTime mConsumedAt;

  public Coupon(JSONObject object) {
    super(object);

    // These assignments run after super(object), so they replace whatever Model set for the id and
    // the created and deleted times. A missing user_coupon_id gives id 0.
    mId = object.optInt(KEY_USER_COUPON_ID, 0);   // Override obtained ID
    mCreatedAt = optDateTimeFromJson(object, KEY_REDEEMED_AT); // Save redeemed as created
    mDeletedAt = optDateTimeFromJson(object, KEY_CONSUMED_AT); // Save consumed as "deleted"

    mOrderId = object.optInt(KEY_ORDER_ID, 0);
    mName = object.optString(KEY_NAME, "");

    mExpired = object.optBoolean(KEY_IS_EXPIRED, false);
    mAvailable = object.optBoolean(KEY_IS_AVAILABLE, false);

    mStartDate = optDateTimeFromJson(object, KEY_START_DATE);
    mEndDate = optDateTimeFromJson(object, KEY_END_DATE);

    mImage = NetworkImage.optFromJson(object, KEY_IMAGE);

    mDiscountPreference = DiscountPreference.optFromJson(object, KEY_DISCOUNT_PREFS);
  }

  public int getOrderId() {
    return mOrderId;
  }

  public boolean isExpired() {
    return mExpired;
  }

  public boolean isAvailable() {
    return mAvailable;
  }

  public DateTime getStartDate() {
    return mStartDate;
  }

  /**
   * mStartDate is used directly, so this needs a start_date to have been parsed into the coupon.
   */
  public String getStartDate(String format) {
    return mStartDate.format(format);
  }

  public DateTime getEndDate() {
    return mEndDate;
  }

  public String getEndDate(String format) {
    return mEndDate.format(format);
  }

  public String getName() {
    return mName;
  }

  public NetworkImage getImage() {
    return mImage;
  }

  /**
   * Checks in a fixed priority: consumed, then expired, then available, else not yet consumable. A
   * coupon with a consumed time and is_expired true reports STATUS_CONSUMED. One with no consumed
   * time, is_expired false and is_available false reports STATUS_NOT_YET_CONSUMABLE.
   */
  public int getStatus() {

    final int status;

    if (getConsumedAt() != null) { // Maybe this top trumps everything?

      status = STATUS_CONSUMED;

    } else if (mExpired) { // If not yet redeemed, then it is moot whether it is available or not

      status = STATUS_EXPIRED;

    } else if (mAvailable) {

      status = STATUS_CONSUMABLE;

    } else {

      status = STATUS_NOT_YET_CONSUMABLE;
    }

    return status;
  }

  /**
   * Different name for created at
   */

  public DateTime getRedeemedAt() {
    // Backed by Model's creation time, which the constructor filled from redeemed_at.
    return getCreatedAt();
  }

  public String getRedeemedAtStringValue() {
    return getCreatedAtStringValue();
  }

  public void setRedeemedAt(DateTime redeemedAt) {
    setCreatedAt(redeemedAt);
  }

  public void setRedeemedAt(String redeemedAtString) {
    setCreatedAt(redeemedAtString);
  }

  /**
   * Different name for "deleted" at date.
   * Consumed, no longer exists.
   */

  public DateTime getConsumedAt() {
    // Reads Model's deletion time, which the constructor filled from consumed_at. setConsumedAt
    // writes the same field, so it changes what getStatus returns.
    return getDeletedAt();
  }

  public String getConsumedAtStringValue() {
    return getDeletedAtStringValue();
  }

  public void setConsumedAt(DateTime consumedAt) {
    setDeletedAt(consumedAt);
  }

  public void setConsumedAt(String consumedAtString) {
    setDeletedAt(consumedAtString);
  }


}
