/*
 * Keeps one lazily created object around the app's default SharedPreferences and gives each
 * setting a getter and setter that share one string key. Each getter supplies a default when its
 * key is absent. The first getInstance call builds the object from AppController's application
 * context, and every later call returns that same object, so all callers read and write one store.
 * Setters use apply, which updates the in-memory values at once so the next getter sees them,
 * while the disk write runs in the background and reports no result. getMinimumLoggingInterval
 * returns a computed constant and reads nothing from the store.
 */
package app.spectrum.com;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceCommon {
    /**
     * The field is static, so the single object outlives any one screen. It stays null until
     * getInstance first runs.
     */
    private static PreferenceCommon instance;
    private SharedPreferences prefs;

    public static PreferenceCommon getInstance() {
        if (instance == null) {
            instance = new PreferenceCommon(); // Create new instance if this does not exist
            // prefs is filled only here, right after construction, from the application context,
            // so the static object never holds on to an activity.
            instance.prefs = PreferenceManager.
                    getDefaultSharedPreferences(AppController.getInstance().getApplicationContext());
        }
        return instance;
    }


    //getter and Setter methods to Save the values in Preference Settings
    // Start here---------------
    public int getBasePrice() {
        // This value and those of the next seven int getters default to 1, not 0, when never
        // stored. They are whole numbers, so a caller must round or scale any fractional amount
        // before storing it.
        return prefs.getInt("BasePrice", 1);
    }

    public void setBasePrice(int basePrice) {
        // Each setter opens its own editor and writes only its own key, so two setters in a row
        // make two separate apply calls.
        prefs.edit().putInt("BasePrice", basePrice).apply();
    }

    public int getColourantPrice() {
        return prefs.getInt("ColourantPrice", 1);
    }

    public void setColourantPrice(int colourantPrice) {
        prefs.edit().putInt("ColourantPrice", colourantPrice).apply();
    }

    public int getShadePrice() {
        return prefs.getInt("ShadePrice", 1);
    }

    public void setShadePrice(int shadePrice) {
        prefs.edit().putInt("ShadePrice", shadePrice).apply();
    }


    public int getTotal() {
        return prefs.getInt("Total", 1);
    }

    public void setTotal(int total) {
        prefs.edit().putInt("Total", total).apply();
    }

    public int getDiscount() {
        return prefs.getInt("Discount", 1);
    }

    public void setDiscount(int discount) {
        prefs.edit().putInt("Discount", discount).apply();
    }

    public int getSubtotalPrice() {
        return prefs.getInt("SubtotalPrice", 1);
    }

    /**
     * The parameter name differs, but the value goes to the SubtotalPrice key that
     * getSubtotalPrice reads.
     */
    public void setSubtotalPrice(int total) {
        prefs.edit().putInt("SubtotalPrice", total).apply();
    }

    public int getVat() {
        return prefs.getInt("VAT", 1);
    }

    public void setVat(int vat) {
        prefs.edit().putInt("VAT", vat).apply();
    }

    public int getVATamt() {
        return prefs.getInt("VATamt", 1);
    }

    public void setVATamt(int VATamt) {
        prefs.edit().putInt("VATamt", VATamt).apply();
    }


    public String getGUID_IMEI() {
        // The method name and the key differ; the value is stored under "GUID".
        return prefs.getString("GUID", "");
    }

    public void setGUID_IMEI(String GuidImei) {
        prefs.edit().putString("GUID", GuidImei).apply();
    }

    public String getIPAddress() {
        // Connection details are kept as strings, and an unset value reads as an empty string, not
        // null.
        return prefs.getString("IPAddress", "");
    }

    public void setIPAddress(String ipAddress) {
        prefs.edit().putString("IPAddress", ipAddress).apply();
    }

    public String getPort() {
        return prefs.getString("Port", "");
    }

    public void setPort(String portNo) {
        prefs.edit().putString("Port", portNo).apply();
    }

    public String getWifiConnection() {
        return prefs.getString("WifiConnection", "");
    }

    public void setWifiConnection(String isIpConnection) {
        prefs.edit().putString("WifiConnection", isIpConnection).apply();
    }

    public int getIsWifi() {
        // Unlike the other ints, IsWifi reads 2 when it has never been set.
        return prefs.getInt("IsWifi", 2);
    }

    public void setIsWifi(int isWifi) {
        prefs.edit().putInt("IsWifi", isWifi).apply();
    }

    public int getSyncTime() {
        return prefs.getInt("SyncTime", 0);
    }

    public void setSyncTime(int syncTime) {
        prefs.edit().putInt("SyncTime", syncTime).apply();
    }

    public String getBASE_URL() {
        return prefs.getString("BASE_URL","");
    }

    public void setBASE_URL(String baseURL) {
        prefs.edit().putString("BASE_URL", baseURL).apply();
    }

    public int getMachineType() {
        return prefs.getInt("MachineType", 0);
    }

    public void setMachineType(int machineType) {
        prefs.edit().putInt("MachineType", machineType).apply();
    }

    public String getCompanyName() {
        return prefs.getString("CompanyName", "");
    }

    public void setCompanyName(String companyName) {
        prefs.edit().putString("CompanyName", companyName).apply();
    }

    public int getProduct_type() {
        // The key is "ProductType", and an unset value reads as 1.
        return prefs.getInt("ProductType", 1);
    }

    public void setProduct_type(int product_type) {
        prefs.edit().putInt("ProductType", product_type).apply();
    }

    public String getUpdateStatus() {
        // These update-status strings default to empty. They use separate keys from the boolean
        // "DBUpdate" flag read by getDbUpdate, which defaults to false.
        return prefs.getString("DBUpdateStatus", "");
    }

    public void setUpdateStatus(String updateStatus) {
        prefs.edit().putString("DBUpdateStatus", updateStatus).apply();
    }

    public String getDBUpdateStartedOn() {
        return prefs.getString("DBUpdateStartedOn", "");
    }

    public void setDBUpdateStartedOn(String DBUpdateStartedOn) {
        prefs.edit().putString("DBUpdateStartedOn", DBUpdateStartedOn).apply();
    }

    public String getDBUpdateVersion() {
        return prefs.getString("DBUpdateVersion", "");
    }

    public void setDBUpdateVersion(String DBUpdateVersion) {
        prefs.edit().putString("DBUpdateVersion", DBUpdateVersion).apply();
    }

    public String getDBUpdateProgress() {
        return prefs.getString("DBUpdateProgress", "");
    }

    public void setDBUpdateProgress(String DBUpdateProgress) {
        prefs.edit().putString("DBUpdateProgress", DBUpdateProgress).apply();
    }

    public String getDBUpdateShadeCount() {
        return prefs.getString("DBUpdateShadeCount", "");
    }

    public void setDBUpdateShadeCount(String DBUpdateShadeCount) {
        prefs.edit().putString("DBUpdateShadeCount", DBUpdateShadeCount).apply();
    }

    public int getDownloadStatus() {
        // DownloadStatus is an int that defaults to 0, unlike the string update fields above.
        return prefs.getInt("DownloadStatus", 0);
    }

    public void setDownloadStatus(int downloadStatus) {
        prefs.edit().putInt("DownloadStatus", downloadStatus).apply();
    }

    public boolean getDbUpdate() {
        return prefs.getBoolean("DBUpdate", false);
    }

    public void setDbUpdate(boolean databaseFlag) {
        prefs.edit().putBoolean("DBUpdate", databaseFlag).apply();
    }

    public boolean getModelSelect() {
        return prefs.getBoolean("ModelSelect", false);
    }

    public void setModelSelect(boolean ModelSelect) {
        prefs.edit().putBoolean("ModelSelect", ModelSelect).apply();
    }

    public String getLicenceNo() {
        return prefs.getString("LicenceNo", "");
    }

    public void setLicenceNo(String licenceNo) {
        prefs.edit().putString("LicenceNo", licenceNo).apply();
    }


    public int getDatabaseBlockDays() {
        // This day count and the two that follow default to 0 when unset.
        return prefs.getInt("DatabaseBlockDays", 0);
    }

    public void setDatabaseBlockDays(int value) {
        prefs.edit().putInt("DatabaseBlockDays", value).apply();
    }


    public int getHistoryReminderDays() {
        return prefs.getInt("HistoryReminderDays", 0);
    }

    public void setHistoryReminderDays(int value) {
        prefs.edit().putInt("HistoryReminderDays", value).apply();
    }


    public int getHistoryBlockDays() {
        return prefs.getInt("HistoryBlockDays", 0);
    }

    public void setHistoryBlockDays(int value) {
        prefs.edit().putInt("HistoryBlockDays", value).apply();
    }


    public String getLastDatabaseDownloadDate() {
        // The default is computed by Common.FetchCurrentDate on every call, so until a date is
        // stored the value follows the current date. The key is spelled "LastDownlaodDate", and
        // both methods must keep that spelling to reach stored data.
        return prefs.getString("LastDownlaodDate", Common.FetchCurrentDate());
    }

    public void setLastDatabaseDownloadDate(String date) {
        prefs.edit().putString("LastDownlaodDate", date).apply();
    }


    public String getNewDatabse() {
        // The key string is spelled "NewDatabse"; changing any key string would make existing
        // stored values unreadable.
        return prefs.getString("NewDatabse", "");
    }

    public void setNewDatabse(String date) {
        prefs.edit().putString("NewDatabse", date).apply();
    }


    public String getLastHistoryUploadDate() {
        // Falls back to a fixed date string when unset, so the first read never returns an empty
        // string.
        return prefs.getString("LastHistoryUploadDate", "2022-10-01");
    }

    public void setLastHistoryUploadDate(String date) {
        prefs.edit().putString("LastHistoryUploadDate", date).apply();
    }


    public boolean getTodayHistoryMsgShown() {
        // The key "TodayMessage" holds a boolean that reads false when never set.
        return prefs.getBoolean("TodayMessage", false);
    }

    public void setTodayHistoryMsgShown(boolean flag) {
        prefs.edit().putBoolean("TodayMessage", flag).apply();
    }


    public String getLastMsgShownDate() {
        // This also falls back to a fixed date string rather than an empty one.
        return prefs.getString("LastMsgShownDate", "2000-10-01");
    }

    public void setLastMsgShownDate(String date) {
        prefs.edit().putString("LastMsgShownDate", date).apply();
    }


    public int getCounterHistoryReminderMessage() {
        // Stored under the short key "Counter"; it reads 0 until first set.
        return prefs.getInt("Counter", 0);
    }

    public void setCounterHistoryReminderMessage(int counter) {
        prefs.edit().putInt("Counter", counter).apply();
    }

    public int getMinimumLoggingInterval() {
        // Evaluates 10*60, which is 600, on each call. Nothing is read from or written to
        // preferences, and there is no matching setter.
        return 10*60;
    }



    //End here-----------------
}
