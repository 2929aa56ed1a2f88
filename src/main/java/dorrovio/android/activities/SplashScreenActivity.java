package dorrovio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;

/**
 * <h1>SplashScreen Activity.</h1>
 * This class is a SplashScreen Activity that let the user set
 * some launch parameters like the Title and Action Bar,
 * The picture to display, the background picture of the layout
 * and an Activity to launch after the SplashScreen activity
 * as also its timer Lifetime.<br/>
 * You can Use it in 3 different way:<br/>
 * <br/>
 * <b>First Way</b>:<br/>
 * You set the <b>launch parameters</b> and start the activity<br/>
 * as you would on a standart way using the method :<br/>
 * <b>SplashScreenActivity.startActivity();</b><br/>
 * <br/>
 * <b>Second Way</b>:<br/>
 * You set the <b>launch parameters</b> but you start the<br/>
 * part using the <b>Intent</b>.<br/>
 * Example:
 *         Intent i = new Intent(context, SplashScreenActivity.class);
 *         i.putExtra("fromIntent", true);
 *         i.putExtra("txtBottom", txtBottom);
 *         i.putExtra("imgCenter", imgCenter);
 *         i.putExtra("imgBackground", imgBackground);
 *         i.putExtra("txtActionBar", txtActionBar);
 *         i.putExtra("colorBackground", colorBackground);
 *         i.putExtra("actToLaunch", activityToLaunch);
 * <br/>
 * <b>Third Way</b>:<br/>
 * You set the splashscreen activity using the<br/>
 * manifest File as any other Activity.<br/>
 * After that you simply use the<br/>
 * <b>SplashScreenActivity.set()</b><br/>
 * <b>method PRIOR to start the activity.
 */
public class SplashScreenActivity extends MActivityImmersive {
    /** Lifetime of the splascreen */
    public static int SPLASH_SHOW_TIME = 5 * 1000;
    /** Intent data */
    private static final String FROM_INTENT =       "fromIntent";
    /** Intent data */
    private static final String TXT_BOTTOM =        "txtBottom";
    /** Intent data */
    private static final String TXT_ACTION_BAR =    "txtActionBar";
    /** Intent data */
    private static final String ACTIVITY_LAUNCH =   "actToLaunch";
    /** Intent data */
    private static final String COLOR_BACKGROUND =  "colorBackground";
    /** Intent data */
    private static final String IMG_CENTER =        "imgCenter";
    /** Intent data */
    private static final String IMG_BACKGROUND =    "imgBackground";

    /** Activity to launch after the Splashscreen */
    public static Class<?> activityToLaunch = null;
    /** Title of the activity */
    public static String txtActionBar = null;
    /** Picture to display */
    public static Integer imgCenter = null;
    /** Text to display at the bottom of the screen */
    public static String txtBottom = null;
    /** Background Picture to display */
    public static Integer imgBackground = null;
    /** The wait before the next activity; cancelled when the user leaves, run again on return */
    private AsyncTask splashTask;

    /**
     * Takes its launch parameters from the intent extras when "fromIntent" is true, and otherwise
     * from the static fields filled by set(). It then starts the timed task that opens the next
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("SPLASH ACTIVITY");
        // Set the View
        setContentView(R.layout.activity_splashscreen);
        ThemesNew.setFullScreen(this, true);

        checkUpdateAndDisplayAlertBox(null);

        // get intent data to launch this splash screen
        Bundle b = getIntent().getExtras();
        // GET TRUE OR FALSE (If you launch the activity from an intent) or with parameters
        if(b!=null && b.getBoolean(FROM_INTENT,false)) {
            // hide the action bar if there's no title set
            if(b.getString(TXT_ACTION_BAR,null)!=null) {
                // In the intent path the action bar shows only when a title extra is present. A
                // missing image extra gives resource id 0, and the background is the given colour
                // (Color.BLUE without one), or the given background picture.
                ThemesNew.showActionBar(this,true);
                // set ActionBar Title
                setTitle(b.getString(TXT_ACTION_BAR,null));
            } else ThemesNew.showActionBar(this,false);
            // Set the image
            try { ((ImageView)findViewById(R.id.imgCenter)).setImageResource(b.getInt(IMG_CENTER, 0)); } catch(Exception e) {}
            // Set the bottom text
            try { ((TextView)findViewById(R.id.txtBottom)).setText(Html.fromHtml(b.getString(TXT_BOTTOM,""))); } catch(Exception e) {}
            // Set the background
            try { findViewById(R.id.layoutBackground).setBackgroundColor(b.getInt(COLOR_BACKGROUND,Color.BLUE)); } catch(Exception e) {}
            if(b.containsKey(IMG_BACKGROUND)) try { findViewById(R.id.layoutBackground).setBackgroundResource(b.getInt(IMG_BACKGROUND)); } catch(Exception e) {}

            // get the activity to launch
            activityToLaunch = (Class<?>)b.get(ACTIVITY_LAUNCH);

            // activityToLaunch is static, so a value read from the intent replaces any value given
            // earlier through set().
            MyLog.debug("CLASS NAME IS :"+ (activityToLaunch==null?"class is null":activityToLaunch.getCanonicalName()));
        } else {// USE the parameters set (even if one is null, it will display by default all parameters)
            // hide the action bar if there's no title set
            if(txtActionBar!=null) {
                // Each view setter below is wrapped on its own, so one failure leaves that view at
                // its layout default without stopping the others. A null imgCenter fails on
                // unboxing and is swallowed the same way.
                ThemesNew.showActionBar(this, true);
                // set ActionBar Title
                setTitle(txtActionBar);
            } else ThemesNew.showActionBar(this, false);
            // Set the image
            try { ((ImageView)findViewById(R.id.imgCenter)).setImageResource(imgCenter); } catch(Exception e) {}
            // Set the bottom text
            try { ((TextView)findViewById(R.id.txtBottom)).setText(Html.fromHtml(txtBottom)); } catch(Exception e) {}
            // Set the background
            try { if(imgBackground==null) findViewById(R.id.layoutBackground).setBackgroundColor(Color.BLUE); else findViewById(R.id.layoutBackground).setBackgroundResource(imgBackground); } catch(Exception e) {}
        }

        // The task waits off the UI thread, then launches the next activity and finishes this one.
        splashTask = new BackgroundSplashTask().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        splashTask = new BackgroundSplashTask().execute();
    }

    @Override
    protected void onStop() {
        super.onStop();
        splashTask.cancel(true);
    }

    /**
     * Start the SplashScreen activity.
     * @param c = context
     * @param activityToLaunch = is the activity to launch after the splashscreen
     * @param txtActionBar = Title of the activity (if null, doesn't display anything)
     * @param txtBottom = Text to Display at the bottom
     * @param imgCenter = Picture id to display
     * @param imgBackground = Background to display
     * @param colorBackgroundColor = Background color
     */
    public static void startActivity(
            Context c,
            Class<?> activityToLaunch,
            String txtActionBar,
            String txtBottom,
            Integer imgCenter,
            Integer imgBackground,
            int colorBackgroundColor) {
        // Only non-null optional values become extras. Absent ones fall back to the defaults read
        // in onCreate.
        Intent i = new Intent(c, SplashScreenActivity.class);

        // This flag makes onCreate ignore the static fields.
        i.putExtra(FROM_INTENT, true);

        // Check if different of NULL before instancing it
        if(txtBottom != null) i.putExtra(TXT_BOTTOM, txtBottom);
        if(imgCenter!= null) i.putExtra(IMG_CENTER, imgCenter);
        if(imgBackground != null) i.putExtra(IMG_BACKGROUND, imgBackground);
        if(txtActionBar != null) i.putExtra(TXT_ACTION_BAR, txtActionBar);
        i.putExtra(COLOR_BACKGROUND, colorBackgroundColor);

        // Class is Serializable, so this stores it as a Serializable extra. onCreate reads it back
        // with get() and a cast.
        i.putExtra(ACTIVITY_LAUNCH, activityToLaunch);

        c.startActivity(i);
    }

    /** Set the element to display on the splashscreen, only if you are NOT using the Intent */
    public static void set(Class<?> activityToLaunch, String txtActionBar, String txtBottom, Integer imgCenter, Integer imgBackground) {
        // These static values persist until replaced and are read only when the activity is
        // created without the "fromIntent" flag. Call this before starting it.
        SplashScreenActivity.activityToLaunch = activityToLaunch;
        SplashScreenActivity.txtBottom = txtBottom;
        SplashScreenActivity.imgCenter = imgCenter;
        SplashScreenActivity.imgBackground = imgBackground;
        SplashScreenActivity.txtActionBar = txtActionBar;
    }

    /**
     * Sleeps SPLASH_SHOW_TIME milliseconds (5 * 1000 = 5000 by default). The field is read when
     * the sleep begins.
     */
    private class BackgroundSplashTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Thread.sleep(SPLASH_SHOW_TIME);
            } catch (InterruptedException e) {
                // An interrupt only ends the wait early. Unless the task was cancelled,
                // onPostExecute still runs and launches the next activity.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * With no activityToLaunch, it falls back to the package's own launch intent. finish()
         * removes the splash so Back does not return to it.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // If an activity is to launch then use it
            Intent i =  (activityToLaunch!=null ?
                    new Intent(SplashScreenActivity.this, activityToLaunch) :
                    getPackageManager().getLaunchIntentForPackage(getPackageName()));

            startActivity(i);
            finish();
        }
    }
}
