/*
 * Keeps the data of a colourant-dispensing program in one SQLite file. On a fresh install it
 * copies a bundled database from the assets into the app's database directory. It opens that file
 * into one static handle, and updateDB brings an older copy up to date by adding missing columns
 * and tables. The rest is a flat set of reads and writes over setup, shade, custom shade, base,
 * product, can size, price, colourant, cylinder, calibration and dispense-history tables. The
 * order of calls the code needs is getInstance, then createDataBase, then openDataBase, and only
 * then any query or write, because those read the handle that openDataBase sets. Reads return open
 * Cursors the caller must close, and writes either use ContentValues and report whether a row
 * changed or run concatenated SQL text.
 */
package app.spectrum.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.spectrum.com.model.CalibrationModel;
import app.spectrum.com.model.Calibrationlookup;
import app.spectrum.com.model.Colourant;
import app.spectrum.com.model.CommandLog;
import app.spectrum.com.model.Customshade;
import app.spectrum.com.model.History;
import app.spectrum.com.model.LicenceModel;
import app.spectrum.com.model.MachineModel;
import app.spectrum.com.model.Pricemodel;
import app.spectrum.com.model.Setup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper's own getReadableDatabase is used only once, inside createDataBase, to create an
 * empty file. Every later query and write goes through the static myDataBase handle, which
 * openDataBase opens directly with SQLiteDatabase.openDatabase.
 */
@SuppressWarnings("deprecation")
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Schema version given to SQLiteOpenHelper and written by each step of updateDB. The highest
	 * step in updateDB is guarded by iCurrentVersion < 6, so a file already at 6 runs no step at
	 * all.
	 */
	private static int DB_VERSION = 6;

	/**
	 * Directory of the database file, with a trailing slash. The constructor replaces this value
	 * with the directory that Context.getDatabasePath reports, so DB_PATH + DB_NAME names the same
	 * file SQLiteOpenHelper uses.
	 */
	private static String DB_PATH = "/data/data/app.spectrum.com/databases/";
	/**
	 * Log tag used by deleteCommandLog and DeleteBase.
	 */
	private static final String TAG = DatabaseHelper.class.getName();

	/**
	 * Serves as the SQLiteOpenHelper database name, the asset copied by copyDataBase, and the file
	 * name under DB_PATH.
	 */
	private static String DB_NAME = "spectrum.sqlite";
	/**
	 * Shared handle opened by openDataBase and read by the query and write methods. It is null
	 * until openDataBase runs and again after closeDataBase. Being static, it is shared by every
	 * instance.
	 */
	private static SQLiteDatabase myDataBase;
	/**
	 * Kept only so copyDataBase can open the bundled asset.
	 */
	private final Context myContext;

	/**
	 * Cached instance returned by getInstance. It is public and static, so code elsewhere can read
	 * or replace it.
	 */
	public static DatabaseHelper _dbHelper;

	/**
	 * The first call creates the helper and later calls return that same object. The context
	 * passed by later calls is ignored, so the first caller's context is the one kept for asset
	 * access.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (_dbHelper == null)
			_dbHelper = new DatabaseHelper(context);
		return _dbHelper;
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	private DatabaseHelper(Context context) {
		// Registers DB_NAME and DB_VERSION with SQLiteOpenHelper and passes no cursor factory, so
		// the platform default cursors are used.
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		// Rewrites the static DB_PATH for all instances. It takes the parent directory of the path
		// the platform would use for DB_NAME and appends a slash, so concatenating DB_NAME gives a
		// full file path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		// Copies the bundled database only when no openable file exists at DB_PATH + DB_NAME. An
		// existing file is left untouched, even one with an older schema, and updateDB brings it
		// forward after openDataBase.
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			// The readable call above makes SQLiteOpenHelper create the databases directory and an
			// empty file. Closing at once releases that connection before copyDataBase writes over
			// the file.
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {

				// A failed copy is turned into java.lang.Error. That type is not caught by catch
				// (Exception) blocks in callers.
				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Tests for the file by attempting a read-only open. openDatabase throws SQLiteException
		// when the file is absent or cannot be opened as a database, which leaves checkDB null. An
		// unreadable file is therefore treated as missing, and createDataBase overwrites it with
		// the asset.
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		// The probe connection is closed right away; only whether the open succeeded is used.
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		// Streams the asset into DB_PATH + DB_NAME in 1024-byte chunks. FileOutputStream truncates
		// the target first, so the empty file made by createDataBase is replaced completely.
		int length;
		// read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
		// bytes actually read, so a final partial chunk of 300 bytes writes 300, not 1024.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the file read-write into the shared handle, but only once: while myDataBase is
	 * non-null, further calls do nothing. No create flag is used, so the file must already exist,
	 * which on a fresh install means createDataBase has to run first.
	 */
	public void openDataBase() throws SQLException {
		// Open the database
		String myPath = DB_PATH + DB_NAME;
		if (myDataBase == null) {
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Closes the shared handle and sets the field back to null, so the next openDataBase call
	 * opens the file again.
	 */
	public void closeDataBase() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		myDataBase = null;
	}

	/**
	 * Closes the shared handle first and then the connection SQLiteOpenHelper holds itself. Unlike
	 * closeDataBase, it leaves the myDataBase field pointing at the closed handle.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	/**
	 * Runs only when the helper creates a new empty file, which here happens inside createDataBase
	 * just before the asset copy replaces it. It creates no tables; it only turns off write-ahead
	 * logging so the connection keeps a single main file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.disableWriteAheadLogging();
	}

	/**
	 * Only prints the version pair. The schema changes live in updateDB, which works on the handle
	 * from openDataBase. SQLiteOpenHelper itself records the new version once this callback
	 * returns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Version Change from: " + oldVersion + " to " + newVersion);
	}

	/***
	 * This method is used to query the local database
	 * 
	 * @param queryString
	 * @return
	 * @throws SQLException
	 */
	public Cursor QueryDatabase(String queryString) {
		// Runs a complete SQL string with no bind arguments on the shared handle and returns the
		// live Cursor, which the caller owns and must close. The catch only rethrows, so an
		// SQLException reaches the caller unchanged.
		try {
			return myDataBase.rawQuery(queryString, null);
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Variant with bound arguments: each ? in queryString is replaced, in order, by the matching
	 * element of whereParams as text, so those values need no quoting or escaping. The
	 * three-argument CheckBasePriceExists is the caller of this overload within this class.
	 */
	public Cursor QueryDatabase(String queryString, String[] whereParams) {
		try {
			return myDataBase.rawQuery(queryString, whereParams);
		} catch (SQLException e) {
			throw e;
		}
	}

	/***
	 * This method is used to execute the scalar against local database
	 * 
	 * @param queryString
	 * @throws SQLException
	 */
	public void ExecuteScalar(String queryString) throws SQLException {
		// Despite its name, this runs statements that return no rows, such as ALTER, CREATE,
		// UPDATE and DELETE, through execSQL. It returns nothing and signals failure only by
		// throwing SQLException.
		try {
			myDataBase.execSQL(queryString);
		} catch (SQLException e) {
			throw e;
		}
	}

	// Each pending version step re-applies every missing column and table.
	public void updateDB() {
		// Records whether a step's transaction is open. This lets the next step end it before
		// starting its own, and lets the finally block close the last one. If an exception happens
		// before any step begins, the flag stays false and nothing is ended.
		boolean inTransaction = false;
		try {
			// The stored version is read once. A file at version 2 therefore runs the steps
			// guarded by < 3, < 4, < 5 and < 6 in that order, each in its own transaction, while a
			// file at 6 skips them all.
			int iCurrentVersion = myDataBase.getVersion();
			if (iCurrentVersion < 2) {
				myDataBase.beginTransaction();
				inTransaction = true;

				// Every ALTER is guarded by checkColumn because SQLite rejects ADD COLUMN for a
				// name the table already has. The three communication columns are added together,
				// and only CommunicationStatus is checked for them.
				if (!checkColumn("sp_history", "CommunicationStatus")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationStatus\" INTEGER ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationGUID\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationCount\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeTime")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTime\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "WiFiIPAddress")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WiFiIPAddress\" VARCHAR ;");
				}

				if (!checkColumn("sp_setup", "WifiPort")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WifiPort\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "IsWifi")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"IsWifi\" INTEGER ;");
					// IsWifi is added without a DEFAULT, so existing rows would stay NULL. This
					// UPDATE sets them to 0 explicitly.
					ExecuteScalar("UPDATE sp_setup SET IsWifi=0;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeOnStart")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeOnStart\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "DispenseFill")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DispenseFill\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "DonotUsePassword")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DonotUsePassword\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "ChipVersion")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ChipVersion\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "CanSizeType")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"CanSizeType\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "AutoPurgeTimeQTY")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTimeQTY\" INTEGER;");
				}
				if (!checkColumn("sp_setup", "QuantityPerShot")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"QuantityPerShot\" DECIMAL;");
				}
				
				// CREATE TABLE IF NOT EXISTS needs no checkColumn guard; when
				// sp_calibrationhistory already exists it does nothing.
				ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_calibrationhistory\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
						+ "\"CylinderID\" INTEGER ," + "\"DispenseQuantity\" DECIMAL (10, 4) ,"
						+ " \"Factor\" DECIMAL (10, 4)," + " \"ColourantCode\" VARCHAR ," + " \"User\" VARCHAR ,"
						+ " \"ModifiedOn\" DATETIME)");

				// Writes DB_VERSION, not the step's own number, and does so inside the step's
				// transaction, so the new version is stored only when this step commits. Later
				// steps still run because they test iCurrentVersion, which was read before any
				// step.
				myDataBase.setVersion(DB_VERSION);
				// Marks the step for commit. The commit itself happens when endTransaction runs,
				// either at the start of the next step or in the finally block.
				myDataBase.setTransactionSuccessful();
			}

			if (iCurrentVersion < 3) {
				// The earlier step's transaction, already marked successful, is ended here so it
				// commits before a new one begins. Without this, beginTransaction would nest
				// inside it and nothing would commit until the outer transaction ended.
				if (inTransaction)
					myDataBase.endTransaction();
				myDataBase.beginTransaction();
				inTransaction = true;

				// This step repeats every check from the < 2 step, so a file that skipped that
				// step still receives those columns.
				if (!checkColumn("sp_history", "CommunicationStatus")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationStatus\" INTEGER ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationGUID\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationCount\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeTime")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTime\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "WiFiIPAddress")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WiFiIPAddress\" VARCHAR ;");
				}

				if (!checkColumn("sp_setup", "WifiPort")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WifiPort\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "IsWifi")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"IsWifi\" INTEGER ;");
					ExecuteScalar("UPDATE sp_setup SET IsWifi=0;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeOnStart")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeOnStart\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "DispenseFill")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DispenseFill\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "DonotUsePassword")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DonotUsePassword\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "ChipVersion")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ChipVersion\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "CanSizeType")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"CanSizeType\" INTEGER DEFAULT 0;");
				}
				
				if (!checkColumn("sp_setup", "AutoPurgeTimeQTY")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTimeQTY\" INTEGER;");
				}
				
				if (!checkColumn("sp_setup", "QuantityPerShot")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"QuantityPerShot\" DECIMAL;");
				}
				
				ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_calibrationhistory\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
						+ "\"CylinderID\" INTEGER ,"
						+ "\"DispenseQuantity\" DECIMAL (10, 4) ,"
						+ " \"Factor\" DECIMAL (10, 4),"
						+ " \"ColourantCode\" VARCHAR ,"
						+ " \"User\" VARCHAR ,"
						+ " \"ModifiedOn\" DATETIME)");
				
				// From here on the step goes beyond the earlier list, adding the price-by-product,
				// setup model, model-config, command-log and base-name changes.
				if (!checkColumn("sp_price", "PriceProductID")) {
					ExecuteScalar("ALTER TABLE \"sp_price\" ADD COLUMN \"PriceProductID\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "PriceonProduct")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"PriceonProduct\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "DisableEditShade")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DisableEditShade\" INTEGER DEFAULT 0;");
				}
					

				if (!checkColumn("sp_setup", "ModelName")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ModelName\" VARCHAR ;");
				}

				if (!checkColumn("sp_modelconfig", "ModelName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_modelconfig\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"ModelName\" VARCHAR ,\"CanSizeType\" INTEGER,\"SystemUnitID\" INTEGER"
							+",\"GraduationLevel\" INTEGER,\"PriceOnProduct\" INTEGER,\"DisableEditShade\" INTEGER,\"CompanyName\" VARCHAR,\"CanMaxLevel\" DECIMAL (10, 4) ,"
							+" \"CanMinLevel\" DECIMAL (10, 4),\"QuantityPerShot\" DECIMAL (10, 4) , "
							+ " \"ResetValue\" INTEGER DEFAULT 0 NOT NULL ) ");
				}
				
				// Same table-existence test for sp_commandlog, using its CommandName column.
				if (!checkColumn("sp_commandlog", "CommandName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_commandlog\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"CommandName\" VARCHAR ,\"ActivityPage\" VARCHAR,\"CommandValue\" VARCHAR,\"CreatedOn\" DATETIME ) ");
				}
				
				
				// BaseCode and Base are added as a pair, and only BaseCode is checked.
				if (!checkColumn("sp_history", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				if (!checkColumn("sp_customshade", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				
				myDataBase.setVersion(DB_VERSION);
				myDataBase.setTransactionSuccessful();
			}

			// This step and the two after it repeat the full list of the < 3 step. On a file where
			// that step committed, every guard finds its column and only the IF NOT EXISTS creates
			// run, which change nothing.
			if (iCurrentVersion < 4) {
				if (inTransaction)
					myDataBase.endTransaction();
				myDataBase.beginTransaction();
				inTransaction = true;

				if (!checkColumn("sp_history", "CommunicationStatus")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationStatus\" INTEGER ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationGUID\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationCount\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeTime")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTime\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "WiFiIPAddress")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WiFiIPAddress\" VARCHAR ;");
				}

				if (!checkColumn("sp_setup", "WifiPort")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WifiPort\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "IsWifi")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"IsWifi\" INTEGER ;");
					ExecuteScalar("UPDATE sp_setup SET IsWifi=0;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeOnStart")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeOnStart\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "DispenseFill")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DispenseFill\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "DonotUsePassword")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DonotUsePassword\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "ChipVersion")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ChipVersion\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "CanSizeType")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"CanSizeType\" INTEGER DEFAULT 0;");
				}
				
				if (!checkColumn("sp_setup", "AutoPurgeTimeQTY")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTimeQTY\" INTEGER;");
				}
				
				if (!checkColumn("sp_setup", "QuantityPerShot")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"QuantityPerShot\" DECIMAL;");
				}
				
				ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_calibrationhistory\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
						+ "\"CylinderID\" INTEGER ,"
						+ "\"DispenseQuantity\" DECIMAL (10, 4) ,"
						+ " \"Factor\" DECIMAL (10, 4),"
						+ " \"ColourantCode\" VARCHAR ,"
						+ " \"User\" VARCHAR ,"
						+ " \"ModifiedOn\" DATETIME)");
				
				if (!checkColumn("sp_price", "PriceProductID")) {
					ExecuteScalar("ALTER TABLE \"sp_price\" ADD COLUMN \"PriceProductID\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "PriceonProduct")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"PriceonProduct\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "DisableEditShade")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DisableEditShade\" INTEGER DEFAULT 0;");
				}
					

				if (!checkColumn("sp_setup", "ModelName")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ModelName\" VARCHAR ;");
				}

				if (!checkColumn("sp_modelconfig", "ModelName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_modelconfig\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"ModelName\" VARCHAR ,\"CanSizeType\" INTEGER,\"SystemUnitID\" INTEGER"
							+",\"GraduationLevel\" INTEGER,\"PriceOnProduct\" INTEGER,\"DisableEditShade\" INTEGER,\"CompanyName\" VARCHAR,\"CanMaxLevel\" DECIMAL (10, 4) ,"
							+" \"CanMinLevel\" DECIMAL (10, 4),\"QuantityPerShot\" DECIMAL (10, 4) , "
							+ " \"ResetValue\" INTEGER DEFAULT 0 NOT NULL ) ");
				}
				
				if (!checkColumn("sp_commandlog", "CommandName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_commandlog\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"CommandName\" VARCHAR ,\"ActivityPage\" VARCHAR,\"CommandValue\" VARCHAR,\"CreatedOn\" DATETIME ) ");
				}
				
				if (!checkColumn("sp_history", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				if (!checkColumn("sp_customshade", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				
				myDataBase.setVersion(DB_VERSION);
				myDataBase.setTransactionSuccessful();
			}
			
			// Runs for files read below version 5. On an already upgraded schema, its only lasting
			// effect is rewriting the version inside a fresh transaction.
			if (iCurrentVersion < 5) {				
				if (inTransaction)
					myDataBase.endTransaction();
				myDataBase.beginTransaction();
				inTransaction = true;

				if (!checkColumn("sp_history", "CommunicationStatus")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationStatus\" INTEGER ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationGUID\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationCount\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeTime")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTime\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "WiFiIPAddress")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WiFiIPAddress\" VARCHAR ;");
				}

				if (!checkColumn("sp_setup", "WifiPort")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WifiPort\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "IsWifi")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"IsWifi\" INTEGER ;");
					ExecuteScalar("UPDATE sp_setup SET IsWifi=0;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeOnStart")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeOnStart\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "DispenseFill")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DispenseFill\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "DonotUsePassword")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DonotUsePassword\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "ChipVersion")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ChipVersion\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "CanSizeType")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"CanSizeType\" INTEGER DEFAULT 0;");
				}
				
				if (!checkColumn("sp_setup", "AutoPurgeTimeQTY")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTimeQTY\" INTEGER;");
				}
				
				if (!checkColumn("sp_setup", "QuantityPerShot")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"QuantityPerShot\" DECIMAL;");
				}
				
				ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_calibrationhistory\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
						+ "\"CylinderID\" INTEGER ,"
						+ "\"DispenseQuantity\" DECIMAL (10, 4) ,"
						+ " \"Factor\" DECIMAL (10, 4),"
						+ " \"ColourantCode\" VARCHAR ,"
						+ " \"User\" VARCHAR ,"
						+ " \"ModifiedOn\" DATETIME)");
				
				if (!checkColumn("sp_price", "PriceProductID")) {
					ExecuteScalar("ALTER TABLE \"sp_price\" ADD COLUMN \"PriceProductID\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "PriceonProduct")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"PriceonProduct\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "DisableEditShade")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DisableEditShade\" INTEGER DEFAULT 0;");
				}
					

				if (!checkColumn("sp_setup", "ModelName")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ModelName\" VARCHAR ;");
				}

				if (!checkColumn("sp_modelconfig", "ModelName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_modelconfig\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"ModelName\" VARCHAR ,\"CanSizeType\" INTEGER,\"SystemUnitID\" INTEGER"
							+",\"GraduationLevel\" INTEGER,\"PriceOnProduct\" INTEGER,\"DisableEditShade\" INTEGER,\"CompanyName\" VARCHAR,\"CanMaxLevel\" DECIMAL (10, 4) ,"
							+" \"CanMinLevel\" DECIMAL (10, 4),\"QuantityPerShot\" DECIMAL (10, 4) , "
							+ " \"ResetValue\" INTEGER DEFAULT 0 NOT NULL ) ");
				}
				
				if (!checkColumn("sp_commandlog", "CommandName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_commandlog\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"CommandName\" VARCHAR ,\"ActivityPage\" VARCHAR,\"CommandValue\" VARCHAR,\"CreatedOn\" DATETIME ) ");
				}
				
				
				if (!checkColumn("sp_history", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				if (!checkColumn("sp_customshade", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				
				myDataBase.setVersion(DB_VERSION);
				myDataBase.setTransactionSuccessful();
				
			}
			// Last step, run for any file read below 6; once it commits, the stored version is 6.
			if (iCurrentVersion < 6) {				
				if (inTransaction)
					myDataBase.endTransaction();
				myDataBase.beginTransaction();
				inTransaction = true;

				if (!checkColumn("sp_history", "CommunicationStatus")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationStatus\" INTEGER ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationGUID\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"CommunicationCount\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeTime")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTime\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "WiFiIPAddress")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WiFiIPAddress\" VARCHAR ;");
				}

				if (!checkColumn("sp_setup", "WifiPort")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"WifiPort\" INTEGER ;");
				}

				if (!checkColumn("sp_setup", "IsWifi")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"IsWifi\" INTEGER ;");
					ExecuteScalar("UPDATE sp_setup SET IsWifi=0;");
				}

				if (!checkColumn("sp_setup", "AutoPurgeOnStart")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeOnStart\" INTEGER DEFAULT 0 ;");
				}

				if (!checkColumn("sp_setup", "DispenseFill")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DispenseFill\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "DonotUsePassword")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DonotUsePassword\" INTEGER DEFAULT 0;");
				}

				if (!checkColumn("sp_setup", "ChipVersion")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ChipVersion\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "CanSizeType")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"CanSizeType\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "AutoPurgeTimeQTY")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"AutoPurgeTimeQTY\" INTEGER;");
				}
				
				if (!checkColumn("sp_setup", "QuantityPerShot")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"QuantityPerShot\" DECIMAL;");
				}
				
				ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_calibrationhistory\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
						+ "\"CylinderID\" INTEGER ,"
						+ "\"DispenseQuantity\" DECIMAL (10, 4) ,"
						+ " \"Factor\" DECIMAL (10, 4),"
						+ " \"ColourantCode\" VARCHAR ,"
						+ " \"User\" VARCHAR ,"
						+ " \"ModifiedOn\" DATETIME)");
				
				if (!checkColumn("sp_price", "PriceProductID")) {
					ExecuteScalar("ALTER TABLE \"sp_price\" ADD COLUMN \"PriceProductID\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "PriceonProduct")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"PriceonProduct\" INTEGER DEFAULT 0;");
				}
				if (!checkColumn("sp_setup", "DisableEditShade")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"DisableEditShade\" INTEGER DEFAULT 0;");
				}
					

				if (!checkColumn("sp_setup", "ModelName")) {
					ExecuteScalar("ALTER TABLE \"sp_setup\" ADD COLUMN \"ModelName\" VARCHAR ;");
				}

				if (!checkColumn("sp_modelconfig", "ModelName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_modelconfig\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"ModelName\" VARCHAR ,\"CanSizeType\" INTEGER,\"SystemUnitID\" INTEGER"
							+",\"GraduationLevel\" INTEGER,\"PriceOnProduct\" INTEGER,\"DisableEditShade\" INTEGER,\"CompanyName\" VARCHAR,\"CanMaxLevel\" DECIMAL (10, 4) ,"
							+" \"CanMinLevel\" DECIMAL (10, 4),\"QuantityPerShot\" DECIMAL (10, 4) , "
							+ " \"ResetValue\" INTEGER DEFAULT 0 NOT NULL ) ");
				}
				
				if (!checkColumn("sp_commandlog", "CommandName")) {					
					ExecuteScalar("CREATE TABLE IF NOT EXISTS \"sp_commandlog\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,\"CommandName\" VARCHAR ,\"ActivityPage\" VARCHAR,\"CommandValue\" VARCHAR,\"CreatedOn\" DATETIME ) ");
				}
				
				
				if (!checkColumn("sp_history", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_history\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				if (!checkColumn("sp_customshade", "BaseCode")) {
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"BaseCode\" VARCHAR ;");
					ExecuteScalar("ALTER TABLE \"sp_customshade\" ADD COLUMN \"Base\" VARCHAR ;");
				}
				
				
				myDataBase.setVersion(DB_VERSION);
				myDataBase.setTransactionSuccessful();
				
			}

		} catch (Exception ex) {
			// A failure inside a step is only printed, and updateDB returns normally. That step
			// never reached setTransactionSuccessful, so the finally block rolls it back, while
			// steps that already committed stay applied.
			ex.printStackTrace();
		} finally {
			// Ends whichever transaction is still open: it commits if its step reached
			// setTransactionSuccessful and rolls back otherwise.
			if (inTransaction)
				myDataBase.endTransaction();
		}

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// Runs on every open made through the helper, including the getReadableDatabase call in
		// createDataBase. It does not run for the handle from openDataBase, which bypasses the
		// helper.
		db.disableWriteAheadLogging();
		super.onOpen(db);
	}

	/**
	 * Builds the WHERE clause from whichever filters are supplied, appending each as a condition
	 * followed by AND. It always ends with InActive = 0, so the final AND has a right-hand side.
	 * The user name and employee code are compared with both sides upper-cased, the password is
	 * compared as given, and strRoles is inserted raw inside IN (...), so it must already be a
	 * comma-separated list such as 1,2.
	 */
	private Cursor getUser(String strAndroidUserName, String strAndroidPassword, String strEmployeeCode,
			int HOAgencyid, String strRoles) {
		String strQuery = "SELECT *  FROM sp_user  WHERE ";
		if (strAndroidUserName != "")
			strQuery = "SELECT *  FROM sp_user  WHERE  UPPER(AndroidUserName) = '"
					+ strAndroidUserName.toUpperCase() + "' AND ";
		if (strAndroidPassword != "")
			strQuery += " AndroidPassword = '" + strAndroidPassword + "' AND ";

		if (strEmployeeCode != "")
			strQuery += " upper(EmployeeCode) = '" + strEmployeeCode.toUpperCase() + "' AND ";

		if (HOAgencyid > 0)
			strQuery += " HOAgencyID = " + Integer.toString(HOAgencyid) + " AND ";

		if (strRoles != "")
			strQuery += " RoleID IN ( " + strRoles + ") AND ";

		strQuery += " InActive = 0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Returns every setup row. The writes elsewhere in this class only ever target the row with id
	 * 1.
	 */
	public Cursor GetSetup() {
		String strQuery = "SELECT * FROM sp_setup";
		return QueryDatabase(strQuery);
	}

	/**
	 * Returns the unit row with that ID; an unknown ID gives an empty cursor.
	 */
	public Cursor GetUnit(int intUnitID) {
		String strQuery = "SELECT * FROM sp_unit WHERE UnitID = " + intUnitID;
		return QueryDatabase(strQuery);
	}

	/**
	 * Active bases in name order.
	 */
	public Cursor GetBase() {
		String strQuery = "SELECT * FROM sp_base WHERE InActive=0 ORDER BY Base";
		return QueryDatabase(strQuery);
	}

	public Cursor GetcanSize() {
		String strQuery = "SELECT * FROM sp_cansize";
		return QueryDatabase(strQuery);
	}

	/**
	 * To Get the Unit detail based on the unitType parameter
	 * 
	 * @param unitType
	 * @return Cursor
	 */
	public Cursor GetcanisterUnit(String unitType) {
		// unitType is compared exactly, case included.
		String strQuery = "SELECT * FROM sp_unit WHERE UnitType= '" + unitType + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetGraduationLevel(int intForUnitID) {
		String strQuery = " SELECT * FROM sp_graduationlevels  WHERE ForUnitID = " + intForUnitID + "";
		// The query text is printed to standard output before it runs.
		System.out.println(strQuery);
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadeCard() {
		// Active sub-products in name order.
		String strQuery = "SELECT * FROM sp_subproduct WHERE InActive = 0 ORDER BY SubProduct";
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int productID
	 * @return:cursor
	 */
	public Cursor GetProduct(int ProductID) {
		// Returns the product only while it is active; an inactive or unknown ID gives an empty
		// cursor.
		String strQuery = " SELECT * FROM sp_product WHERE InActive = 0 AND ProductID='" + ProductID + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetProducts() {
		String strQuery = " SELECT * FROM sp_product WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadeName()
	{
		// DISTINCT collapses shades that share a name across bases or products into one row.
		String strQuery = "SELECT DISTINCT Shade FROM sp_shade WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadeCode()
	{
		String strQuery = "SELECT DISTINCT ShadeCode FROM sp_shade WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Only the three colour components of one shade; an unknown ID gives an empty cursor.
	 */
	public Cursor GetShadeRGB(int intShadeID)
	{
		String strQuery = "SELECT  RED, GREEN, BLUE FROM sp_shade WHERE ShadeID = " + intShadeID;
		return QueryDatabase(strQuery);
	}

	public Cursor getCustomShade()
	{
		// Distinct names of active custom shades; GetCustomShadeCode does the same for their
		// codes.
		String strQuery = "SELECT DISTINCT CustomShade from sp_customshade WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetCustomShadeCode()
	{
		String strQuery = "SELECT DISTINCT CustomShadeCode from sp_customshade WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Single quotes in the search text are doubled so it stays inside its SQL literals; O'Neil
	 * becomes O''Neil. The text is then used as a prefix in each LIKE 'text%', and SQLite's LIKE
	 * ignores ASCII case. The two dates are inserted as given, and BETWEEN includes both ends.
	 */
	public Cursor GetHistoryShadeSearch(String strFromDate, String strToDate, String strSearchText) {
		String strSearchQuery = strSearchText.replace("'", "''");
		// handlerComm is the alias for sp_history in this query. The inner join and the InActive
		// filter drop history rows whose base is missing or inactive.
		String strQuery = "SELECT handlerComm.*, b.Base, b.BaseCode FROM sp_history handlerComm INNER JOIN sp_base b ON(handlerComm.baseid=b.baseid) WHERE b.InActive = 0";
		strQuery += " AND handlerComm.HistoryDate BETWEEN '" + strFromDate + "' AND '" + strToDate + "' AND (";
		strQuery += "handlerComm.Product LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.SubProduct LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.Shade LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.ShadeCode LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.CustomerName LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.CustomerPhoneNo LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.Key1 LIKE '" + strSearchQuery + "%' OR";
		strQuery += " handlerComm.Key2 LIKE '" + strSearchQuery + "%')";

		// Newest first, returning at most 201 rows.
		strQuery += " ORDER BY HistoryDate DESC ";

		strQuery += " LIMIT 201";
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: CustomerName, CustomerPhoneNo, CustomShade, CustomShadeCode
	 * @return:cursor
	 */
	public Cursor getCustomSearch(String strCustomerName, String strCustomerPhoneNo, String strCustomShade,
			String strCustomShadeCode) {
		// Quote-doubled copies of all four inputs are made first. The emptiness tests below check
		// the raw arguments, while the clauses insert the escaped copies.
		String strSearchCustomShade = strCustomShade.replace("'", "''");
		String strSearchShadeCode = strCustomShadeCode.replace("'", "''");
		String strSearchCustomerName = strCustomerName.replace("'", "''");
		String strSearchCustomerPhoneNo = strCustomerPhoneNo.replace("'", "''");
		// Base query: every active custom shade that sits on an active base, using a comma join
		// with the baseID condition.
		String strQuery = "SELECT b.Base , b.Basecode , cm.CustomShade , cm.CustomShadeCode, cm.Product, cm.SubProduct, cm.CustomerName, cm.CustomerPhoneNo, cm.Key1 , cm.Key2, cm.CustomShadeID  "
				+ " FROM sp_base b , sp_customshade cm  "
				+ " WHERE cm.baseID = b.BaseID AND cm.InActive = 0 AND b.InActive = 0";

		// A non-empty customer name does not append a clause. It rebuilds the whole query with an
		// upper-cased name match, which is why it must run before the other filters are appended.
		if (strCustomerName.equals("") == false) {
			strQuery = "SELECT b.Base , b.Basecode , cm.CustomShade , cm.CustomShadeCode, cm.Product, cm.SubProduct, cm.CustomerName, cm.CustomerPhoneNo, cm.Key1 , cm.Key2, cm.CustomShadeID  "
					+ " FROM sp_base b , sp_customshade cm  "
					+ " WHERE cm.baseID = b.BaseID AND cm.InActive = 0 AND b.InActive = 0 AND UPPER(cm.CustomerName) = '"
					+ strSearchCustomerName.toUpperCase() + "' ";
		}
		if (strCustomerPhoneNo.equals("") == false) {
			strQuery = strQuery + " AND cm.CustomerPhoneNo ='" + strSearchCustomerPhoneNo + "' ";
		}
		// The literal '  -- Select option --  ' means no choice was made. It is compared ignoring
		// case, with its two leading and trailing spaces, and any other value adds an exact match.
		// For example, shade Blue with the code left at the placeholder adds only AND
		// cm.CustomShade = 'Blue'.
		if (strSearchCustomShade.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = strQuery + " AND cm.CustomShade = '" + strSearchCustomShade + "' ";
		}
		if (strSearchShadeCode.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = strQuery + " AND cm.CustomShadeCode= '" + strSearchShadeCode + "'";
		}

		return QueryDatabase(strQuery);

	}

	/**
	 * 
	 * @param: SubProduct, Product, Shade, ShadeCode
	 * @return:cursor
	 */
	public Cursor GetStandardShadeSearch(String strSubProduct, String strProduct, String strShade, String strShadeCode) {
		// The base text has joins but no WHERE. Every filter below is appended with AND and so
		// becomes part of the last INNER JOIN's ON condition, which for inner joins removes rows
		// the same way a WHERE would.
		String searchSubProduct = strSubProduct.replace("'", "''");
		String searchProduct = strProduct.replace("'", "''");
		String searchShade = strShade.replace("'", "''");
		String searchShadeCode = strShadeCode.replace("'", "''");
		String strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode, s.Remarks ";
		strQuery += " FROM sp_shade s ";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid) ";
		strQuery += " INNER JOIN sp_product p  ON(s.productid=p.productid) ";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid)";

		// A chosen sub-product rebuilds the query with its match attached to the last join, and
		// the product, shade and code filters are appended after it. Shade and shade code use an
		// empty string, not the placeholder, to mean no filter.
		if (searchSubProduct.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode, s.Remarks  "
					+ " FROM sp_shade s "
					+ " INNER JOIN sp_base b ON(s.baseid=b.baseid) "
					+ " INNER JOIN sp_product p  ON(s.productid=p.productid) "
					+ " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid)"
					+ " AND UPPER(sp.SubProduct) = '" + searchSubProduct.toUpperCase() + "'";
		}
		if (searchProduct.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = strQuery + " AND UPPER(p.Product) = '" + searchProduct.toUpperCase() + "'";
		}
		if (searchShade.equalsIgnoreCase("") == false) {
			strQuery = strQuery + " AND UPPER(s.Shade) = '" + searchShade.toUpperCase() + "'";
		}
		if (searchShadeCode.equalsIgnoreCase("") == false) {
			strQuery = strQuery + " AND UPPER(s.ShadeCode) = '" + searchShadeCode.toUpperCase() + "'";
		}

		// Caps the result at 100 rows. There is no ORDER BY, so which 100 are returned is not
		// specified.
		strQuery += " LIMIT 100";

		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int ShadeID
	 * @return:cursor
	 */
	public Cursor GetStandardShadeByID(int ShadeID) {
		// Returns the shade with its product, sub-product and base names, its 16 colourant code
		// and quantity pairs, BaseID, Formulation and Remarks. If any joined row is missing, the
		// cursor is empty.
		String strQuery = "SELECT p.Product , sp.SubProduct , s.Shade , s.ShadeCode, b.Base, b.BaseCode, s.Colourant1Code, s.Colourant1Qty, s.Colourant2Code, s.Colourant2Qty, s.Colourant3Code, s.Colourant3Qty, s.Colourant4Code, s.Colourant4Qty, s.Colourant5Code, s.Colourant5Qty, s.Colourant6Code, s.Colourant6Qty, s.Colourant7Code, s.Colourant7Qty, s.Colourant8Code, s.Colourant8Qty, s.Colourant9Code, s.Colourant9Qty, s.Colourant10Code, s.Colourant10Qty, s.Colourant11Code, s.Colourant11Qty, s.Colourant12Code, s.Colourant12Qty, s.Colourant13Code, s.Colourant13Qty, s.Colourant14Code, s.Colourant14Qty, s.Colourant15Code, s.Colourant15Qty, s.Colourant16Code, s.Colourant16Qty, b.BaseID, s.Formulation , s.Remarks ";
		strQuery += " FROM sp_shade s ";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid) ";
		strQuery += " INNER JOIN sp_product p  ON(s.productid=p.productid) ";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid)";
		strQuery += " WHERE s.ShadeID = " + ShadeID;
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int CustomShadeID
	 * @return:cursor
	 */
	public Cursor GetCustomShadeByID(int CustomShadeID) {
		// Custom shades keep their own Product and SubProduct text, so only the base is joined
		// here.
		String strQuery = "SELECT s.Product , s.SubProduct , s.CustomShade , s.CustomShadeCode, b.Base, b.BaseCode, s.Colourant1Code, s.Colourant1Qty, s.Colourant2Code, s.Colourant2Qty, s.Colourant3Code, s.Colourant3Qty, s.Colourant4Code, s.Colourant4Qty, s.Colourant5Code, s.Colourant5Qty, s.Colourant6Code, s.Colourant6Qty, s.Colourant7Code, s.Colourant7Qty, s.Colourant8Code, s.Colourant8Qty, s.Colourant9Code, s.Colourant9Qty, s.Colourant10Code, s.Colourant10Qty, s.Colourant11Code, s.Colourant11Qty, s.Colourant12Code, s.Colourant12Qty, s.Colourant13Code, s.Colourant13Qty, s.Colourant14Code, s.Colourant14Qty, s.Colourant15Code, s.Colourant15Qty, s.Colourant16Code, s.Colourant16Qty, b.BaseID, s.Formulation ";
		strQuery += " FROM sp_customshade s ";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid) ";
		strQuery += " WHERE s.CustomShadeID = " + CustomShadeID;
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int HistoryID
	 * @return:cursor
	 */
	public Cursor GetHistoryShadeByID(int HistoryID) {
		// Same column set as the custom-shade lookup plus CanSizeID, read from sp_history under
		// the alias handlerComm.
		String strQuery = "SELECT handlerComm.Product , handlerComm.SubProduct , handlerComm.Shade , handlerComm.ShadeCode, b.Base, b.BaseCode, handlerComm.Colourant1Code, handlerComm.Colourant1Qty, handlerComm.Colourant2Code, handlerComm.Colourant2Qty, handlerComm.Colourant3Code, handlerComm.Colourant3Qty, handlerComm.Colourant4Code, handlerComm.Colourant4Qty, handlerComm.Colourant5Code, handlerComm.Colourant5Qty, handlerComm.Colourant6Code, handlerComm.Colourant6Qty, handlerComm.Colourant7Code, handlerComm.Colourant7Qty, handlerComm.Colourant8Code, handlerComm.Colourant8Qty, handlerComm.Colourant9Code, handlerComm.Colourant9Qty, handlerComm.Colourant10Code, handlerComm.Colourant10Qty, handlerComm.Colourant11Code, handlerComm.Colourant11Qty, handlerComm.Colourant12Code, handlerComm.Colourant12Qty, handlerComm.Colourant13Code, handlerComm.Colourant13Qty, handlerComm.Colourant14Code, handlerComm.Colourant14Qty, handlerComm.Colourant15Code, handlerComm.Colourant15Qty, handlerComm.Colourant16Code, handlerComm.Colourant16Qty, b.BaseID, handlerComm.Formulation,handlerComm.CanSizeID ";
		strQuery += " FROM sp_history handlerComm ";
		strQuery += " INNER JOIN sp_base b ON(handlerComm.baseid=b.baseid) ";
		strQuery += " WHERE handlerComm.HistoryID = " + HistoryID;
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int CustomShadeID
	 * @return:boolean
	 */
	public boolean InactiveCustomdata(int CustomShadeID) {
		// Soft delete: the row stays but InActive = 1 hides it from the searches that filter on
		// InActive = 0. It returns true whenever execSQL does not throw, even if no row had that
		// ID.
		String strQuery = "UPDATE sp_customshade SET InActive = 1 ";
		strQuery += " WHERE CustomShadeID = " + CustomShadeID;
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * Lists ShadeIDs at or above 100000000, largest first. The first row, if any, holds the
	 * highest such ID, and an empty cursor means none exists.
	 */
	public Cursor GetMaxShadeID() {
		String strQuery = "SELECT ShadeID FROM sp_shade ";
		strQuery += " WHERE ShadeID >= 100000000 ";
		strQuery += " ORDER BY ShadeID DESC ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Batch fill IDs from 1 upward, largest first, so the first row carries the highest ID.
	 */
	public Cursor GetMaxBatchFillID() {
		String strQuery = "SELECT BatchFillID from sp_batchfill ";
		strQuery += " WHERE BatchFillID >= 1 ";
		strQuery += " ORDER BY BatchFillID  DESC ";
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: batchfillID, ColourantCode and batchName
	 * @return:True or false
	 */
	public boolean UpdateBatchNumber(int batchfillID, String colourantCode, String batchName) {
		// Sets the batch number on rows that match both the fill ID and the colourant code. Both
		// strings are placed inside quotes as given, and the method returns true unless execSQL
		// throws.
		String strQuery = " UPDATE  sp_batchfill SET BatchNo = '" + batchName + "'";
		strQuery += " WHERE BatchFillID = " + batchfillID + " AND ColourantCode = '" + colourantCode + "'";
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * Renames the batch number on every fill row of one colourant, whatever its fill ID.
	 */
	public boolean UpdateAllBatchNumber(String colourantCode, String batchName) {
		String strQuery = " UPDATE  sp_batchfill SET BatchNo ='" + batchName + "' ";
		strQuery += " WHERE ColourantCode = '" + colourantCode + "' ";
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * Level of a single cylinder; an unknown ID gives an empty cursor.
	 */
	public Cursor GetCurrentlevel(int Cilinderid) {
		String strQuery = "";
		strQuery = "SELECT CurrentLevel FROM sp_cylinder ";
		strQuery += " where CylinderID = " + Cilinderid;
		return QueryDatabase(strQuery);
	}

	/**
	 * Picks the factor for a quantity by taking rows whose DispenseQuantity is at least that
	 * value, smallest first, so the first row is the tightest upper bound. With the bounds
	 * SaveCalibration creates, 0.35 picks the 0.4 row and 3.0 picks the 5.0 row. No colourant
	 * filter is applied, so rows from all colourants mix here.
	 */
	public Cursor GetDefaultCalibrationFactor(double CalibrationValue) {
		String strQuery = "";
		strQuery = "SELECT Factor FROM sp_calibrationlookup ";
		strQuery += " WHERE DispenseQuantity >= " + CalibrationValue;
		strQuery += " ORDER BY DispenseQuantity";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColor() {
		String strQuery = "";
		// Distinct codes of active colourants, sorted.
		strQuery = "SELECT DISTINCT ColourantCode";
		strQuery += " FROM sp_colourant";
		strQuery += " WHERE InActive = 0";
		strQuery += " ORDER BY ColourantCode";
		return QueryDatabase(strQuery);

	}

	public Cursor GetColorcalibration() {
		// Every colourant code that has at least one calibration row.
		String strQuery = "SELECT DISTINCT ColourantCode FROM sp_calibrationlookup";
		return QueryDatabase(strQuery);
	}

	/**
	 * All calibration ranges, factors and row IDs for one colourant code, matched exactly, in no
	 * set order.
	 */
	public Cursor GetFactor(String Colorant) {
		String strQuery = "";
		strQuery += "SELECT DispenseQuantity,Factor,ID ";
		strQuery += "FROM sp_calibrationlookup ";
		strQuery += "WHERE ColourantCode='" + Colorant + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Subtracts the dispensed volume from the cylinder holding the colourant. Quantity * Count is
	 * computed in Java before it enters the SQL, so 2.5 and 4 produce CurrentLevel - 10.0. If no
	 * colourant has that code, the subquery yields NULL, no cylinder matches, and nothing changes.
	 */
	public boolean UpdateCurrentlevel(String Colorcode, double Quantity, int Count) {
		String strQuery = "";
		strQuery += "UPDATE sp_cylinder ";
		strQuery += "SET CurrentLevel = (CurrentLevel - " + Quantity * Count + ") ";
		strQuery += "WHERE CylinderID = (SELECT CylinderID FROM sp_colourant WHERE ColourantCode = '" + Colorcode + "')";
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * Joins active shades, products, sub-products and bases to a per-shade count of history rows
	 * and returns the ten most counted, highest first.
	 */
	public Cursor GetFavouriteSearch()
	{
		String strQuery = "";
		strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode ";
		strQuery += " FROM sp_shade s ";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid) ";
		strQuery += " INNER JOIN sp_product p  ON(s.productid=p.productid)";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid) ";
		strQuery += " INNER JOIN (";
		strQuery += "SELECT ShadeID, COUNT(*) tot FROM sp_history ";
		// History rows with ShadeID 0 are left out of the count. In the window on the next line,
		// HistoryDate is compared as text against SQLite's DATE and CURRENT_TIMESTAMP strings,
		// which are in UTC. The match therefore depends on HistoryDate using the same
		// year-month-day ordering.
		strQuery += " WHERE ShadeID<>0 ";
		// most dispensed shades of the last 31 days
		strQuery += " AND HistoryDate BETWEEN DATE(CURRENT_DATE,'-31 DAYS') AND CURRENT_TIMESTAMP";
		strQuery += " GROUP BY ShadeID";
		strQuery += ") sc";
		strQuery += "\tON(s.ShadeID=sc.ShadeID) ";
		strQuery += "WHERE s.InActive = 0 AND p.InActive = 0 AND sp.InActive = 0 AND b.InActive = 0";
		// [tot] is SQLite's bracket quoting of the count alias; shades with equal counts come back
		// in no defined order.
		strQuery += "\tORDER BY sc.[tot] DESC ";

		strQuery += " LIMIT 10";
		return QueryDatabase(strQuery);

	}

	/**
	 * Fill rows within the inclusive date range. The value 'Select Colorants' for the colourant
	 * and an empty batch number each mean no filter, and both filters double single quotes before
	 * quoting.
	 */
	public Cursor GetBatchDetail(String strColorantOption, String strbatchnumber, String strFromDate, String strToDate) {
		String strQuery = "";
		strQuery = " SELECT BatchFillID,ColourantCode,BatchNo,FillDate,FillQuantity, UsageQuantity ";
		strQuery += " FROM sp_batchfill ";
		strQuery += " WHERE FillDate  BETWEEN  '" + strFromDate + "' AND '" + strToDate + "' ";

		if (strColorantOption.equalsIgnoreCase("Select Colorants") == false)
			strQuery += " AND ColourantCode= '" + strColorantOption.replace("'", "''") + "'";

		if (strbatchnumber.equalsIgnoreCase("") == false)
			strQuery += " AND BatchNo= '" + strbatchnumber.replace("'", "''") + "'";

		return QueryDatabase(strQuery);

	}

	public Cursor GetColorantDetails() {
		String strQuery = "";
		// Covers every colourant, inactive ones included, ordered by cylinder.
		strQuery = "SELECT CylinderID, ColourantCode , BMonitor , GMonitor , RMonitor , IsDummy ";
		strQuery += " FROM sp_colourant ";
		strQuery += "ORDER BY CylinderID ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Accepts either the colourant's name or its code, both compared upper-cased, so red matches a
	 * row named Red or coded RED.
	 */
	public Cursor GetRGBFromColourantCode(String Colourant) {
		String strQuery = "";
		strQuery = "SELECT * FROM sp_colourant ";
		strQuery += "WHERE UPPER(Colourant) = '" + Colourant.toUpperCase() + "'";
		strQuery += " OR UPPER(ColourantCode) = '" + Colourant.toUpperCase() + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourants() {
		String strQuery = "";
		// Every column of every active colourant.
		strQuery = "SELECT * FROM sp_colourant ";
		strQuery += "WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantsByCylinder() {
		String strQuery = "";
		// Includes inactive colourants, ordered by cylinder.
		strQuery = "SELECT * FROM sp_colourant ";
		strQuery += "ORDER BY CylinderId";
		return QueryDatabase(strQuery);
	}

	public Cursor GetRefillFactor(String Colorant) {
		String strQuery = "";
		// Refill factor of one colourant, matched by exact code.
		strQuery = "SELECT RefillFactor FROM sp_colourant ";
		strQuery += " where  ColourantCode = '" + Colorant + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantFromCode(String Colourant) {
		String strQuery = "";
		// Full colourant row by exact code, with inactive rows included.
		strQuery = "Select * from sp_colourant ";
		strQuery += "where  ColourantCode = '" + Colourant + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantFromCylinder(int CylinderId) {
		String strQuery = "";
		// Colourant assigned to one cylinder; CylinderID 0 returns every colourant that has none.
		strQuery = "Select * from sp_colourant ";
		strQuery += "where  CylinderID = " + CylinderId;
		return QueryDatabase(strQuery);
	}

	/**
	 * 
	 * @param: int BaseID
	 * @return:cursor
	 */
	public Cursor GetCanSizesFromBase(int BaseID) {
		// Returns one row per price row linking the base to a can size, ordered by size. A can
		// size priced under several products therefore appears once per product.
		String strQuery = "SELECT p.BaseID, c.CanSizeID, c.CanSize, c.canSizeDescription, c.CanSizeUnitID FROM sp_cansize c ";
		strQuery += "INNER JOIN sp_price p ON(p.CanSizeID = c.CanSizeID) ";
		strQuery += "WHERE p.BaseID = " + BaseID + " ORDER BY c.CanSize";
		return QueryDatabase(strQuery);
	}
	
	public Cursor GetCanSizesFromBase(int BaseID, int PriceProductID) {
		String strQuery = "SELECT p.BaseID, c.CanSizeID, c.CanSize, c.canSizeDescription, c.CanSizeUnitID FROM sp_cansize c ";
		strQuery += "INNER JOIN sp_price p ON(p.CanSizeID = c.CanSizeID) ";
		// P and p name the same alias, because SQLite identifiers are not case-sensitive. This
		// overload narrows the result to one PriceProductID.
		strQuery += "WHERE p.BaseID = " + BaseID + " AND P.PriceProductID = "+ PriceProductID+" ORDER BY c.CanSize";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Products reachable from a base through price rows, matching sp_price.PriceProductID against
	 * sp_product.ProductID. DISTINCT removes the repeats that several can sizes would otherwise
	 * produce.
	 */
	public Cursor GetProductFromBase(int BaseID) {
		String strqry = "";

		strqry = "SELECT DISTINCT pro.Product,pro.ProductID FROM sp_product pro ";
		strqry += "INNER JOIN sp_price p ON(p.PriceProductID = pro.ProductID) ";
		strqry += "WHERE p.BaseID = " + BaseID;

		return QueryDatabase(strqry);

	}
	
	/**
	 * Reverse lookup: active bases that have at least one price row for the product.
	 */
	public Cursor GetBaseFromProduct(int PriceProductID) {
		String strqry = "";

		strqry = "SELECT DISTINCT bs.BaseID,bs.Base,bs.BaseCode  FROM sp_base bs ";
		strqry += "INNER JOIN sp_price pr ON(bs.BaseID = pr.BaseID)";
		strqry += " WHERE  pr.PriceProductId="+PriceProductID+" AND bs.InActive = 0 ";

		return QueryDatabase(strqry);

	}

	/**
	 * Per-colourant form of the range lookup. The first row is the smallest DispenseQuantity not
	 * below Quantity for that code; with bounds stepping by 0.1, a quantity of 0.25 gives the 0.3
	 * row first.
	 */
	public Cursor GetCalibrationFactor(double Quantity, String ColorantCode) {
		String strQuery = "";
		strQuery = "SELECT Factor FROM sp_calibrationlookup ";
		strQuery += "WHERE DispenseQuantity >= " + Quantity;
		strQuery += " AND ColourantCode = '" + ColorantCode + "' ";
		strQuery += "ORDER BY DispenseQuantity";
		return QueryDatabase(strQuery);
	}

	/**
	 * Custom shade IDs from 1 upward, highest first.
	 */
	public Cursor GetMaxCustomShadeID() {
		String strQuery = "SELECT CustomShadeID from sp_customshade ";
		strQuery += " WHERE CustomShadeID >= 1 ";
		strQuery += " ORDER BY CustomShadeID DESC ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Price rows of the bases with one code, joined to their currency and can size names. The
	 * constant null AS ColourantCode gives this cursor a ColourantCode column, the column that
	 * GetDefinePriceColorant fills, while that method sets Base and BaseCode to null.
	 */
	public Cursor GetDefinePriceBase(String baseCode) {
		String strqry = "";
		baseCode = baseCode.replace("'", "''");
		strqry = "SELECT p._id ,p.BaseID, b.Base ,p.MRP,p.ProductID, b.BaseCode, cu.Description, cs.CanSizeDescription,p.Price, p.MarkUp, p.PriceItemID, p.ColourantID , p.CurrencyID, p.CanSizeID ,p.PriceProductID , null AS ColourantCode ";
		strqry += "from sp_base b ";
		strqry += " inner join sp_price p ";
		strqry += " on b.baseID = p.baseID ";
		strqry += " inner join sp_currency cu ";
		strqry += " on p.currencyID = cu.currencyID ";
		strqry += " inner join sp_cansize cs ";
		strqry += " on cs.cansizeID = p.cansizeID";
		// BaseID > 0 keeps out colourant price rows, which InsertPriceColourant writes with BaseID
		// 0.
		strqry += " WHERE p.BaseID > 0 ";
		strqry += " AND b.BaseCode= '" + baseCode + "'";

		return QueryDatabase(strqry);
	}

	public Cursor Getcurrency() {
		String strqry = "";

		// Reads the currency description held on the setup row.
		strqry = "SELECT Description from sp_setup";

		return QueryDatabase(strqry);

	}

	/**
	 * Price, markup and MRP of the active row for one base and can size, across all products.
	 */
	public Cursor GetBasePrice(int BaseID, int CanSizeID) {
		String strQuery = "";
		strQuery = " SELECT Price,MarkUp,MRP FROM sp_price ";
		strQuery += " WHERE BaseID = " + BaseID;
		strQuery += " AND CanSizeID = " + CanSizeID;
		strQuery += " AND InActive = 0";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Same lookup narrowed to one product, which matters once the same base and size are priced
	 * for several products.
	 */
	public Cursor GetBasePrice(int BaseID, int CanSizeID, int PriceProductID) {
		String strQuery = "";
		strQuery = " SELECT Price,MarkUp,MRP FROM sp_price ";
		strQuery += " WHERE BaseID = " + BaseID;
		strQuery += " AND CanSizeID = " + CanSizeID;
		strQuery += " AND PriceProductID = " + PriceProductID;
		strQuery += " AND InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantID(String ColourantCode) {
		String strQuery = "";
		// ID of the colourant with that exact code.
		strQuery = " SELECT ColourantID FROM sp_colourant ";
		strQuery += " WHERE ColourantCode = '" + ColourantCode + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Price values of one colourant's price rows, with no active filter.
	 */
	public Cursor GetColourantPrice(int ColourantID) {
		String strQuery = "";
		strQuery = " SElECT CAST(Price as '0.00'), MarkUp,MRP FROM sp_price";
		strQuery += " WHERE ColourantID = " + ColourantID;
		return QueryDatabase(strQuery);
	}

	public Cursor GetDefinePriceColorant() {
		String strqry = "";

		// Colourant price rows with their currency. Colourants without a price row, and prices
		// whose currency row is missing, are dropped by the inner joins.
		strqry = "SELECT  p._id , p.MRP, p.ProductID, co.ColourantCode, cu.Description,p.Price, p.MarkUp, p.PriceItemID, p.ColourantID , p.CurrencyID , p.CanSizeID, null AS Base , null AS BaseCode, p.BaseID";
		strqry += " from sp_colourant co ";
		strqry += " inner join sp_price p ";
		strqry += " on co.ColourantID = p.ColourantID ";
		strqry += " inner join sp_currency cu ";
		strqry += " on p.currencyID = cu.currencyID";

		return QueryDatabase(strqry);

	}

	public Cursor getColorantIDfromPrice() {
		// ColourantID > 0 selects colourant price rows only, since InsertPrice writes base price
		// rows with ColourantID 0.
		String strqry = "SELECT ColourantID from sp_price WHERE  ColourantID > 0 AND InActive = 0";

		return QueryDatabase(strqry);

	}

	/**
	 * Any row means an active price already exists for that base and can size; an empty cursor
	 * means none does.
	 */
	public Cursor CheckBasePriceExists(int BaseID, int CanSizeID) {
		String strqry = "";
		strqry = " SELECT * from sp_price ";
		strqry += " where BaseID = " + BaseID;
		strqry += " AND CanSizeID = " + CanSizeID;
		strqry += " AND InActive = 0";

		return QueryDatabase(strqry);

	}

	public Cursor CheckBasePriceExists(int BaseID, int CanSizeID, int PriceProductID) {
		// Same check narrowed to one product, with the three IDs passed as bound arguments rather
		// than concatenated.
		return QueryDatabase(" SELECT * from sp_price where BaseID = ? AND CanSizeID = ? AND PriceProductID = ? AND InActive = 0",
				new String[] { String.valueOf(BaseID), String.valueOf(CanSizeID), String.valueOf(PriceProductID) });
	}

	/**
	 * Active price rows of a colourant whose price is exactly 0.
	 */
	public Cursor CheckNoColorantPrice(int ColorantID) {
		String strqry = "";
		strqry = " SELECT * from sp_price ";
		strqry += " where ColourantID = " + ColorantID + "  AND Price = 0";
		strqry += " AND InActive = 0";

		return QueryDatabase(strqry);

	}

	/**
	 * Price item IDs at or above 10000, highest first, so the first row carries the largest such
	 * ID.
	 */
	public Cursor GetMaxPriceItemID() {
		String strqry = "SELECT PriceItemID from sp_price ";
		strqry += " WHERE PriceItemID >= 10000 ";
		strqry += " ORDER BY PriceItemID DESC ";

		return QueryDatabase(strqry);

	}

	/**
	 * Inserts one price row from the model. insertOrThrow returns the new rowid, so success is a
	 * positive result, and a constraint failure surfaces as SQLException through the rethrowing
	 * catch.
	 */
	public boolean SaveNewEntryBase(Pricemodel objnew) {

		boolean isAdded = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("PriceItemID", objnew.getPriceItemID());
			objContentValues.put("ColourantID", objnew.getColorantID());
			objContentValues.put("CurrencyID", objnew.getCurrencyID());
			objContentValues.put("BaseID", objnew.getBaseID());
			objContentValues.put("CanSizeID", objnew.getCanSizeID());
			objContentValues.put("Price", objnew.getPrice());
			objContentValues.put("MarkUp", objnew.getMarkUp());
			objContentValues.put("MRP", objnew.getMrp());
			objContentValues.put("PriceProductID", objnew.getPriceProductID());

			long iResult = myDataBase.insertOrThrow("sp_price", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	/**
	 * 
	 * @param: Setup
	 * @return:boolean
	 */
	public boolean SaveSetUp(Setup objset) {

		// Writes the whole settings model into the setup row with id 1, then copies Currency and
		// Description into sp_currency row 1.
		boolean isEdited = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CompanyName", objset.getCompanyName());
			objContentValues.put("ModelNumber", objset.getModelNumber());
			objContentValues.put("SerialNumber", objset.getSerialNumber());
			objContentValues.put("DateOfInstallation", objset.getDateOfInstallation());
			objContentValues.put("CanisterNumber", objset.getCanisterNumber());
			objContentValues.put("CanisterMaxLevel", objset.getCanisterMaxLevel());
			objContentValues.put("CanisterCriticalLevel", objset.getCanisterCriticalLevel());
			objContentValues.put("DatabaseVersion", objset.getDatabaseVersion());
			objContentValues.put("NoOfCylinders", objset.getNoOfCylinders());
			objContentValues.put("UnitType", objset.getUnitType());
			objContentValues.put("OrganizationName", objset.getOrganisationName());
			objContentValues.put("OrganizationAddress1", objset.getOrganisationAddress1());
			objContentValues.put("OrganizationAddress2", objset.getOrganisationAddress2());
			objContentValues.put("OrganizationCity", objset.getOrganisationCity());
			objContentValues.put("OrganizationState", objset.getOrganisationState());
			objContentValues.put("OrganizationPinCode", objset.getOrganisationPinCode());
			objContentValues.put("CustomerName", objset.getCustomerName());
			objContentValues.put("FillLeft", objset.getFillLeft());
			objContentValues.put("CylinderOffset", objset.getCylinderOffset());
			objContentValues.put("CanSizeID", objset.getCanSizeID());
			objContentValues.put("DataBaseUpdateTime", objset.getDataBaseUpdateTime());
			objContentValues.put("Currency", objset.getCurrency());
			objContentValues.put("Description", objset.getDescription());
			objContentValues.put("UseAutoDispense", objset.isUseAutoDispense());
			objContentValues.put("DisplayAgitator", objset.isDisplayAgitator());
			// The model's isDefaultAgitator value is stored in the IdleAgitationOn column.
			objContentValues.put("IdleAgitationOn", objset.isDefaultAgitator());

			objContentValues.put("GDataversion", objset.getGDataVersion());
			objContentValues.put("AutoPurgeTime", objset.getAutoPurgeTime());

			objContentValues.put("AgitationTime", objset.getAgitationTime());
			objContentValues.put("PurgeQuantity", objset.getPurgeQntity());
			objContentValues.put("StartTime", objset.getStartTime());
			objContentValues.put("IdleTime", objset.getIdleTime());
			objContentValues.put("IdleIntervalTime", objset.getIdleIntervalTime());

			objContentValues.put("StartTimeSec", objset.getStartTimeSec());
			objContentValues.put("IdleTimeSec", objset.getIdelTimeSec());
			objContentValues.put("IdleIntervalTimeSec", objset.getIdelIntervalTimeSec());
			objContentValues.put("AgitationTimeSec", objset.getAgitationTimeSec());

			objContentValues.put("USEMRP", objset.getUseMRP());
			objContentValues.put("WiFiIPAddress", objset.getWiFiIPAddress());
			objContentValues.put("WifiPort", objset.getWifiPort());
			objContentValues.put("IsWifi", objset.getIsWifi());

			objContentValues.put("AutoPurgeOnStart", objset.getAutoPurgeOnStart());
			objContentValues.put("DispenseFill", objset.getDispenseFill());
			objContentValues.put("DonotUsePassword", objset.getDonotUsePassword());
			objContentValues.put("ChipVersion", objset.getChipVersion());
			objContentValues.put("CanSizeType", objset.getCanSizeType());
			
			objContentValues.put("AutoPurgeTimeQTY", objset.getAutoPurgeTimeQTY());
			objContentValues.put("SystemUnitID", objset.getSystemUnitID());
			objContentValues.put("GraduationLevelID", objset.getGraduationLevelID());
			objContentValues.put("QuantityPerShot", objset.getQuantityPerShot());
			
			objContentValues.put("MachineType", objset.getMachineType());
			objContentValues.put("CanisterUnitID", objset.getCanisterUnitID());
			objContentValues.put("PriceonProduct", objset.getPriceonProduct());
			objContentValues.put("DisableEditShade", objset.getDisableEditShade());			
			objContentValues.put("ModelName", objset.getModelName());

			// Both updates target fixed ID 1. The method returns true only if both changed a row:
			// a missing setup row skips the currency update, and a missing currency row gives
			// false even though sp_setup was already written.
			String[] setupObj = { "1" };
			int iResult = 0;
			int iResultCurrency = 0;
			iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", setupObj);

			if (iResult > 0) {

				ContentValues objCurrencyValues = new ContentValues();
				objCurrencyValues.put("Currency", objset.getCurrency());
				objCurrencyValues.put("Description", objset.getDescription());

				iResultCurrency = myDataBase.update("sp_currency", objCurrencyValues, "CurrencyID = ?",
						new String[] { "1" });

				if (iResultCurrency > 0) {
					isEdited = true;
				} else {
					isEdited = false;
				}
			} else {
				isEdited = false;
			}

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * 
	 * @param: Setup holding the Vat
	 * @return:boolean
	 */
	public boolean UpdateSetUpFromVat(Setup objset) {
		// Changes only the Vat column of setup row 1, which GetGST reads back.
		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("Vat", objset.getVat());

			long iResult = 0;
			iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", new String[] { "1" });
			isEdited = iResult > 0;
		}

		catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Rewrites base, can size, price, markup, MRP and product on the price row with that _id; true
	 * means the row existed.
	 */
	public boolean UpdateBaseEdit(Pricemodel objmodel) {
		boolean isEdited = false;

		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("BaseID", objmodel.getBaseID());
			objContentValues.put("CanSizeID", objmodel.getCanSizeID());
			objContentValues.put("Price", objmodel.getPrice());
			objContentValues.put("MarkUp", objmodel.getMarkUp());
			objContentValues.put("MRP", objmodel.getMrp());
			objContentValues.put("PriceProductID", objmodel.getPriceProductID());

			long iResult = myDataBase.update("sp_price", objContentValues, "_id = ?",
					new String[] { String.valueOf(objmodel.get_id()) });
			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;

	}

	/**
	 * Inserts like SaveNewEntryBase but without MRP and PriceProductID, so those columns take
	 * whatever default the table defines.
	 */
	public boolean NewColorantEntry(Pricemodel objModel) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("PriceItemID", objModel.getPriceItemID());
			objContentValues.put("ColourantID", objModel.getColorantID());
			objContentValues.put("CurrencyID", objModel.getCurrencyID());
			objContentValues.put("BaseID", objModel.getBaseID());
			objContentValues.put("CanSizeID", objModel.getCanSizeID());
			objContentValues.put("Price", objModel.getPrice());
			objContentValues.put("MarkUp", objModel.getMarkUp());

			long iResult = myDataBase.insertOrThrow("sp_price", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	public boolean UpdateLastPurgeTime() {

		// Stores the time as whole minutes since the Unix epoch by dividing currentTimeMillis by
		// 60000; 3,600,000 ms, for example, gives 60.
		boolean isEdited = false;
		int iLastPurgeTime = 0;

		try {

			Long iTime = System.currentTimeMillis() / 60000;
			iLastPurgeTime = iTime.intValue();

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("LastPurgeTime", iLastPurgeTime);
			String[] args = { "1" };
			long iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", args);
			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;
	}

	/**
	 * Uses the same minute-count scheme as UpdateLastPurgeTime, stored in LastHomeTime.
	 */
	public boolean UpdateLastHomeTime() {
		boolean isEdited = false;
		int iLastHomeTime = 0;

		try {

			Long iTime = System.currentTimeMillis() / 60000;
			iLastHomeTime = iTime.intValue();

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("LastHomeTime", iLastHomeTime);
			String[] args = { "1" };
			long iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", args);
			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;

	}

	/**
	 * 
	 * @param: Pricemodel, markup type (1 base, 2 colourant, otherwise both)
	 * @return:boolean
	 */
	public boolean UpdateMarkup(Pricemodel objnew, int markuptype) {
		// Applies one markup to many price rows at once. Type 1 updates every row with BaseID > 0,
		// type 2 every row with ColourantID > 0, and any other type both sets. Only the model's
		// MarkUp is used, written as a quoted literal.
		boolean isEdited = false;
		if (markuptype == 1) {
			try {
				String str_Query = "UPDATE sp_price SET MarkUp = '" + objnew.getMarkUp() + "' WHERE BaseID>0";
				myDataBase.execSQL(str_Query);
				isEdited = true;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
		} else if (markuptype == 2) {
			try {
				String str_Query = "UPDATE sp_price SET MarkUp = '" + objnew.getMarkUp()
						+ "' WHERE ColourantID>0";
				myDataBase.execSQL(str_Query);
				isEdited = true;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
		} else {
			try {
				String str_Query = "UPDATE sp_price SET MarkUp = '" + objnew.getMarkUp() + "' WHERE BaseID>0";
				myDataBase.execSQL(str_Query);
				String str_Query1 = "UPDATE sp_price SET MarkUp = '" + objnew.getMarkUp() + "' WHERE ColourantID>0";
				myDataBase.execSQL(str_Query1);
				isEdited = true;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
		}
		return isEdited;
	}

	/**
	 * 
	 * @param: markup amount, markup type (1 base, 2 colourant, otherwise both)
	 */
	public void UpdateMarkUpRupee(float markUp, int markuptype) {
		// Turns a fixed amount into a percentage of each row's own price: MarkUp = markUp / Price
		// * 100. With markUp 50 and Price 200 the row gets 25.0, because Java prints the float as
		// 50.0 and SQLite then divides as real numbers. A row with Price 0 gets NULL, which is
		// what SQLite returns for division by zero.
		String str_Query = "";
		if (markuptype == 1) {
			// Type 1 targets rows with ColourantID 0, which are base prices.
			str_Query = " UPDATE sp_price SET MarkUp =" + "(" + markUp + " / Price)" + "*100 WHERE ";
			str_Query = str_Query + "ColourantID = 0 ";
		} else if (markuptype == 2) {
			// Type 2 targets rows with BaseID 0, which are colourant prices.
			str_Query = " UPDATE sp_price SET MarkUp =" + "(" + markUp + " / Price)" + "*100 WHERE ";
			str_Query = str_Query + "BaseID = 0 ";
		} else {
			str_Query = " UPDATE sp_price SET MarkUp =" + "(" + markUp + " / Price)" + "*100 WHERE ";
			str_Query = str_Query + "ColourantID = 0";
			// In the both case, the BaseID = 0 update runs here immediately, and the ColourantID =
			// 0 update runs below with the other branches.
			ExecuteScalar(" UPDATE sp_price SET MarkUp =" + "(" + markUp + " / Price)" + "*100 WHERE BaseID = 0");
		}
		System.out.println(str_Query);
		ExecuteScalar(str_Query);
	}

	/**
	 * Changes only Price and MarkUp of the row with that _id.
	 */
	public boolean UpdateColorantEdit(Pricemodel objmodel) {

		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			
			objContentValues.put("Price", objmodel.getPrice());
			objContentValues.put("MarkUp", objmodel.getMarkUp());
			

			long iResult = myDataBase.update("sp_price", objContentValues, "_id = ?",
					new String[] { String.valueOf(objmodel.get_id()) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;
	}

	/**
	 * @param: price row _id
	 */
	public void DeleteRowInPriceFromColorant(int rowID) {

		// Hard delete of one price row by _id, whereas several other tables use InActive flags.
		String str_Query = "DELETE FROM sp_price ";
		str_Query = str_Query + " WHERE _id =" + rowID;
		ExecuteScalar(str_Query);

	}

	/**
	 * 
	 * @param: string Colourantcode
	 * @return:cursor
	 */
	public Cursor GetRangeFromCode(String Colourant) {
		// All calibration ranges of one colourant, lowest DispenseQuantity first.
		String strQuery = "SELECT * FROM sp_calibrationlookup";
		strQuery += " WHERE ColourantCode = '" + Colourant + "'";
		strQuery += " ORDER BY DispenseQuantity ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Every calibration row with ID from 1, highest ID first, so the first row carries the largest
	 * ID.
	 */
	public Cursor GetMaxCalibrationID() {
		String strQuery = "SELECT * from sp_calibrationlookup ";
		strQuery += " WHERE ID >= 1 ";
		strQuery += " order by ID desc ";
		return QueryDatabase(strQuery);
	}

	public Cursor GetAllCalibration() {
		// Every calibration row, grouped by colourant and ordered by range within each.
		String strQuery = "SELECT * FROM sp_calibrationlookup ORDER BY ColourantCode, DispenseQuantity";
		return QueryDatabase(strQuery);
	}

	/**
	 * Colourants whose CylinderID is 0, the value InsertColorant gives new colourants.
	 * GetUnassignedCylinder runs the same query.
	 */
	public Cursor getCylinder() {
		String strQuery = "select * from sp_colourant ";
		strQuery += " where CylinderID =0";
		return QueryDatabase(strQuery);

	}

	/**
	 * @param: Calibrationlookup objmodel
	 * @return:boolean
	 */
	public boolean SaveCalibrationSetup(Calibrationlookup objmodel) {

		// Inserts a calibration row that includes the ID supplied by the model, along with
		// cylinder, range, factor and code.
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ID", objmodel.getID());
			objContentValues.put("CylinderID", objmodel.getCylinderID());
			objContentValues.put("DispenseQuantity", objmodel.getDispenseQuantity());
			objContentValues.put("Factor", objmodel.getFactor());
			objContentValues.put("ColourantCode", objmodel.getColourantCode());
			long iResult = myDataBase.insertOrThrow("sp_calibrationlookup", null, objContentValues);
			isAdded = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;

	}

	/**
	 * @param: Calibrationlookup objmodel
	 * @return:boolean
	 */
	public boolean UpdateCalibration(Calibrationlookup objmodel) {
		// Changes only Factor, on the row matched by ID.
		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("Factor", objmodel.getFactor());

			long iResult = myDataBase.update("sp_calibrationlookup", objContentValues, "ID = ?",
					new String[] { String.valueOf(objmodel.getID()) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Sets a cylinder's level to an absolute value, unlike UpdateCurrentlevel, which subtracts
	 * from it.
	 */
	public boolean UpdateCurrentLevel(float Level, int CID) {
		String strQuery = "";
		strQuery = "UPDATE sp_cylinder SET";
		strQuery += " CurrentLevel = " + Level;
		strQuery += " WHERE CylinderID = " + CID;
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * @param: Colourant objnew
	 * @return:boolean
	 */
	public boolean UpdateColourantdemo(Colourant objnew) {
		// Assigns a colourant, found by its code, to a cylinder and sets its dummy flag and refill
		// factor.
		boolean isEdited = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CylinderID", objnew.getCylinderID());
			objContentValues.put("IsDummy", objnew.getIsDummy());
			objContentValues.put("RefillFactor", objnew.getRefillFactor());

			long iResult = myDataBase.update("sp_colourant", objContentValues, "ColourantCode = ?",
					new String[] { String.valueOf(objnew.getColourantCode()) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;
	}

	/**
	 * Active colourants joined to their cylinder levels and monitor values, in cylinder order.
	 */
	public Cursor GetFillColorant() {

		String strQuery = "";
		strQuery += "SELECT cy.[CylinderID] , cy.[MaxLevel] , cy.[MinLevel] ,cy.[CurrentLevel], cy.[UnitId], col.[ColourantCode] , col.[BMonitor],  col.[GMonitor] , col.[RMonitor], col.IsDummy";
		strQuery += " FROM sp_cylinder cy";
		strQuery += " INNER JOIN sp_colourant col ON(cy.CylinderID = col.CylinderID)";
		strQuery += " WHERE col.InActive = 0";
		strQuery += " ORDER BY col.CylinderID";

		return QueryDatabase(strQuery);
	}

	/**
	 * @param: level, cylinder id
	 * @return:boolean
	 */
	public boolean updateCurrentLevelafterDispense(float strLevel, int CID) {
		// Same write as UpdateCurrentLevel, except the level goes in as a quoted literal such as
		// '12.5'.
		String strQuery = "";
		strQuery = "UPDATE sp_cylinder SET";
		strQuery += " CurrentLevel = " + "'" + strLevel + "'";
		strQuery += " WHERE CylinderID = " + CID;
		ExecuteScalar(strQuery);
		return true;
	}

	private boolean checkColumn(String TableName, String FieldName) {
		String strQuery = "PRAGMA table_info(" + TableName + ")";
		Cursor cursor = QueryDatabase(strQuery);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// column 1 of table_info is the column name
				if (cursor.getString(1).equalsIgnoreCase(FieldName)) {
					cursor.close();
					return true;
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		return false;
	}

	/**
	 * Same query as getCylinder: colourants with CylinderID 0.
	 */
	public Cursor GetUnassignedCylinder() {
		String strQuery = "select * from sp_colourant ";
		strQuery += " where CylinderID =0";
		return QueryDatabase(strQuery);

	}

	/**
	 * 
	 * @param: calibration factor, calibration row ID
	 * @return:boolean
	 */
	public boolean UpdateColourant(Float Factor, int ID) {

		// Despite its name, this writes Factor on one sp_calibrationlookup row chosen by ID, the
		// same change UpdateCalibration makes from a Calibrationlookup.
		boolean isEdited = false;
		try {
			ContentValues objContentValues = new ContentValues();

			objContentValues.put("Factor", Factor);

			long iResult = myDataBase.update("sp_calibrationlookup", objContentValues, "ID = ?",
					new String[] { String.valueOf(ID) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;

	}

	/***************
	 * 
	 * @param: Customshadeid,customshade, customshadecode, customer name,
	 * customer phone num, base, base qty, all colourant details
	 * @return:boolean
	 */
	public boolean SaveCustomShade(Customshade objmodel) {
		// Inserts a custom shade with its explicit CustomShadeID and all 16 colourant slots. A
		// quantity is stored only when it is above 0; 0 or a negative value is written as NULL.
		// That is why CustomShadeCheckDuplicate treats NULL, empty and 0 alike for an unused slot.
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CustomShadeID", objmodel.getCustomShadeID());
			objContentValues.put("CustomShade", objmodel.getCustomShade());
			objContentValues.put("CustomShadeCode", objmodel.getCustomShadeCode());
			objContentValues.put("Product", objmodel.getProduct());
			objContentValues.put("SubProduct", objmodel.getSubProduct());
			objContentValues.put("CustomerName", objmodel.getCustomerName());
			objContentValues.put("CustomerPhoneNo", objmodel.getCustomerPhoneNo());
			objContentValues.put("Key1", objmodel.getKey1());
			objContentValues.put("Key2", objmodel.getKey2());
			objContentValues.put("InActive", objmodel.getInActive());
			objContentValues.put("IsHide", objmodel.getIsHide());
			objContentValues.put("Base", objmodel.getBase());
			objContentValues.put("BaseCode", objmodel.getBaseCode());
			objContentValues.put("BaseID", objmodel.getBaseID());
			objContentValues.put("BaseQty", objmodel.getBaseQty());
			objContentValues.put("UnitID", objmodel.getUnitID());
			objContentValues.put("Formulation", objmodel.getFormulation());
			objContentValues.put("Colourant1Code", objmodel.getColourant1Code());
			objContentValues.put("Colourant1Qty",
					(objmodel.getColourant1Qty() > 0 ? objmodel.getColourant1Qty() : null));
			objContentValues.put("Colourant2Code", objmodel.getColourant2Code());
			objContentValues.put("Colourant2Qty",
					(objmodel.getColourant2Qty() > 0 ? objmodel.getColourant2Qty() : null));
			objContentValues.put("Colourant3Code", objmodel.getColourant3Code());
			objContentValues.put("Colourant3Qty",
					(objmodel.getColourant3Qty() > 0 ? objmodel.getColourant3Qty() : null));
			objContentValues.put("Colourant4Code", objmodel.getColourant4Code());
			objContentValues.put("Colourant4Qty",
					(objmodel.getColourant4Qty() > 0 ? objmodel.getColourant4Qty() : null));
			objContentValues.put("Colourant5Code", objmodel.getColourant5Code());
			objContentValues.put("Colourant5Qty",
					(objmodel.getColourant5Qty() > 0 ? objmodel.getColourant5Qty() : null));
			objContentValues.put("Colourant6Code", objmodel.getColourant6Code());
			objContentValues.put("Colourant6Qty",
					(objmodel.getColourant6Qty() > 0 ? objmodel.getColourant6Qty() : null));
			objContentValues.put("Colourant7Code", objmodel.getColourant7Code());
			objContentValues.put("Colourant7Qty",
					(objmodel.getColourant7Qty() > 0 ? objmodel.getColourant7Qty() : null));
			objContentValues.put("Colourant8Code", objmodel.getColourant8Code());
			objContentValues.put("Colourant8Qty",
					(objmodel.getColourant8Qty() > 0 ? objmodel.getColourant8Qty() : null));
			objContentValues.put("Colourant9Code", objmodel.getColourant9Code());
			objContentValues.put("Colourant9Qty",
					(objmodel.getColourant9Qty() > 0 ? objmodel.getColourant9Qty() : null));
			objContentValues.put("Colourant10Code", objmodel.getColourant10Code());
			objContentValues.put("Colourant10Qty",
					(objmodel.getColourant10Qty() > 0 ? objmodel.getColourant10Qty() : null));
			objContentValues.put("Colourant11Code", objmodel.getColourant11Code());
			objContentValues.put("Colourant11Qty",
					(objmodel.getColourant11Qty() > 0 ? objmodel.getColourant11Qty() : null));
			objContentValues.put("Colourant12Code", objmodel.getColourant12Code());
			objContentValues.put("Colourant12Qty",
					(objmodel.getColourant12Qty() > 0 ? objmodel.getColourant12Qty() : null));
			objContentValues.put("Colourant13Code", objmodel.getColourant13Code());
			objContentValues.put("Colourant13Qty",
					(objmodel.getColourant13Qty() > 0 ? objmodel.getColourant13Qty() : null));
			objContentValues.put("Colourant14Code", objmodel.getColourant14Code());
			objContentValues.put("Colourant14Qty",
					(objmodel.getColourant14Qty() > 0 ? objmodel.getColourant14Qty() : null));
			objContentValues.put("Colourant15Code", objmodel.getColourant15Code());
			objContentValues.put("Colourant15Qty",
					(objmodel.getColourant15Qty() > 0 ? objmodel.getColourant15Qty() : null));
			objContentValues.put("Colourant16Code", objmodel.getColourant16Code());
			objContentValues.put("Colourant16Qty",
					(objmodel.getColourant16Qty() > 0 ? objmodel.getColourant16Qty() : null));

			long iResult = myDataBase.insertOrThrow("sp_customshade", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	/**
	 * 
	 * @param: History of the dispensed shade
	 * @return:boolean
	 */
	public boolean SaveDispenseHistory(History objmodel) {
		// Inserts one dispense record. Unlike SaveCustomShade, the quantities are stored as given,
		// zeros included.
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			// The timestamp comes from the device clock at insert time, formatted by
			// Common.iso8601Format; the model does not supply it.
			objContentValues.put("HistoryDate", Common.iso8601Format.format(new Date()));
			objContentValues.put("ShadeID", objmodel.getShadeID());
			objContentValues.put("CustomShadeID", objmodel.getCustomShadeID());
			objContentValues.put("CanSizeID", objmodel.getCanSizeID());
			objContentValues.put("CanUnitID", objmodel.getCanUnitID());
			objContentValues.put("CanNumber", objmodel.getCanNumber());
			objContentValues.put("Product", objmodel.getProduct());
			objContentValues.put("SubProduct", objmodel.getSubProduct());
			objContentValues.put("Shade", objmodel.getShade());
			objContentValues.put("ShadeCode", objmodel.getShadeCode());
			objContentValues.put("CustomerName", objmodel.getCustomerName());
			objContentValues.put("CustomerPhoneNo", objmodel.getCustomerPhoneNo());
			objContentValues.put("Key1", objmodel.getKey1());
			objContentValues.put("Key2", objmodel.getKey2());
			objContentValues.put("CanSize", objmodel.getCanSize());
			objContentValues.put("BaseID", objmodel.getBaseID());
			objContentValues.put("Formulation", objmodel.getFormulation());
			objContentValues.put("UnitID", objmodel.getUnitID());
			objContentValues.put("ShadeEdit", objmodel.getShadeedit());
			objContentValues.put("Colourant1Code", objmodel.getColourant1Code());
			objContentValues.put("Colourant1Qty", objmodel.getColourant1Qty());
			objContentValues.put("Colourant2Code", objmodel.getColourant2Code());
			objContentValues.put("Colourant2Qty", objmodel.getColourant2Qty());
			objContentValues.put("Colourant3Code", objmodel.getColourant3Code());
			objContentValues.put("Colourant3Qty", objmodel.getColourant3Qty());
			objContentValues.put("Colourant4Code", objmodel.getColourant4Code());
			objContentValues.put("Colourant4Qty", objmodel.getColourant4Qty());
			objContentValues.put("Colourant5Code", objmodel.getColourant5Code());
			objContentValues.put("Colourant5Qty", objmodel.getColourant5Qty());
			objContentValues.put("Colourant6Code", objmodel.getColourant6Code());
			objContentValues.put("Colourant6Qty", objmodel.getColourant6Qty());
			objContentValues.put("Colourant7Code", objmodel.getColourant7Code());
			objContentValues.put("Colourant7Qty", objmodel.getColourant7Qty());
			objContentValues.put("Colourant8Code", objmodel.getColourant8Code());
			objContentValues.put("Colourant8Qty", objmodel.getColourant8Qty());
			objContentValues.put("Colourant9Code", objmodel.getColourant9Code());
			objContentValues.put("Colourant9Qty", objmodel.getColourant9Qty());
			objContentValues.put("Colourant10Code", objmodel.getColourant10Code());
			objContentValues.put("Colourant10Qty", objmodel.getColourant10Qty());
			objContentValues.put("Colourant11Code", objmodel.getColourant11Code());
			objContentValues.put("Colourant11Qty", objmodel.getColourant11Qty());
			objContentValues.put("Colourant12Code", objmodel.getColourant12Code());
			objContentValues.put("Colourant12Qty", objmodel.getColourant12Qty());
			objContentValues.put("Colourant13Code", objmodel.getColourant13Code());
			objContentValues.put("Colourant13Qty", objmodel.getColourant13Qty());
			objContentValues.put("Colourant14Code", objmodel.getColourant14Code());
			objContentValues.put("Colourant14Qty", objmodel.getColourant14Qty());
			objContentValues.put("Colourant15Code", objmodel.getColourant15Code());
			objContentValues.put("Colourant15Qty", objmodel.getColourant15Qty());
			objContentValues.put("Colourant16Code", objmodel.getColourant16Code());
			objContentValues.put("Colourant16Qty", objmodel.getColourant16Qty());
			// Status and count always start at 0, the state GetHistoryToUpload selects for
			// sending.
			objContentValues.put("CommunicationStatus", 0);
			// updateHistorySynchronise later matches this GUID to record the result of each send.
			objContentValues.put("CommunicationGUID", objmodel.getCommunicationGUID());
			objContentValues.put("CommunicationCount", 0);

			long iResult = myDataBase.insertOrThrow("sp_history", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	/**
	 * Seeds the calibration table for one colourant with twelve rows, one per bound in
	 * dispenseQuantityRanges, each with CylinderID 0 and Factor 0. The range lookups take the
	 * first bound not below the quantity, so 99999.0 catches anything above 5.0.
	 */
	public boolean SaveCalibration(String colorentcode) {
		final double[] dispenseQuantityRanges = { 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.0, 5.0, 99999.0 };
		long iResult = 0;
		boolean isAdded = false;
		try {

			// The loop bound matches the array's twelve entries. Rows are inserted one at a time
			// with no transaction here, so a failure on the eighth row throws and leaves the first
			// seven in place.
			for (int i = 0; i < 12; i++) {
				ContentValues objContentValues = new ContentValues();
				objContentValues.put("CylinderID", 0);
				objContentValues.put("DispenseQuantity", dispenseQuantityRanges[i]);
				objContentValues.put("Factor", 0.000);
				objContentValues.put("ColourantCode", colorentcode);
				iResult = myDataBase.insertOrThrow("sp_calibrationlookup", null, objContentValues);
				if (iResult > 0)
					isAdded = true;
			}

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	// Base Modules

	public Cursor GetProductList() {

		String strqry = "";

		// Active products with a non-null name, alphabetical.
		strqry = "SELECT DISTINCT ProductID, Product,ProductCode  FROM sp_product WHERE product IS NOT NULL AND InActive = 0 ORDER BY Product";
		return QueryDatabase(strqry);
	}

	public Cursor GetBaseProduct() {

		String strqry = "";

		// Every active base with its name and code.
		strqry = "SELECT  BaseID, Base , BaseCode   FROM sp_base WHERE InActive=0";

		return QueryDatabase(strqry);

	}

	public Cursor GetVolume() {

		String strqry = "";

		// DISTINCT applies to the whole triple, so a description repeated with different IDs or
		// sizes still appears more than once.
		strqry = "SELECT Distinct CanSizeDescription,CanSizeID,CanSize FROM sp_cansize ORDER BY CanSizeDescription ASC";

		return QueryDatabase(strqry);
	}
	
	/**
	 * Inserts a price row carrying only base, can size, product and markup. It fills ProductID,
	 * the column GetMarkup joins on, rather than PriceProductID.
	 */
	public boolean InsertMarkupProduct(Pricemodel objModel) {
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();

			objContentValues.put("BaseID", objModel.getBaseID());
			objContentValues.put("MarkUp", objModel.getMarkUp());
			objContentValues.put("CanSizeID", objModel.getCanSizeID());
			objContentValues.put("ProductID", objModel.getProductID());
			long iResult = myDataBase.insertOrThrow("sp_price", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	/**
	 * Rewrites the same four columns on the price row with that _id.
	 */
	public boolean UpdateMarkupEdit(Pricemodel objmodel) {
		boolean isEdited = false;

		try {

			ContentValues objContentValues = new ContentValues();

			objContentValues.put("BaseID", objmodel.getBaseID());
			objContentValues.put("MarkUp", objmodel.getMarkUp());
			objContentValues.put("CanSizeID", objmodel.getCanSizeID());
			objContentValues.put("ProductID", objmodel.getProductID());

			long iResult = myDataBase.update("sp_price", objContentValues, "_id = ?",
					new String[] { String.valueOf(objmodel.get_id()) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Price rows that have a product, a base and a can size, joined through ProductID. SELECT *
	 * returns columns from all four tables, so a name such as BaseID appears more than once.
	 */
	public Cursor GetMarkup() {
		String strQuery = "select * from sp_price";
		strQuery += " inner join sp_product";
		strQuery += " on sp_price.ProductID = sp_product.ProductID";
		strQuery += " inner join sp_base";
		strQuery += " on sp_price.BaseID = sp_base.BaseID";
		strQuery += " inner join sp_cansize";
		strQuery += " on sp_price.CanSizeID = sp_cansize.CanSizeID";

		return QueryDatabase(strQuery);
	}

	/// Update price module

	public Cursor GetBaseId(String BaseCode, String Base) {
		// Both name and code must match exactly, case included, after their quotes are doubled.
		String strQuery = "SELECT BaseID FROM sp_base WHERE Base='" + Base.replace("'", "''")
				+ "' AND BaseCode='" + BaseCode.replace("'", "''") + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetCansizeId(String CansizeDescription) {
		// The description is matched exactly, case included.
		String strQuery = "SELECT CanSizeID FROM sp_cansize WHERE CanSizeDescription='" + CansizeDescription + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetBasePrices(int BaseID, int CansizeID) {
		String strQuery = "SELECT Price FROM sp_price ";
		// Price rows for one base and can size, across all products and active states.
		strQuery += " WHERE BaseID = '" + BaseID + "' AND CanSizeID = '" + CansizeID + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantPrices(int ColourantID) {
		String strQuery = "SELECT Price FROM sp_price ";
		// Price values of one colourant's rows.
		strQuery += " WHERE ColourantID = '" + ColourantID + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetGST() {
		String strQuery = "";
		// Reads the Vat value written by UpdateSetUpFromVat.
		strQuery = "SELECT Vat FROM sp_setup";
		return QueryDatabase(strQuery);
	}

	public Cursor GetMarkup(int BaseID, int CanSizeID) {
		String strQuery = "";
		// Markup and MRP for one base and can size, from every matching price row whatever its
		// product or active flag.
		strQuery = "SELECT MarkUp,MRP FROM sp_price";
		strQuery += " WHERE BaseID = '" + BaseID+"' AND CanSizeID ='"+CanSizeID+"'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantId(String Colourant) {
		String strQuery = "";
		// ID of the colourant with that exact code; this is a second query with the same result as
		// GetColourantID.
		strQuery = "SELECT ColourantID FROM sp_colourant";
		strQuery += " WHERE ColourantCode='" + Colourant+"'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetPricePassword() {
		String strQuery = "";
		// Both price passwords from the setup row; UpdatePassword changes only PricePassword.
		strQuery = "SELECT PricePassword,DealerPricePassword FROM sp_setup";
		return QueryDatabase(strQuery);
	}

	public Cursor GetCustomerName() {
		String strQuery = "";
		// Despite the name, returns every column of every custom shade, inactive ones included.
		strQuery = "SELECT * FROM sp_customshade";
		return QueryDatabase(strQuery);
	}

	/**
	 * The old password goes into the WHERE clause, so only a row whose PricePassword equals it
	 * changes. A wrong old password updates nothing and returns false.
	 */
	public boolean UpdatePassword(String OldPass, String Newpass) {
		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("PricePassword", Newpass);
			long iResult = myDataBase.update("sp_setup", objContentValues, "PricePassword = ?",
					new String[] { OldPass });
			isEdited = iResult > 0;
		}

		catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Names of the products used by shades of one sub-product, linked through sp_shade.
	 */
	public Cursor GetProductIds(int SubProductId) {
		String strQuery = "";
		strQuery = "select distinct sp_product.Product from sp_shade";
		strQuery += " inner join sp_subproduct on sp_shade.SubProductID=sp_subproduct.SubProductID";
		strQuery += " inner join sp_product on sp_shade.ProductID=sp_product.ProductID";
		strQuery += " where sp_subproduct.SubProductID='"+SubProductId+"'";

		return QueryDatabase(strQuery);
	}

	public Cursor GetSubproductId(String SubProduct) {
		String strQuery = "";
		// Sub-product ID by exact name, quotes doubled.
		strQuery = "SELECT SubProductID FROM sp_subproduct WHERE SubProduct='"
				+ SubProduct.replace("'", "''") + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetProductId(String Product) {
		String strQuery = "";
		// COLLATE NOCASE makes the product name comparison ignore ASCII case.
		strQuery = "SELECT ProductID FROM sp_product WHERE Product='" + Product.replace("'", "''") + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}
	
	public Cursor GetUniqueProductId(String Product, int ProductType) {
		String strQuery = "";
		// The name must match with exact case, and ProductType narrows the result further.
		strQuery = "SELECT ProductID FROM sp_product WHERE Product='" + Product.replace("'", "''") + "' AND ProductType="+ProductType;
		return QueryDatabase(strQuery);
	}

	public Cursor GetBaseId(String Base) {
		String strQuery = "";
		// Base ID by exact name, across active and inactive bases.
		strQuery = "SELECT BaseID FROM sp_base WHERE Base='" + Base.replace("'", "''") + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadecodes(int SubProductID, int ProductID) {
		String strQuery = "";
		// Distinct code and name pairs for one sub-product and product.
		strQuery = "SELECT distinct ShadeCode,Shade FROM sp_shade WHERE SubProductID='" + SubProductID
				+ "' AND ProductID='" + ProductID + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Exact code lookup, with the code condition attached to the last join's ON clause, which acts
	 * as a WHERE for inner joins. Both the stored code and the argument are upper-cased, so the
	 * match ignores case, and at most 100 rows are returned.
	 */
	public Cursor GetListbyShadeCode(String ShadeCode) {
		String strQuery = "";
		String searchShadeCode = ShadeCode.replace("'", "''");
		strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode , s.Remarks";
		strQuery += " FROM sp_shade s";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid)";
		strQuery += " INNER JOIN sp_product p  ON(s.productid=p.productid)";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid)AND UPPER(s.ShadeCode) = '"
				+ searchShadeCode.toUpperCase() + "'";
		strQuery += " LIMIT 100";

		return QueryDatabase(strQuery);
	}

	/**
	 * Replaces the whole sp_user table with one licence row: every existing row is deleted first
	 * and then the new one is inserted. The two statements share no transaction, so if the insert
	 * throws, the table is left empty.
	 */
	public boolean saveLicenceDetails(LicenceModel model) {
		boolean isAdded = false;
		try {
			String strQuery = "DELETE FROM sp_user";
			myDataBase.execSQL(strQuery);
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("LicenceNo", model.getLicenceNo());
			objContentValues.put("LicenceValidUpTo", model.getLicenceValidUpto());
			objContentValues.put("RecheckDays", model.getRecheckDay());
			objContentValues.put("RecheckGracePeriod", model.getRecheckGracePeriod());
			objContentValues.put("LicenceValid", model.getLicenceValid());
			objContentValues.put("LicenceRenewdOn", model.getLicenceRenewdoN());
			long iResult = myDataBase.insertOrThrow("sp_user", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;

	}

	public Cursor GetLicenceDetails() {
		String strQuery = "";
		// Every column of the licence rows saved by saveLicenceDetails.
		strQuery = "SELECT * FROM sp_user ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Inserts one calibration row from the model's colourant, range and factor, leaving ID and
	 * CylinderID to the table defaults.
	 */
	public boolean saveCalibration(CalibrationModel obj) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ColourantCode", obj.getColorantCode());
			objContentValues.put("DispenseQuantity", obj.getCalibrationRange());
			objContentValues.put("Factor", obj.getCalibrationFactor());
			long iResult = myDataBase.insertOrThrow("sp_calibrationlookup", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	/**
	 * Replaces the validity value only on rows that still hold Oldval, so an outdated Oldval
	 * changes nothing and returns false.
	 */
	public boolean UpdateLicenceDetails(String Oldval, String Newval) {
		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("LicenceValidUpTo", Newval);
			long iResult = myDataBase.update("sp_user", objContentValues, "LicenceValidUpTo = ?",
					new String[] { Oldval });
			isEdited = iResult > 0;
		}

		catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Finds a can by size and description; COLLATE NOCASE applies to the description comparison it
	 * follows.
	 */
	public Cursor GetCanDetails(int Cansize, String CansizeDescription) {
		String strQuery = "";
		strQuery = "SELECT * FROM sp_cansize WHERE CanSize='" + Cansize + "' AND CanSizeDescription='"
				+ CansizeDescription + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}

	/**
	 * Finds can sizes by description, ignoring case, then sets their CanSizeID and reactivates
	 * them. Paired with InActiveCanDetails, which flags every can size inactive, a caller can
	 * clear all sizes and revive only those it still has.
	 */
	public boolean UpdateCanDetails(String Cansizedetails, int Cansize) {
		boolean isEditeds = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CanSizeID", Cansize);
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.update("sp_cansize", objContentValues,
					"UPPER(CanSizeDescription) = ?", new String[] { String.valueOf(Cansizedetails.toUpperCase()) });
			isEditeds = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEditeds;
	}

	/**
	 * Inserts a new can size, which always starts active.
	 */
	public boolean InsertCanDetails(int canSizeID, int canSize, String canSizeDescription, int CanSizeUnitID) {
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CanSizeID", canSizeID);
			objContentValues.put("CanSize", canSize);
			objContentValues.put("CanSizeDescription", canSizeDescription);
			objContentValues.put("CanSizeUnitID", CanSizeUnitID);
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.insertOrThrow("sp_cansize", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	/**
	 * Flags every can size inactive and returns true unless execSQL throws.
	 */
	public boolean InActiveCanDetails() {
		myDataBase.execSQL("UPDATE sp_cansize SET InActive=1");
		return true;
	}

	// PRODUCT

	public Cursor GetMaxProductId() {
		// MAX over an empty table returns one row holding NULL, not an empty cursor.
		String strQuery = "SELECT MAX(ProductID) FROM sp_product";
		return QueryDatabase(strQuery);
	}

	public Cursor GetProduct() {
		// Distinct active product names with their IDs.
		String strQuery = "SELECT Distinct Product,ProductID FROM sp_product WHERE InActive=0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetProductName(int Productid) {
		String strQuery = "";

		strQuery = "SELECT Product  FROM sp_product  ";
		strQuery += "WHERE ProductID= " + Productid;
		return QueryDatabase(strQuery);
	}

	public Cursor GetProduct(String Product) {
		// Case-insensitive existence check for a product name.
		String strQuery = "SELECT Product FROM sp_product WHERE Product='" + Product.replace("'", "''") + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}

	/**
	 * Reactivates products whose name matches, ignoring case; the stored name itself is not
	 * changed.
	 */
	public boolean UpdateProduct(String Product) {
		boolean isEditeds = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.update("sp_product", objContentValues,
					"UPPER(Product) = ?", new String[] { String.valueOf(Product.toUpperCase()) });
			isEditeds = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEditeds;
	}

	/**
	 * Inserts an active product with a caller-chosen ID.
	 */
	public boolean InsertProduct(String product, int ProductID) {
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("Product", product);
			objContentValues.put("ProductID", ProductID);
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.insertOrThrow("sp_product", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	/**
	 * Flags the product inactive, then deletes the price rows whose ProductID is that product. The
	 * returned value reflects only the flag update.
	 */
	public boolean UpdateProductInactive(int ProductID) {
		boolean isEdited = false;

		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 1);
			long iResult = myDataBase.update("sp_product", objContentValues, "ProductID = ?",
					new String[] { String.valueOf(ProductID) });

			isEdited = iResult > 0;
			String strQuery = "DELETE FROM sp_price WHERE ProductID='" + ProductID + "'";
			myDataBase.execSQL(strQuery);

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;

	}

	// SubProduct

	public Cursor GetMaxSubProductId() {
		// Returns one row holding NULL when sp_subproduct is empty.
		String strQuery = "SELECT MAX(SubProductID) FROM sp_subproduct";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourant() {
		// IDs and names of active colourants.
		String strQuery = "SELECT ColourantID,Colourant FROM sp_colourant WHERE InActive=0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetSubProduct(String SubProduct) {
		// Case-insensitive existence check for a sub-product name.
		String strQuery = "SELECT SubProduct FROM sp_subproduct WHERE SubProduct='" + SubProduct.replace("'", "''") + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}

	public Cursor GetSubProduct() {
		String strQuery = "SELECT SubProduct,SubProductID FROM sp_subproduct WHERE InActive=0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Reactivates sub-products whose name matches, ignoring case.
	 */
	public boolean UpdateSubProduct(String SubProduct) {
		boolean isEditeds = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.update("sp_subproduct", objContentValues,
					"UPPER(SubProduct) = ?", new String[] { String.valueOf(SubProduct.toUpperCase()) });

			isEditeds = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEditeds;
	}

	/**
	 * Inserts an active sub-product with a caller-chosen ID.
	 */
	public boolean InsertSubProduct(String subProduct, int SubProductId) {
		boolean isAdded = false;

		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("SubProduct", subProduct);
			objContentValues.put("SubProductID", SubProductId);
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.insertOrThrow("sp_subproduct", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isAdded;
	}

	/**
	 * Soft-deletes one sub-product by ID.
	 */
	public boolean UpdateSubProductInactive(int SubProductId) {
		boolean isEdited = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 1);
			long iResult = myDataBase.update("sp_subproduct", objContentValues, "SubProductID = ?",
					new String[] { String.valueOf(SubProductId) });
			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	// Base

	public Cursor GetMaxbaseid() {
		// Returns one row holding NULL when sp_base is empty.
		String strQuery = "SELECT MAX(BaseID) FROM sp_base";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Exact name and code match within one ProductType, inactive rows included.
	 */
	public Cursor GetBasedetails(String Base, String BaseCode, int ProductType) {
		String strQuery = "SELECT * FROM sp_base" + " WHERE Base='" + Base.replace("'", "''") + "' AND BaseCode='"
				+ BaseCode.replace("'", "''") + "'" + " AND ProductType = " + ProductType;
		return QueryDatabase(strQuery);
	}

	/**
	 * COLLATE NOCASE here follows only the BaseCode comparison, so Base must still match with
	 * exact case.
	 */
	public Cursor GetBasedetails(String Base, String BaseCode) {
		String strQuery = "SELECT * FROM sp_base" + " WHERE Base='" + Base.replace("'", "''") + "' AND BaseCode='"
				+ BaseCode.replace("'", "''") + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}

	public Cursor GetBaseDetails() {
		// GetBaseDetails() and GetBaseDetailsAll run the same query over active bases.
		String strQuery = "SELECT Base,BaseCode,BaseID FROM sp_base WHERE InActive=0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetBaseDetails(String Base) {
		String strQuery = "";
		strQuery = "SELECT BaseID FROM sp_base WHERE Base='" + Base.replace("'", "''") + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetBaseDetailsAll() {
		String strQuery = "SELECT Base,BaseCode,BaseID FROM sp_base WHERE InActive=0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Reactivates one base by ID.
	 */
	public boolean UpdateBases(int BaseID) {
		boolean isEdited = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.update("sp_base", objContentValues, "BaseID = ?",
					new String[] { String.valueOf(BaseID) });
			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Inserts an active base with a caller-chosen ID.
	 */
	public boolean InsertBases(int baseid, String Basename, String Basecode) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("BaseID", baseid);
			objContentValues.put("Base", Basename);
			objContentValues.put("BaseCode", Basecode);
			objContentValues.put("InActive", 0);
			long iResult = myDataBase.insertOrThrow("sp_base", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	/**
	 * Deactivates a base and every history row that used it, returning true if either update
	 * changed a row.
	 */
	public boolean UpdateBaseInactive(int BaseID) {
		boolean isEdited = false;
		boolean historychaneged = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 1);
			long iResult = myDataBase.update("sp_base", objContentValues, "BaseID = ?",
					new String[] { String.valueOf(BaseID) });
			isEdited = iResult > 0;

			ContentValues objContentValues1 = new ContentValues();
			objContentValues1.put("InActive", 1);
			long iResult1 = myDataBase.update("sp_history", objContentValues1, "BaseID = ?",
					new String[] { String.valueOf(BaseID) });
			historychaneged = iResult1 > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited || historychaneged;
	}

	// Colorantcode

	public Cursor GetMaxColourantid() {
		// Returns one row holding NULL when sp_colourant is empty.
		String strQuery = "SELECT MAX(ColourantID) FROM sp_colourant";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantcode(String Colourantcode) {
		// Case-insensitive code lookup, inactive rows included.
		String strQuery = "SELECT * FROM sp_colourant WHERE ColourantCode='" + Colourantcode + "' COLLATE NOCASE";
		return QueryDatabase(strQuery);
	}

	/**
	 * Finds the colourant by its code, ignoring case, and rewrites its code, name, ID, monitor
	 * values and specific gravity while reactivating it. The code is stored with the casing that
	 * was passed in.
	 */
	public boolean UpdateColourantcode(String colourantcode, String colourant, int ColourantID, int RMonitor,
			int GMonitor, int BMonitor, float specificGravity) {
		boolean isEdited = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("InActive", 0);

			objContentValues.put("ColourantCode", colourantcode);
			objContentValues.put("Colourant", colourant);
			objContentValues.put("ColourantID", ColourantID);
			objContentValues.put("RMonitor", RMonitor);
			objContentValues.put("GMonitor", GMonitor);
			objContentValues.put("BMonitor", BMonitor);
			objContentValues.put("SpecificGravity", specificGravity);

			long iResult = myDataBase.update("sp_colourant", objContentValues,
					"UPPER(ColourantCode) = ?", new String[] { String.valueOf(colourantcode.toUpperCase()) });

			isEdited = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	/**
	 * Colourant price rows are written with BaseID 0 and CurrencyID 1. BaseID 0 is what
	 * UpdateMarkUpRupee and the BaseID > 0 filters use to tell these rows apart from base prices.
	 */
	public boolean InsertPriceColourant(int ColourantID, Float Price, Float MarkUp, int MRP, int PriceItemID,
			int CanSizeID) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ColourantID", ColourantID);
			objContentValues.put("Price", Price);
			objContentValues.put("MarkUp", MarkUp);
			objContentValues.put("MRP", MRP);
			objContentValues.put("CurrencyID", 1);
			objContentValues.put("BaseID", 0);
			objContentValues.put("PriceItemID", PriceItemID);
			objContentValues.put("CanSizeID", CanSizeID);

			long iResult = myDataBase.insertOrThrow("sp_price", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;

	}

	/**
	 * New colourants start active with CylinderID 0, so they appear in GetUnassignedCylinder until
	 * UpdateColourantdemo assigns a cylinder.
	 */
	public boolean InsertColorant(int ColourantID, String colourantcode, String colourant, int RMonitor, int GMonitor,
			int BMonitor, float specificGravity) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ColourantID", ColourantID);
			objContentValues.put("Colourant", colourant);
			objContentValues.put("ColourantCode", colourantcode);
			objContentValues.put("RMonitor", RMonitor);
			objContentValues.put("GMonitor", GMonitor);
			objContentValues.put("BMonitor", BMonitor);
			objContentValues.put("InActive", 0);
			objContentValues.put("SpecificGravity", specificGravity);
			objContentValues.put("CylinderID", 0);

			long iResult = myDataBase.insertOrThrow("sp_colourant", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;

	}

	public Cursor GetLicenseNo() {
		// Licence numbers from every sp_user row.
		String strQuery = "SELECT LicenceNo FROM sp_user";
		return QueryDatabase(strQuery);
	}

	/**
	 * Doubles every single quote so the value can sit inside a SQL string literal; O'Brien becomes
	 * O''Brien. An empty string is returned unchanged, and a null argument throws at length().
	 */
	public String ReplaceQuote(String value) {
		String strConvertedValue = value;
		if (value.length() > 0) {
			strConvertedValue = value.replace("'", "''");
		}
		return strConvertedValue;
	}

	/**
	 * Bulk-loads shades from a JSON array text into sp_shade and returns how many elements were
	 * read. Rows are collected as VALUES tuples and flushed as one multi-row INSERT for every 500
	 * rows, then once more for the remainder. For example, 1,200 elements give inserts of 500, 500
	 * and 200 and a return of 1200. All inserts share one transaction, so any failure rolls back
	 * the whole import.
	 */
	public int InsertShadeV2(String responceTxt) throws JSONException {
		int iCount = 0;
		int numOfRows = 500;

		// A malformed array text throws JSONException here, before the transaction starts.
		JSONArray jsonArray = new JSONArray(responceTxt);

		myDataBase.beginTransaction();
		try {
			StringBuilder sb = new StringBuilder();
			int iRows = 0;

			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element is fetched as text and parsed into its own object, which works
				// whether the array holds objects or JSON strings.
				JSONObject jobj = new JSONObject(jsonArray.getString(i));

				// The value is discarded; the call only makes a missing ShID key throw
				// JSONException.
				jobj.getString("ShID");
				// Keys read with getString are required and throw JSONException when absent.
				String shade = jobj.getString("Sh");
				String shadeCode = jobj.getString("ShCd");

				String productID = jobj.getString("Pr");
				String subProductID = jobj.getString("SubPr");

				String baseID = jobj.getString("Bs");
				String formulation = jobj.getString("Frm");

				String red = jobj.getString("R");
				String green = jobj.getString("G");
				String blue = jobj.getString("B");

				
				// The colourant slot keys and Rm use optString, which returns an empty string for
				// a missing key, so unused slots are stored as empty text.
				String colorantID_1 = jobj.optString("C1Cd");
				String quantity_1 = jobj.optString("C1Q");
				
				String colorantID_2 = jobj.optString("C2Cd");
				String quantity_2 = jobj.optString("C2Q");
				
				String colorantID_3 = jobj.optString("C3Cd");
				String quantity_3 = jobj.optString("C3Q");
				
				String colorantID_4 = jobj.optString("C4Cd");
				String quantity_4 = jobj.optString("C4Q");
				
				String colorantID_5 = jobj.optString("C5Cd");
				String quantity_5 = jobj.optString("C5Q");
				
				String colorantID_6 = jobj.optString("C6Cd");
				String quantity_6 = jobj.optString("C6Q");
				
				String colorantID_7 = jobj.optString("C7Cd");
				String quantity_7 = jobj.optString("C7Q");
				
				String colorantID_8 = jobj.optString("C8Cd");
				String quantity_8 = jobj.optString("C8Q");
				
				String colorantID_9 = jobj.optString("C9Cd");
				String quantity_9 = jobj.optString("C9Q");
				
				String colorantID_10 = jobj.optString("C10Cd");
				String quantity_10 = jobj.optString("C10Q");
				
				String colorantID_11 = jobj.optString("C11Cd");
				String quantity_11 = jobj.optString("C11Q");
				
				String colorantID_12 = jobj.optString("C12Cd");
				String quantity_12 = jobj.optString("C12Q");

				String colorantID_13 = jobj.optString("C13Cd");
				String quantity_13 = jobj.optString("C13Q");
				
				String colorantID_14 = jobj.optString("C14Cd");
				String quantity_14 = jobj.optString("C14Q");

				String colorantID_15 = jobj.optString("C15Cd");
				String quantity_15 = jobj.optString("C15Q");

				String colorantID_16 = jobj.optString("C16Cd");
				String quantity_16 = jobj.optString("C16Q");

				String remarks = jobj.optString("Rm");

				iCount++;
				// The tuple order must match the column list of the INSERT below: code, name,
				// product, sub-product, base, formulation, red, green, blue, the 16 code and
				// quantity pairs, then remarks. Text goes through ReplaceQuote, and the six
				// numeric fields go through Integer.parseInt, which throws NumberFormatException
				// for text such as 12.5. Every tuple ends with a comma.
				sb.append("('" + ReplaceQuote(shadeCode) + "','" 
						+ ReplaceQuote(shade) + "',"
						+ Integer.parseInt(productID) + ","
						+ Integer.parseInt(subProductID) + " , " 
						+ Integer.parseInt(baseID) + ",'"
						+ ReplaceQuote(formulation) + "'," + Integer.parseInt(red)
						+ "," + Integer.parseInt(green) + ","
						+ Integer.parseInt(blue) + ","
						+ "'" + ReplaceQuote(colorantID_1) + "','" + ReplaceQuote(quantity_1) + "',"
						+ "'" + ReplaceQuote(colorantID_2) + "','" + ReplaceQuote(quantity_2) + "',"
						+ "'" + ReplaceQuote(colorantID_3) + "','" + ReplaceQuote(quantity_3)+ "',"
						+ "'" + ReplaceQuote(colorantID_4) + "','" + ReplaceQuote(quantity_4)+ "',"
						+ "'" + ReplaceQuote(colorantID_5) + "','" + ReplaceQuote(quantity_5)+ "',"
						+ "'" + ReplaceQuote(colorantID_6) + "','" + ReplaceQuote(quantity_6)+ "',"
						+ "'" + ReplaceQuote(colorantID_7) + "','" + ReplaceQuote(quantity_7)+ "',"
						+ "'" + ReplaceQuote(colorantID_8) + "','" + ReplaceQuote(quantity_8)+ "',"
						+ "'" + ReplaceQuote(colorantID_9) + "','" + ReplaceQuote(quantity_9)+ "',"
						+ "'" + ReplaceQuote(colorantID_10) + "','" + ReplaceQuote(quantity_10)+ "',"
						+ "'" + ReplaceQuote(colorantID_11) + "','" + ReplaceQuote(quantity_11)+ "',"
						+ "'" + ReplaceQuote(colorantID_12) + "','" + ReplaceQuote(quantity_12)+ "',"
						+ "'" + ReplaceQuote(colorantID_13) + "','" + ReplaceQuote(quantity_13)+ "',"
						+ "'" + ReplaceQuote(colorantID_14) + "','" + ReplaceQuote(quantity_14)+ "',"
						+ "'" + ReplaceQuote(colorantID_15) + "','" + ReplaceQuote(quantity_15)+ "',"
						+ "'" + ReplaceQuote(colorantID_16) + "','" + ReplaceQuote(quantity_16)+ "',"
						+ "'" + ReplaceQuote(remarks) + "'),");

				iRows++;
				// add 500 rows and insert
				if (iRows > numOfRows - 1) {
					// Reached when iRows equals 500. The final character, the comma after the last
					// tuple, is cut before the INSERT prefix is added.
					String values = sb.toString();
					values = values.substring(0, values.length() - 1);
					values = "INSERT INTO sp_shade (ShadeCode, Shade, ProductID, SubProductID, BaseID, Formulation, RED,GREEN,BLUE,Colourant1Code,Colourant1Qty,Colourant2Code,Colourant2Qty,Colourant3Code,Colourant3Qty,Colourant4Code,Colourant4Qty,Colourant5Code,Colourant5Qty,Colourant6Code,Colourant6Qty,Colourant7Code,Colourant7Qty,Colourant8Code,Colourant8Qty,Colourant9Code,Colourant9Qty,Colourant10Code,Colourant10Qty,Colourant11Code,Colourant11Qty,Colourant12Code,Colourant12Qty,Colourant13Code,Colourant13Qty,Colourant14Code,Colourant14Qty,Colourant15Code,Colourant15Qty,Colourant16Code,Colourant16Qty,Remarks) VALUES"
							+ values;
					myDataBase.execSQL(values);

					// A fresh builder and counter start the next batch.
					sb = new StringBuilder();
					iRows = 0;
				}
			}

			String values = sb.toString();
			// An empty array, or a count that is an exact multiple of 500, leaves the builder
			// empty and skips this insert.
			if (values.length() > 0) {
				// add remaining rows and insert
				values = values.substring(0, values.length() - 1);
				values = "INSERT INTO sp_shade (ShadeCode, Shade, ProductID, SubProductID, BaseID, Formulation, RED,GREEN,BLUE,Colourant1Code,Colourant1Qty,Colourant2Code,Colourant2Qty,Colourant3Code,Colourant3Qty,Colourant4Code,Colourant4Qty,Colourant5Code,Colourant5Qty,Colourant6Code,Colourant6Qty,Colourant7Code,Colourant7Qty,Colourant8Code,Colourant8Qty,Colourant9Code,Colourant9Qty,Colourant10Code,Colourant10Qty,Colourant11Code,Colourant11Qty,Colourant12Code,Colourant12Qty,Colourant13Code,Colourant13Qty,Colourant14Code,Colourant14Qty,Colourant15Code,Colourant15Qty,Colourant16Code,Colourant16Qty,Remarks) VALUES"
						+ values;
				myDataBase.execSQL(values);
			}
			// Marks the single transaction for commit only after every batch has run.
			myDataBase.setTransactionSuccessful();

		} catch (SQLException objSQLExceptionances) {
			System.out.print("shade Error---------->" + responceTxt);
			throw objSQLExceptionances;
		} catch (Exception e) {
			// Non-SQL failures, including JSON and number-parsing errors, are printed together
			// with the input text and rethrown. The finally block then rolls back, because the
			// transaction was not marked successful.
			System.out.print("shade Error---------->" + responceTxt);
			throw e;
		} finally {
			// Ends the transaction on every path: it commits after setTransactionSuccessful and
			// rolls back otherwise.
			myDataBase.endTransaction();
		}

		return iCount;
	}

	/**
	 * Same import as InsertShadeV2, with the same keys, column order and all-or-nothing
	 * transaction. It flushes every 1,000 rows and builds the text by String concatenation. A
	 * NumberFormatException is not caught by the SQLException handler, but it still passes through
	 * the finally block, which rolls the transaction back.
	 */
	public int InsertShade(String responceTxt) throws JSONException {

		int iCount = 0;
		int numOfRows = 1000;

		JSONArray jsonArray = new JSONArray(responceTxt);

		myDataBase.beginTransaction();
		try {
			String values = "";
			int iRows = 0;

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jobj = new JSONObject(jsonArray.getString(i));
				jobj.getString("ShID");
				String shade = jobj.getString("Sh");
				String shadeCode = jobj.getString("ShCd");

				String productID = jobj.getString("Pr");
				String subProductID = jobj.getString("SubPr");

				String baseID = jobj.getString("Bs");
				String formulation = jobj.getString("Frm");

				String red = jobj.getString("R");
				String green = jobj.getString("G");
				String blue = jobj.getString("B");

				
				String colorantID_1 = jobj.optString("C1Cd");
				String quantity_1 = jobj.optString("C1Q");
				
				String colorantID_2 = jobj.optString("C2Cd");
				String quantity_2 = jobj.optString("C2Q");
				
				String colorantID_3 = jobj.optString("C3Cd");
				String quantity_3 = jobj.optString("C3Q");
				
				String colorantID_4 = jobj.optString("C4Cd");
				String quantity_4 = jobj.optString("C4Q");
				
				String colorantID_5 = jobj.optString("C5Cd");
				String quantity_5 = jobj.optString("C5Q");
				
				String colorantID_6 = jobj.optString("C6Cd");
				String quantity_6 = jobj.optString("C6Q");
				
				String colorantID_7 = jobj.optString("C7Cd");
				String quantity_7 = jobj.optString("C7Q");
				
				String colorantID_8 = jobj.optString("C8Cd");
				String quantity_8 = jobj.optString("C8Q");
				
				String colorantID_9 = jobj.optString("C9Cd");
				String quantity_9 = jobj.optString("C9Q");
				
				String colorantID_10 = jobj.optString("C10Cd");
				String quantity_10 = jobj.optString("C10Q");
				
				String colorantID_11 = jobj.optString("C11Cd");
				String quantity_11 = jobj.optString("C11Q");
				
				String colorantID_12 = jobj.optString("C12Cd");
				String quantity_12 = jobj.optString("C12Q");

				String colorantID_13 = jobj.optString("C13Cd");
				String quantity_13 = jobj.optString("C13Q");
				
				String colorantID_14 = jobj.optString("C14Cd");
				String quantity_14 = jobj.optString("C14Q");

				String colorantID_15 = jobj.optString("C15Cd");
				String quantity_15 = jobj.optString("C15Q");

				String colorantID_16 = jobj.optString("C16Cd");
				String quantity_16 = jobj.optString("C16Q");

				String remarks = jobj.optString("Rm");

				iCount++;

				values += "('" + ReplaceQuote(shadeCode) + "','" + ReplaceQuote(shade) + "'," + Integer.parseInt(productID)
						+ "," + Integer.parseInt(subProductID) + " , " + Integer.parseInt(baseID) + ",'" + ReplaceQuote(formulation)
						+ "'," + Integer.parseInt(red) + "," + Integer.parseInt(green) + "," + Integer.parseInt(blue)
						+ "," 
						+ "'" + ReplaceQuote(colorantID_1) + "','" + ReplaceQuote(quantity_1) + "',"
						+ "'" + ReplaceQuote(colorantID_2) + "','" + ReplaceQuote(quantity_2) + "',"
						+ "'" + ReplaceQuote(colorantID_3) + "','" + ReplaceQuote(quantity_3) + "',"
						+ "'" + ReplaceQuote(colorantID_4) + "','" + ReplaceQuote(quantity_4) + "',"
						+ "'" + ReplaceQuote(colorantID_5) + "','" + ReplaceQuote(quantity_5) + "',"
						+ "'" + ReplaceQuote(colorantID_6) + "','" + ReplaceQuote(quantity_6) + "',"
						+ "'" + ReplaceQuote(colorantID_7) + "','" + ReplaceQuote(quantity_7) + "',"
						+ "'" + ReplaceQuote(colorantID_8) + "','" + ReplaceQuote(quantity_8) + "',"
						+ "'" + ReplaceQuote(colorantID_9) + "','" + ReplaceQuote(quantity_9) + "',"
						+ "'" + ReplaceQuote(colorantID_10) + "','" + ReplaceQuote(quantity_10) + "',"
						+ "'" + ReplaceQuote(colorantID_11) + "','" + ReplaceQuote(quantity_11) + "',"
						+ "'" + ReplaceQuote(colorantID_12) + "','" + ReplaceQuote(quantity_12) + "',"
						+ "'" + ReplaceQuote(colorantID_13) + "','" + ReplaceQuote(quantity_13) + "',"
						+ "'" + ReplaceQuote(colorantID_14) + "','" + ReplaceQuote(quantity_14) + "',"
						+ "'" + ReplaceQuote(colorantID_15) + "','" + ReplaceQuote(quantity_15) + "',"
						+ "'" + ReplaceQuote(colorantID_16) + "','" + ReplaceQuote(quantity_16) + "',"
						+ "'" + ReplaceQuote(remarks) + "'),";

				iRows++;
				// add 1000 rows and insert
				if (iRows > numOfRows - 1) {
					// Reached when iRows equals 1000; the trailing comma is cut before the INSERT
					// prefix is added.
					values = values.substring(0, values.length() - 1);
					values = "INSERT INTO sp_shade (ShadeCode, Shade, ProductID, SubProductID, BaseID, Formulation, RED,GREEN,BLUE,Colourant1Code,Colourant1Qty,Colourant2Code,Colourant2Qty,Colourant3Code,Colourant3Qty,Colourant4Code,Colourant4Qty,Colourant5Code,Colourant5Qty,Colourant6Code,Colourant6Qty,Colourant7Code,Colourant7Qty,Colourant8Code,Colourant8Qty,Colourant9Code,Colourant9Qty,Colourant10Code,Colourant10Qty,Colourant11Code,Colourant11Qty,Colourant12Code,Colourant12Qty,Colourant13Code,Colourant13Qty,Colourant14Code,Colourant14Qty,Colourant15Code,Colourant15Qty,Colourant16Code,Colourant16Qty,Remarks) VALUES"
							+ values;
					myDataBase.execSQL(values);
					values = "";
					iRows = 0;
				}
			}
			// Flushes the rows left over after the last full batch, if any.
			if (!values.isEmpty()) {
				// add remaining rows and insert
				values = values.substring(0, values.length() - 1);
				values = "INSERT INTO sp_shade (ShadeCode, Shade, ProductID, SubProductID, BaseID, Formulation, RED,GREEN,BLUE,Colourant1Code,Colourant1Qty,Colourant2Code,Colourant2Qty,Colourant3Code,Colourant3Qty,Colourant4Code,Colourant4Qty,Colourant5Code,Colourant5Qty,Colourant6Code,Colourant6Qty,Colourant7Code,Colourant7Qty,Colourant8Code,Colourant8Qty,Colourant9Code,Colourant9Qty,Colourant10Code,Colourant10Qty,Colourant11Code,Colourant11Qty,Colourant12Code,Colourant12Qty,Colourant13Code,Colourant13Qty,Colourant14Code,Colourant14Qty,Colourant15Code,Colourant15Qty,Colourant16Code,Colourant16Qty,Remarks) VALUES"
						+ values;
				myDataBase.execSQL(values);
			}
			myDataBase.setTransactionSuccessful();

		} catch (SQLException objSQLExceptionances) {
			System.out.print("shade Error---------->" + objSQLExceptionances);
			throw objSQLExceptionances;
		} finally {
			myDataBase.endTransaction();
		}

		return iCount;
	}

	public Cursor GetShadecount() {
		// Despite the name, lists can size descriptions.
		String strQuery = "SELECT CanSizeDescription from sp_cansize";
		return QueryDatabase(strQuery);
	}

	/**
	 * Clears sp_shade entirely. Any exception is caught and dropped, so the caller cannot tell
	 * whether the delete ran.
	 */
	public void deleteshade() {
		try {
			String strQuery = "DELETE FROM sp_shade";
			myDataBase.execSQL(strQuery);
		} catch (Exception objSQLExceptionances) {
		}
	}

	/**
	 * Deletes the rowsToDelete shades with the highest ShadeIDs. The subquery orders IDs from
	 * highest down and keeps that many, so 5 removes the five highest-numbered rows. Exceptions
	 * are ignored.
	 */
	public void deleteExtraShadeRow(int rowsToDelete) {
		try {
			String strQuery = "DELETE FROM sp_shade WHERE ShadeID IN  ( " + " SELECT ShadeID "
					+ "FROM sp_shade ORDER BY ShadeID DESC " + "LIMIT " + rowsToDelete + " ) ";
			myDataBase.execSQL(strQuery);
		} catch (Exception objSQLExceptionances) {
		}
	}

	public Cursor GetVersion() {
		// Version text of the loaded data.
		String strQuery = "SELECT VersionNumber FROM sp_versioninfo";
		return QueryDatabase(strQuery);
	}

	/**
	 * Records the outcome of an update run. The version text goes to the sp_versioninfo row with
	 * VersionID 0, and version, status, error message and completion time go to sp_updatetracking
	 * row 1, whose start time UpdateDBTime writes. Returns true if either row changed.
	 */
	public boolean UpdateVersion(String version, int status, String ErrorMsg) {
		boolean isEdited = false;
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("VersionNumber", version);
			long iResult = myDataBase.update("sp_versioninfo", objContentValues, "VersionID = ?",
					new String[] { "0" });
			isEdited = iResult > 0;

			// The completion time uses the device's default time zone and the pattern yyyy-MM-dd
			// HH:mm:ss.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			ContentValues objtrackingVal = new ContentValues();
			objtrackingVal.put("dbversion", version);
			objtrackingVal.put("status", status);
			objtrackingVal.put("errormessage", ErrorMsg);
			objtrackingVal.put("completedon", sdf.format(new Date()).toString());
			long iResult1 = myDataBase.update("sp_updatetracking", objtrackingVal, "id = ?", new String[] { "1" });
			isEdited = iResult1 > 0 || isEdited;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;
	}

	public Cursor GetPricebyBaseId(int baseid) {

		// All price rows of one base, across products and can sizes.
		String strQuery = "SELECT * FROM sp_price WHERE BaseID='" + baseid + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Deletes every price row of one base, whatever its product or can size; errors are ignored.
	 */
	public void DeletePrice(int id) {

		try {
			String strQuery = "DELETE FROM sp_price WHERE BaseID='" + id + "'";
			myDataBase.execSQL(strQuery);

		} catch (Exception objSQLExceptionances) {

		}

	}

	/**
	 * BaseID >= 0 matches every row with a non-null BaseID, including colourant price rows with
	 * BaseID 0.
	 */
	public void DeletePrice() {
		try {
			String strQuery = "DELETE FROM sp_price WHERE BaseID >= 0";
			myDataBase.execSQL(strQuery);
		} catch (Exception objSQLExceptionances) {

		}

	}

	/**
	 * Base price rows are written active, with ColourantID 0 and CurrencyID 1. RelatedProduct is
	 * stored as PriceProductID, the column the product-aware lookups filter on.
	 */
	public boolean InsertPrice(int BaseID, int CanSizeID, float price, float markup, int MRP, int PriceItemID , int RelatedProduct) {
		boolean isAdded = false;
		try {
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("BaseID", BaseID);
			objContentValues.put("CanSizeID", CanSizeID);
			objContentValues.put("InActive", 0);
			objContentValues.put("Price", price);
			objContentValues.put("MarkUp", markup);
			objContentValues.put("MRP", MRP);
			objContentValues.put("CurrencyID", 1);
			objContentValues.put("ColourantID", 0);
			objContentValues.put("PriceItemID", PriceItemID);
			objContentValues.put("PriceProductID", RelatedProduct);
			long iResult = myDataBase.insertOrThrow("sp_price", null, objContentValues);
			isAdded = iResult > 0;
		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isAdded;
	}

	public Cursor GetPricebycolourantid(int id) {
		// All price rows of one colourant.
		String strQuery = "SELECT * FROM sp_price WHERE ColourantID='" + id + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Deletes every price row of one colourant; errors are ignored.
	 */
	public void DeletePricecolourant(int id) {

		try {
			String strQuery = "DELETE FROM sp_price WHERE ColourantID='" + id + "'";
			myDataBase.execSQL(strQuery);

		} catch (Exception objSQLExceptionances) {

		}

	}

	/**
	 * Flags every colourant inactive, ignoring errors. SelectInactiveColourant and
	 * DeleteInactiveColourant then read and remove the rows that are still flagged.
	 */
	public void UpdateColourantInactive() {

		try {
			String strQuery = "UPDATE sp_colourant SET InActive=1";
			myDataBase.execSQL(strQuery);

		} catch (Exception objSQLExceptionances) {

		}

	}

	public Cursor SelectInactiveColourant() {
		// Colourants still flagged inactive.
		String strQuery = "SELECT * FROM sp_colourant WHERE InActive = 1";
		return QueryDatabase(strQuery);
	}

	/**
	 * Deactivates every history row that uses the colourant code in any of its 16 slots. The code
	 * is compared exactly, and errors are ignored.
	 */
	public void UpdatesuitableColouranthistory(String colourant) {

		try {
			String strQuery = "UPDATE sp_history SET InActive = 1 " + "WHERE Colourant1Code='" + colourant
					+ "' OR Colourant2Code = " + "'" + colourant + "' OR Colourant3Code = " + "'" + colourant
					+ "' OR Colourant4Code = " + "'" + colourant + "' OR Colourant5Code = " + "'" + colourant
					+ "' OR Colourant6Code = " + "'" + colourant + "' OR Colourant7Code = " + "'" + colourant
					+ "' OR Colourant8Code = " + "'" + colourant + "' OR Colourant9Code=" + "'" + colourant
					+ "' OR Colourant10Code=" + "'" + colourant + "' OR Colourant11Code=" + "'" + colourant
					+ "' OR Colourant12Code=" + "'" + colourant + "' OR Colourant13Code=" + "'" + colourant
					+ "' OR Colourant14Code=" + "'" + colourant + "' OR Colourant15Code=" + "'" + colourant
					+ "' OR Colourant16Code=" + "'" + colourant + "'";
			myDataBase.execSQL(strQuery);

		} catch (Exception objSQLExceptionances) {

		}
	}

	/**
	 * Same 16-slot deactivation applied to custom shades.
	 */
	public void UpdatesuitableColourantcustomshade(String colourant) {

		try {
			String strQuery = "UPDATE sp_customshade SET InActive = 1 " + "WHERE Colourant1Code='" + colourant
					+ "' OR Colourant2Code = " + "'" + colourant + "' OR Colourant3Code = " + "'" + colourant
					+ "' OR Colourant4Code = " + "'" + colourant + "' OR Colourant5Code = " + "'" + colourant
					+ "' OR Colourant6Code = " + "'" + colourant + "' OR Colourant7Code = " + "'" + colourant
					+ "' OR Colourant8Code = " + "'" + colourant + "' OR Colourant9Code=" + "'" + colourant
					+ "' OR Colourant10Code=" + "'" + colourant + "' OR Colourant11Code=" + "'" + colourant
					+ "' OR Colourant12Code=" + "'" + colourant + "' OR Colourant13Code=" + "'" + colourant
					+ "' OR Colourant14Code=" + "'" + colourant + "' OR Colourant15Code=" + "'" + colourant
					+ "' OR Colourant16Code=" + "'" + colourant + "'";
			myDataBase.execSQL(strQuery);

		} catch (Exception objSQLExceptionances) {

		}
	}

	/**
	 * Removes every colourant still flagged inactive; errors are ignored.
	 */
	public void DeleteInactiveColourant() {

		try {
			String strQuery = "DELETE FROM sp_colourant WHERE InActive=1";
			myDataBase.execSQL(strQuery);
		} catch (Exception objSQLExceptionances) {

		}
	}

	/**
	 * Stores the update start time in sp_updatetracking.
	 * 
	 * @return:boolean
	 */
	public boolean UpdateDBTime() {
		// Stamps startedon in sp_updatetracking row 1; UpdateVersion later fills the matching
		// completion fields.
		boolean isEdited = false;
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
		try {

			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("startedon", sdf.format(new Date()).toString());
			long iResult = myDataBase.update("sp_updatetracking", objContentValues, "id = ?", new String[] { "1" });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}

		return isEdited;
	}

	public Cursor GetTrackingStatus() {
		// Status written by UpdateVersion.
		String strQuery = "SELECT status FROM sp_updatetracking";
		return QueryDatabase(strQuery);
	}

	public Cursor GetCansizeid() {
		// ID of the can size whose CanSize is 1000.
		String strQuery = "SELECT CanSizeID FROM sp_cansize WHERE CanSize = 1000";
		return QueryDatabase(strQuery);
	}

	public Cursor SelectCustomShade() {

		// Every custom shade, inactive ones included.
		String strQuery = "SELECT * FROM sp_customshade";
		return QueryDatabase(strQuery);
	}

	public Cursor SelectPrice() {
		// Every price row.
		String strQuery = "SELECT * FROM sp_price";
		return QueryDatabase(strQuery);
	}

	public Cursor GetBasecodes(int Baseid) {
		// Name and code of one base.
		String strQuery = "SELECT Base,BaseCode FROM sp_base WHERE BaseID='" + Baseid + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetCansizedescription(int Cansize) {
		// Description of one can size by ID.
		String strQuery = "SELECT CanSizeDescription FROM sp_cansize WHERE CanSizeID = '" + Cansize + "'";

		return QueryDatabase(strQuery);
	}

	public Cursor GetSerial() {
		// Serial number from the setup row.
		String strQuery = "SELECT SerialNumber FROM sp_setup";
		return QueryDatabase(strQuery);
	}

	/**
	 * Removes every calibration row. There is no catch, so an SQLException reaches the caller.
	 */
	public void DeleteCalibration() {
		String strQuery = "DELETE FROM sp_calibrationlookup";
		myDataBase.execSQL(strQuery);

	}

	/**
	 * Updates Factor and ColourantCode on the one row chosen by ID.
	 */
	public boolean UpdateCalibration(int Id, double Factor, double DispenseQuantity, String ColourantCode) {

		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("Factor", Factor);
			objContentValues.put("ColourantCode", ColourantCode);
			long iResult = myDataBase.update("sp_calibrationlookup", objContentValues, "ID = ?",
					new String[] { String.valueOf(Id) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	public Cursor GetSpecificGravity(String Colourantcode) {
		String strQuery = "";
		// Specific gravity of one colourant, by exact code.
		strQuery = "SELECT SpecificGravity FROM sp_colourant WHERE ColourantCode = '" + Colourantcode + "'";
		return QueryDatabase(strQuery);

	}

	public Cursor GetColourantdetails(String ColourantCode) {
		// Full colourant row by exact code.
		String strQuery = "SELECT * FROM sp_colourant WHERE ColourantCode = '" + ColourantCode + "'";
		return QueryDatabase(strQuery);
	}

	public Cursor GetUnit(String Canisterunit) {
		// Unit ID by exact unit name.
		String strQuery = "SELECT UnitID FROM sp_unit WHERE Unit ='" + Canisterunit + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * One row holding the largest CustomShadeID, or NULL when the table is empty.
	 */
	public Cursor GetMaxCustomshadeid() {

		String strQuery = "";
		strQuery = "SELECT MAX(CustomShadeID) FROM sp_customshade";
		return QueryDatabase(strQuery);
	}

	/**
	 * Custom shades matching all five fields exactly; the text values are quoted as given.
	 */
	public Cursor getcustomshadeid(String customshade, String customshadecode, String customername,
			String customerphone, int baseId) {
		String strQuery = "";
		strQuery = "SELECT CustomShadeID FROM sp_customshade " + "WHERE CustomShade = '" + customshade + "' "
				+ "AND CustomShadeCode = '" + customshadecode + "' " + "AND CustomerName = '" + customername
				+ "' " + "AND CustomerPhoneNo = '" + customerphone + "' " + "AND BaseID = '" + baseId + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Hard delete by ID, unlike InactiveCustomdata.
	 */
	public void Deletecustomshade(int customshadeid) {

		String strQuery = "DELETE FROM sp_customshade WHERE CustomShadeID = '" + customshadeid + "'";
		myDataBase.execSQL(strQuery);

	}

	public Cursor GetUseMRP() {
		// MRP setting from the setup row.
		String strQuery = "SELECT USEMRP FROM sp_setup";
		return QueryDatabase(strQuery);

	}

	public Cursor GetCurrency() {
		// Currency from the setup row.
		String strQuery = "SELECT Currency FROM sp_setup";
		return QueryDatabase(strQuery);

	}

	/**
	 * count(*) always returns one row, holding 0 when no can size is active.
	 */
	public Cursor GetCancount() {
		String strQuery = "SELECT count(*) FROM sp_cansize WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	/**
	 * Counts distinct codes, so two active bases that share a code count once.
	 */
	public Cursor GetBasecount() {
		String strQuery = "SELECT count(Distinct BaseCode) FROM sp_base WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadeCount() {
		// Total shade rows, including every state.
		String strQuery = "SELECT count(*) FROM sp_shade";
		return QueryDatabase(strQuery);
	}

	public Cursor GetColourantcount() {

		// Number of active colourants.
		String strQuery = "SELECT count(*) FROM sp_colourant WHERE InActive = 0";
		return QueryDatabase(strQuery);
	}

	public Cursor GetShadecodes() {
		String strQuery = "";
		// Every distinct shade code.
		strQuery = "SELECT DISTINCT ShadeCode FROM sp_shade";
		return QueryDatabase(strQuery);

	}

	/**
	 * Writes the max and min levels of the given cylinder; CylinderID is set to its own value.
	 */
	public Boolean UpdateCylinder(int cylinder, float maxlevel, float minlevel) {
		boolean isEdited = false;
		try {

			ContentValues objContentValues = new ContentValues();
			objContentValues.put("CylinderID", cylinder);
			objContentValues.put("MaxLevel", maxlevel);
			objContentValues.put("MinLevel", minlevel);

			long iResult = myDataBase.update("sp_cylinder", objContentValues, "CylinderID = ?",
					new String[] { String.valueOf(cylinder) });

			isEdited = iResult > 0;

		} catch (SQLException objSQLExceptionances) {
			throw objSQLExceptionances;
		}
		return isEdited;
	}

	public Cursor FetchCyliderDetails() {
		// Every cylinder row.
		String strQuery = "SELECT * FROM sp_cylinder";
		return QueryDatabase(strQuery);
	}

	public Cursor GetWIFI() {
		// Wi-Fi flag that updateDB adds to sp_setup.
		String strQuery = "SELECT IsWifi FROM sp_setup";
		return QueryDatabase(strQuery);
	}
	
	public Cursor GetCanSizeType() {
		// Can size type from the setup row.
		String strQuery = "SELECT CanSizeType FROM sp_setup";
		return QueryDatabase(strQuery);
	}

	/**
	 * Looks up CylinderID + 1, so an argument of 0 reads cylinder 1 and 15 reads cylinder 16.
	 */
	public Cursor GetCylinderDetails(int CylinderID) {
		String strQuery = "SELECT * FROM sp_cylinder WHERE CylinderID = '" + (CylinderID + 1) + "'";
		return QueryDatabase(strQuery);
	}

	/**
	 * Prefix search of the upper-cased text over base code, product, shade, base name, product
	 * code and sub-product, restricted to one shade code. SQLite's LIKE ignores ASCII case, so
	 * upper-casing does not narrow the prefix matches. The shade code uses =, however, so it
	 * matches only codes stored in upper case.
	 */
	public Cursor GetSearchbyShadeCode(String search, String ShadeCode) {
		String strQuery = "";
		String searchText = search.replace("'", "''");
		String searchShadeCode = ShadeCode.replace("'", "''");
		strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode , s.Remarks";
		strQuery += " FROM sp_shade s";
		strQuery += " INNER JOIN sp_base b ON(s.BaseID=b.BaseID)";
		strQuery += " INNER JOIN sp_product p  ON(s.ProductID=p.ProductID)";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.SubProductID=sp.SubProductID) ";
		strQuery += "WHERE (( b.BaseCode Like '" + searchText.toUpperCase() + "%' " + ") OR ( p.Product Like '"
				+ searchText.toUpperCase() + "%' ) OR ( s.Shade Like '" + searchText.toUpperCase() + "%' ) "
				+ "OR ( b.Base Like '" + searchText.toUpperCase() + "%' )" + "OR ( p.ProductCode Like '"
				+ searchText.toUpperCase() + "%' ) OR ( sp.SubProduct Like '" + searchText.toUpperCase() + "%' ) ) "
				+ "AND ( (s.ShadeCode) = '" + searchShadeCode.toUpperCase() + "' )";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Combines a free-text prefix search with the same optional filters as GetStandardShadeSearch.
	 * The search covers base code, shade, base name, product code, sub-product, shade code and
	 * remarks, but not product name. The placeholder text skips the sub-product or product filter,
	 * an empty string skips shade or shade code, and at most 100 rows are returned.
	 */
	public Cursor GetSearchFromStandardSearch(String SearchedText, String strSearchSubProduct,
			String strSearchProduct, String strSearchShade, String strSearchShadeCode)
	{
		String strSearchSubProducts = strSearchSubProduct.replace("'", "''");
		String strSearchProducts = strSearchProduct.replace("'", "''");
		String strSearchShades = strSearchShade.replace("'", "''");
		String searchShadeCode = strSearchShadeCode.replace("'", "''");
		String strSearchText = SearchedText.replace("'", "''");
		String strQuery = "";
		strQuery = "SELECT s.ShadeID, b.Base, b.BaseCode, p.Product , sp.SubProduct , s.Shade , s.ShadeCode, s.Remarks ";
		strQuery += " FROM sp_shade s";
		strQuery += " INNER JOIN sp_base b ON(s.baseid=b.baseid)";
		strQuery += " INNER JOIN sp_product p  ON(s.productid=p.productid)";
		strQuery += " INNER JOIN sp_subproduct sp  ON(s.subproductid=sp.subproductid) ";
		strQuery += "WHERE (( b.BaseCode Like '" + strSearchText.toUpperCase() + "%' " + ") OR "
				+ "( s.Shade Like '" + strSearchText.toUpperCase() + "%' ) OR ( b.Base Like '" + strSearchText.toUpperCase() + "%' )OR "
				+ "( p.ProductCode Like '" + strSearchText.toUpperCase() + "%' ) OR "
				+ "( sp.SubProduct Like '" + strSearchText.toUpperCase() + "%' ) OR "
				+ "( s.ShadeCode Like '" + strSearchText.toUpperCase() + "%' ) OR "
				+ "( s.Remarks Like '" + strSearchText.toUpperCase() + "%' ) ) ";

		if (strSearchSubProducts.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = strQuery + " AND UPPER(sp.SubProduct) = '" + strSearchSubProducts.toUpperCase() + "'";
		}
		if (strSearchProducts.equalsIgnoreCase("  -- Select option --  ") == false) {
			strQuery = strQuery + " AND UPPER(p.Product) = '" + strSearchProducts.toUpperCase() + "'";
		}
		if (strSearchShades.equalsIgnoreCase("") == false) {
			strQuery = strQuery + " AND UPPER(s.Shade) = '" + strSearchShades.toUpperCase() + "'";
		}
		if (searchShadeCode.equalsIgnoreCase("") == false) {
			strQuery = strQuery + " AND UPPER(s.ShadeCode) = '" + searchShadeCode.toUpperCase() + "'";
		}

		strQuery += " LIMIT 100";

		return QueryDatabase(strQuery);

	}

	public Cursor GetChipVersion() {
		// Chip version from the setup row.
		String strQuery = "SELECT ChipVersion FROM sp_setup";
		return QueryDatabase(strQuery);

	}

	public Cursor Getdbinfo() {
		// Version number and update time of the loaded data.
		String strQuery = "SELECT VersionNumber,UpdatedOn FROM sp_versioninfo";
		return QueryDatabase(strQuery);

	}

	/**
	 * There is no WHERE clause, so every cylinder gets the same max and min.
	 */
	public boolean UpdateAllCylinder(double maxlevel, double minlevel) {
		String strQuery = "";
		strQuery = "UPDATE sp_cylinder SET";
		strQuery += " MaxLevel = " + maxlevel + " , MinLevel =" + minlevel;
		ExecuteScalar(strQuery);
		return true;
	}

	/**
	 * Cylinders that have a colourant, with their levels; inactive colourants are included.
	 */
	public Cursor SelectFillCan() {
		String strQuery = "";
		strQuery = "SELECT cy.CylinderID , col.Colourant , col.ColourantCode , cy.CurrentLevel , cy.MaxLevel , cy.MinLevel  ";
		strQuery += " FROM sp_cylinder cy ";
		strQuery += " INNER JOIN sp_colourant col ON ( cy.CylinderID = col.CylinderID )";
		return QueryDatabase(strQuery);
	}

	public Cursor SelectCalibration() {
		String strQuery = "";
		// Code, range and factor of every calibration row.
		strQuery = "SELECT ColourantCode,DispenseQuantity,Factor FROM sp_calibrationlookup ";
		return QueryDatabase(strQuery);
	}

	/**
	 * Same absolute level write as UpdateCurrentLevel.
	 */
	public boolean ImportCylinder(int importcid, float importclevel) {
		String strQuery = "";
		strQuery = "UPDATE sp_cylinder SET";
		strQuery += " CurrentLevel = " + importclevel;
		strQuery += " WHERE CylinderID = " + importcid;
		ExecuteScalar(strQuery);
		return true;
	}
	
	public Cursor Getcolourant() {
		// Distinct active colourant names, ordered by code.
		String strQuery = "SELECT DISTINCT Colourant FROM sp_colourant WHERE InActive = 0 ORDER BY ColourantCode";
		return QueryDatabase(strQuery);
	}
	
	public Cursor GetUserID() {
		// Name values from sp_user.
		String strQuery = "SELECT Name FROM sp_user";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Appends one audit row with the user and a minute-precision ModifiedOn in the device's
	 * default time zone; CylinderID is left unset.
	 */
	public boolean saveCalibrationHistory(double CalibrationFactor, double RangeFrom,	String color, String LoggedInUserName)
	{
		boolean isAdded = false;		
		try
		{
			String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ColourantCode",color);
			objContentValues.put("DispenseQuantity",RangeFrom);
			objContentValues.put("Factor", CalibrationFactor);
			objContentValues.put("User", LoggedInUserName);
			objContentValues.put("ModifiedOn",sdf.format(new Date()).toString());			
			
			long iResult = myDataBase.insertOrThrow("sp_calibrationhistory", null,objContentValues);
			isAdded=(iResult>0);
		}
		catch (SQLException objSQLExceptionances)
		{
			throw objSQLExceptionances;
		}
		return isAdded;
	}
	
	public Cursor GetCalibHistory() {
		// Groups the changes for each colourant and range together, oldest first within each
		// group, since yyyy-MM-dd HH:mm text sorts chronologically.
		String strQuery = "SELECT * FROM sp_calibrationhistory ORDER BY ColourantCode,DispenseQuantity,ModifiedOn";
		return QueryDatabase(strQuery);
	}
	
	/**
	 * Writes the same record as saveCalibrationHistory, taking the range and factor from a
	 * CalibrationModel.
	 */
	public boolean saveCalibHistory(CalibrationModel obj,String currentUser)
	{
		boolean isAdded = false;		
		String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		String modifiedOn = sdf.format(new Date()).toString();
		try
		{
			ContentValues objContentValues = new ContentValues();
			objContentValues.put("ColourantCode", obj.getColorantCode());
			objContentValues.put("DispenseQuantity",obj.getCalibrationRange());
			objContentValues.put("Factor", obj.getCalibrationFactor());
			objContentValues.put("User", currentUser);
			objContentValues.put("ModifiedOn",modifiedOn);											
			
			long iResult = myDataBase.insertOrThrow("sp_calibrationhistory", null,objContentValues);
			isAdded=(iResult>0);
		}
		catch (SQLException objSQLExceptionances)
		{
			throw objSQLExceptionances;
		}
		return isAdded;
	}
	
	
		/**
		 * Max and min level of one cylinder.
		 */
		public Cursor GetMaxMinlevel(int cylinderId) {
			String strQuery = "SELECT MaxLevel,MinLevel FROM sp_cylinder ";
			strQuery += " WHERE CylinderID = " + cylinderId;
			return QueryDatabase(strQuery);
		}
		
		/**
		 * The two auto-purge settings that updateDB adds to sp_setup.
		 */
		public Cursor GetAutoPurgeTrack() {
			String strQuery = "";
			strQuery = "SELECT AutoPurgeTime,AutoPurgeOnStart FROM sp_setup";
			return QueryDatabase(strQuery);
		}

		/**
		 * Pages through history that is waiting to be sent: status 0, as SaveDispenseHistory
		 * writes it, or status 2 with fewer than 100 attempts. Passing the last HistoryID of the
		 * previous page returns the next 25 in ascending order. SQLite accepts == as =, and rows
		 * whose base is missing are dropped by the inner join.
		 */
		public Cursor GetHistoryToUpload(int lastHistoryID) {
			String strQuery = "";

			strQuery = "SELECT handlerComm.*, b.Base, b.BaseCode";
			strQuery += " FROM sp_history handlerComm";
			strQuery += " INNER JOIN sp_base b ON(handlerComm.baseid=b.baseid) ";
			strQuery += "WHERE (( handlerComm.CommunicationStatus == 0 ) OR ( handlerComm.CommunicationStatus == 2 AND handlerComm.CommunicationCount < 100 )) "
					+ "AND HistoryID > " + lastHistoryID + " ORDER BY HistoryID ";

			strQuery += " LIMIT 25";

			return QueryDatabase(strQuery);
		}

		/**
		 * Returns the matching rows themselves, newest first, rather than a COUNT. It applies the
		 * same status rule as GetHistoryToUpload plus a fixed lower bound on HistoryDate, compared
		 * as text.
		 */
		public Cursor GetHistoryCountToUpload() {
			String strQuery = "";

			strQuery = "SELECT * ";
			strQuery += " FROM sp_history ";
			strQuery += " WHERE HistoryDate > '2019-01-01'  "
					+ " AND ( (CommunicationStatus == 0 ) OR ( CommunicationStatus == 2 AND CommunicationCount < 100 ))";
			strQuery += " ORDER BY HistoryDate DESC ";
			return QueryDatabase(strQuery);
		}

		/**
		 * Records one send attempt for the row with that GUID: it sets the status and adds 1 to
		 * CommunicationCount. A row at status 2 with count 99 is picked once more by
		 * GetHistoryToUpload and drops out when this raises the count to 100. An unknown GUID
		 * changes nothing but still returns true.
		 */
		public boolean updateHistorySynchronise(String guid, int status) {
			boolean isEdited = false;
			try {
				ContentValues objContentValues = new ContentValues();
				String strSql = "UPDATE sp_history ";
				strSql += "SET CommunicationStatus = " + Integer.toString(status) + ", ";
				strSql += "CommunicationCount = CommunicationCount + 1  ";
				strSql += "WHERE CommunicationGUID = '" + guid + "'";
				ExecuteScalar(strSql);
				isEdited = true;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
			return isEdited;
		}
		
		public Cursor GetMachineType() {
			// Machine type from the setup row.
			String strQuery = "SELECT MachineType FROM sp_setup";
			return QueryDatabase(strQuery);
		}
		
		/**
		 * Writes only MachineType on setup row 1.
		 */
		public boolean SaveMachineType(Setup objset) {
			boolean isEdited = false;
			try {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put("MachineType", objset.getMachineType());								
				long iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", new String[] { "1" });
				isEdited = iResult > 0;
			}

			catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
			return isEdited;
		}
		
		public Cursor getHistoryCanSize(int History_Id) {
			// Can size recorded on one history row.
			String strQuery = "SELECT CanSize FROM sp_history WHERE HistoryID =" + History_Id;
			return QueryDatabase(strQuery);
		}

		/**
		 * Writes only the agitation timing columns on setup row 1.
		 */
		public boolean UpdateSetUpFromAgitation(Setup objset) {
			boolean isEdited = false;
			try {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put("AgitationTime", objset.getAgitationTime());
				objContentValues.put("AgitationTimeSec", objset.getAgitationTimeSec());
				objContentValues.put("StartTime", objset.getStartTime());
				objContentValues.put("StartTimeSec", objset.getStartTimeSec());
				objContentValues.put("IdleTime", objset.getIdleTime());
				objContentValues.put("IdleTimeSec", objset.getIdelTimeSec());
				objContentValues.put("IdleIntervalTime", objset.getIdleIntervalTime());
				objContentValues.put("IdleIntervalTimeSec", objset.getIdelIntervalTimeSec());

				long iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", new String[] { "1" });
				isEdited = iResult > 0;
			}

			catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
			return isEdited;
		}
		
		/**
		 * Inserts one model configuration row, whose GraduationLevel and PriceOnProduct columns
		 * sit beside the GraduationLevelID and PriceonProduct columns of sp_setup.
		 */
		public boolean SaveModelDetails(MachineModel model) {
			boolean isAdded = false;
			try {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put("ModelName", model.getModelName());
				objContentValues.put("CanSizeType", model.getCanSizeType());
				objContentValues.put("SystemUnitID", model.getSystemUnitID());
				objContentValues.put("GraduationLevel", model.getGraduationLevelID());
				objContentValues.put("PriceOnProduct", model.getPriceOnProduct());
				objContentValues.put("DisableEditShade", model.getDisableEditShade());
				objContentValues.put("CompanyName", model.getCompanyName());
				objContentValues.put("CanMaxLevel", model.getCanMaxLevel());
				objContentValues.put("CanMinLevel", model.getCanMinLevel());
				objContentValues.put("QuantityPerShot", model.getQtyPerShot());			
				objContentValues.put("ResetValue", model.getResetValue());
				
				long iResult = myDataBase.insertOrThrow("sp_modelconfig", null, objContentValues);
				isAdded = iResult > 0;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}

			return isAdded;
		}

		public Cursor GetModelDetails() {
			String strQuery = "";
			// Every stored model configuration.
			strQuery = "SELECT * FROM sp_modelconfig";
			return QueryDatabase(strQuery);
		}
		
		/**
		 * Writes the model-related columns of setup row 1 from a Setup object, including USEMRP.
		 */
		public boolean UpdateSetUpFromModelConfig(Setup objset) {
			boolean isEdited = false;
			try {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put("ModelName", objset.getModelName());
				objContentValues.put("CanSizeType", objset.getCanSizeType());
				objContentValues.put("SystemUnitID", objset.getSystemUnitID());
				objContentValues.put("GraduationLevelID", objset.getGraduationLevelID());			
				objContentValues.put("PriceonProduct", objset.getPriceonProduct());
				objContentValues.put("DisableEditShade", objset.getDisableEditShade());
				objContentValues.put("CompanyName", objset.getCompanyName());
				objContentValues.put("CanisterMaxLevel", objset.getCanisterMaxLevel());
				objContentValues.put("CanisterCriticalLevel", objset.getCanisterCriticalLevel());
				objContentValues.put("QuantityPerShot", objset.getQuantityPerShot());
				objContentValues.put("USEMRP", objset.getUseMRP());
				
				long iResult = myDataBase.update("sp_setup", objContentValues, "id = ?", new String[] { "1" });
				isEdited = iResult > 0;
			}

			catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}
			return isEdited;
		}

		/**
		 * Clears sp_modelconfig; errors are ignored.
		 */
		public void deleteModelConfig() {
			try {
				String strQuery = "DELETE FROM sp_modelconfig";
				myDataBase.execSQL(strQuery);
			} catch (Exception objSQLExceptionances) {
			}
		}
		
		
		// base prices joined with base names, and colourant prices joined with colourant names

		public Cursor GetBasePriceDetailsAll() {
			// The InActive filter sits in the last join's ON clause, which acts as a WHERE for
			// inner joins. Base prices with a missing can size or base are dropped.
			String strQuery = "SELECT Base,BaseCode,MarkUp,CanSizeDescription,PriceProductID,Cansize FROM sp_price pr INNER JOIN sp_base bs "
					+ " ON(bs.BaseID = pr.BaseID) "
					+ "INNER JOIN sp_cansize cn ON(cn.CanSizeID = pr.CanSizeID)"
					+ " AND bs.InActive = 0";
			
			return QueryDatabase(strQuery);
		}
		
		public Cursor GetColourantPriceDetailsAll() {
			// Leaves out price rows whose ColourantID is 0, the value base price rows carry.
			String strQuery = "SELECT Colourant,ColourantCode,MarkUp FROM sp_price pr INNER JOIN sp_colourant bs ON(bs.ColourantID = pr.ColourantID)"
					+ " WHERE pr.ColourantID!='0'";
			return QueryDatabase(strQuery);
		}
		
		public Cursor GetCanDetails(String cansize) {
			// The string is parsed as an int first, so non-numeric input throws
			// NumberFormatException before any query runs.
			String strQuery = "SELECT CanSizeDescription FROM sp_cansize WHERE CanSizeID='" + Integer.parseInt(cansize) + "'";
			return QueryDatabase(strQuery);
		}
		
		/**
		 * Inserts one command log row, with its timestamp supplied by the model.
		 */
		public boolean SaveCommandLog(CommandLog model) {
			boolean isAdded = false;
			try {

				ContentValues objContentValues = new ContentValues();
				objContentValues.put("CommandName", model.getCommandName());
				objContentValues.put("CommandValue", model.getCommandValue());
				objContentValues.put("ActivityPage", model.getActivityPage());
				objContentValues.put("CreatedOn", model.getDateTime());

				long iResult = myDataBase.insertOrThrow("sp_commandlog", null, objContentValues);
				isAdded = iResult > 0;
			} catch (SQLException objSQLExceptionances) {
				throw objSQLExceptionances;
			}

			return isAdded;
		}
		
		/**
		 * Removes log rows whose CreatedOn text falls inside the inclusive range. Failures are
		 * logged with TAG and not thrown.
		 */
		public void deleteCommandLog(String FromDate, String ToDate) {
			try {
				String strQuery = "DELETE FROM sp_commandlog WHERE CreatedOn BETWEEN '" + FromDate + "' AND '" + ToDate + "'";
				myDataBase.execSQL(strQuery);
			} catch (Exception objSQLExceptionances) {
				Log.e(TAG, "deleteCommandLog: Exception: " + objSQLExceptionances);
			}
		}
		
		public Cursor SelectHistory() {
			String strQuery = "";
			// Every history row.
			strQuery = "SELECT * FROM sp_history";		
			return QueryDatabase(strQuery);
		}
		
		/**
		 * Clears sp_history entirely; errors are ignored.
		 */
		public void DeleteHistory()  
		{		
			try
			{
				String strQuery = "DELETE FROM sp_history";
				myDataBase.execSQL(strQuery);
			}
			catch (Exception objSQLExceptionances)
			{
			}			
		}
		
		/**
		 * Looks for an existing custom shade equal to the model field by field. Each helper call
		 * adds one parenthesized condition ending in AND, covering names, customer, keys, base,
		 * formulation and all 16 colourant slots. CustomShadeID, BaseID and InActive take no part,
		 * so inactive rows can also match.
		 */
		public Cursor CustomShadeCheckDuplicate(Customshade objmodel)
		{
			try
			{
				String strQuery = "";
				// For a custom shade named Sky, the first piece is (CustomShade = 'Sky') AND, and
				// the later pieces are appended in the same form.
				strQuery = strQuery + customWhereClause("CustomShade", objmodel.getCustomShade());
				strQuery = strQuery + customWhereClause("CustomShadeCode", objmodel.getCustomShadeCode());
				strQuery = strQuery + customWhereClause("Product", objmodel.getProduct());
				strQuery = strQuery + customWhereClause("SubProduct", objmodel.getSubProduct());
				strQuery = strQuery + customWhereClause("CustomerName", objmodel.getCustomerName());
				strQuery = strQuery + customWhereClause("CustomerPhoneNo", objmodel.getCustomerPhoneNo());
				strQuery = strQuery + customWhereClause("Key1", objmodel.getKey1());
				strQuery = strQuery + customWhereClause("Key2", objmodel.getKey2());

				strQuery = strQuery + customWhereClause("Base", objmodel.getBase());
				strQuery = strQuery + customWhereClause("BaseCode", objmodel.getBaseCode());				
				strQuery = strQuery + customWhereClause("Formulation", objmodel.getFormulation());

				strQuery = strQuery + customWhereClause("Colourant1Code", objmodel.getColourant1Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant1Qty", objmodel.getColourant1Qty());
				strQuery = strQuery + customWhereClause("Colourant2Code", objmodel.getColourant2Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant2Qty", objmodel.getColourant2Qty());
				strQuery = strQuery + customWhereClause("Colourant3Code", objmodel.getColourant3Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant3Qty", objmodel.getColourant3Qty());
				strQuery = strQuery + customWhereClause("Colourant4Code", objmodel.getColourant4Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant4Qty", objmodel.getColourant4Qty());
				strQuery = strQuery + customWhereClause("Colourant5Code", objmodel.getColourant5Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant5Qty", objmodel.getColourant5Qty());
				strQuery = strQuery + customWhereClause("Colourant6Code", objmodel.getColourant6Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant6Qty", objmodel.getColourant6Qty());
				strQuery = strQuery + customWhereClause("Colourant7Code", objmodel.getColourant7Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant7Qty", objmodel.getColourant7Qty());
				strQuery = strQuery + customWhereClause("Colourant8Code", objmodel.getColourant8Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant8Qty", objmodel.getColourant8Qty());
				strQuery = strQuery + customWhereClause("Colourant9Code", objmodel.getColourant9Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant9Qty", objmodel.getColourant9Qty());
				strQuery = strQuery + customWhereClause("Colourant10Code", objmodel.getColourant10Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant10Qty", objmodel.getColourant10Qty());
				strQuery = strQuery + customWhereClause("Colourant11Code", objmodel.getColourant11Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant11Qty", objmodel.getColourant11Qty());
				strQuery = strQuery + customWhereClause("Colourant12Code", objmodel.getColourant12Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant12Qty", objmodel.getColourant12Qty());
				strQuery = strQuery + customWhereClause("Colourant13Code", objmodel.getColourant13Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant13Qty", objmodel.getColourant13Qty());
				strQuery = strQuery + customWhereClause("Colourant14Code", objmodel.getColourant14Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant14Qty", objmodel.getColourant14Qty());
				strQuery = strQuery + customWhereClause("Colourant15Code", objmodel.getColourant15Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant15Qty", objmodel.getColourant15Qty());
				strQuery = strQuery + customWhereClause("Colourant16Code", objmodel.getColourant16Code());
				strQuery = strQuery + customWhereClauseNumber("Colourant16Qty", objmodel.getColourant16Qty());

				// drop the trailing "AND "
				strQuery = "SELECT * FROM sp_customshade " + " WHERE " + strQuery.substring(0, strQuery.length() - 4);
				// The four characters cut off just before this call are the AND and its trailing
				// space from the final condition, which leaves a valid WHERE clause.
				return QueryDatabase(strQuery);
			}
			catch (SQLException objSQLExceptionances)
			{
				throw objSQLExceptionances;
			}
		}
		
		/**
		 * A null or blank value matches either NULL or an empty string in the column, so rows
		 * saved either way compare equal. Any other value must match exactly after its quotes are
		 * doubled; blank means whitespace only, but a non-blank value is compared untrimmed.
		 */
		private String customWhereClause(String ColName, String ColValue)
		{
			String strReturnClause = "";

			if (ColValue == null || ColValue.trim().isEmpty()) strReturnClause = "(" + ColName + " IS NULL OR " + ColName + " = '') AND ";
			else  strReturnClause = "(" + ColName + " = '" + ColValue.replace("'", "''") + "') AND ";

			return strReturnClause;
		}
		/**
		 * A non-zero quantity matches within 0.0049 either side, so 1.25 accepts stored values
		 * from about 1.2451 to 1.2549. A null or 0 matches a slot that is NULL, empty or 0, which
		 * covers the NULL that SaveCustomShade writes for unused quantities.
		 */
		private String customWhereClauseNumber(String ColName, Float ColValue)
		{
			String strReturnClause = "";
			if (ColValue != null && ColValue != 0)
			{
				float fValue = ColValue.floatValue();
				float fRange = 0.0049F; 
				strReturnClause = "(" + ColName + " >= " + (fValue - fRange);
				strReturnClause = strReturnClause + " AND " + ColName + " <= " + (fValue + fRange) + ") AND ";
			}
			else
			{
				strReturnClause = "(" + ColName + " IS NULL OR " + ColName + " = '' OR " + ColName + " = 0) AND ";
			}
			return strReturnClause;
		}
		private String customWhereClauseIntNumber(String ColName, int ColValue)
		{
			String strReturnClause = "";
			if (ColValue != 0) strReturnClause = "(" + ColName + " = " + ColValue + ") AND ";
			else strReturnClause = "(" + ColName + " = null OR " + ColName + " = '') AND ";

			return strReturnClause;
		}
		
		/**
		 * BaseID >= 0 matches every row with a non-null BaseID. A failure is logged with TAG and
		 * otherwise ignored.
		 */
		public void DeleteBase() {
			try {
				String strQuery = "DELETE FROM sp_base WHERE BaseID >= 0";
				myDataBase.execSQL(strQuery);
			} catch (Exception objSQLExceptionances) {
				Log.e(TAG, "DeleteBase: " + objSQLExceptionances);
			}
		}

}
