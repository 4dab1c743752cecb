package net.cyberix.pk.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Saved settings: each file name is the name of a SharedPreferences file.
 */
public final class DataStore {
	private final Context context;

	public DataStore(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private SharedPreferences prefs(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value, String file) {
		prefs(file).edit().putString(key, value).commit();
	}

	public void putBoolean(String key, Boolean value, String file) {
		prefs(file).edit().putBoolean(key, value.booleanValue()).commit();
	}

	/** The saved text, or null if the key was never saved. */
	public String getString(String key, String file) {
		return prefs(file).getString(key, null);
	}

	public boolean getBoolean(String key, boolean defaultValue, String file) {
		return prefs(file).getBoolean(key, defaultValue);
	}

	/** Everything saved in the file. */
	public Map<String, ?> load(String file) {
		return prefs(file).getAll();
	}
}
