package app.core;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;

/** The one text-to-speech engine (SpeechUtils) behind speak(text, onDone) and stop(). */
public class TtsManager {
    private static TtsManager instance;

    private TtsManager() {
        if (SpeechUtils.tts == null) {
            SpeechUtils.initTts();
        }
    }

    public static TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    /** onDone (may be null) runs on the main thread when the speech ends or fails. */
    public void speak(String text, final Runnable onDone) {
        SpeechUtils.speak(text, new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish();
            }

            @Override
            public void onError(String utteranceId) {
                finish();
            }

            private void finish() {
                if (onDone != null) {
                    new Handler(Looper.getMainLooper()).post(onDone);
                }
            }
        });
    }

    public void stop() {
        SpeechUtils.stopSpeech();
    }
}
