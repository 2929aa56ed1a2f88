/*
 * Builds the settings screen from two parallel arrays, KEYS and SWITCHES, where index i pairs a
 * preference name with its switch id; both must keep the same length and order. Each switch is
 * loaded from and written back to the same preferences that the static getters and setSoundActive
 * use, so game code and screen share one store. The class extends AppCompatActivity directly, so
 * it gets none of MActivity's behaviour.
 */
package dorrovio.android.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import dorrovio.android.R;

/**
 * The game settings screen: one switch per boolean extra it is started with (music, sound,
 * vibrate, notifications, newsletter, effects), shown only when that extra is true. Each switch is
 * kept in the preferences file "SETTINGS" under its extra's name, true by default; the static
 * getters read it on every call, so a change applies at once.
 */
public class SettingsActivity extends AppCompatActivity {

    private static final String PREFERENCES = "SETTINGS";
    private static final String[] KEYS = {"music", "sound", "vibrate", "notifications", "newsletter", "effects"};
    private static final int[] SWITCHES = {R.id.switchMusic, R.id.switchSound, R.id.switchVibrate,
            R.id.switchNotifications, R.id.switchNewsletter, R.id.switchEffects};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.lib_settings_title);

        final SharedPreferences preferences = getPreferences(this);
        Bundle extras = getIntent().getExtras();
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            Switch settingSwitch = (Switch) findViewById(SWITCHES[i]);
            // Missing extras, or a key absent from them, hide the switch. For example, started
            // with only "sound" true, just the sound switch shows.
            settingSwitch.setVisibility(extras != null && extras.getBoolean(key, false) ? View.VISIBLE : View.GONE);
            // Hidden switches still load their value, which is true when never saved.
            settingSwitch.setChecked(preferences.getBoolean(key, true));
            // The listener is attached after setChecked, so loading the stored value does not
            // write it back.
            settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // apply writes to disk in the background, but the value is in the in-memory
                    // preferences at once, so the getters see it on their next call.
                    preferences.edit().putBoolean(key, isChecked).apply();
                }
            });
        }
    }

    public static boolean isSoundActive(Context context) {
        return getPreferences(context).getBoolean("sound", true);
    }

    public static void setSoundActive(Context context, boolean active) {
        // Writes the same "sound" key that the sound switch shows, so the screen reflects the
        // change the next time it opens.
        getPreferences(context).edit().putBoolean("sound", active).apply();
    }

    public static boolean isVibrateActive(Context context) {
        return getPreferences(context).getBoolean("vibrate", true);
    }

    public static boolean isEffectsActive(Context context) {
        return getPreferences(context).getBoolean("effects", true);
    }

    public static boolean isNotificationsActive(Context context) {
        return getPreferences(context).getBoolean("notifications", true);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
