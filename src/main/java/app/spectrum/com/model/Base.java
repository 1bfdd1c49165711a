/*
 * Maps one database row about a base to a plain object and then to a compact JSON form.
 * populateFromCursor fills every field except updateGUID from the cursor's current row.
 * populateListFromCursor walks the cursor from its current row to the end and builds new objects
 * that hold only the ID, name and code. getJSONObject writes only those same three fields, so a
 * list built from a cursor still has everything its JSON needs.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Base {
    private int baseID;
    private String base;
    private String baseCode;
    /**
     * Stored as a primitive float while its accessors use Float, so passing null to the setter
     * throws NullPointerException on unboxing.
     */
    private float specificGravity;
    private int rMonitor;
    private  int gMonitor;
    private int bMonitor;
    private int rPrint;
    private int gPrint;
    private int bPrint;
    /**
     * Boxed, so it stays null until something sets it; populateFromCursor always sets it.
     */
    private Boolean inActive;
    /**
     * populateFromCursor never reads it and getJSONObject never writes it; in the shown code only
     * the setter fills it.
     */
    private String updateGUID;

    public int getBaseID() {
        return baseID;
    }

    public void setBaseID(int baseID) {
        this.baseID = baseID;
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

    public Float getSpecificGravity() {
        return specificGravity;
    }

    public void setSpecificGravity(Float specificGravity) {
        this.specificGravity = specificGravity;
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

    public Boolean getInActive() {
        return inActive;
    }

    public void setInActive(Boolean inActive) {
        this.inActive = inActive;
    }

    public String getUpdateGUID() {
        return updateGUID;
    }

    public void setUpdateGUID(String updateGUID) {
        this.updateGUID = updateGUID;
    }

    /**
     * Reads the row the cursor already points at and never moves the cursor, so the caller must
     * position it first. Columns are looked up by name, so their order in the query does not
     * matter.
     */
    public void populateFromCursor(Cursor cursor)
    {
        int index1 = cursor.getColumnIndex("BaseID");
        int index2 = cursor.getColumnIndex("Base");
        int index3 = cursor.getColumnIndex("BaseCode");
        int index4 = cursor.getColumnIndex("SpecificGravity");
        int index5 = cursor.getColumnIndex("RMonitor");
        int index6 = cursor.getColumnIndex("GMonitor");
        int index7 = cursor.getColumnIndex("BMonitor");
        int index8 = cursor.getColumnIndex("RPrint");
        int index9 = cursor.getColumnIndex("GPrint");
        int index10 = cursor.getColumnIndex("BPrint");
        int index11 = cursor.getColumnIndex("InActive");

        setBaseID(cursor.getInt(index1));
        setBase(cursor.getString(index2));
        setBaseCode(cursor.getString(index3));
        setSpecificGravity(cursor.getFloat(index4));
        setrMonitor(cursor.getInt(index5));
        setgMonitor(cursor.getInt(index6));
        setbMonitor(cursor.getInt(index7));
        setrPrint(cursor.getInt(index8));
        setgPrint(cursor.getInt(index9));
        setbPrint(cursor.getInt(index10));
        // Any positive stored value means true: 1 gives true, while 0 or a negative value gives
        // false.
        setInActive((cursor.getInt(index11) > 0));
    }
    /**
     * Builds fresh objects and leaves this one untouched. The cursor must already sit on a row,
     * for example after moveToFirst, because the first row is read before any move. Example: a
     * three-row cursor on its first row yields three items; then moveToNext returns false,
     * isAfterLast turns true and the outer loop stops. A cursor already past its end yields an
     * empty list.
     */
    public List<Base> populateListFromCursor(Cursor cursor)
    {
        List<Base> obj = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            do {
                int index1 = cursor.getColumnIndex("BaseID");
                int index2 = cursor.getColumnIndex("Base");
                int index3 = cursor.getColumnIndex("BaseCode");

                // Only the ID, name and code are copied; every other field keeps its default of 0
                // or null.
                Base u = new Base();
                u.baseID = cursor.getInt(index1);
                u.base = cursor.getString(index2);
                u.baseCode = cursor.getString(index3);
                obj.add(u);
            }
            while (cursor.moveToNext());
        }
        return obj;
    }


    public JSONObject getJSONObject()
    {
        JSONObject obj = new JSONObject();
        try {
            // The keys are shortened names. A null name or code leaves its key out, because
            // JSONObject.put removes a key when its value is null.
            obj.put("BId", baseID);
            obj.put("BNm", base);
            obj.put("Bcd", baseCode);

        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return obj;
    }
}
