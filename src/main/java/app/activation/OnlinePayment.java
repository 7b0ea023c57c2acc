/*
 * Starts a card payment for an activation key. validate checks the mobile number and email, then
 * startPayment checks connectivity and sends the email, mobile and coupon through
 * ApiClient.payOnline. The reply fills paymentUrl and message before the caller's callback runs.
 * showConfirmation then shows that message and opens paymentUrl in a browser when the user taps
 * Proceed, so it must follow a successful reply or the URL is still empty. The server's payment
 * reference is kept in static fields, so every instance shares it.
 */
package app.activation;

import app.billing.AnalyticsTracker;
import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.net.ApiCallback;
import app.net.ApiClient;
import app.net.ApiResponse;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

//Starts an online payment request, recording the information on the server before redirecting to a browser page for the client to complete payment.
public class OnlinePayment {
	public static Context appContext;
	public boolean success = false;
	public String message = "";
	public String paymentUrl = "";
	/**
	 * Static, so the method and reference of the last successful payment outlive the instance that
	 * set them.
	 */
	static String paymentMethod = "";
	static String paymentReference = "";
	String email;
	String mobile;
	String coupon;

	public OnlinePayment(String mobile, String email, String coupon) {
		this.mobile = mobile;
		this.email = email;
		this.coupon = coupon;
	}

	public boolean validate() {
		// The mobile number is optional: an empty string skips the phone check, while any
		// non-empty value must pass CommonUtils.isPhoneNumber.
		if ((mobile.length() > 0) && !CommonUtils.isPhoneNumber(mobile)) {
			success = false;
			message = "You provided an invalid mobile number. Please correct it.";
		} else if (!CommonUtils.isValidEmail(email)) {
			success = false;
			message = "You provided an invalid email address. Please correct it and retry.";
		} else if (coupon.length() > 0) {
			success = false;
			message = "Invalid coupon provided";
			return true;
		} else {
			return true;
		}
		return false;
	}

	//Submit details to the server and wait for a page URL to redirect to.
	public boolean startPayment(Context context, final NetworkUtils.ResponseCallback callback, boolean showConfirmBeforeRedir) {
		if (!validate()) {
			return false;
		} else {
			if (!NetworkUtils.isNetworkConnected()) {
				message = "No access to the internet.";
				callback.onError("No access to the internet.");
				return false;
			} else {
				success = true;
				message = "";
			}
		}

		// Copied into a final local so the anonymous callback can read it. true picks the
		// bank-style message and false the payment-portal message.
		final boolean viaBank = showConfirmBeforeRedir;
		ApiCallback apiCallback = new ApiCallback() {
			@Override
			public void onResult(ApiResponse response) {
				if (!response.isSuccess()) {
					callback.onError(response.getMessage());
					success = false;
				} else {
					AnalyticsTracker.trackCoupon(coupon);
					success = true;
					// A successful reply is read for both url and ref entries, and their toString
					// values are stored as returned.
					paymentUrl = response.getData("url").toString();
					String paymentRef = response.getData("ref").toString();
					paymentMethod = "card";
					paymentReference = paymentRef;

					//Message handling
					if (viaBank) {
						message = "You have been redirected to a browser to complete the payment. After a successful payment you will receive a text message and an email containing your Activation Key.\r\n\r\nNote: This app should automatically activate itself if your payment is successful. If you have received your activation key and this app did not activate automatically, simply type the activation key.";
					} else {
						message = "You will be redirected to a secured payment portal on browser to complete the payment. \r\n\r\nAfter a successful payment this app will automatically activate itself. Also, you will receive your activation key via SMS and email.";
					}
					callback.onSuccess(message);
				}
			}
		};
		new ApiClient().payOnline(email, mobile, coupon, apiCallback);
		// Returns the success field as it stands when payOnline returns. The reply handler may
		// change it afterwards, so the callback carries the real outcome.
		return success;
	}

	//Shows the payment message and opens the payment page when the user proceeds
	public void showConfirmation(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Pay Online (Recommended)");
		builder.setCancelable(false);
		builder.setNegativeButton("Cancel", null);
		builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				AnalyticsTracker.trackProceed(coupon);
				NetworkUtils.openUrl(context, paymentUrl);
			}
		});
		builder.setMessage(message);
		builder.show();
	}
}
