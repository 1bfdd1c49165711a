/*
 * Holds one calibration lookup row, filled from a database cursor: a cylinder and a colourant code
 * paired with a dispense quantity and a factor. It carries the same columns as Calibrationhistory,
 * without the user and the modification time.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Calibrationlookup {

    private int ID;
    private int cylinderID;
    private double dispenseQuantity;
    private double factor;
    private String colourantCode;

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

    /**
     * Overwrites all five fields from the cursor's current row and leaves the cursor where it was,
     * so the caller steps through the rows.
     */
    public void populateFromCursor(Cursor cursor)
    {
        int index1 = cursor.getColumnIndex("ID");
        int index2 = cursor.getColumnIndex("CylinderID");
        int index3 = cursor.getColumnIndex("DispenseQuantity");
        int index4 = cursor.getColumnIndex("Factor");
        int index5 = cursor.getColumnIndex("ColourantCode");

        setID(cursor.getInt(index1));
        setCylinderID(cursor.getInt(index2));
        setDispenseQuantity(cursor.getDouble(index3));
        setFactor(cursor.getDouble(index4));
        setColourantCode(cursor.getString(index5));
    }

}
