package app.spectrum.com.files_utils;

import android.content.Intent;

/**
 * File picking for the CSV and database imports.
 */
public class FileUtils {

    /** An intent that lets the user pick any openable file. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
