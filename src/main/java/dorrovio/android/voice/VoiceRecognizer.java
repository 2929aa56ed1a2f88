/*
 * Wraps one Android SpeechRecognizer per instance and turns its callbacks into the simpler
 * ListenerVoiceResults events. start() builds a recognition intent from the static settings and
 * begins a session. Each final result or error reaches the listener first. Then listenAgain
 * decides from mContinuous and mListening whether a fresh session starts. The static settings are
 * shared by every instance and take effect at the next start or restart. stop() and destroy()
 * clear mListening so that late callbacks end the loop instead of restarting it.
 */
package dorrovio.android.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Listens to the microphone through Android's SpeechRecognizer and hands the recognized texts to
 * a listener. The settings (number of results, silence lengths, language, numbers only) are
 * static and read at each start(). A continuous recognizer listens again after each result and
 * after "no speech" and "no match" errors, until stop() is called.
 */
public class VoiceRecognizer {

    /**
     * Every callback is called from the RecognitionListener set in the constructor, on whatever
     * thread the recognizer uses for its own callbacks; after onResults, or after onError for a
     * timeout or no-match, a continuous instance has already begun listening again.
     */
    public interface ListenerVoiceResults {
        /** The recognized texts, most likely first (only numbers when setOnlyNumbers was called). */
        void onResults(ArrayList<String> matches);

        /** The message holds the SpeechRecognizer error code, e.g. "Speech recognition error 7". */
        void onError(String errorMessage);

        void onStartListening();

        void onBeginSpeech();

        void onEndSpeech();

        void onPartialResults(ArrayList<String> matches);
    }

    /**
     * Request code handed to requestPermission; the activity's permission-result callback receives
     * it to tell this request apart.
     */
    private static final int REQUEST_RECORD_AUDIO = 7001;

    /**
     * These settings are static, so every instance shares them; buildIntent reads them again for
     * each session, so a change applies from the next start or automatic restart.
     */
    private static int maxResults = 1;
    private static int maxTimeInputSpeech = 0;
    private static int maxTimePossiblyInputSpeech = 0;
    private static String language = null;
    private static boolean onlyNumbers = false;

    private final Activity mActivity;
    private final boolean mContinuous;
    private final boolean mPartialResults;
    private final ListenerVoiceResults mListener;
    private final SpeechRecognizer mRecognizer;
    /**
     * True from start() until stop(), destroy(), a non-retried error or a result on a
     * non-continuous instance; listenAgain restarts only while it is true.
     */
    private boolean mListening = false;

    /**
     * @param continuous     listen again after each result and after "no speech" and "no match" errors
     * @param partialResults also report partial results while the user speaks
     */
    public VoiceRecognizer(Activity act, boolean continuous, boolean partialResults, ListenerVoiceResults listener) {
        mActivity = act;
        mContinuous = continuous;
        mPartialResults = partialResults;
        mListener = listener;
        // The recognizer belongs to this instance alone and is released only by destroy().
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(act);
        mRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                mListener.onStartListening();
            }

            @Override
            public void onBeginningOfSpeech() {
                mListener.onBeginSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                mListener.onEndSpeech();
            }

            @Override
            public void onError(int error) {
                // The error is reported before the restart decision, so the caller also hears
                // about timeouts and no-matches that listening recovers from.
                mListener.onError("Speech recognition error " + error);
                // Nothing said or nothing understood: keep listening.
                if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || error == SpeechRecognizer.ERROR_NO_MATCH)
                    listenAgain();
                else
                    mListening = false;
            }

            @Override
            public void onResults(Bundle results) {
                mListener.onResults(matchesOf(results));
                // After a result, listening continues only for a continuous instance still marked
                // listening; otherwise the session ends here.
                listenAgain();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                // Partial results are dropped unless they were asked for at construction, the same
                // flag that buildIntent puts in the intent.
                if (mPartialResults)
                    mListener.onPartialResults(matchesOf(partialResults));
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
    }

    public static void setMaxResults(int max) {
        maxResults = max;
    }

    /** Milliseconds of silence after speech before the input is taken as complete. */
    public static void setMaxTimeInputSpeech(int ms) {
        maxTimeInputSpeech = ms;
    }

    /** Milliseconds of silence after speech before the input is taken as possibly complete. */
    public static void setMaxTimePossiblyInputSpeech(int ms) {
        maxTimePossiblyInputSpeech = ms;
    }

    /** Language code such as "en" or "fr"; the device language when never set. */
    public static void setLanguage(String languageCode) {
        language = languageCode;
    }

    /** Keeps only the results that are whole numbers (digits, spaces removed). */
    public static void setOnlyNumbers() {
        onlyNumbers = true;
    }

    public static boolean isAvailable(Context context) {
        return SpeechRecognizer.isRecognitionAvailable(context);
    }

    public static boolean isPermissionGranted(Activity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity act) {
        ActivityCompat.requestPermissions(act, new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_RECORD_AUDIO);
    }

    public void start() {
        // Set before startListening so that a callback arriving at once already sees the instance
        // as listening.
        mListening = true;
        mRecognizer.startListening(buildIntent());
    }

    public void stop() {
        // Cleared before cancel so that any result or error still on its way takes the non-restart
        // branch of listenAgain.
        mListening = false;
        mRecognizer.cancel();
    }

    public void destroy() {
        mListening = false;
        mRecognizer.destroy();
    }

    private void listenAgain() {
        if (mContinuous && mListening) {
            // Cancelling first ends whatever session is still open before the next one starts; the
            // fresh intent picks up settings changed in between.
            mRecognizer.cancel();
            mRecognizer.startListening(buildIntent());
        } else {
            mListening = false;
        }
    }

    private Intent buildIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, mPartialResults);
        // A value of 0 or less leaves the extra out, so the recognizer keeps its own silence
        // timing; values go in as long, the type these extras take.
        if (maxTimeInputSpeech > 0)
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) maxTimeInputSpeech);
        if (maxTimePossiblyInputSpeech > 0)
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, (long) maxTimePossiblyInputSpeech);
        if (language != null)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        return intent;
    }

    private static ArrayList<String> matchesOf(Bundle results) {
        // A bundle without the results key yields an empty list rather than null, so listeners
        // never get null.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null)
            matches = new ArrayList<String>();
        if (!onlyNumbers)
            return matches;

        ArrayList<String> numbers = new ArrayList<String>();
        for (String match : matches) {
            // All whitespace is removed before the digit test: "1 2 3" becomes "123" and is kept,
            // while "-3", "3.5" or "twelve" are dropped, so the list may end up empty.
            String digits = match.replaceAll("\\s", "");
            if (digits.matches("\\d+"))
                numbers.add(digits);
        }
        return numbers;
    }
}
