/*
 * Holds one base record (ID, name and code) plus pricing fields kept as strings, and fills
 * instances from an Android Cursor. populateFromCursor copies the cursor's current row into this
 * object, while populateListFromCursor builds a new object for each row from the current position
 * to the end. Only the BaseID, Base and BaseCode columns are read, so the pricing fields are set
 * only through their setters.
 */
package app.spectrum.com.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class UpdateBase {

    private int baseID;
    private String baseQuote;
    private String baseCodeQuote;
    private String canSizeID;
    private String price;
    private String markup;
    private String DNPL;
    private String priceProductQuote;

    public String getBaseQuote() {
        return baseQuote;
    }

    public void setBaseQuote(String baseQuote) {
        this.baseQuote = baseQuote;
    }



    public String getBaseCodeQuote() {
        return baseCodeQuote;
    }

    public void setBaseCodeQuote(String baseCodeQuote) {
        this.baseCodeQuote = baseCodeQuote;
    }



    public String getCanSizeID() {
        return canSizeID;
    }

    public void setCanSizeID(String canSizeID) {
        this.canSizeID = canSizeID;
    }



    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }



    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }



    public String getDNPL() {
        return DNPL;
    }

    public void setDNPL(String DNPL) {
        this.DNPL = DNPL;
    }

    public String getPriceProductQuote() {
        return priceProductQuote;
    }

    public void setPriceProductQuote(String priceProductQuote) {
        this.priceProductQuote = priceProductQuote;
    }



    public int getBaseID() {
        return baseID;
    }

    public void setBaseID(int baseID) {
        this.baseID = baseID;
    }


    /**
     * Reads columns by name from whichever row the cursor is on, so the caller must position it
     * first; the cursor is not moved.
     */
    public void populateFromCursor(Cursor mCursor) {
        int BaseIDIndex = mCursor.getColumnIndex("BaseID");
        int BaseIndex = mCursor.getColumnIndex("Base");
        int BaseCodeIndex = mCursor.getColumnIndex("BaseCode");
        int InActiveIndex = mCursor.getColumnIndex("InActive");

        this.setBaseID(mCursor.getInt(BaseIDIndex));
        this.setBaseQuote(mCursor.getString(BaseIndex));
        this.setBaseCodeQuote(mCursor.getString(BaseCodeIndex));
    }

    public List<UpdateBase> populateListFromCursor(Cursor mCursor){
        List<UpdateBase> UpdateBasesList = new ArrayList<>();

        // The inner do-while reads the current row before advancing, and once moveToNext returns
        // false the cursor sits after the last row, so this check ends the loop after one pass. An
        // empty cursor reports isAfterLast as true, giving an empty list; otherwise the cursor
        // must already be on a row, such as after moveToFirst.
        while(!mCursor.isAfterLast()){
            do{
                int BaseIDIndex = mCursor.getColumnIndex("BaseID");
                int BaseIndex = mCursor.getColumnIndex("Base");
                int BaseCodeIndex = mCursor.getColumnIndex("BaseCode");
                UpdateBase items = new UpdateBase();

                items.setBaseID(mCursor.getInt(BaseIDIndex));
                items.setBaseQuote(mCursor.getString(BaseIndex));
                items.setBaseCodeQuote(mCursor.getString(BaseCodeIndex));
                UpdateBasesList.add(items);
            }while(mCursor.moveToNext());

        }
        return UpdateBasesList;
    }
}
