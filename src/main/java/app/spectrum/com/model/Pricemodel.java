/*
 * Holds one price row, with names such as base, can size, currency and colorant stored beside
 * their numeric IDs. It is filled through the setters or by populateFromCursor, whose type
 * argument chooses which optional columns are read. An instance therefore holds only the fields
 * its query supplies and leaves the rest null or 0. Nothing is computed or validated.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Pricemodel {
    private String baseName;
    private String baseCode;
    private String currency;
    private String canSize;
    private float price;
    private float markUp;
    private String colorant;
    private int mrp;
    private int productID;
    private String productName;
    /**
     * Priceproduct is a text value kept apart from the int PriceProductID declared below;
     * populateFromCursor fills only the int.
     */
    private String Priceproduct;

    public String getPriceproduct() {
        return Priceproduct;
    }

    public void setPriceproduct(String priceproduct) {
        Priceproduct = priceproduct;
    }

    public int getPriceProductID() {
        return PriceProductID;
    }

    public void setPriceProductID(int priceProductID) {
        PriceProductID = priceProductID;
    }

    private int PriceProductID;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    /**
     * inActive and updateGUID are not read by populateFromCursor, so they change only through
     * their setters.
     */
    private int currencyID;
    private int canSizeID;
    private int baseID;
    private int priceItemID;
    private int colorantID;
    private int inActive;
    private String updateGUID;
    private int _id;

    public int getMrp() {
        return mrp;
    }

    public void setMrp(int mrp) {
        this.mrp = mrp;
    }

    public int getBaseID() {
        return baseID;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getPriceItemID() {
        return priceItemID;
    }

    public void setPriceItemID(int priceItemID) {
        this.priceItemID = priceItemID;
    }

    public void setBaseID(int baseID) {
        this.baseID = baseID;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCanSize() {
        return canSize;
    }

    public void setCanSize(String canSize) {
        this.canSize = canSize;
    }

    public int getCanSizeID() {
        return canSizeID;
    }

    public void setCanSizeID(int canSizeID) {
        this.canSizeID = canSizeID;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getMarkUp() {
        return markUp;
    }

    public void setMarkUp(float markUp) {
        this.markUp = markUp;
    }

    public String getColorant() {
        return colorant;
    }

    public void setColorant(String colorant) {
        this.colorant = colorant;
    }

    public int getColorantID() {
        return colorantID;
    }

    public void setColorantID(int colorantID) {
        this.colorantID = colorantID;
    }

    public int getCurrencyID() {
        return currencyID;
    }

    public void setCurrencyID(int currencyID) {
        this.currencyID = currencyID;
    }

    public int getInActive() {
        return inActive;
    }

    public void setInActive(int inActive) {
        this.inActive = inActive;
    }

    public String getUpdateGUID() {
        return updateGUID;
    }

    public void setUpdateGUID(String updateGUID) {
        this.updateGUID = updateGUID;
    }


    /**
     * Reads the cursor's current row without moving the cursor, so the caller positions it first.
     * Every type reads _id, PriceItemID, BaseID, Base, BaseCode, CanSizeID, Price, MarkUp, MRP and
     * ProductID. For example, type 2 also reads Description, ColourantCode, ColourantID and
     * CurrencyID but leaves canSize unset, while type 3 reads CanSizeDescription and Product
     * instead.
     */
    public void populateFromCursor(Cursor c, int type) {

        // Every index is looked up even when the type skips that column; getColumnIndex returns -1
        // for an absent column, which does no harm as long as that index is never read.
        int idColumnIndex = c.getColumnIndex("_id");
        int pricceItemIDColIndex = c.getColumnIndex("PriceItemID");

        int baseIDColumnIndex = c.getColumnIndex("BaseID");
        int baseNameColIndex = c.getColumnIndex("Base");
        int baseCodeColumnIndex = c.getColumnIndex("BaseCode");
        // The currency name comes from the Description column.
        int currencyColIndex = c.getColumnIndex("Description");

        int canSizeColIndex = c.getColumnIndex("CanSizeDescription");
        int canSizeIDColIndex = c.getColumnIndex("CanSizeID");
        int priceColIndex = c.getColumnIndex("Price");
        int markupColumnIndex = c.getColumnIndex("MarkUp");
        int colorantColumIndex = c.getColumnIndex("ColourantCode");
        int colorantIDColIndex = c.getColumnIndex("ColourantID");
        int currencyIDColIndex = c.getColumnIndex("CurrencyID");
        int mrpColIndex = c.getColumnIndex("MRP");
        int productIDColIndex = c.getColumnIndex("ProductID");
        int productColIndex = c.getColumnIndex("Product");
        int priceProductColIndex = c.getColumnIndex("PriceProductID");

        set_id(c.getInt(idColumnIndex));
        setPriceItemID(c.getInt(pricceItemIDColIndex));
        setBaseID(c.getInt(baseIDColumnIndex));

        setBaseName(c.getString(baseNameColIndex));
        setBaseCode(c.getString(baseCodeColumnIndex));

        // Only type 1 reads PriceProductID; other types leave whatever value the instance already
        // held.
        if (type == 1) {
            setPriceProductID(c.getInt(priceProductColIndex));
        }

        // Types 1 and 2 carry a currency column.
        if (type == 1 || type == 2) {

            setCurrency(c.getString(currencyColIndex));
        }

        setCanSizeID(c.getInt(canSizeIDColIndex));
        // Type 2 rows skip the can size name and keep only CanSizeID; types 1, 3 and any other
        // value read CanSizeDescription.
        if (type != 2) {
            setCanSize(c.getString(canSizeColIndex));
        }

        setPrice(c.getFloat(priceColIndex));
        setMarkUp(c.getFloat(markupColumnIndex));

        // The colorant code, colorant ID and currency ID are read only for types 1 and 2.
        if (type == 1 || type == 2) {
            setColorant(c.getString(colorantColumIndex));
            setColorantID(c.getInt(colorantIDColIndex));
            setCurrencyID(c.getInt(currencyIDColIndex));
        }

        // MRP and ProductID are read for every type, so every query must include both columns.
        setMrp(c.getInt(mrpColIndex));
        setProductID(c.getInt(productIDColIndex));

        // Only type 3 reads the product name from the Product column.
        if (type == 3) {
            setProductName(c.getString(productColIndex));
        }
    }
}
