/*
 * A list preference whose choices are the city names stored for the state saved in the "state"
 * preference. The names are loaded from the database once, when the preference is constructed.
 */
package com.dalvavik.sahabat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import java.util.List;

public class MyCustomPreference extends ListPreference {
	private Context context;
	private SharedPreferences pref;
	private String state;
	private List<String> cities;

	public MyCustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pref = PreferenceManager.getDefaultSharedPreferences(this.context);
		state = pref.getString("state", "null");
		SolatDatabaseHelper db = new SolatDatabaseHelper(this.context);
		cities = db.getAllCityNames(state);
		// The same names serve as both the labels and the stored values, so what gets saved is the
		// city name itself.
		setEntries(entries());
		setEntryValues(entryValues());
	}

	public MyCustomPreference(Context context) {
		this(context, null);
	}

	/**
	 * Always starts the list at the first entry.
	 * */
	private int initializeIndex() {
		return 0;
	}
	
	private CharSequence[] entries() {
		return cities.toArray(new String[0]);
	}

	private CharSequence[] entryValues() {
		return cities.toArray(new String[0]);
	}
}
