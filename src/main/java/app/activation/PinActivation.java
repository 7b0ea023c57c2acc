/*
 * Activates the app from a prepaid PIN. The constructor normalises the PIN, and validate checks it
 * against the allowed characters and length from resources and checks the mobile number. activate
 * then sends both to ApiClient.pinActivation. A successful reply carries an activation key that is
 * handed to Activation, whose message goes to the caller's callback. Without internet,
 * showOfflineDialog offers to send the same request as an SMS built by buildSmsCommand.
 */
package app.activation;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.SmsSender;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.ApiResponse;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

import java.util.regex.Pattern;

public class PinActivation {
	public String pin = "";
	public String mobile = "";
	public String message = "";
	public boolean success = false;
	public String lastStatus = "";

	public PinActivation(String pin, String mobile) {
		// Upper-cases the PIN and strips spaces, so "ab 12" becomes "AB12" before any check or
		// request.
		this.pin = pin.toUpperCase().replace(" ", "");
		this.mobile = mobile;
	}

	//Validate PIN length and allowed characters
	public static boolean isValidPin(String pin) {
		pin = pin.toUpperCase();
		// Builds a negated character class from the allowed characters. find() succeeds if any
		// character outside that set appears, so a PIN of the right length with one disallowed
		// character is rejected.
		String pinRegex = "[^" + AppController.c().getString(R.string.pin_chars).toUpperCase() + "]+";
		int pinLength = AppController.c().getResources().getInteger(R.integer.pin_length);
		return (pin.length() == pinLength) && !Pattern.compile(pinRegex).matcher(pin).find();
	}

	//Offline message box offering to send the PIN request via SMS
	public static void showOfflineDialog(final Context context, String pin) {
		// The mobile number is left empty because buildSmsCommand uses only the PIN.
		final PinActivation activation = new PinActivation(pin, "");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Hmm...");
		builder.setNegativeButton("Close", null);
		builder.setPositiveButton("Send SMS", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				SmsSender.send(context, activation.buildSmsCommand(), AppConfig.getSmsNumber());
			}
		});
		builder.setMessage("It seems your device is not connected to the internet. We need to check if your PIN is valid. You can either connect to the internet and try again or send your request via SMS. If you choose to send your request via SMS, you will most likely get a reply containing your activation key within a minute.");
		builder.show();
	}

    /**************************************************/
	/* ---------------- Public Methods --------------- */

	public boolean validate() {
		if (!isValidPin(pin)) {
			success = false;
			message = "You provided an invalid PIN. Please check and retry.";
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			success = false;
			message = "You provided an invalid mobile number. Please correct it.";
		} else {
			return true;
		}
		return false;
	}

	public String buildSmsCommand() {
		String template = "ACTIVATE * [ProductShortName] * [ProductKey] * [PIN]";
		template = AppConfig.replacePlaceholders(template);
		return template.replaceAll(Pattern.quote("[PIN]"), pin);
	}

	//Submit PIN details to the server and activate with the returned key.
	public boolean activate(final Context context, final NetworkUtils.ResponseCallback callback) {
		if (!validate()) {
			success = false;
			return false;
		}

		// Offline requests fail through callback.onError with the same explanation that
		// showOfflineDialog uses, and return false.
		if (!NetworkUtils.isNetworkConnected()) {
			success = false;
			message = "It seems your device is not connected to the internet. We need to check if your PIN is valid. You can either connect to the internet and try again or send your request via SMS. If you choose to send your request via SMS, you will most likely get a reply containing your activation key within a minute.";
			callback.onError(message);
			return success;
		}

		ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onResult(ApiResponse response) {
				if (!response.isSuccess()) {
					callback.onError(response.getMessage());
				} else {
					// The activation key arrives under the ak entry, and Activation decides
					// whether it is accepted.
					String key = response.getData("ak").toString();
					Activation activation = new Activation(key);
					if (activation.activate()) {
						callback.onSuccess(activation.message);
					} else {
						callback.onError(activation.message);
					}
				}
			}
		};
		new ApiClient().pinActivation(pin, mobile, apiCallback);
		// true here only means the request was sent; whether the PIN worked is reported later
		// through the callback.
		success = true;
		message = "";
		return true;
	}
}
