/*
 * Writes the rows returned by the database helper's history query to History.csv, in a folder
 * under the app's root directory. A HistoryExport must be constructed before ExportShade runs,
 * because ExportShade reads the context that the constructor stores in a static field. For each
 * history row, ExportShade writes the row's own fields, then the base and unit values fetched by
 * two extra helper queries, then sixteen colourant code and quantity pairs with defaults for
 * missing values. csvField quotes free-text fields so that commas or quotes inside them stay
 * within one column. HistoryExportOperation runs ExportShade on an AsyncTask background thread.
 */
package app.spectrum.com;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class HistoryExport {
    /**
     * Log tag built from the fully qualified class name, used for the folder-creation message.
     */
    private static final String TAG = HistoryExport.class.getName();
    /**
     * Static, so every instance and the static ExportShade share one context, and the most
     * recently constructed HistoryExport decides which context is used.
     */
    private static Context context;
    /**
     * Construct this before calling ExportShade or starting HistoryExportOperation, since both
     * rely on the context stored here.
     */
    public HistoryExport(Context context) {
        HistoryExport.context = context;
    }

    /**
     * Writes History.csv with one header line and one line per history row. Each line has 50
     * columns: 14 read straight from the row, Base and BaseCode, Formulation, Unit, and 16
     * colourant code/quantity pairs (32). Errors inside the try block are printed and rethrown
     * as an IOException, so the caller learns when the file is incomplete.
     */
    public static void ExportShade() throws IOException {

        // Helper obtained through getInstance. It supplies the history cursor and the per-row base
        // and unit lookups.
        DatabaseHelper dh = DatabaseHelper.getInstance(context);

        boolean mkDir;
        // Parent backup folder under the common root directory. mkdirs also creates any missing
        // intermediate folders.
        File root = new File(Common.GetRootDirectory(), "ACD History Backup");
        if (!root.exists()) {
            mkDir = root.mkdirs();
        }

        // The export folder is recreated on each run.
        File dir = new File(root, "ACD_History");
        if (dir.exists()) {
            dir.delete();
        }

        // The mkdir result is only logged. If the folder is absent when the FileWriter opens the
        // file below, the open throws inside the try and is rethrown as an IOException.
        mkDir = dir.mkdir();
        Log.d(TAG, "ExportHistory Folder made: " + mkDir);

        // The file is opened at a fixed path, so each export replaces the previous History.csv.
        String filename = dir.toString() + "/History.csv";
        FileWriter cwriter = null;
        Cursor cCursor = null;
        try {
            // FileWriter opened with only a name truncates any existing file at that path rather
            // than appending to it.
            cwriter = new FileWriter(filename);

            // Main cursor over the history rows. The finally block closes it together with the
            // writer.
            cCursor = dh.SelectHistory();
            // The header names below must stay in the same order as the values written per row.
            // Renaming or inserting a column means changing both places together.
            cwriter.append("HistoryDate"); cwriter.append(',');
            cwriter.append("ShadeID"); cwriter.append(',');
            cwriter.append("CanSizeID"); cwriter.append(',');
            cwriter.append("CanUnitID"); cwriter.append(',');
            cwriter.append("CanNumber"); cwriter.append(',');
            cwriter.append("Product"); cwriter.append(',');
            cwriter.append("SubProduct"); cwriter.append(',');
            cwriter.append("Shade"); cwriter.append(',');
            cwriter.append("ShadeCode"); cwriter.append(',');
            cwriter.append("CustomerName"); cwriter.append(',');
            cwriter.append("CustomerPhoneNo"); cwriter.append(',');
            cwriter.append("Key1"); cwriter.append(',');
            cwriter.append("Key2"); cwriter.append(',');
            cwriter.append("CanSize"); cwriter.append(',');
            cwriter.append("Base"); cwriter.append(',');
            cwriter.append("BaseCode"); cwriter.append(',');
            cwriter.append("Formulation"); cwriter.append(',');
            cwriter.append("Unit"); cwriter.append(',');
            cwriter.append("Colourant1Code"); cwriter.append(',');
            cwriter.append("Colourant1Qty"); cwriter.append(',');
            cwriter.append("Colourant2Code"); cwriter.append(',');
            cwriter.append("Colourant2Qty"); cwriter.append(',');
            cwriter.append("Colourant3Code"); cwriter.append(',');
            cwriter.append("Colourant3Qty"); cwriter.append(',');
            cwriter.append("Colourant4Code"); cwriter.append(',');
            cwriter.append("Colourant4Qty"); cwriter.append(',');
            cwriter.append("Colourant5Code"); cwriter.append(',');
            cwriter.append("Colourant5Qty"); cwriter.append(',');
            cwriter.append("Colourant6Code"); cwriter.append(',');
            cwriter.append("Colourant6Qty"); cwriter.append(',');
            cwriter.append("Colourant7Code"); cwriter.append(',');
            cwriter.append("Colourant7Qty"); cwriter.append(',');
            cwriter.append("Colourant8Code"); cwriter.append(',');
            cwriter.append("Colourant8Qty"); cwriter.append(',');
            cwriter.append("Colourant9Code"); cwriter.append(',');
            cwriter.append("Colourant9Qty"); cwriter.append(',');
            cwriter.append("Colourant10Code"); cwriter.append(',');
            cwriter.append("Colourant10Qty"); cwriter.append(',');
            cwriter.append("Colourant11Code"); cwriter.append(',');
            cwriter.append("Colourant11Qty"); cwriter.append(',');
            cwriter.append("Colourant12Code"); cwriter.append(',');
            cwriter.append("Colourant12Qty"); cwriter.append(',');
            cwriter.append("Colourant13Code"); cwriter.append(',');
            cwriter.append("Colourant13Qty"); cwriter.append(',');
            cwriter.append("Colourant14Code"); cwriter.append(',');
            cwriter.append("Colourant14Qty"); cwriter.append(',');
            cwriter.append("Colourant15Code"); cwriter.append(',');
            cwriter.append("Colourant15Qty"); cwriter.append(',');
            cwriter.append("Colourant16Code"); cwriter.append(',');
            // The last header has no trailing comma, matching the final quantity of each row
            // below.
            cwriter.append("Colourant16Qty");

            // A null or empty cursor leaves a file holding only the header, with no line break at
            // the end. Otherwise a line break is written before the first row and after each row,
            // so the file ends with one.
            if (cCursor != null && cCursor.getCount()!=0)
            {
                cwriter.append('\n');
                // moveToFirst plus the do-while on moveToNext visits each row exactly once. This
                // is safe here because the count was already checked to be non-zero.
                cCursor.moveToFirst();
                do {
                    // These fields are appended as returned, text quoted by csvField where a
                    // comma, quote or line break needs it. Writer.append writes the four
                    // characters "null" for a null value, so an SQL NULL here shows as null.
                    // Colourant fields below instead use "Null" for codes and "0" for quantities.
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("HistoryDate"))); cwriter.append(',');
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("ShadeID"))); cwriter.append(',');
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("CanSizeID"))); cwriter.append(',');
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("CanUnitID"))); cwriter.append(',');
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("CanNumber"))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("Product")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("SubProduct")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("Shade")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("ShadeCode")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("CustomerName")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("CustomerPhoneNo")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("Key1")))); cwriter.append(',');
                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("Key2")))); cwriter.append(',');
                    cwriter.append(cCursor.getString(cCursor.getColumnIndex("CanSize"))); cwriter.append(',');

                    // Base name and code come from a separate query keyed by the row's BaseID.
                    // They are read by position, so this relies on that query returning the name
                    // first and the code second.
                    Cursor baseCursor = dh.GetBasecodes(cCursor.getInt(cCursor.getColumnIndex("BaseID")));
                    // The try/finally closes the base cursor even when a read or append throws,
                    // before the exception reaches the outer catch.
                    try {
                        baseCursor.moveToFirst();
                        cwriter.append(csvField(baseCursor.getString(0)));    cwriter.append(','); //Base
                        cwriter.append(csvField(baseCursor.getString(1)));    cwriter.append(','); //BaseCode
                    } finally {
                        baseCursor.close();
                    }

                    cwriter.append(csvField(cCursor.getString(cCursor.getColumnIndex("Formulation")))); cwriter.append(',');

                    // Unit text is looked up by UnitID and read by column name, not by position.
                    // It is written without csvField quoting.
                    Cursor unitCursor = dh.GetUnit(cCursor.getInt(cCursor.getColumnIndex("UnitID")));
                    unitCursor.moveToFirst();
                    cwriter.append(unitCursor.getString(unitCursor.getColumnIndex("Unit"))); cwriter.append(',');
                    unitCursor.close();

                    // Each colourant pair follows the same rule: a null code is written as the
                    // text Null, and a null quantity as 0. For example, a row with only two
                    // colourants gets Null,0 for each of pairs 3 to 16, which keeps every row at
                    // the same column count as the header.
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant1Code")) != null)
                    {
                        // Colourant codes and quantities are written as returned, without csvField
                        // quoting.
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant1Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant1Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant1Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant2Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant2Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant2Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant2Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant3Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant3Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant3Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant3Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant4Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant4Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant4Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant4Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant5Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant5Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant5Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant5Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant6Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant6Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant6Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant6Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant7Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant7Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant7Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant7Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant8Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant8Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant8Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant8Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant9Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant9Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant9Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant9Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant10Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant10Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant10Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant10Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant11Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant11Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant11Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant11Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant12Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant12Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant12Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant12Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant13Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant13Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant13Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant13Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant14Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant14Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    // Unlike the other quantities, Colourant14Qty also turns an empty string into
                    // 0. An empty Colourant1Qty, for example, would instead produce an empty field
                    // between two commas.
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant14Qty")) != null && !cCursor.getString(cCursor.getColumnIndex("Colourant14Qty")).isEmpty())
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant14Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant15Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant15Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant15Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant15Qty")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("0");   cwriter.append(',');
                    }
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant16Code")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant16Code")));    cwriter.append(',');
                    }
                    else
                    {
                        cwriter.append("Null");   cwriter.append(',');
                    }
                    // The last pair gets no trailing comma. The row's line break is added just
                    // after it.
                    if(cCursor.getString(cCursor.getColumnIndex("Colourant16Qty")) != null)
                    {
                        cwriter.append(cCursor.getString(cCursor.getColumnIndex("Colourant16Qty")));
                    }
                    else
                    {
                        cwriter.append("0");
                    }

                    cwriter.append('\n');
                }
                while (cCursor.moveToNext());
            }
        }
        catch (Exception ex) {
            // Any failure while writing, including a lookup cursor with no row, ends the export
            // here. The failure is rethrown to the caller.
            ex.printStackTrace();
            throw new IOException(ex);
        }
        finally {
            // The cursor is closed before the writer. Closing the FileWriter flushes the buffered
            // text to the file, so History.csv is complete only after this line runs.
            if (cCursor != null) cCursor.close();
            if (cwriter != null) cwriter.close();
        }
    }

    /**
     * A text field as CSV needs it: one holding a comma, quote or line break is quoted, with its
     * quotes doubled, so it stays one column. Other text, and null, are appended as they are.
     */
    static String csvField(String text) {
        // (?s) lets the dot match line breaks, so matches() tests the whole string even when it
        // spans several lines. Null and text without a comma, quote, CR or LF are returned
        // unchanged.
        if (text == null || !text.matches("(?s).*[,\"\r\n].*")) {
            return text;
        }
        // Each quote is doubled, then the whole field is wrapped in quotes. For example, the input
        // Smith, J becomes "Smith, J", and the input 5" can becomes "5"" can".
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    /**
     * Background wrapper around ExportShade. It takes no parameters and returns no result, so
     * callers only start it with execute.
     */
    static class HistoryExportOperation extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... Void) {
            try {
                // This catch sees write failures rethrown by ExportShade as well as failures
                // raised outside its try block, such as obtaining the database helper.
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
