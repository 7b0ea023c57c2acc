package app.res.attrs;

import app.screen.Callback;

import android.content.Intent;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that hands successful activity results to the Callback registered for their
 * request code (for example the AI tutor's speech input, 1915).
 */
public abstract class ResultActivity extends AppCompatActivity {
    private final SparseArray<Callback> resultHandlers = new SparseArray<>();

    public void registerResultHandler(int requestCode, Callback handler) {
        resultHandlers.put(requestCode, handler);
    }

    public void unregisterResultHandler(int requestCode) {
        resultHandlers.remove(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Callback handler = resultHandlers.get(requestCode);
        if (handler != null && resultCode == RESULT_OK && data != null) {
            handler.onResult(data);
        }
    }
}
