/*
 * Holds one calibration history row, copied from a database cursor: a cylinder, a colourant code,
 * a dispensed quantity, a factor, a user and a modification time. populateFromCursor reads all
 * seven columns from the cursor's current row by name and does not move the cursor.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Calibrationhistory {
    private int ID;
    private int cylinderID;
    private double dispenseQuantity;
    private double factor;
    private String colourantCode;
    private String user;
    /**
     * Kept as the text the cursor returns; nothing here parses it or checks its format.
     */
    private String modifiedon;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCylinderID() {
        return cylinderID;
    }

    public void setCylinderID(int cylinderID) {
        this.cylinderID = cylinderID;
    }

    public double getDispenseQuantity() {
        return dispenseQuantity;
    }

    public void setDispenseQuantity(double dispenseQuantity) {
        this.dispenseQuantity = dispenseQuantity;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public String getColourantCode() {
        return colourantCode;
    }

    public void setColourantCode(String colourantCode) {
        this.colourantCode = colourantCode;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getModifiedon() {
        return modifiedon;
    }

    public void setModifiedon(String modifiedon) {
        this.modifiedon = modifiedon;
    }

    /**
     * Reads the row the cursor points at and overwrites every field. The caller must position the
     * cursor first, since this method never moves it.
     */
    public void populateFromCursor(Cursor cursor)
    {
        int index1 = cursor.getColumnIndex("ID");
        int index2 = cursor.getColumnIndex("CylinderID");
        int index3 = cursor.getColumnIndex("DispenseQuantity");
        int index4 = cursor.getColumnIndex("Factor");
        int index5 = cursor.getColumnIndex("ColourantCode");
        int index6 = cursor.getColumnIndex("User");
        int index7 = cursor.getColumnIndex("ModifiedOn");

        setID(cursor.getInt(index1));
        setCylinderID(cursor.getInt(index2));
        setDispenseQuantity(cursor.getDouble(index3));
        setFactor(cursor.getDouble(index4));
        setColourantCode(cursor.getString(index5));
        setUser(cursor.getString(index6));
        setModifiedon(cursor.getString(index7));
    }
}
