/*
 * Represents a sub-product and moves it between three forms: a database row, an object, and a
 * small JSON object. populateFromCursor fills this instance from the cursor's current row.
 * populateListFromCursor ignores this instance and builds new objects, one per row, from the
 * current position to the end. getJSONObject serialises only the id and name.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Subproduct {
    private int subProductID;
    private String subProduct;
    private String subProductCode;
    /**
     * Boxed, so it stays null unless populateFromCursor or the setter has stored it. Objects built
     * by populateListFromCursor leave it null.
     */
    private Boolean inActive;
    private String updateGUID;

    // Getter/Setter
    public int getSubProductID() {
        return subProductID;
    }

    public void setSubProductID(int subProductID) {
        this.subProductID = subProductID;
    }

    public String getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(String subProduct) {
        this.subProduct = subProduct;
    }

    public String getSubProductCode() {
        return subProductCode;
    }

    public void setSubProductCode(String subProductCode) {
        this.subProductCode = subProductCode;
    }

    public Boolean getInActive() {
        return inActive;
    }

    public void setInActive(Boolean inActive) {
        this.inActive = inActive;
    }

    public String getUpdateGUID() {
        return updateGUID;
    }

    public void setUpdateGUID(String updateGUID) {
        this.updateGUID = updateGUID;
    }

    // Methods
    public void populateFromCursor(Cursor cursor){
        int subProductIDIndex = cursor.getColumnIndex("SubProductID");
        int subProductIndex = cursor.getColumnIndex("SubProduct");
        int subProductCodeIndex = cursor.getColumnIndex("SubProductCode");
        int inActiveIndex = cursor.getColumnIndex("InActive");
        int updateGUIDIndex = cursor.getColumnIndex("UpdateGUID");

        setSubProductID(cursor.getInt(subProductIDIndex));
        setSubProduct(cursor.getString(subProductIndex));
        setSubProductCode(cursor.getString(subProductCodeIndex));
        setInActive(cursor.getInt(inActiveIndex) > 0);
        setUpdateGUID(cursor.getString(updateGUIDIndex));
    }

    /**
     * Reads from the current row through to the last one and leaves the cursor past the end, so
     * the caller has to reposition it before reading again. Only SubProductID and SubProduct are
     * copied; the code, flag and update marker of each new object stay at their defaults.
     */
    public List<Subproduct> populateListFromCursor(Cursor cursor){
        List<Subproduct> list = new ArrayList<>();
        // Skips reading when the cursor is already past the last row. Otherwise the inner loop
        // reads a row, and moveToNext returning false after the last row ends both loops.
        while (!cursor.isAfterLast()) {
            do {
                int subProductIDIndex = cursor.getColumnIndex("SubProductID");
                int subProductIndex = cursor.getColumnIndex("SubProduct");

                Subproduct subproduct = new Subproduct();
                subproduct.subProductID = cursor.getInt(subProductIDIndex);
                subproduct.subProduct = cursor.getString(subProductIndex);
                list.add(subproduct);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Builds a two-key object, subPId and subPNm. A null subProduct leaves the subPNm key out,
     * because org.json's put removes the mapping for a null value.
     */
    public JSONObject getJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("subPId", this.subProductID);
            object.put("subPNm", this.subProduct);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
