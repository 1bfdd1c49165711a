/*
 * Holds one history record (shade, base, customer, can size, formulation and sixteen colourant
 * code/quantity pairs) as a mutable bean, and moves it between an Android Cursor row and an
 * org.json JSONObject. populateFromCursor fills the receiver from the cursor's current row.
 * populateListFromCursor walks the cursor from its current row to the end and builds a fresh
 * History for each row, without changing the receiver. Both methods find columns by name, so the
 * query behind the cursor decides which fields get values. getJSONObject then copies the fields,
 * several under other key names, into a new JSONObject built on each call.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import app.spectrum.com.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is only the implicit default constructor, so a new instance starts with every int and
 * double field at 0 and every String field at null until a setter or populateFromCursor assigns
 * it.
 */
public class History {

    /**
     * Loaded from the CustomerPhoneNo column and written to the JSON under the same key name.
     */
    private String CustomerPhoneNo;

    /**
     * The accessors use the spelling Shadeedit, but the cursor column read into this field is
     * named ShadeEdit, and so is the JSON key it is written under.
     */
    public String getShadeedit() {
        return Shadeedit;
    }

    public void setShadeedit(String shadeedit) {
        Shadeedit = shadeedit;
    }

    private String Shadeedit;

    /**
     * Filled with getInt from the HistoryID column by both cursor methods, and written first in
     * getJSONObject.
     */
    private int HistoryID;
    /**
     * Kept as the raw string the cursor returns; no date parsing or formatting happens anywhere in
     * this class.
     */
    private String HistoryDate;
    private int ShadeID;
    private int CustomShadeID;
    private int CanSizeID;
    private int CanUnitID;
    private String CanNumber;
    /**
     * Product, CanNumber, ShadeCode and CustomerName go to JSON under their own names, while
     * SubProduct and Shade are renamed on export.
     */
    private String Product;
    private String SubProduct ;
    private String Shade ;
    private String ShadeCode ;
    private String CustomerName ;

    public String getCustomerPhoneNo() {
        return CustomerPhoneNo;
    }

    public void setCustomerPhoneNo(String customerPhoneNo) {
        CustomerPhoneNo = customerPhoneNo;
    }
    /**
     * Both keys are loaded from the cursor, but getJSONObject writes only Key1, so Key2 never
     * appears in the JSON.
     */
    private String Key1 ;
    private String Key2 ;
    /**
     * Integer can size read with getInt. getJSONObject emits it twice, once as text with
     * Common.UNIT appended and once as the bare number.
     */
    private int CanSize;
    /**
     * Filled from the column named Base (capitalised) and exported as BaseName; baseCode below is
     * exported as BaseCode.
     */
    private String base;
    private String baseCode;
    /**
     * Read from the BaseID column but not written by getJSONObject, so it only lives on the Java
     * side.
     */
    private int BaseID ;
    /**
     * Read from the Formulation column and exported under the plural key Formulations.
     */
    private String Formulation ;

    public int getUnitID() {
        return UnitID;
    }

    public void setUnitID(int unitID) {
        UnitID = unitID;
    }

    /**
     * Loaded from the UnitID column by both cursor methods; it is not written to the JSON.
     */
    private int UnitID ;
    /**
     * Sixteen colourant slots follow as code/quantity pairs sharing a number. Slots 1 to 9 are
     * declared here and 10 to 16 further down. Slot N is read from columns ColourantNCode and
     * ColourantNQty and exported as ColNCode and ColNQty. On a fresh object an unassigned slot
     * holds a null code and a 0.0 quantity.
     */
    private String colourant1Code;
    /**
     * Quantities are doubles, read with getDouble, so they keep their fractional part through the
     * cursor and into the JSON number.
     */
    private double colourant1Qty;
    private String colourant2Code;
    private double colourant2Qty;
    private String colourant3Code;
    private double colourant3Qty;
    private String colourant4Code;
    private double colourant4Qty;
    private String colourant5Code;
    private double colourant5Qty;
    private String colourant6Code;
    private double colourant6Qty;
    private String colourant7Code;
    private double colourant7Qty;
    private String colourant8Code;
    private double colourant8Qty;
    private String colourant9Code;
    private double colourant9Qty;

    public int getHistoryID() {
        return HistoryID;
    }

    public void setHistoryID(int historyID) {
        HistoryID = historyID;
    }

    public String getHistoryDate() {
        return HistoryDate;
    }

    public void setHistoryDate(String historyDate) {
        HistoryDate = historyDate;
    }

    public int getShadeID() {
        return ShadeID;
    }

    public void setShadeID(int shadeID) {
        ShadeID = shadeID;
    }

    public int getCustomShadeID() {
        return CustomShadeID;
    }

    public void setCustomShadeID(int customShadeID) {
        CustomShadeID = customShadeID;
    }

    public int getCanSizeID() {
        return CanSizeID;
    }

    public void setCanSizeID(int canSizeID) {
        CanSizeID = canSizeID;
    }

    public int getCanUnitID() {
        return CanUnitID;
    }

    public void setCanUnitID(int canUnitID) {
        CanUnitID = canUnitID;
    }

    public String getCanNumber() {
        return CanNumber;
    }

    public void setCanNumber(String canNumber) {
        CanNumber = canNumber;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getSubProduct() {
        return SubProduct;
    }

    public void setSubProduct(String subProduct) {
        SubProduct = subProduct;
    }

    public String getShade() {
        return Shade;
    }

    public void setShade(String shade) {
        Shade = shade;
    }

    public String getShadeCode() {
        return ShadeCode;
    }

    public void setShadeCode(String shadeCode) {
        ShadeCode = shadeCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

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

    public int getCanSize() {
        return CanSize;
    }

    public void setCanSize(int canSize) {
        CanSize = canSize;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public int getBaseID() {
        return BaseID;
    }

    public void setBaseID(int baseID) {
        BaseID = baseID;
    }

    public String getFormulation() {
        return Formulation;
    }

    public void setFormulation(String formulation) {
        Formulation = formulation;
    }

    public String getColourant1Code() {
        return colourant1Code;
    }

    public void setColourant1Code(String colourant1Code) {
        this.colourant1Code = colourant1Code;
    }

    public double getColourant1Qty() {
        return colourant1Qty;
    }

    public void setColourant1Qty(double colourant1Qty) {
        this.colourant1Qty = colourant1Qty;
    }

    public String getColourant2Code() {
        return colourant2Code;
    }

    public void setColourant2Code(String colourant2Code) {
        this.colourant2Code = colourant2Code;
    }

    public double getColourant2Qty() {
        return colourant2Qty;
    }

    public void setColourant2Qty(double colourant2Qty) {
        this.colourant2Qty = colourant2Qty;
    }

    public String getColourant3Code() {
        return colourant3Code;
    }

    public void setColourant3Code(String colourant3Code) {
        this.colourant3Code = colourant3Code;
    }

    public double getColourant3Qty() {
        return colourant3Qty;
    }

    public void setColourant3Qty(double colourant3Qty) {
        this.colourant3Qty = colourant3Qty;
    }

    public String getColourant4Code() {
        return colourant4Code;
    }

    public void setColourant4Code(String colourant4Code) {
        this.colourant4Code = colourant4Code;
    }

    public double getColourant4Qty() {
        return colourant4Qty;
    }

    public void setColourant4Qty(double colourant4Qty) {
        this.colourant4Qty = colourant4Qty;
    }

    public String getColourant5Code() {
        return colourant5Code;
    }

    public void setColourant5Code(String colourant5Code) {
        this.colourant5Code = colourant5Code;
    }

    public double getColourant5Qty() {
        return colourant5Qty;
    }

    public void setColourant5Qty(double colourant5Qty) {
        this.colourant5Qty = colourant5Qty;
    }

    public String getColourant6Code() {
        return colourant6Code;
    }

    public void setColourant6Code(String colourant6Code) {
        this.colourant6Code = colourant6Code;
    }

    public double getColourant6Qty() {
        return colourant6Qty;
    }

    public void setColourant6Qty(double colourant6Qty) {
        this.colourant6Qty = colourant6Qty;
    }

    public String getColourant7Code() {
        return colourant7Code;
    }

    public void setColourant7Code(String colourant7Code) {
        this.colourant7Code = colourant7Code;
    }

    public double getColourant7Qty() {
        return colourant7Qty;
    }

    public void setColourant7Qty(double colourant7Qty) {
        this.colourant7Qty = colourant7Qty;
    }

    public String getColourant8Code() {
        return colourant8Code;
    }

    public void setColourant8Code(String colourant8Code) {
        this.colourant8Code = colourant8Code;
    }

    public double getColourant8Qty() {
        return colourant8Qty;
    }

    public void setColourant8Qty(double colourant8Qty) {
        this.colourant8Qty = colourant8Qty;
    }

    public String getColourant9Code() {
        return colourant9Code;
    }

    public void setColourant9Code(String colourant9Code) {
        this.colourant9Code = colourant9Code;
    }

    public double getColourant9Qty() {
        return colourant9Qty;
    }

    public void setColourant9Qty(double colourant9Qty) {
        this.colourant9Qty = colourant9Qty;
    }

    public String getColourant10Code() {
        return colourant10Code;
    }

    public void setColourant10Code(String colourant10Code) {
        this.colourant10Code = colourant10Code;
    }

    public double getColourant10Qty() {
        return colourant10Qty;
    }

    public void setColourant10Qty(double colourant10Qty) {
        this.colourant10Qty = colourant10Qty;
    }

    public String getColourant11Code() {
        return colourant11Code;
    }

    public void setColourant11Code(String colourant11Code) {
        this.colourant11Code = colourant11Code;
    }

    public double getColourant11Qty() {
        return colourant11Qty;
    }

    public void setColourant11Qty(double colourant11Qty) {
        this.colourant11Qty = colourant11Qty;
    }

    public String getColourant12Code() {
        return colourant12Code;
    }

    public void setColourant12Code(String colourant12Code) {
        this.colourant12Code = colourant12Code;
    }

    public double getColourant12Qty() {
        return colourant12Qty;
    }

    public void setColourant12Qty(double colourant12Qty) {
        this.colourant12Qty = colourant12Qty;
    }

    public String getColourant13Code() {
        return colourant13Code;
    }

    public void setColourant13Code(String colourant13Code) {
        this.colourant13Code = colourant13Code;
    }

    public double getColourant13Qty() {
        return colourant13Qty;
    }

    public void setColourant13Qty(double colourant13Qty) {
        this.colourant13Qty = colourant13Qty;
    }

    public String getColourant14Code() {
        return colourant14Code;
    }

    public void setColourant14Code(String colourant14Code) {
        this.colourant14Code = colourant14Code;
    }

    public double getColourant14Qty() {
        return colourant14Qty;
    }

    public void setColourant14Qty(double colourant14Qty) {
        this.colourant14Qty = colourant14Qty;
    }

    public String getColourant15Code() {
        return colourant15Code;
    }

    public void setColourant15Code(String colourant15Code) {
        this.colourant15Code = colourant15Code;
    }

    public double getColourant15Qty() {
        return colourant15Qty;
    }

    public void setColourant15Qty(double colourant15Qty) {
        this.colourant15Qty = colourant15Qty;
    }

    public String getColourant16Code() {
        return colourant16Code;
    }

    public void setColourant16Code(String colourant16Code) {
        this.colourant16Code = colourant16Code;
    }

    public double getColourant16Qty() {
        return colourant16Qty;
    }

    public void setColourant16Qty(double colourant16Qty) {
        this.colourant16Qty = colourant16Qty;
    }

    /**
     * Slots 10 to 16 of the colourant pairs, declared after their accessors. They follow the same
     * column and key pattern as slots 1 to 9, and the two cursor methods and getJSONObject all
     * cover them.
     */
    private String colourant10Code;
    private double colourant10Qty;
    private String colourant11Code;
    private double colourant11Qty;
    private String colourant12Code;
    private double colourant12Qty;
    private String colourant13Code;
    private double colourant13Qty;
    private String colourant14Code;
    private double colourant14Qty;
    private String colourant15Code;
    private double colourant15Qty;
    private String colourant16Code;
    private double colourant16Qty;
    /**
     * Status and count are read from the cursor with getInt, but neither is written by
     * getJSONObject.
     */
    private int CommunicationStatus;
    private int CommunicationCount;
    /**
     * The only communication field that is exported; getJSONObject writes it under the shorter key
     * CommGUID.
     */
    private String CommunicationGUID;

    public int getCommunicationStatus() {
        return CommunicationStatus;
    }

    public void setCommunicationStatus(int communicationStatus) {
        CommunicationStatus = communicationStatus;
    }

    public int getCommunicationCount() {
        return CommunicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        CommunicationCount = communicationCount;
    }

    public String getCommunicationGUID() {
        return CommunicationGUID;
    }

    public void setCommunicationGUID(String communicationGUID) {
        CommunicationGUID = communicationGUID;
    }

    /**
     * Overwrites every cursor-backed field of this object from the row the cursor currently points
     * at. It does not move the cursor, so the caller must position it first, for example with
     * moveToFirst. CustomShadeID, CanSizeID and CanUnitID have no column here and keep whatever
     * they held before.
     */
    public void populateFromCursor(Cursor c){

        // All fifty-four indexes are looked up by name before any value is read. getColumnIndex
        // returns -1 for a name the query did not select, so the select list must carry every one
        // of these names.
        int colHistoryID = c.getColumnIndex("HistoryID");
        int colHistoryDate = c.getColumnIndex("HistoryDate");
        int colShadeID = c.getColumnIndex("ShadeID");
        int colCanNumber= c.getColumnIndex("CanNumber");
        int colProduct= c.getColumnIndex("Product");
        int colSubProduct= c.getColumnIndex("SubProduct");
        int colShade= c.getColumnIndex("Shade");
        int colShadeCode= c.getColumnIndex("ShadeCode");
        int colCustomerName= c.getColumnIndex("CustomerName");
        int colCustomerPhoneNo= c.getColumnIndex("CustomerPhoneNo");
        int colKey1= c.getColumnIndex("Key1");
        int colKey2= c.getColumnIndex("Key2");
        int colCanSize= c.getColumnIndex("CanSize");
        int colBase= c.getColumnIndex("Base");
        int colBaseCode= c.getColumnIndex("BaseCode");
        int colBaseID= c.getColumnIndex("BaseID");
        int colFormulation= c.getColumnIndex("Formulation");
        int colUnitID= c.getColumnIndex("UnitID");
        int colShadeEdit= c.getColumnIndex("ShadeEdit");
        int colColourant1Code= c.getColumnIndex("Colourant1Code");
        int colColourant1Qty= c.getColumnIndex("Colourant1Qty");
        int colColourant2Code= c.getColumnIndex("Colourant2Code");
        int colColourant2Qty= c.getColumnIndex("Colourant2Qty");
        int colColourant3Code= c.getColumnIndex("Colourant3Code");
        int colColourant3Qty= c.getColumnIndex("Colourant3Qty");
        int colColourant4Code= c.getColumnIndex("Colourant4Code");
        int colColourant4Qty= c.getColumnIndex("Colourant4Qty");
        int colColourant5Code= c.getColumnIndex("Colourant5Code");
        int colColourant5Qty= c.getColumnIndex("Colourant5Qty");
        int colColourant6Code= c.getColumnIndex("Colourant6Code");
        int colColourant6Qty= c.getColumnIndex("Colourant6Qty");
        int colColourant7Code= c.getColumnIndex("Colourant7Code");
        int colColourant7Qty= c.getColumnIndex("Colourant7Qty");
        int colColourant8Code= c.getColumnIndex("Colourant8Code");
        int colColourant8Qty= c.getColumnIndex("Colourant8Qty");
        int colColourant9Code= c.getColumnIndex("Colourant9Code");
        int colColourant9Qty= c.getColumnIndex("Colourant9Qty");
        int colColourant10Code= c.getColumnIndex("Colourant10Code");
        int colColourant10Qty= c.getColumnIndex("Colourant10Qty");
        int colColourant11Code= c.getColumnIndex("Colourant11Code");
        int colColourant11Qty= c.getColumnIndex("Colourant11Qty");
        int colColourant12Code= c.getColumnIndex("Colourant12Code");
        int colColourant12Qty= c.getColumnIndex("Colourant12Qty");
        int colColourant13Code= c.getColumnIndex("Colourant13Code");
        int colColourant13Qty= c.getColumnIndex("Colourant13Qty");
        int colColourant14Code= c.getColumnIndex("Colourant14Code");
        int colColourant14Qty= c.getColumnIndex("Colourant14Qty");
        int colColourant15Code= c.getColumnIndex("Colourant15Code");
        int colColourant15Qty= c.getColumnIndex("Colourant15Qty");
        int colColourant16Code= c.getColumnIndex("Colourant16Code");
        int colColourant16Qty= c.getColumnIndex("Colourant16Qty");
        int colCommunicationStatus= c.getColumnIndex("CommunicationStatus");
        int colCommunicationGUID= c.getColumnIndex("CommunicationGUID");
        int colCommunicationCount= c.getColumnIndex("CommunicationCount");

        // Each field is read with the getter that matches its Java type (getInt for int fields,
        // getDouble for quantities, getString for text), whatever SQLite type the column stores.
        setHistoryID(c.getInt(colHistoryID));
        setHistoryDate(c.getString(colHistoryDate));
        setCanNumber(c.getString(colCanNumber));
        setShadeID(c.getInt(colShadeID));
        setProduct(c.getString(colProduct));
        setSubProduct(c.getString(colSubProduct));
        setShade(c.getString(colShade));
        setShadeCode(c.getString(colShadeCode));
        setCustomerName(c.getString(colCustomerName));
        setCustomerPhoneNo(c.getString(colCustomerPhoneNo));
        setKey1(c.getString(colKey1));
        setKey2(c.getString(colKey2));
        setCanSize(c.getInt(colCanSize));
        setBase(c.getString(colBase));
        setBaseCode(c.getString(colBaseCode));
        setBaseID(c.getInt(colBaseID));
        setFormulation(c.getString(colFormulation));
        setUnitID(c.getInt(colUnitID));
        setShadeedit(c.getString(colShadeEdit));

        // Within each pair the code is read as text and the quantity as a double. If the index
        // variables were swapped between the two, each field would receive the other column's
        // value.
        setColourant1Code(c.getString(colColourant1Code));
        setColourant1Qty(c.getDouble(colColourant1Qty));
        setColourant2Code(c.getString(colColourant2Code));
        setColourant2Qty(c.getDouble(colColourant2Qty));
        setColourant3Code(c.getString(colColourant3Code));
        setColourant3Qty(c.getDouble(colColourant3Qty));
        setColourant4Code(c.getString(colColourant4Code));
        setColourant4Qty(c.getDouble(colColourant4Qty));
        setColourant5Code(c.getString(colColourant5Code));
        setColourant5Qty(c.getDouble(colColourant5Qty));
        setColourant6Code(c.getString(colColourant6Code));
        setColourant6Qty(c.getDouble(colColourant6Qty));
        setColourant7Code(c.getString(colColourant7Code));
        setColourant7Qty(c.getDouble(colColourant7Qty));
        setColourant8Code(c.getString(colColourant8Code));
        setColourant8Qty(c.getDouble(colColourant8Qty));
        setColourant9Code(c.getString(colColourant9Code));
        setColourant9Qty(c.getDouble(colColourant9Qty));
        setColourant10Code(c.getString(colColourant10Code));
        setColourant10Qty(c.getDouble(colColourant10Qty));
        setColourant11Code(c.getString(colColourant11Code));
        setColourant11Qty(c.getDouble(colColourant11Qty));
        setColourant12Code(c.getString(colColourant12Code));
        setColourant12Qty(c.getDouble(colColourant12Qty));
        setColourant13Code(c.getString(colColourant13Code));
        setColourant13Qty(c.getDouble(colColourant13Qty));
        setColourant14Code(c.getString(colColourant14Code));
        setColourant14Qty(c.getDouble(colColourant14Qty));
        setColourant15Code(c.getString(colColourant15Code));
        setColourant15Qty(c.getDouble(colColourant15Qty));
        setColourant16Code(c.getString(colColourant16Code));
        setColourant16Qty(c.getDouble(colColourant16Qty));
        // Each setter writes only its own field, so the order of these calls has no effect on the
        // result; only the index/name pairing matters.
        setCommunicationStatus(c.getInt(colCommunicationStatus));
        setCommunicationGUID(c.getString(colCommunicationGUID));
        setCommunicationCount(c.getInt(colCommunicationCount));
    }


    // Reads from the cursor's current row to the end; the cursor must already be on the first row.
    public List<History> populateListFromCursor(Cursor c){
        // Builds a new History for every row and never writes the receiver's fields, so any
        // instance can be used to call it. The returned list is newly created, and is empty if no
        // row is read.
        List<History> historyList=new ArrayList<>();
        History historyItem;
        // Same fifty-four column names as populateFromCursor, resolved once here and reused for
        // every row. A column added to or renamed in one method must be changed in the other too,
        // or the two will fill objects differently.
        int colHistoryID = c.getColumnIndex("HistoryID");
        int colHistoryDate = c.getColumnIndex("HistoryDate");
        int colShadeID = c.getColumnIndex("ShadeID");
        int colCanNumber= c.getColumnIndex("CanNumber");
        int colProduct= c.getColumnIndex("Product");
        int colSubProduct= c.getColumnIndex("SubProduct");
        int colShade= c.getColumnIndex("Shade");
        int colShadeCode= c.getColumnIndex("ShadeCode");
        int colCustomerName= c.getColumnIndex("CustomerName");
        int colCustomerPhoneNo= c.getColumnIndex("CustomerPhoneNo");
        int colKey1= c.getColumnIndex("Key1");
        int colKey2= c.getColumnIndex("Key2");
        int colCanSize= c.getColumnIndex("CanSize");
        int colBase= c.getColumnIndex("Base");
        int colBaseCode= c.getColumnIndex("BaseCode");
        int colBaseID= c.getColumnIndex("BaseID");
        int colFormulation= c.getColumnIndex("Formulation");
        int colUnitID= c.getColumnIndex("UnitID");
        int colShadeEdit= c.getColumnIndex("ShadeEdit");
        int colColourant1Code= c.getColumnIndex("Colourant1Code");
        int colColourant1Qty= c.getColumnIndex("Colourant1Qty");
        int colColourant2Code= c.getColumnIndex("Colourant2Code");
        int colColourant2Qty= c.getColumnIndex("Colourant2Qty");
        int colColourant3Code= c.getColumnIndex("Colourant3Code");
        int colColourant3Qty= c.getColumnIndex("Colourant3Qty");
        int colColourant4Code= c.getColumnIndex("Colourant4Code");
        int colColourant4Qty= c.getColumnIndex("Colourant4Qty");
        int colColourant5Code= c.getColumnIndex("Colourant5Code");
        int colColourant5Qty= c.getColumnIndex("Colourant5Qty");
        int colColourant6Code= c.getColumnIndex("Colourant6Code");
        int colColourant6Qty= c.getColumnIndex("Colourant6Qty");
        int colColourant7Code= c.getColumnIndex("Colourant7Code");
        int colColourant7Qty= c.getColumnIndex("Colourant7Qty");
        int colColourant8Code= c.getColumnIndex("Colourant8Code");
        int colColourant8Qty= c.getColumnIndex("Colourant8Qty");
        int colColourant9Code= c.getColumnIndex("Colourant9Code");
        int colColourant9Qty= c.getColumnIndex("Colourant9Qty");
        int colColourant10Code= c.getColumnIndex("Colourant10Code");
        int colColourant10Qty= c.getColumnIndex("Colourant10Qty");
        int colColourant11Code= c.getColumnIndex("Colourant11Code");
        int colColourant11Qty= c.getColumnIndex("Colourant11Qty");
        int colColourant12Code= c.getColumnIndex("Colourant12Code");
        int colColourant12Qty= c.getColumnIndex("Colourant12Qty");
        int colColourant13Code= c.getColumnIndex("Colourant13Code");
        int colColourant13Qty= c.getColumnIndex("Colourant13Qty");
        int colColourant14Code= c.getColumnIndex("Colourant14Code");
        int colColourant14Qty= c.getColumnIndex("Colourant14Qty");
        int colColourant15Code= c.getColumnIndex("Colourant15Code");
        int colColourant15Qty= c.getColumnIndex("Colourant15Qty");
        int colColourant16Code= c.getColumnIndex("Colourant16Code");
        int colColourant16Qty= c.getColumnIndex("Colourant16Qty");
        int colCommunicationStatus= c.getColumnIndex("CommunicationStatus");
        int colCommunicationGUID= c.getColumnIndex("CommunicationGUID");
        int colCommunicationCount= c.getColumnIndex("CommunicationCount");
        // If the cursor is already past its last row, the body never runs and an empty list is
        // returned. Otherwise the inner loop runs until moveToNext returns false, which leaves the
        // cursor after the last row, so this outer check then fails and only one pass is made.
        // Example: a three-row cursor on row 0 yields rows 0, 1 and 2, then stops.
        while (!c.isAfterLast()) {
            // The do-while reads the current row before advancing, which is why the cursor must
            // already sit on a row. Starting on row 2 of a five-row cursor gives items for rows 2,
            // 3 and 4 only.
            do {



                // A fresh object per iteration is needed. Reusing one instance would make every
                // list entry the same object, holding the last row's values.
                historyItem=new History();
                historyItem.setHistoryID(c.getInt(colHistoryID));
                historyItem.setHistoryDate(c.getString(colHistoryDate));
                historyItem.setCanNumber(c.getString(colCanNumber));
                historyItem.setShadeID(c.getInt(colShadeID));
                historyItem.setProduct(c.getString(colProduct));
                historyItem.setSubProduct(c.getString(colSubProduct));
                historyItem.setShade(c.getString(colShade));
                historyItem.setShadeCode(c.getString(colShadeCode));
                historyItem.setCustomerName(c.getString(colCustomerName));
                historyItem.setCustomerPhoneNo(c.getString(colCustomerPhoneNo));
                historyItem.setKey1(c.getString(colKey1));
                historyItem.setKey2(c.getString(colKey2));
                historyItem.setCanSize(c.getInt(colCanSize));
                historyItem.setBase(c.getString(colBase));
                historyItem.setBaseCode(c.getString(colBaseCode));
                historyItem.setBaseID(c.getInt(colBaseID));
                historyItem.setFormulation(c.getString(colFormulation));
                historyItem.setUnitID(c.getInt(colUnitID));
                historyItem.setShadeedit(c.getString(colShadeEdit));

                historyItem.setColourant1Code(c.getString(colColourant1Code));
                historyItem.setColourant1Qty(c.getDouble(colColourant1Qty));
                historyItem.setColourant2Code(c.getString(colColourant2Code));
                historyItem.setColourant2Qty(c.getDouble(colColourant2Qty));
                historyItem.setColourant3Code(c.getString(colColourant3Code));
                historyItem.setColourant3Qty(c.getDouble(colColourant3Qty));
                historyItem.setColourant4Code(c.getString(colColourant4Code));
                historyItem.setColourant4Qty(c.getDouble(colColourant4Qty));
                historyItem.setColourant5Code(c.getString(colColourant5Code));
                historyItem.setColourant5Qty(c.getDouble(colColourant5Qty));
                historyItem.setColourant6Code(c.getString(colColourant6Code));
                historyItem.setColourant6Qty(c.getDouble(colColourant6Qty));
                historyItem.setColourant7Code(c.getString(colColourant7Code));
                historyItem.setColourant7Qty(c.getDouble(colColourant7Qty));
                historyItem.setColourant8Code(c.getString(colColourant8Code));
                historyItem.setColourant8Qty(c.getDouble(colColourant8Qty));
                historyItem.setColourant9Code(c.getString(colColourant9Code));
                historyItem.setColourant9Qty(c.getDouble(colColourant9Qty));
                historyItem.setColourant10Code(c.getString(colColourant10Code));
                historyItem.setColourant10Qty(c.getDouble(colColourant10Qty));
                historyItem.setColourant11Code(c.getString(colColourant11Code));
                historyItem.setColourant11Qty(c.getDouble(colColourant11Qty));
                historyItem.setColourant12Code(c.getString(colColourant12Code));
                historyItem.setColourant12Qty(c.getDouble(colColourant12Qty));
                historyItem.setColourant13Code(c.getString(colColourant13Code));
                historyItem.setColourant13Qty(c.getDouble(colColourant13Qty));
                historyItem.setColourant14Code(c.getString(colColourant14Code));
                historyItem.setColourant14Qty(c.getDouble(colColourant14Qty));
                historyItem.setColourant15Code(c.getString(colColourant15Code));
                historyItem.setColourant15Qty(c.getDouble(colColourant15Qty));
                historyItem.setColourant16Code(c.getString(colColourant16Code));
                historyItem.setColourant16Qty(c.getDouble(colColourant16Qty));
                historyItem.setCommunicationStatus(c.getInt(colCommunicationStatus));
                historyItem.setCommunicationGUID(c.getString(colCommunicationGUID));
                historyItem.setCommunicationCount(c.getInt(colCommunicationCount));
        // Items are appended in the order the cursor delivers rows, so the list follows whatever
        // ordering the query used.
        historyList.add(historyItem);
            }while (c.moveToNext());
        }

     // The cursor is left positioned after its last row and is not closed here, so closing it
     // stays with the caller.
     return historyList;
    }

/**
 * Creates a new JSONObject from the current field values on every call; nothing is cached between
 * calls. Several keys differ from the field and column names, and ShadeID, Key2, BaseID, UnitID,
 * CommunicationStatus and CommunicationCount are not written at all.
 */
public JSONObject   getJSONObject(){
        JSONObject j=new JSONObject();
        // All puts share one try block, so the first JSONException skips every later put. org.json
        // rejects NaN and infinite doubles: if colourant3Qty were NaN, the object would hold keys
        // up to Col3Code but lack Col3Qty, Col4Code, BaseCode and everything after.
        try {
        j.put("HistoryID ",HistoryID);
        // org.json's put with a null value removes the key instead of storing JSON null. A String
        // field still at null, such as HistoryDate on a fresh object, therefore produces no key at
        // all.
        j.put("HistoryDate",HistoryDate);
        j.put("CanNumber",CanNumber);
        j.put("Product",Product);
        // SubProduct goes out as ShadeCard and Shade as ShadeName; readers of this JSON must use
        // these names, not the column names.
        j.put("ShadeCard",SubProduct);
        j.put("ShadeName",Shade);
        j.put("ShadeCode",ShadeCode);
        j.put("CustomerName",CustomerName);
        j.put("CustomerPhoneNo",CustomerPhoneNo);
        // Comments here and Version below are written as empty strings on every call; no field of
        // this class backs them.
        j.put("Comments","");
        j.put("Key1",Key1);
        // Text form of the size. A CanSize of 4 becomes "4", a space, then Common.UNIT, while the
        // next line stores the plain int 4 under CanVolume.
        j.put("CanSize",""+CanSize+" "+Common.UNIT);
        j.put("CanVolume",CanSize);
        j.put("Formulations", Formulation);
        j.put("Version","");
        // Exported under ShadeEdit even though the field is spelled Shadeedit.
        j.put("ShadeEdit",Shadeedit);
        j.put("CommGUID",CommunicationGUID);
        // Colourant pairs use the short ColNCode and ColNQty keys. Quantities go in as JSON
        // numbers, not strings, and a null code drops its key while the quantity key stays.
        j.put("Col1Code",colourant1Code);
        j.put("Col1Qty",colourant1Qty);
        j.put("Col2Code",colourant2Code);
        j.put("Col2Qty",colourant2Qty);
        j.put("Col3Code",colourant3Code);
        j.put("Col3Qty",colourant3Qty);
        j.put("Col4Code",colourant4Code);
        j.put("Col4Qty",colourant4Qty);
        // BaseCode and BaseName are written between slots 4 and 5. Key order does not matter for
        // lookups, but it decides which keys are already present if a later put throws.
        j.put("BaseCode",baseCode);
        j.put("BaseName",base);
        j.put("Col5Code",colourant5Code);
        j.put("Col5Qty",colourant5Qty);
        j.put("Col6Code",colourant6Code);
        j.put("Col6Qty",colourant6Qty);
        j.put("Col7Code",colourant7Code);
        j.put("Col7Qty",colourant7Qty);
        j.put("Col8Code",colourant8Code);
        j.put("Col8Qty",colourant8Qty);
        j.put("Col9Code",colourant9Code);
        j.put("Col9Qty",colourant9Qty);
            // Slots 10 to 16 continue the same key pattern; a slot never set keeps quantity 0.0,
            // which is still written.
            j.put("Col10Code",colourant10Code);
            j.put("Col10Qty",colourant10Qty);
            j.put("Col11Code",colourant11Code);
            j.put("Col11Qty",colourant11Qty);
            j.put("Col12Code",colourant12Code);
            j.put("Col12Qty",colourant12Qty);
            j.put("Col13Code",colourant13Code);
            j.put("Col13Qty",colourant13Qty);
            j.put("Col14Code",colourant14Code);
            j.put("Col14Qty",colourant14Qty);
            j.put("Col15Code",colourant15Code);
            j.put("Col15Qty",colourant15Qty);
            j.put("Col16Code",colourant16Code);
            j.put("Col16Qty",colourant16Qty);

        }
        catch (JSONException e)
        {
            // The exception is only printed. The caller still receives the object, possibly partly
            // filled, and the return value gives no sign that a put failed.
            e.printStackTrace();
        }
        // Never returns null: the JSONObject created at the top is returned whether or not every
        // put succeeded.
        return j;
}


}
