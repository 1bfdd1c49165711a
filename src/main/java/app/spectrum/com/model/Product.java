/*
 * Holds a product's ID, name, code, inactive flag and update GUID, filled from a database cursor
 * in one of three ways. populateFromCursor reads all five columns, and populateCursor reads only
 * ID and name. populateListFromCursor builds new Product objects from the current row to the end.
 * Only ID and name reach the JSON object.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private int productID;
    private String product;
    private String productCode;
    private boolean inActive;
    private String updateGUID;

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean getInActive() {
        return inActive;
    }

    public void setInActive(boolean inActive) {
        this.inActive = inActive;
    }

    public String getUpdateGUID() {
        return updateGUID;
    }

    public void setUpdateGUID(String updateGUID) {
        this.updateGUID = updateGUID;
    }

    public void populateFromCursor(Cursor c) {
        int productIDColumnIndex = c.getColumnIndex("ProductID");
        int productColumnIndex = c.getColumnIndex("Product");
        int productCodeColIndex = c.getColumnIndex("ProductCode");
        int inActiveColIndex = c.getColumnIndex("InActive");
        int updateGUIDColIndex = c.getColumnIndex("UpdateGUID");
        setProductID(c.getInt(productIDColumnIndex));
        setProduct(c.getString(productColumnIndex));
        setProductCode(c.getString(productCodeColIndex));
        // Any positive InActive value counts as true; 0 and negative values give false.
        setInActive((c.getInt(inActiveColIndex) > 0));
        setUpdateGUID(c.getString(updateGUIDColIndex));
    }

    /**
     * Updates only ID and name, leaving code, flag and GUID as they were.
     */
    public void populateCursor(Cursor c) {
        int productIDColumnIndex = c.getColumnIndex("ProductID");
        int productColumnIndex = c.getColumnIndex("Product");
        setProductID(c.getInt(productIDColumnIndex));
        setProduct(c.getString(productColumnIndex));
    }

    /**
     * Ignores this instance and returns new objects carrying only ID and name. The cursor must
     * already sit on a row, because the do-while reads that row before calling moveToNext. Once
     * moveToNext returns false after the last row, the cursor is after last and the outer while
     * stops.
     */
    public List<Product> populateListFromCursor(Cursor c) {

        List<Product> list = new ArrayList<>();
        while (!c.isAfterLast()) {
            do {
                int productIDColumnIndex = c.getColumnIndex("ProductID");
                int productColumnIndex = c.getColumnIndex("Product");
                Product product = new Product();
                product.productID = c.getInt(productIDColumnIndex);
                product.product = c.getString(productColumnIndex);
                list.add(product);
            } while (c.moveToNext());
        }
        return list;
    }

    /**
     * Uses the short keys PId and PNm, and org.json drops the PNm key when product is null. A
     * JSONException is printed and the object built so far is returned.
     */
    public JSONObject getJSONObject (){
        JSONObject json = new JSONObject();
        try {
            json.put("PId", productID);
            json.put("PNm", product);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
