/*
 * Holds one custom shade record: its ids, product and customer details, a base, and sixteen
 * numbered colourant code and quantity slots. An instance is filled in one of three ways: through
 * the full constructor, through the setters one at a time, or by populateFromCursor, which copies
 * the current row of an Android database Cursor by column name. Getters and setters only read and
 * write the fields with no checks, so null strings, negative quantities or a code without a
 * quantity are stored as given. The colourant slots are separate fields rather than an array, so
 * any code that walks them has to name each slot explicitly.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Customshade {
    private int customShadeID;
    private int unitID;
    /**
     * Plain text fields; the phone number is kept as a String, so leading zeros or a plus sign
     * stay as text and are not lost as they would be in a number.
     */
    private String customShade, customShadeCode, product, subProduct, customerName, customerPhoneNo;
    private String Base, BaseCode;
    private int baseID;
    /**
     * Kept as a raw int, copied unchanged from the InActive column, unlike IsHide, which
     * populateFromCursor turns into a boolean.
     */
    private int inActive;
    /**
     * Boxed Boolean, so it is null after the no-arg constructor until a setter, the full
     * constructor or populateFromCursor assigns it; getIsHide and getHide both return this same
     * field.
     */
    private Boolean isHide;
    private String formulation;
    /**
     * Slot N's code pairs with colourantNQty below, and populateFromCursor reads slot N from the
     * ColourantNCode and ColourantNQty columns.
     */
    private String colourant1Code, colourant2Code, colourant3Code,
            colourant4Code, colourant5Code, colourant6Code,
            colourant7Code, colourant8Code, colourant9Code,
            colourant10Code, colourant11Code, colourant12Code,
            colourant13Code, colourant14Code, colourant15Code,
            colourant16Code;
    private String Key1, Key2;
    /**
     * Primitive floats, so every quantity that is never assigned reads as 0.0f rather than null.
     */
    private float baseQty, colourant1Qty, colourant2Qty,
            colourant3Qty, colourant4Qty, colourant5Qty,
            colourant6Qty, colourant7Qty, colourant8Qty,
            colourant9Qty, colourant10Qty, colourant11Qty,
            colourant12Qty, colourant13Qty, colourant14Qty,
            colourant15Qty, colourant16Qty;

    /**
     * Leaves every field at its Java default: ints 0, floats 0.0f, and Strings and isHide null.
     */
    public Customshade() {

    }

    /**
     * Arguments are positional: c1 to c16 land in colourant1Qty to colourant16Qty in that order,
     * so a swapped argument silently moves a quantity into another slot. baseQty is not a
     * parameter and keeps 0.0f until setBaseQty or populateFromCursor sets it.
     */
    public Customshade(
            int customShadeID, int unitID, String customShade, String customShadeCode, String product,
            String subProduct, String customerName, String customerPhoneNo,
            String Base, String baseCode, int baseID, int inActive, boolean isHide, String formulation,
            String colourant1Code, String colourant2Code, String colourant3Code,
            String colourant4Code, String colourant5Code, String colourant6Code, String colourant7Code,
            String colourant8Code, String colourant9Code, String colourant10Code,
            String colourant11Code, String colourant12Code, String colourant13Code,
            String colourant14Code, String colourant15Code, String colourant16Code,
            String Key1, String Key2,
            float c1, float c2, float c3,
            float c4, float c5, float c6,
            float c7, float c8, float c9,
            float c10, float c11, float c12,
            float c13, float c14, float c15,
            float c16
            ) {
        this.customShadeID = customShadeID;
        this.unitID = unitID;
        this.customShade = customShade;
        this.customShadeCode = customShadeCode;
        this.product = product;
        this.subProduct = subProduct;
        this.customerName = customerName;
        this.customerPhoneNo = customerPhoneNo;
        // The parameter Base is assigned through this. because it has the same name as the field.
        this.Base = Base;
        this.BaseCode = baseCode;
        this.baseID = baseID;
        this.inActive = inActive;
        // The primitive boolean argument is autoboxed, so after this constructor isHide is never
        // null.
        this.isHide = isHide;
        this.formulation = formulation;
        this.colourant1Code = colourant1Code;
        this.colourant2Code = colourant2Code;
        this.colourant3Code = colourant3Code;
        this.colourant4Code = colourant4Code;
        this.colourant5Code = colourant5Code;
        this.colourant6Code = colourant6Code;
        this.colourant7Code = colourant7Code;
        this.colourant8Code = colourant8Code;
        this.colourant9Code = colourant9Code;
        this.colourant10Code = colourant10Code;
        this.colourant11Code = colourant11Code;
        this.colourant12Code = colourant12Code;
        this.colourant13Code = colourant13Code;
        this.colourant14Code = colourant14Code;
        this.colourant15Code = colourant15Code;
        this.colourant16Code = colourant16Code;
        this.Key1 = Key1;
        this.Key2 = Key2;
        this.colourant1Qty = c1;
        this.colourant2Qty = c2;
        this.colourant3Qty = c3;
        this.colourant4Qty = c4;
        this.colourant5Qty = c5;
        this.colourant6Qty = c6;
        this.colourant7Qty = c7;
        this.colourant8Qty = c8;
        this.colourant9Qty = c9;
        this.colourant10Qty = c10;
        this.colourant11Qty = c11;
        this.colourant12Qty = c12;
        this.colourant13Qty = c13;
        this.colourant14Qty = c14;
        this.colourant15Qty = c15;
        this.colourant16Qty = c16;
    }

    /**
     * Filled from the CustomShadeID column by populateFromCursor.
     */
    public int getCustomShadeID() {
        return customShadeID;
    }

    public void setCustomShadeID(int customShadeID) {
        this.customShadeID = customShadeID;
    }

    public String getCustomShade() {
        return customShade;
    }

    public void setCustomShade(String customShade) {
        this.customShade = customShade;
    }

    public String getCustomShadeCode() {
        return customShadeCode;
    }

    public void setCustomShadeCode(String customShadeCode) {
        this.customShadeCode = customShadeCode;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(String subProduct) {
        this.subProduct = subProduct;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Returns the stored String as is, or null if nothing has set it.
     */
    public String getCustomerPhoneNo() {
        return customerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        this.customerPhoneNo = customerPhoneNo;
    }

    /**
     * Key1 and Key2 are opaque strings here: they are copied from the Key1 and Key2 columns and
     * not interpreted anywhere in this class.
     */
    public String getKey1() {
        return Key1;
    }

    public void setKey1(String key1) {
        Key1 = key1;
    }

    public String getKey2() {
        return Key2;
    }

    public void setKey2(String key2) {
        Key2 = key2;
    }


    /**
     * Returns the boxed field; assigning the result to a primitive boolean throws
     * NullPointerException when it is still null, as after the no-arg constructor.
     */
    public Boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(Boolean hide) {
        isHide = hide;
    }

    /**
     * Read from the BaseID column as an int; 0 when never set.
     */
    public int getBaseID() {
        return baseID;
    }

    public void setBaseID(int baseID) {
        this.baseID = baseID;
    }

    /**
     * Only setBaseQty and populateFromCursor write this value; the full constructor does not.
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
     * Written only by the full constructor or setFormulation; populateFromCursor leaves it
     * untouched.
     */
    public String getFormulation() {
        return formulation;
    }

    public void setFormulation(String formulation) {
        this.formulation = formulation;
    }

    /**
     * Slot 1 of 16; each slot N has the same four accessors for colourantNCode and colourantNQty.
     */
    public String getColourant1Code() {
        return colourant1Code;
    }

    public void setColourant1Code(String colourant1Code) {
        this.colourant1Code = colourant1Code;
    }

    /**
     * Quantity for slot 1; 0.0f when the slot was never filled.
     */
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

    /**
     * Base and BaseCode are filled by the full constructor or their setters only;
     * populateFromCursor does not touch them, so they keep whatever they held before.
     */
    public String getBase() {
        return Base;
    }

    public void setBase(String base) {
        Base = base;
    }

    public String getBaseCode() {
        return BaseCode;
    }

    public void setBaseCode(String baseCode) {
        BaseCode = baseCode;
    }

    /**
     * Second accessor pair over the same isHide field as getIsHide and setIsHide; a write through
     * either pair is seen by both.
     */
    public Boolean getHide() {
        return isHide;
    }

    public void setHide(Boolean hide) {
        isHide = hide;
    }

    /**
     * Returns the raw InActive value; callers decide what nonzero means, as no conversion happens
     * here.
     */
    public int getInActive() {
        return inActive;
    }

    public void setInActive(int inActive) {
        this.inActive = inActive;
    }


    /**
     * Copies the row the cursor is currently positioned on into this object, so the caller must
     * move the cursor to a row first. Every value is read into a local before any setter runs, so
     * if a read throws midway, none of the fields has been changed yet. Fields this method never
     * assigns (Base, BaseCode, formulation) keep their earlier values.
     */
    public void populateFromCursor(Cursor c) {
        int columnIndex;
        // Each lookup is by column name, so the query feeding this cursor must return columns with
        // exactly these names.
        columnIndex = c.getColumnIndex("CustomShadeID");
        int customShadeID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("CustomShade");
        String customShade = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("CustomShadeCode");
        String customShadeCode = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Product");
        String product = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("SubProduct");
        String subProduct = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("CustomerName");
        String customerName = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("CustomerPhoneNo");
        String customerPhoneNo = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Key1");
        String Key1 = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Key2");
        String Key2 = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("InActive");
        int inActive = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("IsHide");
        // Any value above zero becomes true: for example 1 gives true, while 0 or -1 give false.
        boolean isHide = c.getInt(columnIndex) > 0;
        columnIndex = c.getColumnIndex("BaseID");
        int baseID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("BaseQty");
        // Read as a float through getFloat, the same as the colourant quantities below.
        float baseQty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("UnitID");
        int unitID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("Formulation");
        columnIndex = c.getColumnIndex("Colourant1Code");
        String Colourant1Code = c.getString(columnIndex);
        // Code and quantity for each slot come from separate columns, read in pairs from slot 1 up
        // to slot 16.
        columnIndex = c.getColumnIndex("Colourant1Qty");
        float Colourant1Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant2Code");
        String Colourant2Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant2Qty");
        float Colourant2Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant3Code");
        String Colourant3Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant3Qty");
        float Colourant3Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant4Code");
        String Colourant4Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant4Qty");
        float Colourant4Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant5Code");
        String Colourant5Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant5Qty");
        float Colourant5Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant6Code");
        String Colourant6Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant6Qty");
        float Colourant6Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant7Code");
        String Colourant7Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant7Qty");
        float Colourant7Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant8Code");
        String Colourant8Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant8Qty");
        float Colourant8Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant9Code");
        String Colourant9Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant9Qty");
        float Colourant9Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant10Code");
        String Colourant10Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant10Qty");
        float Colourant10Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant11Code");
        String Colourant11Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant11Qty");
        float Colourant11Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant12Code");
        String Colourant12Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant12Qty");
        float Colourant12Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant13Code");
        String Colourant13Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant13Qty");
        float Colourant13Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant14Code");
        String Colourant14Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant14Qty");
        float Colourant14Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant15Code");
        String Colourant15Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant15Qty");
        float Colourant15Qty = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("Colourant16Code");
        String Colourant16Code = c.getString(columnIndex);
        columnIndex = c.getColumnIndex("Colourant16Qty");
        float Colourant16Qty = c.getFloat(columnIndex);
        // The setters run in one block only after all columns have been read successfully.
        setCustomShadeID(customShadeID);
        setCustomShade(customShade);
        setCustomShadeCode(customShadeCode);
        setProduct(product);
        setSubProduct(subProduct);
        setCustomerName(customerName);
        setCustomerPhoneNo(customerPhoneNo);
        setKey1(Key1);
        setKey2(Key2);
        setInActive(inActive);
        // The primitive local is autoboxed, so isHide is non-null after this method returns.
        setIsHide(isHide);
        setBaseID(baseID);
        setBaseQty(baseQty);
        setUnitID(unitID);
        // Slot N from the cursor goes to slot N here; the numbering is never shifted or compacted,
        // so an empty slot 3 stays slot 3.
        setColourant1Code(Colourant1Code);
        setColourant1Qty(Colourant1Qty);
        setColourant2Code(Colourant2Code);
        setColourant2Qty(Colourant2Qty);
        setColourant3Code(Colourant3Code);
        setColourant3Qty(Colourant3Qty);
        setColourant4Code(Colourant4Code);
        setColourant4Qty(Colourant4Qty);
        setColourant5Code(Colourant5Code);
        setColourant5Qty(Colourant5Qty);
        setColourant6Code(Colourant6Code);
        setColourant6Qty(Colourant6Qty);
        setColourant7Code(Colourant7Code);
        setColourant7Qty(Colourant7Qty);
        setColourant8Code(Colourant8Code);
        setColourant8Qty(Colourant8Qty);
        setColourant9Code(Colourant9Code);
        setColourant9Qty(Colourant9Qty);
        setColourant10Code(Colourant10Code);
        setColourant10Qty(Colourant10Qty);
        setColourant11Code(Colourant11Code);
        setColourant11Qty(Colourant11Qty);
        setColourant12Code(Colourant12Code);
        setColourant12Qty(Colourant12Qty);
        setColourant13Code(Colourant13Code);
        setColourant13Qty(Colourant13Qty);
        setColourant14Code(Colourant14Code);
        setColourant14Qty(Colourant14Qty);
        setColourant15Code(Colourant15Code);
        setColourant15Qty(Colourant15Qty);
        setColourant16Code(Colourant16Code);
        setColourant16Qty(Colourant16Qty);
    }
}
