/*
 * Handles an option-menu selection by its item id. Each recognized id shows a dialog from one
 * shared AlertDialog.Builder, starts the about screen, or hands off to FeedbackDialogs or
 * CommonUtils. The builder is created and titled before the id is checked, so every dialog path
 * shows the item's title. Ids that match no branch return without showing anything. The nested
 * not-equal tests read from the inside out: the code after each closing brace handles the id
 * tested at that level, and the about screen is the final fall-through.
 */
package app.ui2;

import app.core.AppConfig;
import app.core.AppPreferences;
import app.core.CommonUtils;
import app.core.ActivationText;
import app.core.FeedbackDialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.iafsawii.qualera.AboutActivity;
import com.iafsawii.qualera.R;

public abstract class MenuHandler {

    /**
     * The view supplies both the Context for dialogs and the anchor for the copy-confirmation
     * snackbars.
     */
    public static void onMenuItemSelected(final View view, MenuItem menuItem) {
        final Context context = view.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(menuItem.getTitle());
        int itemId = menuItem.getItemId();
        if (itemId != R.id.action_about) {
            if (itemId != R.id.action_whatsApp) {
                if (itemId != R.id.menu_key) {
                    if (itemId != R.id.action_feedback) {
                        if (itemId != R.id.menuShare) {
                            if (itemId != R.id.menuRate) {
                                if (itemId != R.id.action_instructions) {
                                    if (itemId != R.id.action_instructionsKey) {
                                        // Unknown id: the prepared builder is discarded and
                                        // nothing appears.
                                        return;
                                    }
                                    // The key instructions pass through replacePlaceholders before
                                    // they are shown, with a single dismiss button.
                                    builder.setMessage(AppConfig.replacePlaceholders(ActivationText.keyInstructions));
                                    builder.setPositiveButton("Got It", null);
                                    builder.show();
                                    return;
                                }
                                FeedbackDialogs.showInfoPage(context);
                                return;
                            }
                            CommonUtils.rateApp(context);
                            return;
                        }
                        // Fills the share_message resource with the prompt template and a store
                        // listing address built from this app's package name. The result is shared
                        // under the app name.
                        FeedbackDialogs.shareText(context, String.format(context.getString(R.string.share_message), AppConfig.PROMPT_TEMPLATE, "https://play.google.com/store/apps/details?id=" + context.getPackageName()), AppConfig.appName);
                        return;
                    }
                    FeedbackDialogs.showFeedbackDialog(context);
                    return;
                }
                // With a missing or empty activation key, the dialog explains there is no key and
                // offers only Close. Otherwise it shows the key with Copy and Close buttons.
                String actKey = AppPreferences.getInstance().getActKey();
                if (actKey == null || actKey.length() == 0) {
                    String message = AppConfig.appName + " " + context.getString(R.string.key_non_master_message);
                    builder.setPositiveButton("Close", null);
                    builder.setMessage(message);
                } else {
                    builder.setMessage(actKey);
                    builder.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int which) {
                            CommonUtils.copyToClipboard(actKey);
                            // Duration 0 is Snackbar.LENGTH_LONG.
                            Snackbar.make(view, R.string.key_copied_toast, 0).show();
                        }
                    });
                    builder.setNegativeButton("Close", null);
                }
                builder.show();
                return;
            }
            // Shows the fixed product key with Copy and Close buttons. Copy puts the key on the
            // clipboard and confirms with its own snackbar message.
            builder.setMessage(AppConfig.productKey);
            builder.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int which) {
                    CommonUtils.copyToClipboard(AppConfig.productKey);
                    Snackbar.make(view, R.string.key_copied_toast2, 0).show();
                }
            });
            builder.setNegativeButton("Close", null);
            builder.show();
            return;
        }
        // Reached only for the about item, which opens AboutActivity instead of a dialog.
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
