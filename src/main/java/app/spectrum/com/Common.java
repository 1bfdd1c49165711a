/*
 * Holds app-wide state and helpers shared across screens. Static fields carry setup, machine,
 * licence, unit and login values that any code can read or overwrite. Static methods convert
 * values, parse and format dates, check connectivity, style buttons and write log files. getSetup
 * reads the setup and unit rows through DatabaseHelper into SETUP_DETAILS and UNIT and copies the
 * WiFi address and port into PreferenceCommon. requireStartupPurge and requireStartupHome read
 * SETUP_DETAILS, so getSetup has to run first. Several fields are computed once when the class
 * loads, among them the external storage paths, END_DATE and the URLs built from
 * PreferenceCommon's base URL.
 */
package app.spectrum.com;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;

import app.spectrum.com.model.CommandLog;
import app.spectrum.com.model.DispenseData;
import app.spectrum.com.model.MachineModel;
import app.spectrum.com.model.Setup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Common {

    public static final String TAG = Common.class.getName();
    public static final String APP_VERSION = "4.6.1.9";
    public static final int COMMAND_TIMEOUT = 20000;
    public static final String DATABASE_NAME = "spectrum.sqlite";
    public static final String DATABASE_PATH = "/data/data/app.spectrum.com/databases/";
    public static final String BERGER_MODEL_SQC_FD = "Aquret SQC FD - shots";
    public static final String BERGER_MODEL_SQC_FD_HI_TINT = "Aquret SQC FD+ - Shots";
    public static final String BERGER_MODEL_SQEZ_FD = "Aquet SQE/Z FD - shots";
    public static final String BERGER_MODEL_SQZ_FD_HI_TINT = "Aquet SQZ FD+ - shots";
    public static final int SHADE_SEARCH_STANDARD = 1;
    public static final int SHADE_SEARCH_CUSTOM = 2;
    public static final int SHADE_SEARCH_HISTORY = 3;
    public static final int SHADE_CREATE_SHADE = 4;
    public static final int SHADE_SEARCH_FAVOURITE = 5;
    public static String[] arrayshadecode;
    public static String[] arrayStandardShadeName;
    public static String[] arrayStandardShadeCode;
    public static String[] arrayCustomShadename;
    public static String[] arrayCustomShadeCode;

    public static final String SpectrumACDDirectory = "Spectrum ACD";
    public static final String CalibrationBackupDirectory = "ACD Calibration Backup";
    public static final String FillcanBackupDirectory = "ACD Fillcan Backup";
    public static final String HistoryBackupDirectory = "ACD History Backup";
    public static final String CustomshadeBackupDirectory = "ACD CustomShade Backup";
    public static final String DatabasesBackupDirectory = "ACD Databases Backup";
    public static final String SpectrumLogDirectory = "ACD Log";
    public static final String DownloadedDatabases = "ACD Downloaded Databases";
    public static final String CacheDirectory = "ACD CacheDirectory";
    public static final String DatabseFile = "/spectrum.zip";
    public static final String CustomShadeFile = "/CustomShade.csv";
    public static final String FillCanFile = "/FillCan.csv";
    public static final String CalibrationFile = "/Calibration.csv";
    public static final String HistoryFile = "/History.csv";
    /**
     * Resolved once at class load from the external storage root. Unlike GetRootDirectory, these
     * paths do not move to the public Downloads folder on newer Android versions.
     */
    public static String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SpectrumDispenseLog";
    public static String rootAsset = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SpectrumAsset";

    public static DispenseData currentDispenseData;

    /**
     * getSetup fills this field. The setupDetails field below is separate, and getSetup never
     * assigns it.
     */
    public static Setup SETUP_DETAILS;
    public static Setup setupDetails;
    public static String baseURL_Download;
    public static Uri uri;
    public static File flBackup;
    public static int userType;
    public static boolean DEBUGGING = false;
    public static String ListItemColor = "#fee900";
    public static Boolean HOME_FUNCTION = false;
    public static Boolean AUTO_RECYCLE_FUNCTION = false;
    public static String DEALER_LOGIN = "";
    public static String ADMIN_LOGIN = "";
    public static String GENERALUSER_LOGIN = "";
    public static String IMEI_NO;
    public static String version = "0";
    /**
     * SaveLogFile checks this flag first; while it is false, log text passed in is dropped without
     * touching the file system.
     */
    public static Boolean saveLogStatus=true;
    public static String SPECTRUM_DIRECTORY = "/Spectrum/";
    public static int Role_Admin = 0;
    public static int Role_Dealer = 0;
    public static int Role_General = 0;
    public static String[] calibration = {"0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1", "5", "99999"};

    public static MachineModel MODEL_DETAILS;
    public static String UNIT;
    public static int UNITID;
    public static ArrayList<Integer> canNoArray = new ArrayList<>();
    public static ArrayList<Double> canQuantityArray = new ArrayList<>();
    public static String CURRENCY;
    public static String customerName = "";
    public static String customerPhoneNo = "";

    /**
     * Ends with a separator, so a plain file name can be appended directly to form a full path.
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "Spectrum" + File.separator;

    public static int Communication_PENDING = 0;
    public static int Communication_UPLOADED = 1;
    public static int Communication_ERROR = 2;

    public static int LICENCE_EXPIRE = 0;
    public static int LicenceValidity;
    public static int RecheckDays;
    public static int RecheckGracePeriod;
    public static Date LicenceValidityDateUpTo, TodayDate;
    /**
     * Computed once at class load through StringToDate. The string has no AM or PM marker, so it
     * must be read by one of the patterns that lacks one.
     */
    public static final Date releaseDate = StringToDate("2017-04-25 23:59:59");
    public static int User_Role;
    public static final int USER_ADMIN = 1;
    public static final int USER_DEALER = 2;
    public static final int USER_GENERAL = 3;

    /**
     * The zeros in the pattern are literal digits rather than pattern letters, so any date formats
     * as midnight of its own day, the same form dateFromDatePicker produces.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
    public static SimpleDateFormat dateDisplay = new SimpleDateFormat("dd-MMM-yy");
    public static SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static ArrayList<Integer> arrImageCodes = new ArrayList<Integer>();
    /**
     * The deprecated Date constructor adds 1900 to the year argument and takes a zero-based month,
     * so 100 and 0 pick a year relative to 1900 and its first month, at midnight local time.
     */
    public static Date lastAttendanceDate = new Date(100, 0, 1);
    public static String[] arrayModel = new String[]{"Aquret SQC", "Aquret SQC FD", "Aquret SQC/Z FD", "Aquret SQE", "Aquret SQE / Z", "Aquet SQE/Z FD", "Aquret Fusion SQX", "Aquret SQH", "Aquet SQH FD"};
    public static final String START_DATE = "2021-01-01 00:00";

    public static final int Aquret_SQC = 1;
    public static final int Aquret_SQE = 2;
    public static final int Aquret_SDM = 3;
    public static final int Aquret_MN = 4;
    public static final int Chipversion_1_7 = 1;
    public static final int Chipversion_1_8 = 2;
    /**
     * Evaluated once when the class loads: the day fifteen days before load time plus a fixed
     * 23:59. It does not move forward while the process keeps running. Its "yyyy-MM-dd HH:mm"
     * shape matches START_DATE and FetchCurrentDateTime.
     */
    public static final String END_DATE = Previous15Days() + " 23:59";
    /**
     * Concatenated once at class load from the base URL PreferenceCommon holds at that moment. A
     * base URL set later does not change these two constants.
     */
    public static final String URLDealerDBVersion = PreferenceCommon.getInstance().getBASE_URL() + "dealerdbversion.php";
    public static final String URLDBVersionUpdated = PreferenceCommon.getInstance().getBASE_URL() + "dealerdbversionupdate.php";
    public static String LicenceActivation_url = "http://vendor.example/activation/activation.php";
    public static final String URLCheckCurrentDBVersion = "http://vendor.example/spectrumv21/apis/dbversion.php";
    public static final String URLHistoryUpload = "http://vendor.example/spectrumv21/apis/history.php";
    public static String licenceRenewOnDate;
    public static Date LicenceRenewOn;

    /**
     * Converts any object through its toString form. For example, the Long 42 or the String "42"
     * both give 42, and null gives 0. Text that is not a whole number, such as "4.5", makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static int GetInt(Object value)
    {
        if (value != null) {
            return Integer.parseInt(value.toString());
        }
        return 0;
    }

    /**
     * Null becomes the empty string rather than "null", so callers can concatenate or compare the
     * result without a null check.
     */
    public static String GetString(Object value)
    {
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    public static Date StringToDate(String date) {

        Date result;

        String[] formatStrings = {"yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd hh:mm:ss a", "yyyy/MM/dd hh:mm:ss"};

        // The first pattern that parses wins, and parse ignores trailing text, so the order
        // decides which reading a string gets; the "a" patterns are tried first so a string with
        // an AM or PM suffix keeps it. Returns null only when no pattern matches.
        for (String formatString : formatStrings) {
            try {
                DateFormat dateFormat = new SimpleDateFormat(formatString);
                result = dateFormat.parse(date);
                return result;
            } catch (ParseException e) {
            }
        }
        return null;
    }

    public static String dateFromDatePicker(DatePicker datePicker) {
        // DatePicker reports a full year and a zero-based month. The Date constructor expects the
        // year minus 1900 and also a zero-based month, so only the year needs adjusting.
        Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());

        return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(date);
    }

    /**
     * Paired with dateFromDatePicker, the two strings bound a whole day, from literal 00:00:00 to
     * literal 23:59:59 of the chosen date.
     */
    public static String dateEndDatePicker(DatePicker datePicker) {
        Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());

        return new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(date);
    }

    public Common() throws UnknownHostException, SocketException {
    }

    /**
     * Returns true when DatabaseHelper's query for unassigned cylinders yields at least one row.
     * The cursor is closed on both paths.
     */
    public static boolean cylinder(Context context) {
        boolean cylinder = false;
        DatabaseHelper appDB = DatabaseHelper.getInstance(context);
        Cursor cursor = appDB.GetUnassignedCylinder();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cylinder = true;
        }
        cursor.close();
        return cylinder;
    }

    /**
     * Loads the setup row into a new SETUP_DETAILS and pushes its WiFi address and port into
     * PreferenceCommon. It then uses the setup's canister unit ID to look up the unit name. The
     * unit lookup must come after populateFromCursor because the ID comes from the populated
     * setup.
     */
    public static void getSetup(Context context) {
        DatabaseHelper appDB = DatabaseHelper.getInstance(context);
        Cursor cursor = appDB.GetSetup();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        SETUP_DETAILS = new Setup();
        SETUP_DETAILS.populateFromCursor(cursor);
        String ipAddress = SETUP_DETAILS.getWiFiIPAddress();
        String port = String.valueOf(SETUP_DETAILS.getWifiPort());
        PreferenceCommon.getInstance().setIPAddress(ipAddress);
        PreferenceCommon.getInstance().setPort(port);
        cursor.close();

        // The cursor variable is reused for a second query after the first one is closed.
        cursor = appDB.GetUnit(SETUP_DETAILS.getCanisterUnitID());

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column index 2 of the unit row is taken as the unit name. If no row matches, UNIT
            // keeps whatever value it held before.
            UNIT = cursor.getString(2);
        }
        cursor.close();
    }

    /**
     * Enabled state and background color change together, so a disabled button also looks
     * disabled.
     */
    public static void enableButton(Button button, boolean enable) {
        button.setEnabled(enable);
        if (enable) {
            button.setBackgroundColor(Color.parseColor("#1c0ba5"));
        } else {
            button.setBackgroundColor(Color.parseColor("#b4bbc1"));
        }
    }

    public static void enableRadioButton(RadioButton radioButton, boolean enable) {
        radioButton.setEnabled(enable);
        if (enable) {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#303F9F")));
        } else {
            radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#b4bbc1")));
        }
    }

    /**
     * Times are in minutes since the epoch, and the configured purge interval is in hours, hence
     * the multiplication by 60. For example, with an interval of 4, the threshold is 240 minutes.
     * If the last purge was 250 minutes ago, 250 >= 240 and the method returns true.
     */
    public static boolean requireStartupPurge() {
        int autoPurgeTime = SETUP_DETAILS.getAutoPurgeTime();
        int lastPurgeTime = SETUP_DETAILS.getLastPurgeTime(); //minutes
        long currentTime = System.currentTimeMillis() / (60 * 1000);

        // The minute difference fits comfortably in an int, so the cast does not truncate for
        // realistic timestamps.
        int Diff = (int) (currentTime - lastPurgeTime);

        if (Diff >= (autoPurgeTime * 60)) {
            return true;
        }

        return false;
    }

    /**
     * Same minute arithmetic as requireStartupPurge, but the interval is fixed at 4 hours (240
     * minutes) instead of coming from the setup. A last home time 239 minutes ago returns false,
     * and one 240 minutes ago returns true.
     */
    public static boolean requireStartupHome() {

        int lastHomeTime = SETUP_DETAILS.getLastHomeTime(); //minutes
        long currentTime = System.currentTimeMillis() / (60 * 1000);
        int Diff = (int) (currentTime - lastHomeTime);

        if (Diff >= (4 * 60)) {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the mobile network, so an active WiFi link alone gives false. A connection
     * that is still connecting already counts as true.
     */
    public static boolean CheckInternetConnectivity_SIMOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
    }

    /**
     * True if either WiFi or mobile data is connected or still connecting. A link in the
     * connecting state counts even before it can carry traffic.
     */
    public static boolean CheckInternetConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean haveConnectedWifi = netInfo != null && netInfo.isConnectedOrConnecting();
        boolean haveConnectedMobile = mobileNetwork != null && mobileNetwork.isConnectedOrConnecting();
        return (haveConnectedWifi || haveConnectedMobile);
    }

    public static void SaveLogFile(String logData) {
        if(saveLogStatus) {
            FileOutputStream fos;
            // The name changes once a minute; a second call within the same minute reopens the
            // same file and appends to its content.
            String filename1 = "ACD_Log_" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + ".txt";

            // Logs live in a subfolder of GetRootDirectory, so their location follows the same
            // Android-version switch as the other backup folders.
            File file = new File(Common.GetRootDirectory(), Common.SpectrumLogDirectory);

            if (!file.exists()) {
                file.mkdirs();
            }

            OutputStreamWriter outputstreamwriter;

            try {
                File file1 = new File(file, filename1);
                // createNewFile returns false and leaves an existing file as it is. The stream is
                // then opened in append mode, so earlier entries from the same minute are kept.
                file1.createNewFile();
                fos = new FileOutputStream(file1, true);
                outputstreamwriter = new OutputStreamWriter(fos);

                // The text is written exactly as given, with no newline or timestamp added, so
                // callers supply their own separators.
                outputstreamwriter.append(logData);
                outputstreamwriter.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the stored licence number is non-empty and starts with either of the two
     * prefixes checked here; the comparison is case-sensitive.
     */
    public static boolean IsBergerCompany() {
        boolean active = false;
        String licenceNo = PreferenceCommon.getInstance().getLicenceNo();
        if ((!licenceNo.isEmpty()) && (licenceNo.startsWith("BPI") || licenceNo.startsWith("BPD"))) {
            active = true;
        }
        return active;
    }

    public static void SaveCommandLog(Activity activity, CommandLog commandLog) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        // A failed save is not reported to the caller. Only success writes a debug log line.
        Boolean blnCommandLog = databaseHelper.SaveCommandLog(commandLog);
        if (blnCommandLog) {
            Log.d(TAG, "SaveCommandLog: ");
        }
    }

    /**
     * Minute precision in the same "yyyy-MM-dd HH:mm" shape as START_DATE and END_DATE, so the
     * strings can be compared or stored side by side.
     */
    public static String FetchCurrentDateTime() {//fetching current date and time
        Date currentDate = new Date();

        SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String stringDate = DateFor.format(currentDate);

        return stringDate;
    }

    public static String Previous15Days() {
        Date date = new Date();
        String modifiedDate = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        modifiedDate = format.format(date);
        Calendar myCal = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries. Subtracting 15 days from the
        // 5th of a month lands in the previous month. Only the date part is returned.
        myCal.add(Calendar.DATE, -15);
        return format.format(myCal.getTime());
    }

    public static File GetRootDirectory() {

        File root;
        // From Android 11 (API level R) onward, the folder sits inside the public Downloads
        // directory; on earlier versions it sits at the external storage root. Either way it is
        // created when missing. The result of mkdirs is not checked, so the returned File may not
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + Common.SpectrumACDDirectory);
            if (!root.exists()) {
                root.mkdirs();
            }
        } else {
            root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Common.SpectrumACDDirectory);
            if (!root.exists()) {
                root.mkdirs();
            }
        }
        return root;
    }

    public static int GetUnitID(String maxCapacity) {

        int unitID = 0;

        // Checks run in this order and the first match wins, and each check is case-sensitive. For
        // example, "500 ml" skips the litre and "g" tests and returns 1. "1 kg" returns 3. A text
        // containing both "g" and "ml" returns 3 because "g" is tested earlier. Text matching
        // nothing returns 0.
        if (maxCapacity.contains("LIT") || maxCapacity.contains("litre")) {
            return 2;
        } else if (maxCapacity.contains("g")) {
            return 3;
        } else if (maxCapacity.contains("ML") || maxCapacity.contains("ml")) {
            return 1;
        } else if (maxCapacity.contains("oz")) {
            return 4;
        } else if (maxCapacity.contains("lb")) {
            return 5;
        } else if (maxCapacity.contains("sh")) {
            return 6;
        }
        return unitID;
    }


    public static String FetchCurrentDate() {//fetching current date method
        Date currentDate = new Date();

        SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = DateFor.format(currentDate);

        return stringDate;
    }


    /**
     * Gives whole days from the purchase date to today. Both dates are parsed with a day-only
     * pattern, so time of day drops out. For example, a purchase date ten days before today gives
     * 10, and a future date gives a negative count.
     */
    public static long CompareDates(String PurchaseDateText) {

        String todayDateText = FetchCurrentDate();
        long diffInDays = -1;

        Date todayDate = new Date(); //current date
        Date purchaseDate = new Date();

        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            purchaseDate = spf.parse(PurchaseDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            todayDate = spf.parse(todayDateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = todayDate.getTime() - purchaseDate.getTime();

        // 24 * 60 * 60 * 1000 is 86,400,000 milliseconds per day. It fits in an int, and the long
        // division truncates toward zero.
        diffInDays = diff / (24 * 60 * 60 * 1000);

        return diffInDays;
    }


    /**
     * 24-hour clock with seconds, using the device's current time and default time zone.
     */
    public static String getTimeFormatHHmmss() {
        Date currentDate = new Date();

        SimpleDateFormat DateFor = new SimpleDateFormat("HH:mm:ss");
        String stringDate = DateFor.format(currentDate);
        return stringDate;
    }

    /**
     * Returns the second space-separated token, for example the time part of a "yyyy-MM-dd HH:mm"
     * string. Input with no space has only one part, so indexing parts[1] throws
     * ArrayIndexOutOfBoundsException. Any tokens after the second are ignored.
     */
    public static String EndPart(String InputString) {

        String[] parts = InputString.split(" ");
        return parts[1];
    }

    public static boolean isFirstInstall(Context context)
    {
        try
        {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(),0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(),0).lastUpdateTime;

            // A package that has never been updated reports the same first-install and last-update
            // times. Equality is therefore read as a fresh install.
            return firstInstallTime == lastUpdateTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // If the app's own package info cannot be found, the method falls back to treating
            // this as a first install.
            return true;
        }
    }

    public static boolean isInstallFromUpdate(Context context)
    {
        try
        {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(),0).firstInstallTime;
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(),0).lastUpdateTime;

            // The exact inverse of isFirstInstall, including the lookup-failure fallback, which
            // here returns false. The two methods always give opposite answers.
            return firstInstallTime != lastUpdateTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public static String stringToHex(String str) {
        StringBuffer sb = new StringBuffer();
        String ret = "";
        if(!str.isEmpty()){
        //Converting string to character array
        char ch[] = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            // Each character becomes its hex code without zero padding and without separators. For
            // example, "A1" gives "41" followed by "31", so "4131". A character below 0x10
            // produces a single hex digit, and one above 0xFF produces more than two. An empty
            // input returns an empty string.
            String hexString = Integer.toHexString(ch[i]);
            sb.append(hexString);
        }
            ret = sb.toString();
        }
        return ret;
    }

}
