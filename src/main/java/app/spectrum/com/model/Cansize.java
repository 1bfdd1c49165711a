/*
 * Holds one can size row, filled by name from a database cursor: an ID, a whole-number size, a
 * unit ID and a description.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Cansize {
    private int canSizeID;
    /**
     * An int, so a fractional size cannot be held here.
     */
    private int canSize;
    private int canSizeUnitID;
    private String canSizeDescription;

    public int getCanSizeID() {
        return canSizeID;
    }

    public void setCanSizeID(int canSizeID) {
        this.canSizeID = canSizeID;
    }

    public int getCanSize() {
        return canSize;
    }

    public void setCanSize(int canSize) {
        this.canSize = canSize;
    }

    public int getCanSizeUnitID() {
        return canSizeUnitID;
    }

    public void setCanSizeUnitID(int canSizeUnitID) {
        this.canSizeUnitID = canSizeUnitID;
    }

    public String getCanSizeDescription() {
        return canSizeDescription;
    }

    public void setCanSizeDescription(String canSizeDescription) {
        this.canSizeDescription = canSizeDescription;
    }

    /**
     * Fills all four fields from the cursor's current row without moving the cursor, so the caller
     * must position it first.
     */
    public void populateFromCursor(Cursor cursor)
    {

        int index1 = cursor.getColumnIndex("CanSizeID");
        int index2 = cursor.getColumnIndex("CanSize");
        int index3 = cursor.getColumnIndex("CanSizeUnitID");
        int index4 = cursor.getColumnIndex("CanSizeDescription");


        setCanSizeID((cursor.getInt(index1)));
        setCanSize(cursor.getInt(index2));
        setCanSizeUnitID(cursor.getInt(index3));
        setCanSizeDescription(cursor.getString(index4));

    }

}
