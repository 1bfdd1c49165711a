/*
 * Writes the custom shade rows from the database to a CSV file under the app's root directory,
 * turning each row's base and unit IDs into readable values with extra lookups. The constructor
 * stores a Context in a static field, and ExportShade uses that field to reach the DatabaseHelper.
 * An instance must therefore be constructed before ExportShade or the nested background task runs.
 * The export prepares the folder, writes a fixed 44-column header, then walks the shade cursor and
 * writes one line per row, filling in placeholders for missing colourant values. The nested
 * AsyncTask runs the same export off the main thread.
 */
package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class CustomShadeExport {
    /**
     * Shared by all instances and by the static ExportShade. Each construction replaces it, so the
     * export uses whichever Context was passed most recently.
     */
    private static Context context;
    private static final String TAG = CustomShadeExport.class.getName();

    /**
     * Only sets the static context. Creating an instance is how callers prepare ExportShade, which
     * takes no Context parameter of its own.
     */
    public CustomShadeExport(Context context) {
        CustomShadeExport.context = context;
    }

    /**
     * The result is a file at <root>/ACD CustomShade Backup/ACD_CustomShade/CustomShade.csv.
     * Failures while opening, querying or writing are caught and printed inside this method rather
     * than passed to the caller.
     */
    public static void ExportShade() throws IOException {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // mkdirs also creates any missing parent directories, so the backup folder can be made
        // even when several levels are absent.
        File exportDir = new File(Common.GetRootDirectory(), "ACD CustomShade Backup");
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        // The subfolder is removed if it already exists and is then created again. The mkdir
        // result is only logged, for diagnosis.
        File folder = new File(exportDir, "ACD_CustomShade");
        if (folder.exists())
            folder.delete();
        boolean volDone = folder.mkdir();
        Log.d(TAG, "ExportShade: folder made:" + volDone);
        // The path is built by appending "/CustomShade.csv" to the subfolder's path string.
        String csvData = folder.toString() + "/CustomShade.csv";
        FileWriter fw = null;
        Cursor curExport = null;
        try {
            // A FileWriter given only a path truncates any existing file, so each export replaces
            // the previous CSV rather than appending to it.
            fw = new FileWriter(csvData);
            // This cursor drives the row loop. If it is null or has no rows, the file ends up
            // holding only the header.
            curExport = dbHelper.SelectCustomShade();
            // The header order must match the write order in the loop below. It has 12 descriptive
            // columns, Customer through Unit, then a Code/Qty pair for each of 16 colourants, 44
            // columns in total. Changing text here changes only the header; the loop reads cursor
            // columns by their own names.
            fw.append("Customer");
            fw.append(',');
            fw.append("CustomShade");
            fw.append(',');
            fw.append("CustomShadeCode");
            fw.append(',');
            fw.append("Product");
            fw.append(',');
            fw.append("SubProduct");
            fw.append(',');
            fw.append("CustomerPhoneNumber");
            fw.append(',');
            fw.append("Key1");
            fw.append(',');
            fw.append("Key2");
            fw.append(',');
            fw.append("Base");
            fw.append(',');
            fw.append("BaseCode");
            fw.append(',');
            fw.append("Formulation");
            fw.append(',');
            fw.append("Unit");
            fw.append(',');
            fw.append("Colourant1Code");
            fw.append(',');
            fw.append("Colourant1Qty");
            fw.append(',');
            fw.append("Colourant2Code");
            fw.append(',');
            fw.append("Colourant2Qty");
            fw.append(',');
            fw.append("Colourant3Code");
            fw.append(',');
            fw.append("Colourant3Qty");
            fw.append(',');
            fw.append("Colourant4Code");
            fw.append(',');
            fw.append("Colourant4Qty");
            fw.append(',');
            fw.append("Colourant5Code");
            fw.append(',');
            fw.append("Colourant5Qty");
            fw.append(',');
            fw.append("Colourant6Code");
            fw.append(',');
            fw.append("Colourant6Qty");
            fw.append(',');
            fw.append("Colourant7Code");
            fw.append(',');
            fw.append("Colourant7Qty");
            fw.append(',');
            fw.append("Colourant8Code");
            fw.append(',');
            fw.append("Colourant8Qty");
            fw.append(',');
            fw.append("Colourant9Code");
            fw.append(',');
            fw.append("Colourant9Qty");
            fw.append(',');
            fw.append("Colourant10Code");
            fw.append(',');
            fw.append("Colourant10Qty");
            fw.append(',');
            fw.append("Colourant11Code");
            fw.append(',');
            fw.append("Colourant11Qty");
            fw.append(',');
            fw.append("Colourant12Code");
            fw.append(',');
            fw.append("Colourant12Qty");
            fw.append(',');
            fw.append("Colourant13Code");
            fw.append(',');
            fw.append("Colourant13Qty");
            fw.append(',');
            fw.append("Colourant14Code");
            fw.append(',');
            fw.append("Colourant14Qty");
            fw.append(',');
            fw.append("Colourant15Code");
            fw.append(',');
            fw.append("Colourant15Qty");
            fw.append(',');
            fw.append("Colourant16Code");
            fw.append(',');
            fw.append("Colourant16Qty");

            // The newline after the header is written only when rows follow, so an empty export is
            // a header line with no line break. Each row then ends with its own newline.
            if (curExport != null && curExport.getCount() != 0) {
                fw.append('\n');
                // moveToFirst lands on a row because the count check guarantees at least one. The
                // do-while visits each row once and stops when moveToNext returns false.
                curExport.moveToFirst();
                do {
                    // The CSV header says Customer and CustomerPhoneNumber, but the values come
                    // from the cursor columns CustomerName and CustomerPhoneNo. These two names
                    // differ between the file and the database.
                    fw.append(curExport.getString(curExport.getColumnIndex("CustomerName")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("CustomShade")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("CustomShadeCode")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("Product")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("SubProduct")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("CustomerPhoneNo")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("Key1")));
                    fw.append(',');
                    fw.append(curExport.getString(curExport.getColumnIndex("Key2")));
                    fw.append(',');
                    // BaseID is resolved by a separate query for each row. Column 0 of the result
                    // fills the Base column and column 1 fills BaseCode, so the column order that
                    // GetBasecodes selects matters. The lookup cursor is closed before moving on,
                    // so open cursors do not build up across rows.
                    Cursor curBase = dbHelper.GetBasecodes(curExport.getInt(curExport.getColumnIndex("BaseID")));
                    curBase.moveToFirst();
                    fw.append(curBase.getString(0));
                    fw.append(',');
                    fw.append(curBase.getString(1));
                    fw.append(',');
                    curBase.close();
                    fw.append(curExport.getString(curExport.getColumnIndex("Formulation")));
                    fw.append(',');
                    // UnitID is likewise turned into its Unit text by a lookup for each row. Here
                    // the value is read by column name rather than by position.
                    Cursor cur = dbHelper.GetUnit(curExport.getInt(curExport.getColumnIndex("UnitID")));
                    cur.moveToFirst();
                    fw.append(cur.getString(cur.getColumnIndex("Unit")));
                    fw.append(',');
                    cur.close();
                    // For each colourant, a null code is written as the literal text Null and a
                    // null quantity as 0. This keeps all 44 columns present so later values don't
                    // shift left. Example: a shade with two colourants writes their two codes and
                    // quantities, then Null,0 for each of the other 14 slots.
                    if (curExport.getString(curExport.getColumnIndex("Colourant1Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant1Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant1Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant1Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant2Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant2Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant2Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant2Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant3Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant3Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant3Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant3Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant4Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant4Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant4Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant4Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant5Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant5Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant5Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant5Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant6Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant6Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant6Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant6Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant7Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant7Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant7Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant7Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant8Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant8Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant8Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant8Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant9Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant9Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant9Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant9Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant10Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant10Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant10Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant10Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant11Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant11Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant11Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant11Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant12Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant12Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant12Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant12Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant13Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant13Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant13Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant13Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant14Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant14Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    // Only slot 14's quantity also writes 0 for an empty string. The other
                    // quantity slots write an empty string as an empty field.
                    if (curExport.getString(curExport.getColumnIndex("Colourant14Qty")) != null && !curExport.getString(curExport.getColumnIndex("Colourant14Qty")).isEmpty()) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant14Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant15Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant15Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant15Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant15Qty")));
                        fw.append(',');
                    } else {
                        fw.append("0");
                        fw.append(',');
                    }
                    if (curExport.getString(curExport.getColumnIndex("Colourant16Code")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant16Code")));
                        fw.append(',');
                    } else {
                        fw.append("Null");
                        fw.append(',');
                    }
                    // The last column has no trailing comma, so each row has 43 separators, the
                    // same as the header.
                    if (curExport.getString(curExport.getColumnIndex("Colourant16Qty")) != null) {
                        fw.append(curExport.getString(curExport.getColumnIndex("Colourant16Qty")));
                    } else {
                        fw.append("0");
                    }

                    fw.append('\n');
                } while (curExport.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends the export at that point. Rows already appended stay in the file
            // once the writer is closed below.
            e.printStackTrace();
        } finally {
            // Cleanup runs after both success and failure. Closing the writer is what flushes
            // buffered text to disk, so without it the CSV could be left incomplete.
            if (curExport != null) {
                curExport.close();
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs ExportShade on a background thread with no input and no result. The static context must
     * already be set by constructing CustomShadeExport.
     */
    static class CustomShadeExportOperation extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // ExportShade handles its own write errors, so this catch is reached only by
                // exceptions raised before its try block, such as during helper or folder setup.
                ExportShade();
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(1);
                publishProgress(2);
            }
            return null;
        }
    }
}
