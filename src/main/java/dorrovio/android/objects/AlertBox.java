/*
 * Builds dialogs with AlertDialog.Builder for one activity and routes button presses and
 * dismissals to ListenerAlertBox callbacks. When a call has no listener, the one given to the
 * constructor is used. Toasts and the display* methods pass through runOnUi, which runs at once on
 * the main thread and otherwise posts to a main-looper handler. The other alert methods show
 * directly and so must already be on the main thread. The nickname, country and language dialogs
 * read their input inside click callbacks and hand the result to their own listener types.
 */
package dorrovio.android.objects;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.MissingResourceException;

import dorrovio.android.R;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.User;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerCountry;
import dorrovio.android.objects.listeners.ListenerLanguage;
import dorrovio.android.objects.listeners.ListenerNickname;
import dorrovio.android.themes.ResolutionNew;
import dorrovio.android.themes.ThemesNew;

/**
 * The dialogs and toasts of one activity: simple alerts, yes/no questions, the nickname entry,
 * the country and language lists, and the leave and welcome-back questions. Dialogs are built in
 * code; toasts and shown dialogs go through the main thread.
 */
public class AlertBox {

    /**
     * The activity that owns every dialog and toast. Its isFinishing state decides whether a
     * dialog is shown.
     */
    protected Activity mActivity;
    /** Used by the dialogs that are given no listener of their own. */
    private final ListenerAlertBox mDefaultListener;
    /**
     * Bound to the main looper, so runnables posted from worker threads run where views may be
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on every dismissal, so enabling it also affects dialogs that were already built.
     */
    private boolean mAutoImmersiveDismiss = false;
    /**
     * Only the last toast is kept, so cancelToast can only remove the latest one.
     */
    private Toast mToast;

    /** The context must be an Activity. */
    public AlertBox(Context context) {
        // Throws ClassCastException when the context is not an Activity. No default listener is
        // set.
        this((Activity) context, null);
    }

    public AlertBox(Activity activity, ListenerAlertBox listener) {
        mActivity = activity;
        mDefaultListener = listener;
    }

    public String getString(int resId) {
        return mActivity.getString(resId);
    }

    /** Hides the system bars again each time one of these dialogs closes. */
    public void setAutoImmersiveDismiss() {
        mAutoImmersiveDismiss = true;
    }

    public void toastSimple(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void toastSimpleLong(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    /** Removes the last toast of this AlertBox, so a new one replaces it at once. */
    public void cancelToast() {
        // The cancel runs on the main thread, after any toast whose show was posted earlier.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mToast != null)
                    mToast.cancel();
            }
        });
    }

    private void toast(final String text, final int duration) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Each toast replaces the stored reference; an earlier toast stays on screen until
                // it times out.
                mToast = Toast.makeText(mActivity, text, duration);
                mToast.show();
            }
        });
    }

    /** A message with an OK button; the title may be null. */
    public void alertSimple(String title, String message) {
        // Null listener, so the constructor's listener, if any, gets the OK press and the
        // dismissal.
        displayAlertBox(title, message, getString(android.R.string.ok), null, null, null, true, null);
    }

    /**
     * Builds a dialog without showing it. Null texts leave out the title, the message or the
     * button. The message is HTML, as the app's callers build it, with its line breaks
     * kept. The neutral button only closes the dialog; an htmlMessage replaces the message. A null
     * listener falls back to the one given to the constructor.
     */
    @SuppressWarnings("deprecation")
    public AlertDialog createAlertBox(String title, String message, String positiveText, String negativeText,
                                      String neutralText, String htmlMessage, boolean cancelable,
                                      ListenerAlertBox listener) {
        // Final so the button and dismiss callbacks can capture it. It may still be null, which
        // each callback checks.
        final ListenerAlertBox l = (listener != null) ? listener : mDefaultListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(cancelable);
        if (title != null)
            builder.setTitle(title);
        // htmlMessage wins when both are given and is parsed as is. Only the plain message has its
        // newlines converted.
        if (htmlMessage != null)
            builder.setMessage(Html.fromHtml(htmlMessage));
        else if (message != null)
            builder.setMessage(Html.fromHtml(message.replace("\n", "<br>")));
        if (positiveText != null)
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (l != null)
                        l.onPositiveButton();
                }
            });
        if (negativeText != null)
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (l != null)
                        l.onNegativeButton();
                }
            });
        if (neutralText != null)
            builder.setNeutralButton(neutralText, null);

        AlertDialog dialog = builder.create();
        // Dismissal fires after any button, the back key or a touch outside, so onDismiss always
        // follows onPositiveButton or onNegativeButton.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (l != null)
                    l.onDismiss();
                if (mAutoImmersiveDismiss)
                    ThemesNew.hideNavigationBar(mActivity);
            }
        });
        return dialog;
    }

    /** Builds the dialog as createAlertBox does and shows it. */
    public void displayAlertBox(final String title, final String message, final String positiveText,
                                final String negativeText, final String neutralText, final String htmlMessage,
                                final boolean cancelable, final ListenerAlertBox listener) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Building happens inside the runnable as well, so the dialog is created on the
                // main thread.
                show(mActivity, createAlertBox(title, message, positiveText, negativeText, neutralText,
                        htmlMessage, cancelable, listener));
            }
        });
    }

    /** Shows the dialog unless its activity is closing. */
    public static void show(Activity activity, AlertDialog dialog) {
        // Showing a dialog for a finishing activity can throw a window error; here the dialog is
        // simply skipped.
        if (!activity.isFinishing())
            dialog.show();
    }

    /**
     * Shows the dialog without bringing back the system bars: the dialog's window opens
     * unfocusable, takes the activity's system-UI flags, then becomes focusable.
     */
    public void showImmersive(AlertDialog dialog) {
        if (mActivity.isFinishing())
            return;
        Window window = dialog.getWindow();
        // Before showing, the window is made unfocusable so its appearance does not make the
        // system bars come back.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // Copies the activity's system-UI flags onto the dialog after show, once the decor view
        // exists.
        window.getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        // Focus is restored last so the dialog can take input and key events again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Asks for a nickname, filled with the current one. A nickname of at least
     * User.MIN_CHARACTERS_NICKNAME characters is stored on the current user and passed to the
     * listener; a shorter one is refused and the question asked again.
     */
    public void alertNickname(final String title, final String message, final boolean cancelable,
                              final ListenerNickname listener) {
        final EditText edit = new EditText(mActivity);
        edit.setSingleLine();
        edit.setHint(R.string.lib_nickname_hint);
        // Pre-filled with the current user's nickname so the player can edit it.
        edit.setText(MApplication.getCurrentUser(mActivity).getNickname());

        // A cancel button is offered only when cancelable, so a required nickname can only be left
        // through OK.
        AlertDialog dialog = createAlertBox(title, message, getString(android.R.string.ok),
                cancelable ? getString(android.R.string.cancel) : null, null, null, cancelable,
                new ListenerAlertBox() {
                    @Override
                    public void onPositiveButton() {
                        String nickname = edit.getText().toString().trim();
                        // Trimming happens before the length check, so with a minimum of 3, "  ab
                        // " counts as 2 and is refused.
                        if (nickname.length() < User.MIN_CHARACTERS_NICKNAME) {
                            toastSimple(mActivity.getString(R.string.lib_nickname_too_short, User.MIN_CHARACTERS_NICKNAME));
                            // A fresh dialog is built; the old one closes on its own after the
                            // button press, so the entry starts again from the stored nickname.
                            alertNickname(title, message, cancelable, listener);
                            return;
                        }
                        // Stored before the listener runs, so the listener already sees the new
                        // nickname on the user.
                        MApplication.getCurrentUser(mActivity).setNickname(nickname);
                        if (listener != null)
                            listener.onNicknameSaved(nickname);
                    }
                });
        int padding = ResolutionNew.dpToPx(20);
        // The dialog has already been created, so setView with spacing puts a 20 dp margin on both
        // sides of the field.
        dialog.setView(edit, padding, 0, padding, 0);
        show(mActivity, dialog);
    }

    /** Lists every country by name (Locale.getISOCountries) and passes the one picked on. */
    public void alertChooseCountryInAllCountriesList(String title, final ListenerCountry listener) {
        // Country-only locales, with no language, so each display name comes from the device's
        // default locale.
        final ArrayList<Locale> countries = new ArrayList<Locale>();
        for (String code : Locale.getISOCountries())
            countries.add(new Locale("", code));
        // Sorting by the shown name, ignoring case, keeps countries and names at the same index
        // for the click lookup below.
        Collections.sort(countries, new Comparator<Locale>() {
            @Override
            public int compare(Locale a, Locale b) {
                return a.getDisplayCountry().compareToIgnoreCase(b.getDisplayCountry());
            }
        });
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = countries.get(i).getDisplayCountry();

        show(mActivity, new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Locale country = countries.get(which);
                        String code;
                        try {
                            // Some countries have no three-letter code and throw here; the
                            // two-letter code is used instead.
                            code = country.getISO3Country();
                        } catch (MissingResourceException e) {
                            code = country.getCountry();
                        }
                        String name = country.getDisplayCountry();
                        // The first argument combines name and code, e.g. "France [FRA]". The last
                        // argument is always the two-letter code.
                        listener.onCountryChosen(name + " [" + code + "]", name, code, country.getCountry());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create());
    }

    /** Lists the given locales, each named in its own language, and passes the one picked on. */
    public void alertChooseLanguageInGivenLocaleListList(String title, final Locale[] locales,
                                                         final ListenerLanguage listener) {
        String[] names = new String[locales.length];
        for (int i = 0; i < locales.length; i++)
            names[i] = locales[i].getDisplayName(locales[i]);

        show(mActivity, new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Locale locale = locales[which];
                        // Unlike the list labels, these names use the device's default locale.
                        // locale.toString() also carries any country part, as in "en_US".
                        listener.onLanguageChosen(locale.getDisplayName() + " [" + locale.getLanguage() + "]",
                                locale.getDisplayLanguage(), locale.getLanguage(), locale.toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create());
    }

    /** Asks whether to leave this screen; the listener does the leaving. */
    public void alertWhenLeaveActivity(ListenerAlertBox listener) {
        displayAlertBox(getString(R.string.lib_leave_title), getString(R.string.lib_leave_activity_message),
                getString(android.R.string.yes), getString(android.R.string.no), null, null, true, listener);
    }

    /**
     * Asks whether to quit the app; yes tells the listener and closes this activity. With review,
     * a third button opens the app's store page.
     */
    public void alertWhenLeaveAppWithReview(boolean review, final ListenerAlertBox listener) {
        // The dialog title is the app's label from its manifest.
        String appName = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString();
        AlertDialog dialog = createAlertBox(appName, getString(R.string.lib_leave_app_message),
                getString(android.R.string.yes), getString(android.R.string.no), null, null, true,
                new ListenerAlertBox() {
                    @Override
                    public void onPositiveButton() {
                        if (listener != null)
                            listener.onPositiveButton();
                        // The caller's listener runs first, then the activity closes.
                        mActivity.finish();
                    }

                    @Override
                    public void onNegativeButton() {
                        if (listener != null)
                            listener.onNegativeButton();
                    }

                    @Override
                    public void onDismiss() {
                        if (listener != null)
                            listener.onDismiss();
                    }
                });
        // Adding the button after create still works because the dialog is not yet shown. The
        // button closes the dialog after opening the store page.
        if (review)
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.lib_review),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The store link goes through InternetTools, so a missing handler
                            // gives a toast instead of a crash.
                            new InternetTools(mActivity).openIntent(Url.APP_MARKET_LINK_HTTPS());
                        }
                    });
        show(mActivity, dialog);
    }

    /** Welcomes the player back and offers the gift described in htmlMessage; OK takes it. */
    public void alertWelcomeBackWithGift(String htmlMessage, ListenerAlertBox listener) {
        // The fixed welcome text and the caller's HTML go in as htmlMessage, so they are not
        // newline-converted. Not cancelable, so only OK closes it.
        displayAlertBox(getString(R.string.lib_welcome_back_title), null, getString(android.R.string.ok), null,
                null, getString(R.string.lib_welcome_back_message) + "<br/>" + htmlMessage, false, listener);
    }

    private void runOnUi(Runnable runnable) {
        // On the main thread it runs immediately; from any other thread it is queued on the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper())
            runnable.run();
        else
            mHandler.post(runnable);
    }
}
