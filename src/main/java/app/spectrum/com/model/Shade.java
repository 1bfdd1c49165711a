/*
 * Holds one shade record: its identity and product links, a formulation built from one base with a
 * quantity and unit, up to sixteen colourant code and quantity slots, two flags and an update
 * marker. Values get in through the setters, either called directly or through populateFromCursor.
 * That method finds each of its columns by name on the cursor's current row and copies the value
 * into the matching field through the same setters. The getters return exactly what was last
 * stored, with no checks or conversion, so an instance reflects a database row only after
 * populateFromCursor has run on it.
 */
package app.spectrum.com.model;

import android.database.Cursor;

/**
 * A plain mutable holder with only the default constructor. Every field starts at the Java default
 * (0, 0f or null) until something sets it, and nothing here synchronises access.
 */
public class Shade {
    private int shadeID;
    private String shade;
    private String shadeCode;
    private int productID;
    private int subProductID;
    /**
     * Boxed Boolean rather than boolean, so it is null on a new instance. populateFromCursor
     * always replaces it with a definite true or false.
     */
    private Boolean inActive;
    /**
     * Boxed the same way as inActive. It is null until set and is filled from an integer column by
     * the same positive-means-true rule.
     */
    private Boolean isUpdated;

    /**
     * Stored as free text. Nothing here ties it to the base or colourant fields below or keeps
     * them consistent with it.
     */
    private String formulation;
    private int baseID;
    /**
     * A float amount for the base. No unit conversion happens anywhere in this class, so the
     * number keeps whatever unit unitID names.
     */
    private float baseQty;
    private int unitID;
    /**
     * Sixteen fixed slots, numbered 1 to 16, each pairing a code with a quantity of the same
     * number. Nothing requires slots to be filled in order or a code to have a non-zero quantity.
     * A slot that has never been set holds a null code and 0f.
     */
    private String colourant1Code; private float colourant1Qty;
    private String colourant2Code; private float colourant2Qty;
    private String colourant3Code; private float colourant3Qty;
    private String colourant4Code; private float colourant4Qty;
    private String colourant5Code; private float colourant5Qty;
    private String colourant6Code; private float colourant6Qty;
    private String colourant7Code; private float colourant7Qty;
    private String colourant8Code; private float colourant8Qty;
    private String colourant9Code; private float colourant9Qty;
    private String colourant10Code; private float colourant10Qty;
    private String colourant11Code; private float colourant11Qty;
    private String colourant12Code; private float colourant12Qty;
    private String colourant13Code; private float colourant13Qty;
    private String colourant14Code; private float colourant14Qty;
    private String colourant15Code; private float colourant15Qty;
    private String colourant16Code; private float colourant16Qty;

    /**
     * Only setUpdateGUID writes this field; populateFromCursor does not read an UpdateGUID column
     * into it.
     */
    private String updateGUID;

    // Getter/Setter
    public int getShadeID() {
        return shadeID;
    }

    public void setShadeID(int shadeID) {
        this.shadeID = shadeID;
    }

    public String getShade() {
        return shade;
    }

    public void setShade(String shade) {
        this.shade = shade;
    }

    public String getShadeCode() {
        return shadeCode;
    }

    public void setShadeCode(String shadeCode) {
        this.shadeCode = shadeCode;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getSubProductID() {
        return subProductID;
    }

    public void setSubProductID(int subProductID) {
        this.subProductID = subProductID;
    }

    /**
     * Returns the boxed value, so using it directly in an if or a boolean expression throws
     * NullPointerException while the field is still null.
     */
    public Boolean getInActive() {
        return inActive;
    }

    public void setInActive(Boolean inActive) {
        this.inActive = inActive;
    }

    public Boolean getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getFormulation() {
        return formulation;
    }

    public void setFormulation(String formulation) {
        this.formulation = formulation;
    }

    public int getBaseID() {
        return baseID;
    }

    public void setBaseID(int baseID) {
        this.baseID = baseID;
    }

    /**
     * Returns the float as stored; any rounding happened when the value was read from the cursor.
     */
    public float getBaseQty() {
        return baseQty;
    }

    public void setBaseQty(float baseQty) {
        this.baseQty = baseQty;
    }

    public int getUnitID() {
        return unitID;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    /**
     * The accessors for slots 1 to 16 below all follow one pattern. They are plain field reads and
     * writes, with no check on quantity range and no check that a code matches anything.
     */
    public String getColourant1Code() {
        return colourant1Code;
    }

    public void setColourant1Code(String colourant1Code) {
        this.colourant1Code = colourant1Code;
    }

    public float getColourant1Qty() {
        return colourant1Qty;
    }

    public void setColourant1Qty(float colourant1Qty) {
        this.colourant1Qty = colourant1Qty;
    }

    public String getColourant2Code() {
        return colourant2Code;
    }

    public void setColourant2Code(String colourant2Code) {
        this.colourant2Code = colourant2Code;
    }

    public float getColourant2Qty() {
        return colourant2Qty;
    }

    public void setColourant2Qty(float colourant2Qty) {
        this.colourant2Qty = colourant2Qty;
    }

    public String getColourant3Code() {
        return colourant3Code;
    }

    public void setColourant3Code(String colourant3Code) {
        this.colourant3Code = colourant3Code;
    }

    public float getColourant3Qty() {
        return colourant3Qty;
    }

    public void setColourant3Qty(float colourant3Qty) {
        this.colourant3Qty = colourant3Qty;
    }

    public String getColourant4Code() {
        return colourant4Code;
    }

    public void setColourant4Code(String colourant4Code) {
        this.colourant4Code = colourant4Code;
    }

    public float getColourant4Qty() {
        return colourant4Qty;
    }

    public void setColourant4Qty(float colourant4Qty) {
        this.colourant4Qty = colourant4Qty;
    }

    public String getColourant5Code() {
        return colourant5Code;
    }

    public void setColourant5Code(String colourant5Code) {
        this.colourant5Code = colourant5Code;
    }

    public float getColourant5Qty() {
        return colourant5Qty;
    }

    public void setColourant5Qty(float colourant5Qty) {
        this.colourant5Qty = colourant5Qty;
    }

    public String getColourant6Code() {
        return colourant6Code;
    }

    public void setColourant6Code(String colourant6Code) {
        this.colourant6Code = colourant6Code;
    }

    public float getColourant6Qty() {
        return colourant6Qty;
    }

    public void setColourant6Qty(float colourant6Qty) {
        this.colourant6Qty = colourant6Qty;
    }

    public String getColourant7Code() {
        return colourant7Code;
    }

    public void setColourant7Code(String colourant7Code) {
        this.colourant7Code = colourant7Code;
    }

    public float getColourant7Qty() {
        return colourant7Qty;
    }

    public void setColourant7Qty(float colourant7Qty) {
        this.colourant7Qty = colourant7Qty;
    }

    public String getColourant8Code() {
        return colourant8Code;
    }

    public void setColourant8Code(String colourant8Code) {
        this.colourant8Code = colourant8Code;
    }

    public float getColourant8Qty() {
        return colourant8Qty;
    }

    public void setColourant8Qty(float colourant8Qty) {
        this.colourant8Qty = colourant8Qty;
    }

    public String getColourant9Code() {
        return colourant9Code;
    }

    public void setColourant9Code(String colourant9Code) {
        this.colourant9Code = colourant9Code;
    }

    public float getColourant9Qty() {
        return colourant9Qty;
    }

    public void setColourant9Qty(float colourant9Qty) {
        this.colourant9Qty = colourant9Qty;
    }

    public String getColourant10Code() {
        return colourant10Code;
    }

    public void setColourant10Code(String colourant10Code) {
        this.colourant10Code = colourant10Code;
    }

    public float getColourant10Qty() {
        return colourant10Qty;
    }

    public void setColourant10Qty(float colourant10Qty) {
        this.colourant10Qty = colourant10Qty;
    }

    public String getColourant11Code() {
        return colourant11Code;
    }

    public void setColourant11Code(String colourant11Code) {
        this.colourant11Code = colourant11Code;
    }

    public float getColourant11Qty() {
        return colourant11Qty;
    }

    public void setColourant11Qty(float colourant11Qty) {
        this.colourant11Qty = colourant11Qty;
    }

    public String getColourant12Code() {
        return colourant12Code;
    }

    public void setColourant12Code(String colourant12Code) {
        this.colourant12Code = colourant12Code;
    }

    public float getColourant12Qty() {
        return colourant12Qty;
    }

    public void setColourant12Qty(float colourant12Qty) {
        this.colourant12Qty = colourant12Qty;
    }

    public String getColourant13Code() {
        return colourant13Code;
    }

    public void setColourant13Code(String colourant13Code) {
        this.colourant13Code = colourant13Code;
    }

    public float getColourant13Qty() {
        return colourant13Qty;
    }

    public void setColourant13Qty(float colourant13Qty) {
        this.colourant13Qty = colourant13Qty;
    }

    public String getColourant14Code() {
        return colourant14Code;
    }

    public void setColourant14Code(String colourant14Code) {
        this.colourant14Code = colourant14Code;
    }

    public float getColourant14Qty() {
        return colourant14Qty;
    }

    public void setColourant14Qty(float colourant14Qty) {
        this.colourant14Qty = colourant14Qty;
    }

    public String getColourant15Code() {
        return colourant15Code;
    }

    public void setColourant15Code(String colourant15Code) {
        this.colourant15Code = colourant15Code;
    }

    public float getColourant15Qty() {
        return colourant15Qty;
    }

    public void setColourant15Qty(float colourant15Qty) {
        this.colourant15Qty = colourant15Qty;
    }

    public String getColourant16Code() {
        return colourant16Code;
    }

    public void setColourant16Code(String colourant16Code) {
        this.colourant16Code = colourant16Code;
    }

    public float getColourant16Qty() {
        return colourant16Qty;
    }

    public void setColourant16Qty(float colourant16Qty) {
        this.colourant16Qty = colourant16Qty;
    }

    public String getUpdateGUID() {
        return updateGUID;
    }

    public void setUpdateGUID(String updateGUID) {
        this.updateGUID = updateGUID;
    }

    // Methods
    public void populateFromCursor(Cursor cursor){
        // All indexes are looked up before any value is read. getColumnIndex returns -1 for a name
        // the cursor does not have, so the query behind this cursor has to select every column
        // named here.
        int shadeIDIndex = cursor.getColumnIndex("ShadeID");
        int shadeIndex = cursor.getColumnIndex("Shade");
        int shadeCodeIndex = cursor.getColumnIndex("ShadeCode");
        int productIDIndex = cursor.getColumnIndex("ProductID");
        int subProductIDIndex = cursor.getColumnIndex("SubProductID");
        int inActiveIndex = cursor.getColumnIndex("InActive");
        int isUpdatedIndex = cursor.getColumnIndex("IsUpdated");

        int formulationIndex = cursor.getColumnIndex("Formulation");
        int baseIDIndex = cursor.getColumnIndex("BaseID");
        int baseQtyIndex = cursor.getColumnIndex("BaseQty");
        int unitIDIndex = cursor.getColumnIndex("UnitID");
        // The slot columns follow the pattern ColourantNCode and ColourantNQty for N from 1 to 16,
        // matching the field slots one to one.
        int colourant1CodeIndex = cursor.getColumnIndex("Colourant1Code");
        int colourant1QtyIndex = cursor.getColumnIndex("Colourant1Qty");
        int colourant2CodeIndex = cursor.getColumnIndex("Colourant2Code");
        int colourant2QtyIndex = cursor.getColumnIndex("Colourant2Qty");
        int colourant3CodeIndex = cursor.getColumnIndex("Colourant3Code");
        int colourant3QtyIndex = cursor.getColumnIndex("Colourant3Qty");
        int colourant4CodeIndex = cursor.getColumnIndex("Colourant4Code");
        int colourant4QtyIndex = cursor.getColumnIndex("Colourant4Qty");
        int colourant5CodeIndex = cursor.getColumnIndex("Colourant5Code");
        int colourant5QtyIndex = cursor.getColumnIndex("Colourant5Qty");
        int colourant6CodeIndex = cursor.getColumnIndex("Colourant6Code");
        int colourant6QtyIndex = cursor.getColumnIndex("Colourant6Qty");
        int colourant7CodeIndex = cursor.getColumnIndex("Colourant7Code");
        int colourant7QtyIndex = cursor.getColumnIndex("Colourant7Qty");
        int colourant8CodeIndex = cursor.getColumnIndex("Colourant8Code");
        int colourant8QtyIndex = cursor.getColumnIndex("Colourant8Qty");
        int colourant9CodeIndex = cursor.getColumnIndex("Colourant9Code");
        int colourant9QtyIndex = cursor.getColumnIndex("Colourant9Qty");
        int colourant10CodeIndex = cursor.getColumnIndex("Colourant10Code");
        int colourant10QtyIndex = cursor.getColumnIndex("Colourant10Qty");
        int colourant11CodeIndex = cursor.getColumnIndex("Colourant11Code");
        int colourant11QtyIndex = cursor.getColumnIndex("Colourant11Qty");
        int colourant12CodeIndex = cursor.getColumnIndex("Colourant12Code");
        int colourant12QtyIndex = cursor.getColumnIndex("Colourant12Qty");
        int colourant13CodeIndex = cursor.getColumnIndex("Colourant13Code");
        int colourant13QtyIndex = cursor.getColumnIndex("Colourant13Qty");
        int colourant14CodeIndex = cursor.getColumnIndex("Colourant14Code");
        int colourant14QtyIndex = cursor.getColumnIndex("Colourant14Qty");
        int colourant15CodeIndex = cursor.getColumnIndex("Colourant15Code");
        int colourant15QtyIndex = cursor.getColumnIndex("Colourant15Qty");
        int colourant16CodeIndex = cursor.getColumnIndex("Colourant16Code");
        int colourant16QtyIndex = cursor.getColumnIndex("Colourant16Qty");

        // Values are copied in the same order as the lookups above. Each cursor getter converts
        // the column value to the type of its field.
        setShadeID(cursor.getInt(shadeIDIndex));
        setShade(cursor.getString(shadeIndex));
        setShadeCode(cursor.getString(shadeCodeIndex));
        setProductID(cursor.getInt(productIDIndex));
        setSubProductID(cursor.getInt(subProductIDIndex));
        // Turns an integer flag into a Boolean. A stored 1 or any other positive value gives true;
        // 0 or any negative value gives false, so a stored -1 reads as false.
        setInActive(cursor.getInt(inActiveIndex) > 0);
        setIsUpdated(cursor.getInt(isUpdatedIndex) > 0);

        // Copied as text; a NULL column gives a null string.
        setFormulation(cursor.getString(formulationIndex));
        setBaseID(cursor.getInt(baseIDIndex));
        // getFloat narrows the stored number to float, so quantities carry float precision. For
        // example, a stored 0.1 becomes the nearest float, about 0.100000001.
        setBaseQty(cursor.getFloat(baseQtyIndex));
        setUnitID(cursor.getInt(unitIDIndex));
        // Each slot's code and quantity are read as a pair. A NULL code column gives a null code,
        // and it still overwrites any earlier value in this object.
        setColourant1Code(cursor.getString(colourant1CodeIndex));
        setColourant1Qty(cursor.getFloat(colourant1QtyIndex));
        setColourant2Code(cursor.getString(colourant2CodeIndex));
        setColourant2Qty(cursor.getFloat(colourant2QtyIndex));
        setColourant3Code(cursor.getString(colourant3CodeIndex));
        setColourant3Qty(cursor.getFloat(colourant3QtyIndex));
        setColourant4Code(cursor.getString(colourant4CodeIndex));
        setColourant4Qty(cursor.getFloat(colourant4QtyIndex));
        setColourant5Code(cursor.getString(colourant5CodeIndex));
        setColourant5Qty(cursor.getFloat(colourant5QtyIndex));
        setColourant6Code(cursor.getString(colourant6CodeIndex));
        setColourant6Qty(cursor.getFloat(colourant6QtyIndex));
        setColourant7Code(cursor.getString(colourant7CodeIndex));
        setColourant7Qty(cursor.getFloat(colourant7QtyIndex));
        setColourant8Code(cursor.getString(colourant8CodeIndex));
        setColourant8Qty(cursor.getFloat(colourant8QtyIndex));
        setColourant9Code(cursor.getString(colourant9CodeIndex));
        setColourant9Qty(cursor.getFloat(colourant9QtyIndex));
        setColourant10Code(cursor.getString(colourant10CodeIndex));
        setColourant10Qty(cursor.getFloat(colourant10QtyIndex));
        setColourant11Code(cursor.getString(colourant11CodeIndex));
        setColourant11Qty(cursor.getFloat(colourant11QtyIndex));
        setColourant12Code(cursor.getString(colourant12CodeIndex));
        setColourant12Qty(cursor.getFloat(colourant12QtyIndex));
        setColourant13Code(cursor.getString(colourant13CodeIndex));
        setColourant13Qty(cursor.getFloat(colourant13QtyIndex));
        setColourant14Code(cursor.getString(colourant14CodeIndex));
        setColourant14Qty(cursor.getFloat(colourant14QtyIndex));
        setColourant15Code(cursor.getString(colourant15CodeIndex));
        setColourant15Qty(cursor.getFloat(colourant15QtyIndex));
        setColourant16Code(cursor.getString(colourant16CodeIndex));
        setColourant16Qty(cursor.getFloat(colourant16QtyIndex));
    }
}
