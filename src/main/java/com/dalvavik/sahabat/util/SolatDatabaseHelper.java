/*
 * Ships prayer times as a prebuilt SQLite file. The constructor copies the bundled asset into the
 * app's database path and stores the current version in shared preferences, and every query
 * afterwards reads that copy through the helper. Prayer lookups run in two steps: the user's state
 * (and, for most states, the city) selects a row in the Zon table. That row's state and zone,
 * together with a date string, then select one row of the Waktu table, which becomes a WaktuModel.
 * City lists per state come from the same Zon table.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalvavik.sahabat.model.LocationModel;
import com.dalvavik.sahabat.model.WaktuModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SolatDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper and saved in preferences; raising it makes the stored value
     * older, so an existing file is deleted before the next copy.
     */
    private static int DB_VERSION = 7;

    private static String DB_NAME = "solat.sqlite";
    private static String TB_WAKTU = "Waktu";
    private static String TB_ZON = "Zon";

    private static String CL_DATE = "Date";
    private static String CL_STATE = "State";
    private static String CL_CITY = "City";
    private static String CL_ZON = "Zon";
    private static String CL_IMSAK = "Imsak";
    private static String CL_SUBUH = "Subuh";
    private static String CL_SYURUK = "Syuruk";
    private static String CL_ZOHOR = "Zohor";
    private static String CL_ASAR = "Asar";
    private static String CL_MAGHRIB = "Maghrib";
    private static String CL_ISYAK = "Isyak";

    private static String QUERY_SELECTALL = "SELECT * FROM ";
    private static String QUERY_WHERE_CONDITION = " WHERE ";
    private static String QUERY_AND = " AND ";
    private static String QUERY_EQUALTEXT_OPEN = " ='";
    private static String QUERY_EQUALTEXT_CLOSE = "'";
    /**
     * Queries bind values through ? placeholders, and the NOCASE after each makes that text
     * comparison ignore ASCII case.
     */
    private static String QUERY_EQUAL_PARAM = " =?";
    private static String QUERY_IGNORE_CASE = " COLLATE NOCASE";

    private final String DB_TAG = "DBHELPER";
    private String DB_PATH = null;
    private Context mContext = null;

    public SolatDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
        // Resolved once here; checkExists writes to this exact path, which is where
        // SQLiteOpenHelper opens DB_NAME.
        DB_PATH = context.getDatabasePath(DB_NAME).getPath();
        try {
            // An IOException, for example when the asset cannot be opened, is only printed, so the
            // helper is still built and later queries run on whatever file sits at DB_PATH.
            checkExists();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copies the bundled database from assets over the installed one
    private void checkExists() throws IOException {
        Log.i(DB_TAG, "checkExists()");

        File destination = new File(DB_PATH);

        // Both branches end by copying the asset over DB_PATH, so the file is replaced on every
        // construction; they differ only in the outdated check and the helper open that come
        // first.
        if (destination.exists()) {
            if (installedDatabaseIsOutdated()) {
                destination.delete();
            }
            // Opening through the helper recreates the file after a delete and lets
            // SQLiteOpenHelper record DB_VERSION in it; closing at once releases it before the
            // copy writes over it.
            getWritableDatabase().close();
            writeDatabaseVersionInPreferences();

            Log.i(DB_TAG, "creating database..");

            destination.getParentFile().mkdirs();
            InputStream inputStream = mContext.getAssets().open(DB_NAME);
            OutputStream outputStream = new FileOutputStream(destination);
            copyStream(inputStream, outputStream);

            Log.i(DB_TAG, DB_NAME + " has been copied to " + destination.getAbsolutePath());
        } else {
            // The version is written before the copy, so it is stored even if the copy then
            // throws.
            writeDatabaseVersionInPreferences();

            Log.i(DB_TAG, "creating database..");

            // On a first install the databases directory may not exist yet, and FileOutputStream
            // cannot create the file without it.
            destination.getParentFile().mkdirs();
            InputStream inputStream = mContext.getAssets().open(DB_NAME);
            OutputStream outputStream = new FileOutputStream(destination);
            copyStream(inputStream, outputStream);

            Log.i(DB_TAG, DB_NAME + " has been copied to " + destination.getAbsolutePath());
        }
    }

    /**
     * Moves bytes in 1024-byte chunks until read returns -1; write uses byteRead because the last
     * chunk is usually shorter than the buffer. Both streams are closed here, so callers must not
     * reuse them.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        Log.i(DB_TAG, "copyStream()");

        // Closes any database this helper has open, so no connection holds the file while it is
        // overwritten.
        close();

        byte[] buffer = new byte[1024];
        int byteRead;
        while ((byteRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, byteRead);
        }

        inputStream.close();
        outputStream.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private SharedPreferences getPref() {
        // Mode 0 is Context.MODE_PRIVATE; the version is stored under the key DB_NAME inside this
        // file.
        return mContext.getSharedPreferences(mContext.getPackageName() + ".database_versions", 0);
    }

    private boolean installedDatabaseIsOutdated() {
        Log.i(DB_TAG, "installedDatabaseIsOutdated");
        // A missing key reads as 0, so a device with no stored version counts as outdated; with a
        // stored 6 and DB_VERSION 7 the result is true.
        return getPref().getInt(DB_NAME, 0) < DB_VERSION;
    }

    private void writeDatabaseVersionInPreferences() {
        Log.i(DB_TAG, "writeDatabaseVersionInPreferences");
        getPref().edit().putInt(DB_NAME, DB_VERSION).apply();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Keeps SQLite in rollback-journal mode, so all data stays in the single file at DB_PATH
        // that the asset copy replaces, with no -wal or -shm side files.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    /**
     * The date must be in the same text form as the Waktu table's Date column, since it is
     * compared exactly; state and city are lowercased but are matched case-insensitively anyway.
     */
    public WaktuModel getTodayPrayerTimes(LocationModel newLocation, String date) {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        String query1;
        String[] args1;

        // Wilayah Persekutuan and Pulau Pinang are matched on state alone, so the city is ignored
        // and the first zone row of that state is used; every other state needs both state and
        // city to match.
        switch (newLocation.getState().toLowerCase()) {
            case "wilayah persekutuan":
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase()};
                break;
            case "kuala lumpur":
                // Kuala Lumpur zones are looked up under Wilayah Persekutuan
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{"wilayah persekutuan"};
                break;
            case "pulau pinang":
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase()};
                break;
            default:
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                        + QUERY_AND + CL_CITY + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase(), newLocation.getCity().toLowerCase()};
                break;
        }

        Log.i("QUERY", "getPrayerTimes query1: " + query1);

        Cursor c1 = mDatabase.rawQuery(query1, args1);

        Log.i("DATABASE", "getPrayerTimes c1.getCount(): " + c1.getCount());

        // When several Zon rows match, only the first is read; when none match, moveToFirst
        // returns false and getString throws, so an unknown state or city ends in an exception
        // rather than null.
        c1.moveToFirst();

        // Takes the first three Zon columns in table order; the state and zone used in the second
        // query come from this row, not from newLocation.
        LocationModel zon = new LocationModel(c1.getString(0), c1.getString(1), c1.getString(2));
        c1.close();

        // The date is compared without NOCASE, unlike the state and the zone.
        String query2 = QUERY_SELECTALL + TB_WAKTU + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                + QUERY_AND + CL_ZON + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                + QUERY_AND + CL_DATE + QUERY_EQUAL_PARAM;

        Log.i("QUERY", "getPrayerTimes query2: " + query2);
        Cursor c2 = mDatabase.rawQuery(query2, new String[]{zon.getState().toLowerCase(), zon.getZon().toLowerCase(), date});
        c2.moveToFirst();

        // The ten columns are passed by position, so the Waktu table's column order must match the
        // order of the WaktuModel constructor's parameters.
        WaktuModel prayerTimes = new WaktuModel(c2.getString(0), c2.getString(1), c2.getString(2), c2.getString(3), c2.getString(4), c2.getString(5), c2.getString(6), c2.getString(7), c2.getString(8), c2.getString(9));

        c2.close();

        return prayerTimes;
    }

    /**
     * Same two-step lookup as getTodayPrayerTimes, but the date is built here for the day after
     * the device's current date.
     */
    public WaktuModel getTomorrowPrayerTimes(LocationModel newLocation) {
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries, so the last day of a month
        // becomes day 1 of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();
        // Two-digit day and month and a four-digit year, separated by slashes, in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String date = sdf.format(tomorrow);

        String query1;
        String[] args1;

        // Here "kuala lumpur" is looked up under its own name, and "wilayah persekutuan" has no
        // case of its own, so it goes to the default state-and-city query.
        switch (newLocation.getState().toLowerCase()) {
            case "kuala lumpur":
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase()};
                break;
            case "pulau pinang":
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase()};
                break;
            default:
                query1 = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                        + QUERY_AND + CL_CITY + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
                args1 = new String[]{newLocation.getState().toLowerCase(), newLocation.getCity().toLowerCase()};
                break;
        }

        Log.i("QUERY", "getPrayerTimes query1: " + query1);

        Cursor c1 = mDatabase.rawQuery(query1, args1);

        Log.i("DATABASE", "getPrayerTimes c1.getCount(): " + c1.getCount());

        c1.moveToFirst();

        LocationModel zon = new LocationModel(c1.getString(0), c1.getString(1), c1.getString(2));
        c1.close();

        String query2 = QUERY_SELECTALL + TB_WAKTU + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                + QUERY_AND + CL_ZON + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE
                + QUERY_AND + CL_DATE + QUERY_EQUAL_PARAM;

        Log.i("QUERY", "getPrayerTimes query2: " + query2);

        Cursor c2 = mDatabase.rawQuery(query2, new String[]{zon.getState().toLowerCase(), zon.getZon().toLowerCase(), date});
        c2.moveToFirst();
        WaktuModel prayerTimes = new WaktuModel(c2.getString(0), c2.getString(1), c2.getString(2), c2.getString(3), c2.getString(4), c2.getString(5), c2.getString(6), c2.getString(7), c2.getString(8), c2.getString(9));

        c2.close();

        return prayerTimes;
    }

    /**
     * Reads column 2 of each Zon row for the state; the state match ignores case, an unknown state
     * gives an empty list, and a name found in several rows is added each time.
     */
    public List<String> getAllCityNames(String selectedState) {
        List<String> cityList = new ArrayList<>();
        SQLiteDatabase mDatabase = this.getReadableDatabase();
        String query = QUERY_SELECTALL + TB_ZON + QUERY_WHERE_CONDITION + CL_STATE + QUERY_EQUAL_PARAM + QUERY_IGNORE_CASE;
        Log.i("QUERY", "getAllCityNames query: " + query);
        Cursor c = mDatabase.rawQuery(query, new String[]{selectedState.toLowerCase()});

        int total = c.getCount();
        Log.i("DATABASE", "getAllCityNames total: " + total);

        for (int i = 0; i < total; i++) {
            c.moveToPosition(i);
            cityList.add(c.getString(2));
        }
        c.close();

        // Natural String order, which is case-sensitive: names starting with a capital sort before
        // lowercase ones.
        Collections.sort(cityList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        return cityList;
    }
}
