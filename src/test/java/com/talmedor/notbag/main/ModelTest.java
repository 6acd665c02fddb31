/*
 * Checks how models built from JSON read their id and date fields, with User and Coupon as the
 * examples.
 */
package com.talmedor.notbag.main;

import com.talmedor.notbag.NotBagTestCase;
import com.talmedor.notbag.coupon.Coupon;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ModelTest extends NotBagTestCase {

    @Test
    public void modelsReadTheirIdAndDates() throws Exception {
        // updated_at is an empty string, which the asserts below read as an unset date whose
        // string value stays empty.
        JSONObject json = new JSONObject()
                .put("id", 12)
                .put("created_at", "2016-03-01 14:05:09")
                .put("updated_at", "");
        User user = new User(json);

        assertEquals(12, user.getId());
        assertEquals("2016-03-01 14:05:09", user.getCreatedAtStringValue());
        // getHour returns an Integer, so the expected value is boxed to compare as objects.
        assertEquals(Integer.valueOf(14), user.getCreatedAt().getHour());
        assertNull(user.getUpdatedAt());
        assertNull(user.getDeletedAt());
        assertEquals("", user.getUpdatedAtStringValue());

        user.setUpdatedAt("2016-04-02 08:00:00");
        assertEquals("2016-04-02 08:00:00", user.getUpdatedAtStringValue());
        // An unparsable string leaves the date unset instead of keeping the previous value.
        user.setUpdatedAt("not a date");
        assertNull(user.getUpdatedAt());
    }

    @Test
    public void aJsonNullDateIsUnset() throws Exception {
        // A JSON null date is unset, the same as an absent one, and its string value is empty.
        User user = new User(new JSONObject().put("id", 3).put("deleted_at", JSONObject.NULL));
        assertNull(user.getDeletedAt());
        assertEquals("", user.getDeletedAtStringValue());

        Coupon coupon = new Coupon(new JSONObject().put("user_coupon_id", 5)
                .put("consumed_at", JSONObject.NULL).put("is_available", true));
        // With consumed_at null and is_available true, the coupon reports STATUS_CONSUMABLE.
        assertEquals(Coupon.STATUS_CONSUMABLE, coupon.getStatus());
    }
}
