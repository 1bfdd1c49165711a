/*
 * Holds one colourant row: its ID, name, code and cylinder, six int values from the RMonitor
 * through BPrint columns, a dummy flag, two calibration factors, a specific gravity and a refill
 * factor. populateFromCursor copies all fifteen columns from the cursor's current row into these
 * fields. An object filled that way therefore has no field left at its default value.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Colourant {
    private int colourantID;
    private String colourant;
    private String colourantCode;
    private int cylinderID;
    private int   rMonitor;
    private int   gMonitor;
    private int   bMonitor;
    private int   rPrint;
    private int   gPrint;
    private int   bPrint;
    /**
     * Kept as the raw integer from the IsDummy column rather than turned into a boolean, so
     * callers must compare it themselves. Base, by contrast, turns its InActive column into true
     * whenever the value is positive.
     */
    private int isDummy;
    /**
     * The small and large factors are stored separately; nothing in this class chooses between
     * them.
     */
    private double calibrationFactorSmall;
    private double calibrationFactorLarge;
    /**
     * A double here, unlike Base, which holds its specific gravity as a float.
     */
    private double specificGravity;
    /**
     * Unlike the other fields, this name starts with a capital letter, but its accessors are still
     * getRefillFactor and setRefillFactor.
     */
    private int RefillFactor;

    public int getIsDummy() {
        return isDummy;
    }

    public void setIsDummy(int isDummy) {
        this.isDummy = isDummy;
    }

    public int getColourantID() {
        return colourantID;
    }

    public void setColourantID(int colourantID) {
        this.colourantID = colourantID;
    }

    public String getColourant() {
        return colourant;
    }

    public void setColourant(String colourant) {
        this.colourant = colourant;
    }

    public String getColourantCode() {
        return colourantCode;
    }

    public void setColourantCode(String colourantCode) {
        this.colourantCode = colourantCode;
    }

    public int getCylinderID() {
        return cylinderID;
    }

    public void setCylinderID(int cylinderID) {
        this.cylinderID = cylinderID;
    }

    public int getrMonitor() {
        return rMonitor;
    }

    public void setrMonitor(int rMonitor) {
        this.rMonitor = rMonitor;
    }

    public int getgMonitor() {
        return gMonitor;
    }

    public void setgMonitor(int gMonitor) {
        this.gMonitor = gMonitor;
    }

    public int getbMonitor() {
        return bMonitor;
    }

    public void setbMonitor(int bMonitor) {
        this.bMonitor = bMonitor;
    }

    public int getrPrint() {
        return rPrint;
    }

    public void setrPrint(int rPrint) {
        this.rPrint = rPrint;
    }

    public int getgPrint() {
        return gPrint;
    }

    public void setgPrint(int gPrint) {
        this.gPrint = gPrint;
    }

    public int getbPrint() {
        return bPrint;
    }

    public void setbPrint(int bPrint) {
        this.bPrint = bPrint;
    }

    public double getCalibrationFactorSmall() {
        return calibrationFactorSmall;
    }

    public void setCalibrationFactorSmall(double calibrationFactorSmall) {
        this.calibrationFactorSmall = calibrationFactorSmall;
    }

    public double getCalibrationFactorLarge() {
        return calibrationFactorLarge;
    }

    public void setCalibrationFactorLarge(double calibrationFactorLarge) {
        this.calibrationFactorLarge = calibrationFactorLarge;
    }

    public double getSpecificGravity() {
        return specificGravity;
    }

    public void setSpecificGravity(double specificGravity) {
        this.specificGravity = specificGravity;
    }

    public int getRefillFactor() {
        return RefillFactor;
    }

    public void setRefillFactor(int refillFactor) {
        RefillFactor = refillFactor;
    }

    /**
     * Reads the row the cursor already points at and never moves the cursor. The caller must
     * position the cursor first and advance it between rows. Each column is looked up by name, so
     * their order in the query does not matter.
     */
    public void populateFromCursor(Cursor cursor) {

        int index1 = cursor.getColumnIndex("ColourantID");
        int index2 = cursor.getColumnIndex("Colourant");
        int index3 = cursor.getColumnIndex("ColourantCode");
        int index4 = cursor.getColumnIndex("CylinderID");
        int index5 = cursor.getColumnIndex("RMonitor");
        int index6 = cursor.getColumnIndex("GMonitor");
        int index7 = cursor.getColumnIndex("BMonitor");
        int index8 = cursor.getColumnIndex("RPrint");
        int index9 = cursor.getColumnIndex("GPrint");
        int index10 = cursor.getColumnIndex("BPrint");
        int index11 = cursor.getColumnIndex("IsDummy");
        int index12 = cursor.getColumnIndex("CalibrationFactorSmall");
        int index13 = cursor.getColumnIndex("CalibrationFactorLarge");
        int index14 = cursor.getColumnIndex("SpecificGravity");
        int index15 = cursor.getColumnIndex("RefillFactor");

        setColourantID(cursor.getInt(index1));
        setColourant(cursor.getString(index2));
        setColourantCode(cursor.getString(index3));
        setCylinderID(cursor.getInt(index4));
        setrMonitor(cursor.getInt(index5));
        setgMonitor(cursor.getInt(index6));
        setbMonitor(cursor.getInt(index7));
        setrPrint(cursor.getInt(index8));
        setgPrint(cursor.getInt(index9));
        setbPrint(cursor.getInt(index10));
        // Copied unchanged, so a stored 2 stays 2 rather than becoming 1 or true.
        setIsDummy(cursor.getInt(index11));
        setCalibrationFactorSmall(cursor.getDouble(index12));
        setCalibrationFactorLarge(cursor.getDouble(index13));
        setSpecificGravity(cursor.getDouble(index14));
        setRefillFactor(cursor.getInt(index15));

    }


}
