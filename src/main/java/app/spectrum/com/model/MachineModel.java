/*
 * Holds one machine configuration. It is built field by field through the long constructor or
 * filled from the current row of a database cursor by populateFromCursor. Because it is
 * Serializable, it can be passed whole wherever serialized values are accepted, and its text form
 * is just the model name. Nothing is computed here; every value is stored as given.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import java.io.Serializable;

public class MachineModel implements Serializable {
    String modelName;
    int canSizeType;
    int systemUnitID;
    int GraduationLevelID;
    int PriceOnProduct;
    int DisableEditShade;
    String companyName;
    float qtyPerShot;
    float canMaxLevel;
    float canMinLevel;
    /**
     * ResetValue is set only by setResetValue or populateFromCursor; the long constructor leaves
     * it at 0.
     */
    int ResetValue;
    int useMRP;

    public int getResetValue() {
        return ResetValue;
    }

    public void setResetValue(int resetValue) {
        ResetValue = resetValue;
    }

    /**
     * Neither high level is read by the constructors or by populateFromCursor, so both stay 0
     * unless their setters are called.
     */
    float canMaxHighLevel;
    float canMinHighLevel;

    /**
     * Parameter order differs from field order: the two float can levels come third and fourth,
     * before systemUnitID, so callers must follow this signature. ResetValue and both high levels
     * are left at 0.
     */
    public MachineModel(String modelName, int canSizeType, float canMaxLevel, float canMinLevel, int systemUnitID, int graduationLevelID, int priceOnProduct, int disableEditShade, String companyName, float qtyPerShot,int useMRP) {
        this.modelName = modelName;
        this.canSizeType = canSizeType;
        this.systemUnitID = systemUnitID;
        GraduationLevelID = graduationLevelID;
        PriceOnProduct = priceOnProduct;
        DisableEditShade = disableEditShade;
        this.companyName = companyName;
        this.qtyPerShot = qtyPerShot;
        this.canMaxLevel = canMaxLevel;
        this.canMinLevel = canMinLevel;
        this.useMRP = useMRP;
    }

    /**
     * Leaves strings null and every number 0, ready to be filled by populateFromCursor or the
     * setters.
     */
    public MachineModel() {
    }

    /**
     * Sets only the name, which is also what toString returns; everything else keeps its default.
     */
    public MachineModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getCanSizeType() {
        return canSizeType;
    }

    public void setCanSizeType(int canSizeType) {
        this.canSizeType = canSizeType;
    }

    public int getSystemUnitID() {
        return systemUnitID;
    }

    public void setSystemUnitID(int systemUnitID) {
        this.systemUnitID = systemUnitID;
    }

    public int getGraduationLevelID() {
        return GraduationLevelID;
    }

    public void setGraduationLevelID(int graduationLevelID) {
        GraduationLevelID = graduationLevelID;
    }

    public int getPriceOnProduct() {
        return PriceOnProduct;
    }

    public void setPriceOnProduct(int priceOnProduct) {
        PriceOnProduct = priceOnProduct;
    }

    public int getDisableEditShade() {
        return DisableEditShade;
    }

    public void setDisableEditShade(int disableEditShade) {
        DisableEditShade = disableEditShade;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public float getQtyPerShot() {
        return qtyPerShot;
    }

    public void setQtyPerShot(float qtyPerShot) {
        this.qtyPerShot = qtyPerShot;
    }

    public float getCanMaxLevel() {
        return canMaxLevel;
    }

    public void setCanMaxLevel(float canMaxLevel) {
        this.canMaxLevel = canMaxLevel;
    }

    public float getCanMinLevel() {
        return canMinLevel;
    }

    public void setCanMinLevel(float canMinLevel) {
        this.canMinLevel = canMinLevel;
    }

    public float getCanMaxHighLevel() {
        return canMaxHighLevel;
    }

    public void setCanMaxHighLevel(float canMaxHighLevel) {
        this.canMaxHighLevel = canMaxHighLevel;
    }

    public float getCanMinHighLevel() {
        return canMinHighLevel;
    }

    public void setCanMinHighLevel(float canMinHighLevel) {
        this.canMinHighLevel = canMinHighLevel;
    }

    public int getUseMRP() {
        return useMRP;
    }

    public void setUseMRP(int useMRP) {
        this.useMRP = useMRP;
    }

    /**
     * Returns the model name alone, so printing or concatenating the object shows that name, or
     * null when none was set.
     */
    @Override
    public String toString() {
        return modelName;
    }


    /**
     * Copies one row from the cursor's current position without moving the cursor, so the caller
     * must first place it on a valid row, and the query must supply every column named here.
     * Columns are looked up by name, so their order in the query does not matter.
     */
    public void populateFromCursor(Cursor cursor) {
        int modelNameColumnIndex = cursor.getColumnIndex("ModelName");
        int canSizeTypeColumnIndex = cursor.getColumnIndex("CanSizeType");
        int systemUnitIDColumnIndex = cursor.getColumnIndex("SystemUnitID");
        // Several column names differ from the fields they fill: GraduationLevel feeds
        // GraduationLevelID, QuantityPerShot feeds qtyPerShot and USEMRP feeds useMRP, so renaming
        // a column means changing these strings too.
        int graduationIDColumnIndex = cursor.getColumnIndex("GraduationLevel");
        int priceOnProductColumnIndex = cursor.getColumnIndex("PriceOnProduct");
        int disableEditShadeColumnIndex = cursor.getColumnIndex("DisableEditShade");
        int companyNameColumnIndex = cursor.getColumnIndex("CompanyName");
        int canMaxLevelColumnIndex = cursor.getColumnIndex("CanMaxLevel");
        int canMinLevelColumnIndex =  cursor.getColumnIndex("CanMinLevel");
        int quantityPerShotColumnIndex = cursor.getColumnIndex("QuantityPerShot");
        int resetValueColumnIndex =  cursor.getColumnIndex("ResetValue");
        int useMRPColumnIndex =  cursor.getColumnIndex("USEMRP");
        setModelName(cursor.getString(modelNameColumnIndex));
        setCanSizeType(cursor.getInt(canSizeTypeColumnIndex));
        setSystemUnitID(cursor.getInt(systemUnitIDColumnIndex));
        setGraduationLevelID(cursor.getInt(graduationIDColumnIndex));
        setPriceOnProduct(cursor.getInt(priceOnProductColumnIndex));
        setDisableEditShade(cursor.getInt(disableEditShadeColumnIndex));
        setCompanyName(cursor.getString(companyNameColumnIndex));
        setCanMaxLevel(cursor.getFloat(canMaxLevelColumnIndex));
        setCanMinLevel(cursor.getFloat(canMinLevelColumnIndex));
        setQtyPerShot(cursor.getFloat(quantityPerShotColumnIndex));
        setResetValue(cursor.getInt(resetValueColumnIndex));
        setUseMRP(cursor.getInt(useMRPColumnIndex));
    }
}
