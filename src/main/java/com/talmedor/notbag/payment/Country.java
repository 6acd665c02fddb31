/*
 * Holds a country's name and area code read from a database row, alongside the id and timestamps
 * kept by Model.
 */
package com.talmedor.notbag.payment;

import android.database.Cursor;

import com.talmedor.notbag.main.Model;

public class Country extends Model {
    private String name;
    private String areaCode;

    /**
     * Reads the columns by position (id, created, updated, name, area code, deleted), so the
     * query's column order must match and the cursor must be on a row.
     */
    public Country(Cursor cursor) {
        int index = 0;
        mId = cursor.getInt(index++);
        setCreatedAt(cursor.getString(index++));
        setUpdatedAt(cursor.getString(index++));
        name = cursor.getString(index++);
        areaCode = cursor.getString(index++);
        setDeletedAt(cursor.getString(index++));
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
