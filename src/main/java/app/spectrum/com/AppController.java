package app.spectrum.com;

import android.app.Application;

import java.io.IOException;

/**
 * The program's start: keeps the application for PreferenceCommon and opens the database that
 * ships as the asset spectrum.sqlite (copied on the first start).
 */
public class AppController extends Application {
    private static AppController instance;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
        try {
            databaseHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("Error creating database", e);
        }
        databaseHelper.openDataBase();
    }
}
