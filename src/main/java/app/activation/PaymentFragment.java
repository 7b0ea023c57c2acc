/*
 * Builds the activation payment screen. onCreateView inflates a container, and addPaymentOptions
 * appends a header row plus a panel for each enabled option: online card payment, then bank
 * transfer, then Google Play, depending on AppConfig flags. The online panel collects an email and
 * an optional coupon and drives OnlinePayment through startOnlinePayment, showing a progress
 * dialog until a result arrives. The bank panel collects depositor name, bank and method, and
 * keeps them in static PaymentRequest fields so they survive the panel being rebuilt. It then
 * sends a summary by SMS or WhatsApp. The Google Play button hands control to the host activity
 * through OnFinishedListener.
 */
package app.activation;

import app.core.AppConfig;
import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.NetworkUtils;
import app.core.OnFinishedListener;
import app.core.SmsSender;
import app.core.SpeechUtils;
import app.ui2.ViewFactory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.google.android.material.snackbar.Snackbar;
import com.iafsawii.qualera.R;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.List;

public class PaymentFragment extends Fragment {
	/**
	 * The attached activity, cast to OnFinishedListener in onAttach. The Google Play option
	 * reports to it through getListener.
	 */
	private OnFinishedListener host;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the hosting activity does not implement
		// OnFinishedListener, so any host of this fragment must implement it.
		host = (OnFinishedListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**************************************************/
	/* --------------- Private Methods --------------- */

	private void addOptionRow(LinearLayout linContainer, String title, int iconId) {
		// Inflated without a parent, so the row takes its size from the params passed to addView:
		// -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
		View view = getLayoutInflater().inflate(R.layout.login_dialog_row, null);
		TextView tvTitle = view.findViewById(R.id.tvOption);
		ImageView imgIcon = view.findViewById(R.id.imgIcon);
		tvTitle.setText(title);
		imgIcon.setImageResource(iconId);
		linContainer.addView(view, new LinearLayout.LayoutParams(-1, -2));
	}

	private View buildGooglePlayOption() {
		View view = getLayoutInflater().inflate(R.layout.fragment_option_google_play, null);
		RoundButton btnBuy = view.findViewById(R.id.btnBuy);
		btnBuy.setIcon(BitmapUtil.createTintedResourceBitmap(requireContext(), R.drawable.icon_pay_online, Color.WHITE));
		btnBuy.setFillColor(ContextCompat.getColor(requireContext(), R.color.blue));
		btnBuy.setRadiusRelativeSize(0.5f);
		btnBuy.setIconGravity(Gravity.LEFT);
		btnBuy.setText("Buy Activation Key");
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Hands control to the host activity, which decides what buying through Google
					// Play does. Any exception thrown there is caught, so the click then has no
					// further effect.
					getListener().onFinished();
				} catch (Exception ex) {
				}
			}
		});
		return view;
	}

	private View buildOnlineOption() {
		final View view = getLayoutInflater().inflate(R.layout.fragment_option_online, null);
		TextView tvPrice = view.findViewById(R.id.tvPrice);
		tvPrice.setText("Price: " + AppConfig.getLocalPrice());
		final Button btnPayOnline = view.findViewById(R.id.btnProceed);
		TextView tvLink = view.findViewById(R.id.tvLink);
		// Wraps the link's existing text in an UnderlineSpan from character 0 to its full length,
		// so the whole label looks like a link. Tapping it shows an explanation dialog rather than
		// navigating anywhere.
		SpannableString content = new SpannableString(tvLink.getText());
		content.setSpan(new UnderlineSpan(), 0, tvLink.getText().length(), 0);
		tvLink.setText(content);
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message = "You are about to pay online for an activation key; so your device must be connected to the internet. \r\n\r\nYour phone number and email address are needed to start the transaction. Once your details are recorded on our server, you will be redirected to a browser to complete the payment. \r\n\r\nYou will be given various payment options such as pay with card, pay with bank account, pay with GTB *737* and more. Once your payment is successful, this app will instantly activate itself and you will receive an SMS and email message containing your activation key. The entire payment process is fast, easy, secure and automated.";
				CommonUtils.showDialog(requireContext(), message, "How does it work?");
			}
		});
		((WrappedInputBox) view.findViewById(R.id.wrappedEmail)).setText("Buyer Email Address");
		((WrappedInputBox) view.findViewById(R.id.wrappedEmail)).setFocusColor(ContextCompat.getColor(requireContext(), R.color.blue_bright));
		((WrappedInputBox) view.findViewById(R.id.wrappedCoupon)).setText("Discount/Referral Code (Optional)");
		((WrappedInputBox) view.findViewById(R.id.wrappedCoupon)).setFocusColor(ContextCompat.getColor(requireContext(), R.color.blue_bright));
		((EditText) view.findViewById(R.id.etEmail)).setText(User.getInstance().email);
		btnPayOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the panel view rather than the button, so startOnlinePayment can find
				// etEmail and etCoupon inside it.
				startOnlinePayment(view);
			}
		});
		return view;
	}

	private View buildBankOption() {
		final View view = getLayoutInflater().inflate(R.layout.fragment_option_bank, null);
		TextView tvPrice = view.findViewById(R.id.tvPrice);
		tvPrice.setText("Price: " + AppConfig.getLocalPrice());
		final RoundButton btnSms = view.findViewById(R.id.btnSms);
		final RoundButton btnWhatsapp = view.findViewById(R.id.btnWhatsApp);
		TextView tvLink = view.findViewById(R.id.tvLink);
		SpannableString content = new SpannableString(tvLink.getText());
		content.setSpan(new UnderlineSpan(), 0, tvLink.getText().length(), 0);
		((WrappedInputBox) view.findViewById(R.id.wrappedDepName)).setText("Account/Depositor Name");
		tvLink.setText(content);
		tvLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message =
						"Your Depositor's Name depends on your payment method. Stating your depositor's name correctly will make it easier for us to identify your payment and reply you very quickly. \r\n\r\nIf you paid with USSD transfer, or with your bank mobile app, your depositor's name is your bank account name. \r\n\r\nIf you made a cash transfer on ATM machine, your depositor's name is the ATM Location (state and city/town where it is located). \r\n\r\nIf you deposited cash in a physical bank, your depositor's name is the name you stated in the bank deposit slip. \r\n\r\nIf you paid through PAGA, ask the agent to tell you the name that will appear in the alert we will receive. The depositor's name could be the agent account name or the name you filled in the form given by the agent.\r\n\r\nNOTE\r\nIf you did not receive an activation key after 30 minutes, send your debit alert to us via text message or WhatsApp. Kindly remove you account balance from the alert before sending it to us. Thank you.";
				CommonUtils.showDialog(requireContext(), message, "What's Depositor Name?");
			}
		});
		((TextView) view.findViewById(R.id.tvAccountDetails))
				.setText(AppConfig.replacePlaceholders("[BankAccount]\n"));
		((TextView) view.findViewById(R.id.tvInstructions))
				.setText(AppConfig.replacePlaceholders("After payment, fill the form below and click on 'Proceed' button. You will receive your activation key via SMS.\nFor more enquiries contact [SupportPhoneNumber], [SupportEmailAddress]."));

		final EditText etDepName = (EditText) view.findViewById(R.id.etDepName);
		final Spinner spinBanks = (Spinner) view.findViewById(R.id.spinBanks);
		final Spinner spinPaymentMethod = (Spinner) view.findViewById(R.id.spinMethod);
		// Restores the depositor name typed earlier from the static PaymentRequest.lastError,
		// which the text watcher below keeps updated. lastStatus and pendingCount do the same for
		// the bank and method spinners.
		etDepName.setText(PaymentRequest.lastError);
		// Position 0 of each spinner is a prompt, not a real choice, and the click handler rejects
		// it. For example, with two entries in AppConfig.bankNames the list holds three items, and
		// the first bank sits at position 1.
		List<Object> bankNames = new ArrayList<Object>();
		bankNames.add("Which Bank Did You Pay To");
		bankNames.addAll(AppConfig.bankNames);
		spinBanks.setAdapter(ViewFactory.createAdapter(view.getContext(), bankNames));
		spinBanks.setSelection(PaymentRequest.lastStatus);
		List<Object> methods = new ArrayList<Object>();
		methods.add("- Select Payment Method -");
		// Splitting on commas yields five method names, so positions 1 to 5 are real methods after
		// the prompt at 0.
		methods.addAll(SpeechUtils.asList("Bank Deposit,Transfer,POS,ATM Transfer,Others".split(",")));
		spinPaymentMethod.setAdapter(ViewFactory.createAdapter(view.getContext(), methods));
		spinPaymentMethod.setSelection(PaymentRequest.pendingCount);

		// The tag marks that a watcher has been added, so this EditText never gets a second
		// watcher writing the same field.
		if (etDepName.getTag() == null) {
			etDepName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence s, int i, int i1, int i2) {
					// Each text change copies the whole text into the static field, so the typed
					// value outlives this view.
					PaymentRequest.lastError = s.toString();
				}

				@Override
				public void afterTextChanged(Editable editable) {
				}
			});
			etDepName.setTag(Boolean.TRUE);
		}

		spinBanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Stores the raw position, including 0 for the prompt, so setSelection above can
				// restore it when the panel is rebuilt.
				PaymentRequest.lastStatus = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Same as the bank spinner: the stored position is what setSelection restores for
				// the method spinner.
				PaymentRequest.pendingCount = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// One listener serves both send buttons. It checks the method first and then the bank, and
		// stops with a Snackbar at the first spinner still on its prompt.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spinPaymentMethod.getSelectedItemPosition() == 0) {
					Snackbar.make(v, "You did not select a payment method. Please select a method if you want to retry.", Snackbar.LENGTH_LONG).show();
					return;
				}
				if (spinBanks.getSelectedItemPosition() == 0) {
					Snackbar.make(v, "You provided an invalid bank name. Please correct it and retry.", Snackbar.LENGTH_LONG).show();
					return;
				}
				// The request takes the selected item texts rather than positions, together with
				// the depositor name and AppConfig.unitPrice. submit then sets request.success and
				// request.message.
				PaymentRequest request = new PaymentRequest(spinPaymentMethod.getSelectedItem().toString(), etDepName.getText().toString(), AppConfig.unitPrice, spinBanks.getSelectedItem().toString());
				request.submit();
				if (request.success) {
					// The clicked view decides the channel. The SMS button sends the short summary
					// to AppConfig.getPhoneNumber, and the other button opens a WhatsApp link to
					// the same number carrying the full summary.
					if (v == btnSms) {
						SmsSender.send(v.getContext(), request.getShortSummary(), AppConfig.getPhoneNumber());
					} else {
						NetworkUtils.openUrl(v.getContext(), AppConfig.whatsAppLinkWithText(AppConfig.getPhoneNumber(), request.getSummary()));
					}
				} else {
					Snackbar.make(v, request.message, Snackbar.LENGTH_LONG).show();
				}
			}
		};
		btnSms.setOnClickListener(clickListener);
		btnWhatsapp.setOnClickListener(clickListener);

		return view;
	}

	private void addPaymentOptions(LinearLayout linContainer) {
		List<Object> availableMethods = new ArrayList<Object>();
		if (AppConfig.allowFlag) {
			availableMethods.add("Pay With Google Play");
		}
		if (AppConfig.allowCardPay) {
			availableMethods.add("Pay Online (Recommended)");
		}
		if (AppConfig.allowBankPay) {
			availableMethods.add("Pay By Transfer / Bank Deposit");
		}
		if (AppConfig.allowSalesPointPay) {
			availableMethods.add("Buy From A Physical Sales Outlet");
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		// Panels are added in a fixed order: online, then bank, then Google Play, each preceded by
		// its header row. A false flag leaves out both the row and its panel.
		if (AppConfig.allowCardPay) {
			addOptionRow(linContainer, "Pay Online (Recommended)", R.drawable.icon_pay_online);
			linContainer.addView(buildOnlineOption(), params);
		}
		if (AppConfig.allowBankPay) {
			addOptionRow(linContainer, "Pay By Transfer / Bank Deposit", R.drawable.icon_bank);
			linContainer.addView(buildBankOption(), params);
		}
		if (AppConfig.allowFlag) {
			addOptionRow(linContainer, "Pay With Google Play", R.drawable.icon_google_play);
			linContainer.addView(buildGooglePlayOption(), params);
		}
	}

	/**************************************************/
	/* ---------------- Public Methods --------------- */

	public OnFinishedListener getListener() {
		return host;
	}

	public void startOnlinePayment(View view) {
		// The progress dialog is dismissed on validation failure here and in both callback
		// methods. This also covers the no-network case, because startPayment reports it through
		// onError.
		final AlertDialog dialog = ViewFactory.createProgressDialog(requireContext());
		EditText etCoupon = view.findViewById(R.id.etCoupon);
		EditText etEmail = view.findViewById(R.id.etEmail);
		String coupon = etCoupon.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		// Only the email and coupon come from the form; the phone number comes from the stored
		// user. OnlinePayment accepts an empty mobile, so a missing phone does not block payment.
		String phoneNumber = User.getInstance().phone;

		final OnlinePayment payment = new OnlinePayment(phoneNumber, email, coupon);
		// Validating here lets input errors appear as a Snackbar on the panel instead of going
		// through the callback. startPayment validates the same values again.
		if (!payment.validate()) {
			dialog.dismiss();
			Snackbar.make(view, payment.message, Snackbar.LENGTH_LONG).show();
			return;
		}

		NetworkUtils.ResponseCallback callback = new NetworkUtils.ResponseCallback() {
			@Override
			public void onSuccess(String message) {
				// On success, the confirmation dialog shows the message set from the server reply
				// and opens the payment URL when the user proceeds.
				payment.showConfirmation(view.getContext());
				dialog.dismiss();
			}

			@Override
			public void onError(String message) {
				CommonUtils.showDialog(view.getContext(), message, "Oops...");
				dialog.dismiss();
			}
		};
		// false selects the portal wording for the message shown in the confirmation dialog. The
		// boolean result is ignored because outcomes arrive through the callback.
		payment.startPayment(view.getContext(), callback, false);
	}

	/**************************************************/
	/* --------------- Component Events -------------- */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// addPaymentOptions fills linContainer before the view is returned, so every enabled panel
		// exists when the fragment first appears.
		View view = inflater.inflate(R.layout.activation_fragment_payment, container, false);
		LinearLayout linContainer = view.findViewById(R.id.linContainer);
		addPaymentOptions(linContainer);
		return view;
	}
}
