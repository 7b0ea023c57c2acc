package app.res.attrs;

import app.screen.Callback;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Base activity for screens that host the AI tutor and the image picker: owns the picker's
 * activity-result launcher and starts app activities by simple name (notification actions).
 */
public abstract class ActivityHost extends ResultActivity {
    private Callback pickerCallback;
    // Registered at construction, as activity-result launchers must be before the activity starts.
    private final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (pickerCallback != null && result.getResultCode() == RESULT_OK) {
                    pickerCallback.onResult(result.getData());
                }
            });

    public void setPickerCallback(Callback callback) {
        this.pickerCallback = callback;
    }

    public ActivityResultLauncher<Intent> getPickerLauncher() {
        return pickerLauncher;
    }

    /**
     * Starts com.iafsawii.qualera.&lt;activityName&gt;, passing param as the "param" extra. An
     * unknown name starts nothing.
     */
    public static void launchIntent(Context context, String activityName, String param) {
        try {
            Class<?> target = Class.forName("com.iafsawii.qualera." + activityName);
            Intent intent = new Intent(context, target);
            intent.putExtra("param", param);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
