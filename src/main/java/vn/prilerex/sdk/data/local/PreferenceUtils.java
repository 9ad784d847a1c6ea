/*
 * Wraps one private SharedPreferences file holding the SDK's access token, device id, install
 * marker and the selected server and character fields, which ServiceUtils reads back to build
 * request parameters. clear() wipes the file and logs out of Facebook, then writes the device id
 * and install marker back so they survive a sign-out.
 */
package vn.prilerex.sdk.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.login.LoginManager;

public class PreferenceUtils {
	public static final String PREF_NAME = "sgame_sdk_pref";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_LOG_INSTALL = "log_install";
	public static final String SERVER_ID = "server_id";
	public static final String CHARACTER_ID = "character_id";
	public static final String CHARACTER_NAME = "character_name";
	public static final String CHARACTER_LEVEL = "character_level";

	private SharedPreferences sharedPreferences;

	public PreferenceUtils(Context context) {
		sharedPreferences = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		sharedPreferences.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public String getString(String key) {
		// Missing keys come back as an empty string rather than null.
		return sharedPreferences.getString(key, "");
	}

	public void clear() {
		// Read with a null default before wiping; saving null back makes SharedPreferences remove
		// the key, so a value that was never set stays absent.
		String deviceId = getString(KEY_DEVICE_ID, null);
		String logInstall = getString(KEY_LOG_INSTALL, null);
		sharedPreferences.edit().clear().apply();
		// Logout facebook
		LoginManager.getInstance().logOut();
		// Save back
		saveString(KEY_DEVICE_ID, deviceId);
		saveString(KEY_LOG_INSTALL, logInstall);
	}
}
