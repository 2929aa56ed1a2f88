/*
 * Holds which of five arithmetic operations are enabled, together with a difficulty, a series
 * length, a remaining count and a rally flag. The values move between Intent extras (setIntent and
 * getFromIntent) and the private "Settings" SharedPreferences file (setPreferences and
 * getFromPreferences) under the same keys. The rally flag is stored under the key "type" in both
 * places. The boolean-array constructor and get() use the same order: addition, soustraction,
 * multiplication, division, racine.
 */
package bramevel.calculmental.objects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import dorrovio.android.libgdx.core.utils.MyLog;

public class Operations {
    /**
     * Equals the number of flags packed by get() and read by the array constructor.
     */
    public static final int NB_OPERATIONS = 5;
    public boolean addition, soustraction, multiplication, division, racine, rally;
    /**
     * reste is not written by setIntent or setPreferences; getFromIntent resets it to serie.
     */
    public int difficulty = 10, serie = 10, reste = 10;

    public Operations() {
    }

    public Operations(boolean addition, boolean soustraction, boolean multiplication, boolean division, boolean racine) {
        this.addition = addition;
        this.soustraction = soustraction;
        this.multiplication = multiplication;
        this.division = division;
        this.racine = racine;
    }

    public Operations(boolean[] tabOfOperations) {
        // A null array leaves all five flags false.
        if (tabOfOperations != null)
            try {
                // Flags are assigned in order, so a short array keeps the ones already read. For
                // example, with length 3 the first three are set, index 3 throws, the exception is
                // logged, and division and racine keep their previous values.
                this.addition = tabOfOperations[0];
                this.soustraction = tabOfOperations[1];
                this.multiplication = tabOfOperations[2];
                this.division = tabOfOperations[3];
                this.racine = tabOfOperations[4];
            } catch (Exception e) {
                MyLog.log("======= Operations, out of lengh, operations lengh=" + tabOfOperations.length);
            }
    }

    /**
     * racine is ignored here, so this can be true while isAllOperations is false.
     */
    public boolean isAllOperationsExceptRoot() {
        return addition && soustraction && multiplication && division;
    }

    public boolean isAllOperations() {
        return addition && soustraction && multiplication && division && racine;
    }

    public boolean isNoOperations() {
        return !addition && !soustraction && !multiplication && !division && !racine;
    }

    public void setAllOperations() {
        this.addition = true;
        this.soustraction = true;
        this.multiplication = true;
        this.division = true;
        this.racine = true;
    }

    /**
     * Set all operations and difficulty in a Intent object
     */
    public void setIntent(Intent intent) {
        // A null intent is ignored, and nothing is written.
        if (intent == null) return;
        intent.putExtra("addition", addition);
        intent.putExtra("soustraction", soustraction);
        intent.putExtra("multiplication", multiplication);
        intent.putExtra("division", division);
        intent.putExtra("racine", racine);
        intent.putExtra("difficulty", difficulty);
        intent.putExtra("type", rally);
        intent.putExtra("serie", serie);
    }

    /**
     * Set all operations and difficulty from a Intent object
     */
    public void getFromIntent(Intent intent) {
        if (intent == null) return;
        addition = intent.getBooleanExtra("addition", false);
        soustraction = intent.getBooleanExtra("soustraction", false);
        multiplication = intent.getBooleanExtra("multiplication", false);
        division = intent.getBooleanExtra("division", false);
        racine = intent.getBooleanExtra("racine", false);
        rally = intent.getBooleanExtra("type", false);
        // The defaults used when the extras are missing are all flags false, difficulty 10 and
        // serie 10.
        difficulty = intent.getIntExtra("difficulty", 10);
        serie = intent.getIntExtra("serie", 10);
        // A series read from an intent starts with its full count remaining.
        reste = serie;
        MyLog.debug("========== Operations.java - getFromIntent() - " + addition + soustraction + multiplication + division + racine);
    }

    /**
     * Get shared preferences for Operations
     */
    public SharedPreferences getFromPreferences(Context c) {
        SharedPreferences pref = c
                .getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // With no saved settings, the defaults are the first four operations enabled, racine
        // disabled, difficulty 10 and serie 20.
        addition = pref.getBoolean("addition", true);
        soustraction = pref.getBoolean("soustraction", true);
        multiplication = pref.getBoolean("multiplication", true);
        division = pref.getBoolean("division", true);
        racine = pref.getBoolean("racine", false);
        difficulty = pref.getInt("difficulty", 10);
        serie = pref.getInt("serie", 20);
        rally = pref.getBoolean("type", false);
        MyLog.debug("========== Operations.java - getFromPreferences() - " + addition + soustraction + multiplication + division + racine);
        return pref;
    }

    public SharedPreferences.Editor setPreferences(Context c) {
        SharedPreferences pref =
                c.getSharedPreferences("Settings",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("serie", serie);
        edit.putInt("difficulty", difficulty);
        edit.putBoolean("addition", addition);
        edit.putBoolean("soustraction", soustraction);
        edit.putBoolean("multiplication", multiplication);
        edit.putBoolean("division", division);
        edit.putBoolean("racine", racine);
        edit.putBoolean("type", rally);
        // commit() writes synchronously; the editor is returned after the write.
        edit.commit();
        return edit;
    }

    public String getOperationsString() {
        // The result is the flags joined without separators, for example "truefalsetruetruefalse".
        return addition + "" + soustraction + "" + multiplication + "" + division + "" + racine;
    }

    public boolean[] get() {
        return new boolean[]{addition, soustraction, multiplication, division, racine};
    }
}
