/*
 * Checks an activation key entered by the user and reports the outcome. isValidKey checks the
 * key's length and characters against app resources. activate then compares the key with
 * DeviceKeyGenerator.activationKey and, on a match, stores it in AppPreferences and sets
 * AppConfig.isActivated. activate fills the message and success fields, which showResult passes to
 * the static showResultDialog, so activate must run first.
 */
package app.activation;

import app.core.AppConfig;
import app.core.AppPreferences;
import app.core.CommonUtils;
import app.core.DeviceKeyGenerator;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activation {
    public String key;
    /**
     * Filled by activate; until it runs, showResult would show an empty message under the failure
     * title.
     */
    public String message = "";
    public boolean success = false;

    public Activation(String key) {
        this.key = key;
    }

    /**
     * The key is upper-cased first. It must have the key_length resource length and use only
     * characters from the alphabet resource. A null key throws.
     */
    public static boolean isValidKey(String key) {
        key = key.toUpperCase();

        String chars = AppController.c().getString(R.string.alphabet).toUpperCase();
        int size = AppController.c().getApplicationContext().getResources().getInteger(R.integer.key_length);

        if (key.length() != size) {
            return false;
        }

        // Builds a character class from the alphabet, and find succeeds on any run of characters
        // outside it, so a key of the right length passes only if every character is in the
        // alphabet.
        Pattern pattern = Pattern.compile("[^" + chars + "]+");
        Matcher matcher = pattern.matcher(key);

        return !matcher.find();
    }

    public static void showResultDialog(Context context, String message, boolean success) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(success ? "Successful Activation" : "Oops...");
        builder.setMessage(message);
        // A success dialog can't be dismissed, and its only button ends the process with
        // System.exit(0).
        if (success) {
            builder.setCancelable(false);
            String STR_Restart = "Restart";
            builder.setPositiveButton(STR_Restart, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(0);
                }
            });
        } else {
            builder.setPositiveButton("Okay", null);
        }
        builder.show();
    }

    public boolean activate() {
        if (!isValidKey(key)) {
            message = "You provided an invalid activation key.";
            success = false;
        } else if (!key.equals(DeviceKeyGenerator.activationKey)) {
            message = "You provided an invalid activation key.";
            success = false;
        } else {
            message = "[ProductName] is successfully activated!\n\n Transaction Details\nProduct Name: [ProductName]\nProduct Key: [ProductKey]\nActivation Key: [ActivationKey] \r\n\r\nYou need to restart the app for it to take full effect.\r\n\r\nYou are now set to learn differently!";
            // AppConfig fills the product placeholders first; the key itself then replaces
            // [ActivationKey], matched ignoring case.
            message = AppConfig.replacePlaceholders(message);
            message = CommonUtils.replaceIgnoreCase(message, "[ActivationKey]", key);

            success = true;

            AppPreferences.getInstance().setActKey(key);

            // This branch is reached only when the same comparison held, so isActivated becomes
            // true.
            AppConfig.isActivated = key.equals(DeviceKeyGenerator.activationKey);
        }

        return success;
    }

    public void showResult(Context context) {
        Activation.showResultDialog(context, message, success);
    }
}
