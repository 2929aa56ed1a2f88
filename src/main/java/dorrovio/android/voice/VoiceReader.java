/*
 * Speaks text through one TextToSpeech engine that the constructor starts with the application
 * context. The engine's init result is posted to the main thread, where init sets the language and
 * reports onReady or onError. speak should wait for onReady, since before that the engine cannot
 * speak. Each spoken text doubles as its utterance id, so the progress callbacks return the text
 * to the listener through the main handler. Call destroy when done to release the engine.
 * getAvailableLocales starts its own short-lived engine, separate from any instance.
 */
package dorrovio.android.voice;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reads texts aloud through Android's TextToSpeech in a given language. Before speaking, every
 * key of symbolsToReplace found in the text is replaced by its value. The listener is called on
 * the main thread.
 */
public class VoiceReader {

    public interface ListenerVoiceReader {
        void onReady();

        void onError(String error);

        /** stopSpeaking() cut off a text being spoken. */
        void onStopped();

        void onSpeaking(String textSpoken);

        void onFinishToSpeak(String text);
    }

    public interface ListenerGetAvailableLocales {
        void onGotLocales(Locale[] locales);
    }

    /** Replacements made in each text before it is spoken, e.g. "/" → "÷". */
    public HashMap<String, String> symbolsToReplace = new HashMap<String, String>();

    /**
     * Every listener callback is posted through this handler, so callers always hear back on the
     * UI thread, whatever thread the engine uses.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final ListenerVoiceReader mListener;
    private final TextToSpeech mTextToSpeech;

    /**
     * The listener is stored before the engine starts, because init and the progress callbacks use
     * it.
     */
    public VoiceReader(Activity act, final Locale locale, ListenerVoiceReader listener) {
        mListener = listener;
        // onInit may come before the constructor has returned: its work is posted to run after.
        mTextToSpeech = new TextToSpeech(act.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        init(status, locale);
                    }
                });
            }
        });
        // The utterance id is the spoken text itself, so the callbacks can hand it back.
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String text) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onSpeaking(text);
                    }
                });
            }

            @Override
            public void onDone(final String text) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onFinishToSpeak(text);
                    }
                });
            }

            @Override
            public void onError(String text) {
                error("Cannot speak: " + text);
            }
        });
    }

    /**
     * Runs on the main thread after the constructor has returned, so mTextToSpeech is already
     * assigned.
     */
    private void init(int status, Locale locale) {
        if (status != TextToSpeech.SUCCESS) {
            mListener.onError("Text to speech unavailable");
            return;
        }
        // setLanguage returns a negative code on failure and zero or more when the language is
        // usable.
        int result = mTextToSpeech.setLanguage(locale);
        // Only missing data and unsupported count as failures; a match on language alone, without
        // country, still reports onReady.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
            mListener.onError("Language not supported: " + locale);
        else
            mListener.onReady();
    }

    /**
     * Returns the live engine, so changes made through it, such as rate or pitch, apply to later
     * speak calls.
     */
    public TextToSpeech getTextToSpeech() {
        return mTextToSpeech;
    }

    /** Speaks the text, cutting off any text still being spoken. */
    @SuppressWarnings("deprecation")
    public void speak(String text) {
        // Replacements are applied one after another in HashMap order, which is not fixed. With
        // overlapping keys such as "*" and "**", or a value that contains another key, the result
        // can depend on that order.
        for (Map.Entry<String, String> symbol : symbolsToReplace.entrySet())
            text = text.replace(symbol.getKey(), symbol.getValue());

        // From Lollipop the utterance id is its own argument; before that it goes in the params
        // map. Either way it is the text, for the progress callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    /**
     * onStopped is called directly on the caller's thread, not posted like the other callbacks.
     */
    public void stopSpeaking() {
        // Read before stop(), since afterwards the engine no longer reports speaking; nothing
        // being spoken means no onStopped.
        boolean wasSpeaking = mTextToSpeech.isSpeaking();
        mTextToSpeech.stop();
        if (wasSpeaking)
            mListener.onStopped();
    }

    /**
     * After shutdown the engine can no longer speak; make a new VoiceReader to speak again.
     */
    public void destroy() {
        mTextToSpeech.shutdown();
    }

    /**
     * Finds the languages the device's text-to-speech engine can speak and gives them to the
     * listener on the main thread (an empty array when the engine cannot start).
     */
    public static void getAvailableLocales(Activity act, final ListenerGetAvailableLocales listener) {
        // A one-slot array lets the callback reach the engine being built. It is read only in the
        // posted task, after the assignment.
        final TextToSpeech[] holder = new TextToSpeech[1];
        // onInit may come before the constructor has returned: its work is posted to run after.
        holder[0] = new TextToSpeech(act.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        TextToSpeech tts = holder[0];
                        ArrayList<Locale> locales = new ArrayList<Locale>();
                        // On a failed start the list stays empty, but the engine is still shut
                        // down and the listener still called.
                        if (status == TextToSpeech.SUCCESS) {
                            Set<Locale> engineLocales = null;
                            // getAvailableLanguages exists only from Lollipop and can return null,
                            // so the fallback below covers both cases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                engineLocales = tts.getAvailableLanguages();
                            if (engineLocales != null) {
                                locales.addAll(engineLocales);
                            } else {
                                // Tries every locale the JVM knows, one engine query each.
                                for (Locale locale : Locale.getAvailableLocales()) {
                                    // LANG_AVAILABLE is zero and the country and variant matches
                                    // are higher, so any non-negative answer keeps the locale.
                                    if (tts.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE)
                                        locales.add(locale);
                                }
                            }
                        }
                        // The temporary engine is always released before the result is handed
                        // over.
                        tts.shutdown();
                        listener.onGotLocales(locales.toArray(new Locale[0]));
                    }
                });
            }
        });
    }

    /**
     * Posts the error so it reaches the listener on the main thread, like the other callbacks.
     */
    private void error(final String message) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(message);
            }
        });
    }
}
