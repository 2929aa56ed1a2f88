/*
 * Settings screen that collects the options for an arithmetic game: difficulty, which operations
 * to include, sprint or rally mode, series length and sound, all held in one Operations object.
 * Every click handler calls the numeric dispatcher coloration, which updates Operations and
 * repaints the matching buttons as selected or unselected. loadPreferences restores the saved
 * Operations and replays coloration so the screen matches it, and savePreferences writes it back
 * on launch, back key, stop and destroy. launchGame copies the choices into an Intent and hands it
 * to StartActivity.Calcul. Static helpers keep the microphone and voice flags in a separate
 * preferences file and handle the menu for any Activity passed in.
 */
package bramevel.calculmental.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dorrovio.android.activities.MActivityImmersive;
import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.ads.admob.AdViewNew;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.voice.VoiceRecognizer;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.Operations;
import bramevel.calculmental.tools.AdsToolsExtends;
import bramevel.calculmental.tools.SoundToolsExtends;
import bramevel.calculmental.tools.StartActivity;

public class PlaySettings extends MActivityImmersive {

    /**
     * Views are looked up once in onCreate; their state is shown only by switching the background
     * between the shadow_button_selected and shadow_button_unselected drawables.
     */
    ImageView imgeasy, imgmedium, imghard, imgplus, imgmoins, imgfois, imgdiviser, imgRacine, imgchoix, imgsprint, imgrally, imggo, imgsound;
    ImageView imgdix, imgvingt, imgcinquante, imgdixrally, imgvingtrally, imgtrente, imgsoixante;
    LinearLayout layoutRacine, mLayout;
    /**
     * Declared in the activity layout, but the custom-series click handler detaches it and reuses
     * it as the content of a dialog.
     */
    EditText serieCustomValue;

    // Sound
    private SoundToolsExtends soundTool;


    /**
     * Single holder of every choice on this screen: click handlers and coloration write to it,
     * launchGame reads it, and loadPreferences and savePreferences move it to and from
     * preferences.
     */
    private Operations mOperations;
    private AlertBoxExtends mAlertBoxExtends;

    /**
     * Extra keys for the Intent built in launchGame; TYPE carries the boolean rally flag, not a
     * string.
     */
    public static final String DIFFICULTY = "difficulty";
    public static final String TYPE = "type";


    /**
     * Series lengths; loadPreferences compares the saved series against them to decide which
     * button to highlight.
     */
    public static final int SERIE_5 = 5;
    public static final int SERIE_10 = 10;
    public static final int SERIE_15 = 15;
    public static final int SERIE_20 = 20;
    public static final int SERIE_25 = 25;
    public static final int SERIE_30 = 30;
    public static final int SERIE_50 = 50;
    public static final int SERIE_60 = 60;

    /**
     * Difficulty values; only EASY, MEDIUM and HARD can be set by the buttons, and loadPreferences
     * highlights only those three.
     */
    public static final int EASY = 10;
    public static final int EASY_MEDIUM = 15;
    public static final int MEDIUM = 20;
    public static final int MEDIUM_HARD = 30;
    public static final int HARD = 50;

    public static final String ADDITION = "addition";
    public static final String SOUSTRACTION = "soustraction";
    public static final String MULTIPLICATION = "multiplication";
    public static final String DIVISION = "division";
    public static final String RACINE = "racine";

    public static final String CORRECTION = "correction";

    public static final String SERIE = "serie";

    public static final String SPRINT = "sprint";
    public static final String RALLY = "rally";

    /**
     * Name of the preferences file, and its keys, for the microphone and voice flags read and
     * written by isActivated and setActivated.
     */
    public static final String PREFERENCES_MIC_AND_VOICE = "PREFERENCES_MIC_AND_VOICE";
    public static final String MICROPHONE = "microphone";
    public static final String VOICE = "ic_voice";

    public static final String OPERATIONS = "operations";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setIcon(R.drawable.solo);

        ThemesNew.setFullScreenPortaitActionBar(this, true, true);
        setContentView(R.layout.activity_playsettings);

        // Resets the voice flag to false each time the screen is created, so the voice menu icon
        // built later in onCreateOptionsMenu always starts in its off state.
        setActivated(PlaySettings.this, VOICE, false);

        mAlertBoxExtends = new AlertBoxExtends(this);


        soundTool = new SoundToolsExtends(this);

        // Must exist before loadPreferences runs at the end of setup, which fills it from saved
        // values.
        mOperations = new Operations();


        // On the first game the help dialog opens before the screen is set up.
        if (getCurrentUser().isFirstGame())
            mAlertBoxExtends.helpPlaySettings();


        loadAds();


        mLayout = (LinearLayout) findViewById(R.id.mLayout);
        layoutRacine = (LinearLayout) findViewById(R.id.layoutRacine);

        imgeasy = (ImageView) findViewById(R.id.imgeasy);
        imgmedium = (ImageView) findViewById(R.id.imgmedium);
        imghard = (ImageView) findViewById(R.id.imghard);

        imgplus = (ImageView) findViewById(R.id.imgplus);
        imgmoins = (ImageView) findViewById(R.id.imgmoins);
        imgfois = (ImageView) findViewById(R.id.imgfois);
        imgdiviser = (ImageView) findViewById(R.id.imgdiviser);
        imgRacine = (ImageView) findViewById(R.id.imgRacine);

        // Game mode: sprint or rally
        imgsprint = (ImageView) findViewById(R.id.imgsprint);
        imgrally = (ImageView) findViewById(R.id.imgrally);


        imgdix = (ImageView) findViewById(R.id.imgdix);
        imgvingt = (ImageView) findViewById(R.id.imgvingt);

        imgdixrally = (ImageView) findViewById(R.id.imgdixrally);
        imgvingtrally = (ImageView) findViewById(R.id.imgvingtrally);
        imgtrente = (ImageView) findViewById(R.id.imgtrente);
        imgsoixante = (ImageView) findViewById(R.id.imgsoixante);

        imgcinquante = (ImageView) findViewById(R.id.imgcinquante);
        imgchoix = (ImageView) findViewById(R.id.imgchoix);

        serieCustomValue = (EditText) findViewById(R.id.custom_edit);


        imggo = (ImageView) findViewById(R.id.imggo);

        imgsound = (ImageView) findViewById(R.id.imgsound);


        // Must come after every findViewById above, because loadPreferences calls coloration,
        // which changes the backgrounds of those views.
        loadPreferences();


        imggo.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // The go button stays highlighted after launch; onResume resets it when the user
                // comes back.
                imggo.setBackgroundResource(R.drawable.shadow_button_selected);
                PlaySettings.this.launchGame();
            }
        });


        imgeasy.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // Codes 1, 2 and 5 map to EASY, MEDIUM and HARD in coloration.
                PlaySettings.this.coloration(1);
            }
        });

        imgmedium.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2);
            }
        });

        imghard.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(5);
            }
        });


        imgplus.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // The flag is flipped here, then coloration(11) only repaints from the new value;
                // coloration never toggles anything itself.
                mOperations.addition = !mOperations.addition;
                PlaySettings.this.coloration(11);
            }
        });

        imgmoins.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                mOperations.soustraction = !mOperations.soustraction;
                PlaySettings.this.coloration(12);
            }
        });

        imgfois.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                mOperations.multiplication = !mOperations.multiplication;
                PlaySettings.this.coloration(13);
            }
        });

        imgdiviser.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                mOperations.division = !mOperations.division;
                PlaySettings.this.coloration(14);
            }
        });


        imgRacine.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                mOperations.racine = !mOperations.racine;
                PlaySettings.this.coloration(15);
            }
        });


        // Game mode
        imgsprint.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);

                // Mode switch first swaps which series row is visible, then 2120 selects a series
                // of 20, so changing mode always resets the series to 20.
                PlaySettings.this.coloration(21);
                PlaySettings.this.coloration(2120);
            }
        });


        imgrally.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // Same pattern as sprint: show the rally row, then reset the series to 20 through
                // code 2220.
                PlaySettings.this.coloration(22);
                PlaySettings.this.coloration(2220);
            }
        });

        // Serie for sprint
        imgdix.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2110);
            }
        });

        imgvingt.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2120);
            }
        });
        imgdixrally.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2210);
            }
        });
        imgvingtrally.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2220);
            }
        });
        imgtrente.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2230);
            }
        });
        imgcinquante.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2150);
            }
        });
        imgsoixante.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                PlaySettings.this.coloration(2260);
            }
        });
        imgchoix.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // Only highlights the custom button; the series itself is set by the dialog
                // buttons below.
                PlaySettings.this.coloration(2300);

                // A view can be added to only one parent, so the EditText is removed from the
                // layout, or from the previous dialog on later clicks, before setView attaches it
                // again.
                if (serieCustomValue.getParent() != null)
                    ((ViewGroup) serieCustomValue.getParent()).removeView(serieCustomValue);

                serieCustomValue.setVisibility(View.VISIBLE);

                AlertDialog pDialog = mAlert.createAlertBox(getString(R.string.choose), null, getString(android.R.string.ok), getString(android.R.string.cancel), null, null, true, new ListenerAlertBox() {

                    @Override
                    public void onPositiveButton() {

                        // Blank or non-integer input falls back to 12; for example "abc" gives 12,
                        // while " 25 " is trimmed to "25" and gives 25. The toast then shows the
                        // value that was kept.
                        String customValue = serieCustomValue.getText().toString().trim();

                        if (!customValue.isEmpty() && TypesVar.isInt(customValue))
                            mOperations.serie = TypesVar.intValue(customValue);
                        else
                            mOperations.serie = 12;

                        mAlert.toastSimple(TypesVar.stringValue(mOperations.serie));


                    }

                    @Override
                    public void onNegativeButton() {
                        // Cancelling also sets 12, replacing whatever series was chosen before the
                        // dialog opened.
                        mOperations.serie = 12;
                    }
                });

                // Pads the embedded EditText by 20 dp on each side, converted to pixels.
                pDialog.setView(serieCustomValue, ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20), ResolutionNew.dpToPx(20));

                AlertBox.show(getActivity(), pDialog);

            }
        });


        imgsound.setOnClickListener(new OnClickListenerNew() {
            @Override
            public void onClick(View v) {
                super.fade(v);
                // Reads the current sound setting and sends the opposite code: active goes to 3001
                // (turn off), inactive goes to 3000 (turn on).
                if (SettingsActivity.isSoundActive(PlaySettings.this))
                    PlaySettings.this.coloration(3001);
                else
                    PlaySettings.this.coloration(3000);
            }
        });
    }

    /**
     * Central dispatcher keyed by code: 1/2/5 set difficulty, 11 to 15 repaint an operation
     * toggle, 21/22 pick the mode, 21xx and 22xx set a sprint or rally series whose length is the
     * last two digits (2150 gives 50, 2260 gives 60), 2300 marks the custom series, and 3000/3001
     * switch sound on or off. Any other code does nothing.
     */
    public void coloration(int id) {
        switch (id) {
            case 1:
                mOperations.difficulty = EASY;
                colorationDifficulty(imgeasy);
                break;
            case 2:
                mOperations.difficulty = MEDIUM;
                colorationDifficulty(imgmedium);
                break;
            case 5:
                mOperations.difficulty = HARD;
                colorationDifficulty(imghard);
                break;
            case 11:
                imgplus.setBackgroundResource(mOperations.addition ? R.drawable.shadow_button_selected : R.drawable.shadow_button_unselected);
                break;
            case 12:
                imgmoins.setBackgroundResource(mOperations.soustraction ? R.drawable.shadow_button_selected : R.drawable.shadow_button_unselected);
                break;
            case 13:
                imgfois.setBackgroundResource(mOperations.multiplication ? R.drawable.shadow_button_selected : R.drawable.shadow_button_unselected);
                break;
            case 14:
                imgdiviser.setBackgroundResource(mOperations.division ? R.drawable.shadow_button_selected : R.drawable.shadow_button_unselected);
                break;
            case 15:
                imgRacine.setBackgroundResource(mOperations.racine ? R.drawable.shadow_button_selected : R.drawable.shadow_button_unselected);
                break;

            // Game mode
            case 21:
                showSprintOrHideRally(true);

                break;
            case 22:
                showSprintOrHideRally(false);

                break;

            // Serie for sprint
            case 2110:
                mOperations.serie = SERIE_10;
                colorationSerieSprint(imgdix);
                break;
            case 2120:
                mOperations.serie = SERIE_20;
                colorationSerieSprint(imgvingt);
                break;
            case 2150:
                mOperations.serie = SERIE_50;
                colorationSerieSprint(imgcinquante);
                break;

            // Serie for rally
            case 2210:
                mOperations.serie = SERIE_10;
                colorationSerieRally(imgdixrally);
                break;
            case 2220:
                mOperations.serie = SERIE_20;
                colorationSerieRally(imgvingtrally);
                break;
            case 2230:
                mOperations.serie = SERIE_30;
                colorationSerieRally(imgtrente);
                break;
            case 2260:
                mOperations.serie = SERIE_60;
                colorationSerieRally(imgsoixante);
                break;

            // Leaves mOperations.serie unchanged, so a custom value from the dialog or from saved
            // preferences is kept.
            case 2300:
                colorationSerieSprint(imgchoix);
                break;


            case 3000:
                // Writes the sound setting through SettingsActivity and mirrors it on the sound
                // button.
                SettingsActivity.setSoundActive(this, true);
                imgsound.setBackgroundResource(R.drawable.shadow_button_selected);
                break;
            case 3001:
                SettingsActivity.setSoundActive(this, false);
                imgsound.setBackgroundResource(R.drawable.shadow_button_unselected);
                break;

        }
    }

    /**
     * Clears all four sprint-row buttons, including the custom one, and then selects v, so exactly
     * one button in the row is highlighted.
     */
    private void colorationSerieSprint(View v) {
        imgdix.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgvingt.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgcinquante.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgchoix.setBackgroundResource(R.drawable.shadow_button_unselected);

        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    /**
     * Same one-of-four rule for the rally row, which has no custom button.
     */
    private void colorationSerieRally(View v) {
        imgdixrally.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgvingtrally.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgtrente.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgsoixante.setBackgroundResource(R.drawable.shadow_button_unselected);

        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }

    private void colorationDifficulty(View v) {
        imgeasy.setBackgroundResource(R.drawable.shadow_button_unselected);
        imgmedium.setBackgroundResource(R.drawable.shadow_button_unselected);
        imghard.setBackgroundResource(R.drawable.shadow_button_unselected);
        v.setBackgroundResource(R.drawable.shadow_button_selected);
    }


    /**
     * Sprint shows the 10, 20, 50 and custom buttons and hides the 10, 20, 30 and 60 rally
     * buttons; rally does the reverse. Also sets the rally flag that launchGame sends as TYPE. It
     * does not touch the series.
     */
    private void showSprintOrHideRally(boolean sprint) {
        if (sprint) {

            imgcinquante.setVisibility(View.VISIBLE);
            imgchoix.setVisibility(View.VISIBLE);

            imgdix.setVisibility(View.VISIBLE);
            imgvingt.setVisibility(View.VISIBLE);

            imgdixrally.setVisibility(View.GONE);
            imgvingtrally.setVisibility(View.GONE);
            imgtrente.setVisibility(View.GONE);
            imgsoixante.setVisibility(View.GONE);

            imgsprint.setBackgroundResource(R.drawable.shadow_button_selected);
            imgrally.setBackgroundResource(R.drawable.shadow_button_unselected);

            mOperations.rally = false;
        } else {

            imgcinquante.setVisibility(View.GONE);
            imgchoix.setVisibility(View.GONE);

            imgdix.setVisibility(View.GONE);
            imgvingt.setVisibility(View.GONE);

            imgdixrally.setVisibility(View.VISIBLE);
            imgvingtrally.setVisibility(View.VISIBLE);
            imgtrente.setVisibility(View.VISIBLE);
            imgsoixante.setVisibility(View.VISIBLE);

            imgsprint.setBackgroundResource(R.drawable.shadow_button_unselected);
            imgrally.setBackgroundResource(R.drawable.shadow_button_selected);

            mOperations.rally = true;
        }
    }


    public void launchGame() {

        // Saves before leaving, so the chosen options persist even if this activity is not
        // resumed.
        savePreferences();


        Intent mIntent = new Intent();

        // Operations writes its own data into the Intent first; serie, difficulty and the rally
        // flag are then added under this class's keys.
        mOperations.setIntent(mIntent);


        StartActivity.Calcul(this, mIntent.putExtra(SERIE, mOperations.serie).putExtra(DIFFICULTY, mOperations.difficulty).putExtra(TYPE, mOperations.rally));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Clears the highlight that the go click handler set before launching.
        imggo.setBackgroundResource(R.drawable.shadow_button_unselected);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving happens at several points: launch, back key, stop and destroy.
        savePreferences();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        savePreferences();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves on back but does not consume the key; the switch below still passes it to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            savePreferences();

        switch (keyCode) {
            // Volume keys go to soundTool, and returning true stops the system from also handling
            // them.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                soundTool.down();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                soundTool.up();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void loadPreferences() {
        // Fills mOperations from saved preferences, then replays coloration so every button
        // matches the loaded state.
        mOperations.getFromPreferences(this);

        // The root operation is always cleared on load, whatever was saved; coloration(15) is not
        // replayed here.
        mOperations.racine = false;


        // Codes 11 to 14 only repaint, so the loaded addition, subtraction, multiplication and
        // division flags show as they are.
        coloration(11);
        coloration(12);
        coloration(13);
        coloration(14);
        if (mOperations.rally) {
            coloration(22);
            // Any other saved series leaves every rally series button unselected.
            switch (mOperations.serie) {
                case SERIE_10:
                    coloration(2210);
                    break;
                case SERIE_20:
                    coloration(2220);
                    break;
                case SERIE_30:
                    coloration(2230);
                    break;
                case SERIE_60:
                    coloration(2260);
                    break;
            }
        } else {
            // Highlights the 10 button in the hidden rally row so that row is never left blank;
            // switching to rally later replaces it through code 2220.
            colorationSerieRally(imgdixrally);
            coloration(21);
            switch (mOperations.serie) {
                case SERIE_10:
                    coloration(2110);
                    break;
                case SERIE_20:
                    coloration(2120);
                    break;
                case SERIE_50:
                    coloration(2150);
                    break;
                // Any other saved value, for example 12 from the custom dialog or 25, highlights
                // the custom button and keeps the value as it is.
                default:
                    coloration(2300);
                    break;
            }
        }



        // A saved difficulty other than EASY, MEDIUM or HARD, such as EASY_MEDIUM, leaves all
        // three difficulty buttons unselected.
        switch (mOperations.difficulty) {
            case EASY:
                coloration(1);
                break;
            case MEDIUM:
                coloration(2);
                break;
            case HARD:
                coloration(5);
                break;
        }


        // Writes the current sound state back unchanged; the point is to paint imgsound to match
        // it.
        if (SettingsActivity.isSoundActive(PlaySettings.this)) {
            coloration(3000);
        } else {
            coloration(3001);
        }
    }


    public void savePreferences() {
        // commit writes synchronously, so the values are stored before this method returns.
        mOperations.setPreferences(this).commit();
    }


    /**
     * Swaps the microphone menu icon between on and off according to keep.
     */
    public static void microphoneRecognizerChangeStateInActionBar(MenuItem item, boolean keep) {
        if (keep)
            item.setIcon(R.drawable.ic_mic);
        else
            item.setIcon(R.drawable.ic_mic_off);
    }

    public static void voiceRecognizerChangeStateInActionBar(MenuItem item, boolean keep) {
        if (keep)
            item.setIcon(R.drawable.ic_voice);
        else
            item.setIcon(R.drawable.ic_voice_off);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_playsettings, menu);

        // Hides the microphone item when VoiceRecognizer reports recognition is not available;
        // both icons then reflect the stored flags, which default to false.
        menu.findItem(R.id.mic).setVisible(VoiceRecognizer.isAvailable(this));

        microphoneRecognizerChangeStateInActionBar(menu.findItem(R.id.mic), getSharedPreferences(PREFERENCES_MIC_AND_VOICE, Context.MODE_PRIVATE).getBoolean(MICROPHONE, false));
        voiceRecognizerChangeStateInActionBar(menu.findItem(R.id.voice), getSharedPreferences(PREFERENCES_MIC_AND_VOICE, Context.MODE_PRIVATE).getBoolean(VOICE, false));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delegates to the static version so the same menu handling works with any Activity and
        // alert box.
        return onOptionsItemSelected(this, mAlertBoxExtends, item);
    }

    /**
     * Returns true for every item, including ids it does not match, so the framework treats each
     * selection as handled.
     */
    public static boolean onOptionsItemSelected(Activity activity, AlertBoxExtends alertBox, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mic:

                // With permission, the microphone flag is toggled and the dialog opens only when
                // turning it on. Without permission, a request is made and the dialog opens, but
                // the flag stays unchanged.
                if (VoiceRecognizer.isPermissionGranted(activity)) {
                    boolean keep = !isActivated(activity, MICROPHONE);
                    setActivated(activity, MICROPHONE, keep);

                    microphoneRecognizerChangeStateInActionBar(item, keep);

                    if (keep) {
                        alertBox.voiceRecognizerNew();
                    }

                } else {

                    VoiceRecognizer.requestPermission(activity);
                    alertBox.voiceRecognizerNew();
                }
                break;

            case R.id.voice:
                // Unlike the microphone, the voice flag is toggled with no permission check.
                boolean keep = !isActivated(activity, VOICE);
                setActivated(activity, VOICE, keep);

                voiceRecognizerChangeStateInActionBar(item, keep);
                break;
            case R.id.help:
                alertBox.helpPlaySettings();
                break;
        }
        return true;
    }

    public static boolean isActivated(Context activity, String key) {
        // An absent key reads as false.
        return activity.getSharedPreferences(PREFERENCES_MIC_AND_VOICE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setActivated(Context activity, String key, boolean keep) {
        // Synchronous commit, so a following isActivated call sees the new value.
        activity.getSharedPreferences(PREFERENCES_MIC_AND_VOICE, Context.MODE_PRIVATE).edit().putBoolean(key, keep).commit();
    }

    private void loadAds() {
        // The banner is created only when AdsToolsExtends allows ads; otherwise adView is left as
        // it is.
        if (AdsToolsExtends.canDisplayAds(this)) {
            adView = new AdViewNew(this).createAdView(getString(R.string.adIdBannerAdmob), R.id.adViewBottom);
        }
    }

}
