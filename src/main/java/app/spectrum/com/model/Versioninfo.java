/*
 * Holds one version record (numeric ID, version number, description, dealer code and an update
 * time stored as a long), filled from the current row of an Android Cursor by populateFromCursor.
 */
package app.spectrum.com.model;

import android.database.Cursor;

public class Versioninfo {

    private int versionID;
    private String versionNumber;
    private String description;
    private String dealerCode;
    private long updatedOn;

	public int getVersionID() {
		return versionID;
	}
	public void setVersionID(int versionID) {
		this.versionID = versionID;
	}
    public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDealerCode() {
		return dealerCode;
	}
	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}
	public long getUpdatedOn() {
		return updatedOn;
	}
	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}
	
	 /**
	  * Looks up each column by name and copies the row the cursor already points at; it neither
	  * moves nor closes the cursor, so callers position it first, for example with moveToFirst,
	  * and iterate themselves for multiple rows.
	  */
	 public void populateFromCursor(Cursor cursor){
			int versionIDIndex = cursor.getColumnIndex("VersionID");
			int versionNumberIndex = cursor.getColumnIndex("VersionNumber"); 
			int descriptionIndex = cursor.getColumnIndex("Description");
			int dealerCodeIndex = cursor.getColumnIndex("DealerCode");
			int updatedOnIndex = cursor.getColumnIndex("UpdatedOn");
			
			this.setVersionID(cursor.getInt(versionIDIndex));
			this.setVersionNumber(cursor.getString(versionNumberIndex));
			this.setDescription(cursor.getString(descriptionIndex));
			this.setDealerCode(cursor.getString(dealerCodeIndex));
			this.setUpdatedOn(cursor.getLong(updatedOnIndex));
		}
}
