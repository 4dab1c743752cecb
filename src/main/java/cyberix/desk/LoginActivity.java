/*
 * Fills the login form from stored data, then on 登录 starts PhoneMajiongActivity with the name, the
 * prefixed password, the remember flag and a try-account char '0'. onCreate first sets the screen
 * size and scale factors against a 1920x1080 design, then reads the music and sound flags from
 * "record" and the last user name and its saved password from "uInfo". The QR button reuses one
 * dialog, showing its first code once and refreshing it on later presses. instance holds the live
 * activity.
 */
package cyberix.desk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drateria.util.AppConfig;
import com.login.twocode.LoginListener;
import com.login.twocode.LoginTwocodeDialog;

import net.cyberix.pk.data.DataStore;
import net.cyberix.pk.draw.SoundFlags;

/**
 * The launcher: user name, password, 记住密码, 登录, and the QR login dialog. Starts the hall with the
 * credentials.
 */
public class LoginActivity extends Activity implements View.OnClickListener, LoginListener {
	/**
	 * The password goes to PhoneMajiongActivity behind this one-character prefix, which it strips with
	 * substring(1); the prefixed form is what the hall saves in "uInfo".
	 */
	static final char PASSWORD_PREFIX = '#';

	public static LoginActivity instance;

	EditText userNameEdit;
	EditText passwordEdit;
	CheckBox rememberBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The QR dialog is sized by the screen scale before the hall has set it.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// max and min make width the long side in any orientation. Example: a 1080x2340 portrait
		// screen gives width 2340, height 1080, scaleX about 1.22 and scaleY 1.0.
		AppConfig.screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		AppConfig.screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		AppConfig.scaleX = AppConfig.screenWidth / 1920f;
		AppConfig.scaleY = AppConfig.screenHeight / 1080f;
		setContentView(R.layout.login);
		userNameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		rememberBox = (CheckBox) findViewById(R.id.login_remember);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.login_twocode_button).setOnClickListener(this);

		DataStore store = new DataStore(this);
		// The current flag values are the defaults when nothing is stored.
		SoundFlags.musicEnabled = store.getBoolean("music", SoundFlags.musicEnabled, "record");
		SoundFlags.soundEnabled = store.getBoolean("sound", SoundFlags.soundEnabled, "record");
		String lastName = store.getString("lastname", "uInfo");
		if (lastName != null) {
			userNameEdit.setText(lastName);
			String saved = store.getString(lastName, "uInfo");
			// Saved entries carry the prefix, so a length above 1 means a non-empty password; the
			// prefix is dropped before display, and finding one ticks 记住密码.
			if (saved != null && saved.length() > 1) {
				passwordEdit.setText(saved.substring(1));
				rememberBox.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button: {
			Intent intent = new Intent(this, PhoneMajiongActivity.class);
			intent.putExtra("username", userNameEdit.getText().toString());
			intent.putExtra("userpwd", PASSWORD_PREFIX + passwordEdit.getText().toString());
			intent.putExtra("rember", rememberBox.isChecked());
			intent.putExtra("tryaccount", '0');
			startActivity(intent);
			break;
		}
		case R.id.login_twocode_button: {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Checked before getOrCreate, which would make an instance exist and hide whether this
			// is the first show.
			boolean shownBefore = LoginTwocodeDialog.getInstance() != null;
			LoginTwocodeDialog dialog = LoginTwocodeDialog.getOrCreate(this, this);
			dialog.setValues(wifi.getConnectionInfo().getMacAddress(), userNameEdit.getText().toString());
			if (shownBefore) {
				dialog.requestQrRefresh();
			} else {
				dialog.showFirstCode();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer activity may already hold the static field, so it is cleared only while it still
		// points here.
		if (instance == this) {
			instance = null;
		}
	}
}
