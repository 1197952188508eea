/*
 * Runs the location setup. The state spinner is filled from a string array, and each state choice
 * refills the city spinner with that state's cities from the prayer database. Continue saves both
 * choices to the default preferences and clears the first-launch flag in "prefs". It then starts
 * Home with this activity's extras plus an "Activity" marker, and finishes so that Back does not
 * return here.
 */
package com.dalvavik.sahabat.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dalvavik.sahabat.R;
import com.dalvavik.sahabat.util.Constants;
import com.dalvavik.sahabat.util.SolatDatabaseHelper;

/**
 * First launch: the user picks a state and a city for the prayer times, then Home opens.
 */
public class WelcomeActivity extends Activity {

    private Spinner stateSpinner;
    private Spinner citySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        final SolatDatabaseHelper dbHelper = new SolatDatabaseHelper(this);
        stateSpinner = (Spinner) findViewById(R.id.stateSpinner);
        citySpinner = (Spinner) findViewById(R.id.citySpinner);
        stateSpinner.setAdapter(spinnerAdapter(getResources().getStringArray(R.array.pref_state_list)));
        // Spinner reports the initial selection through onItemSelected once it is laid out, so the
        // city list fills before the user touches the state spinner.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String state = (String) stateSpinner.getSelectedItem();
                citySpinner.setAdapter(spinnerAdapter(dbHelper.getAllCityNames(state).toArray(new String[0])));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.welcomeContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this).edit()
                        .putString(Constants.PREFS_LOCATION_STATE, (String) stateSpinner.getSelectedItem())
                        .putString(Constants.PREFS_LOCATION_CITY, (String) citySpinner.getSelectedItem())
                        .apply();
                // The choices go to the default preferences, but the first-launch flag goes to the
                // separate "prefs" file, so code that reads either must open the matching store.
                getSharedPreferences(Constants.PREFS, 0).edit().putBoolean(Constants.FIRST_LAUNCH, false).apply();

                Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                // Passes on whatever extras launched this activity, so any latitude and longitude
                // reach Home.
                intent.putExtras(getIntent());
                intent.putExtra("Activity", "Welcome");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds a plain text adapter that uses the platform's stock spinner layouts for the closed
     * view and for the drop-down rows.
     */
    private ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
