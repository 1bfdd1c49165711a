/*
 * Describes one dispenser cylinder: its id, unit, maximum, minimum and current fill level, and
 * optionally the colourant code and RGB colour that go with it. Two loaders each read the current
 * Cursor row by column name. populateFromCursor takes only the id and level columns and resets the
 * colour data to 0 and an empty code. populateForFillColorants also reads ColourantCode and the
 * RMonitor, GMonitor and BMonitor columns.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Cylinder {
    private int cylinderID;
    private int unitID;
    private float maxLevel;
    private float minLevel;
    /**
     * The field is spelled with a lower-case l, but both loaders read it from the CurrentLevel
     * column.
     */
    private float currentlevel;
    private String colourantCode;
    /**
     * The ints stay 0 unless populateForFillColorants or a setter assigns them.
     */
    private int red, blue, green;

    public int getCylinderID() {
        return cylinderID;
    }

    public void setCylinderID(int cylinderID) {
        this.cylinderID = cylinderID;
    }

    public int getUnitID() {
        return unitID;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    public float getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(float maxLevel) {
        this.maxLevel = maxLevel;
    }

    public float getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(float minLevel) {
        this.minLevel = minLevel;
    }

    public float getCurrentlevel() {
        return currentlevel;
    }

    public void setCurrentlevel(float currentlevel) {
        this.currentlevel = currentlevel;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public String getColourantCode() {
        return colourantCode;
    }

    public void setColourantCode(String colourantCode) {
        this.colourantCode = colourantCode;
    }

    /**
     * Resetting the colour fields and the code means an instance reused after
     * populateForFillColorants does not keep a stale colourant or colour.
     */
    public void populateFromCursor(Cursor c) {
        int columnIndex;
        columnIndex = c.getColumnIndex("CylinderID");
        int cylinderID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("UnitID");
        int unitID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("MaxLevel");
        float maxLevel = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("MinLevel");
        float minLevel = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("CurrentLevel");
        float currentLevel = c.getFloat(columnIndex);
        setCylinderID(cylinderID);
        setUnitID(unitID);
        setMaxLevel(maxLevel);
        setMinLevel(minLevel);
        setCurrentlevel(currentLevel);
        setRed(0);
        setBlue(0);
        setGreen(0);
        setColourantCode("");

    }

    /**
     * Needs a cursor row that also carries ColourantCode, RMonitor, GMonitor and BMonitor columns
     * in addition to the level columns.
     */
    public void populateForFillColorants(Cursor c) {
        int columnIndex;
        columnIndex = c.getColumnIndex("CylinderID");
        int cylinderID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("UnitID");
        int unitID = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("MaxLevel");
        float maxLevel = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("MinLevel");
        float minLevel = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("CurrentLevel");
        float currentLevel = c.getFloat(columnIndex);
        columnIndex = c.getColumnIndex("ColourantCode");
        String colourantCode = c.getString(columnIndex);
        // RMonitor maps to red, GMonitor to green and BMonitor to blue; the setters below follow
        // that mapping and not the column order.
        columnIndex = c.getColumnIndex("RMonitor");
        int Red = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("GMonitor");
        int Green = c.getInt(columnIndex);
        columnIndex = c.getColumnIndex("BMonitor");
        int Blue = c.getInt(columnIndex);
        setCylinderID(cylinderID);
        setUnitID(unitID);
        setMaxLevel(maxLevel);
        setMinLevel(minLevel);
        setCurrentlevel(currentLevel);
        setColourantCode(colourantCode);
        setRed(Red);
        setGreen(Green);
        setBlue(Blue);
    }
}
