/*
 * Screen for turning a PIN into an activation key. setupViews shows the product key, prefills the
 * phone from User, and wires two underlined links and the submit button. A submit tap validates
 * the trimmed, upper-cased PIN and phone through PinActivation. With no network it falls back to
 * an offline dialog; otherwise it disables the button and hands a callback to
 * PinActivation.activate. The callback re-enables the button and shows the offline dialog, a
 * failure dialog or the success dialog from Activation, whose Restart button ends the process.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.iafsawii.qualera.AboutActivity;
import com.iafsawii.qualera.R;
import com.qualera.db.User;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.NetworkUtils;

public class PinFragment extends Fragment {

    private void setupViews(View view) {

        TextView whatsPin = (TextView) view.findViewById(R.id.whats_pin);
        // Underlines the whole help text so it reads as a link; the about link below is treated
        // the same way.
        SpannableString sspan = new SpannableString(whatsPin.getText());
        sspan.setSpan(new UnderlineSpan(), 0, whatsPin.getText().length(), 0);
        whatsPin.setText(sspan);

        whatsPin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String msg = "A PIN is a 10-character code that is typically purchased from a sales outlet. PINs are sold by sales outlets in form of scratch cards or paper cards. Your PIN is meant to be used to generate an activation key. \r\n\r\nYou will need to send your PIN, Product Key, and Phone Number to us before we can generate your activation key. If you choose to send those details via internet, you will get a response automatically. If your device cannot be connected to the internet, send your details via text message; you will also get an automated response. A PIN can be used once.";

                CommonUtils.showDialog(PinFragment.this.requireContext(), msg, "What's PIN?");
            }
        });

        TextView aboutLink = (TextView) view.findViewById(R.id.about_link);
        sspan = new SpannableString(aboutLink.getText());
        sspan.setSpan(new UnderlineSpan(), 0, aboutLink.getText().length(), 0);
        aboutLink.setText(sspan);

        aboutLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike ActivationFragment, this link opens AboutActivity rather than an info
                // sheet.
                Intent intent = new Intent(requireContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        final TextView productKey = (TextView) view.findViewById(R.id.product_key);
        productKey.setText(AppConfig.productKey);

        final EditText pinInput = view.findViewById(R.id.pin_input);
        final EditText phoneInput = view.findViewById(R.id.phone_input);
        // Prefills the phone number stored on User so only the PIN has to be typed.
        phoneInput.setText(User.getInstance().phone);

        final Button submitButton = view.findViewById(R.id.activate_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both inputs are trimmed and upper-cased before validation, so a PIN typed in
                // lower case is sent in upper case.
                final String pin = pinInput.getText().toString().toUpperCase().trim();
                final String phone = phoneInput.getText().toString().toUpperCase().trim();

                final PinActivation _pinActivation = new PinActivation(pin, phone);
                if (!_pinActivation.validate()) {
                    // Validation failures stay on screen as a Snackbar carrying PinActivation's
                    // message, and nothing is sent.
                    Snackbar.make(view, _pinActivation.message, 0).show();
                    return;
                }

                // Without a network connection no request is attempted, and the user is offered
                // the offline route for this PIN instead.
                if (!NetworkUtils.isNetworkConnected()) {
                    PinActivation.showOfflineDialog(view.getContext(), pin);
                    return;
                }

                NetworkUtils.ResponseCallback callback = new NetworkUtils.ResponseCallback() {
                    // Undoes the PROCESSING state set before activate. Both callback paths call it
                    // first, so the button is usable again after any reply.
                    private void resetButton() {
                        submitButton.setText("Proceed");
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onError(String error) {
                        resetButton();
                        // Only an error equal to this exact text opens the offline dialog; any
                        // other wording is shown as a failed activation.
                        if (error.equals("It seems your device is not connected to the internet. We need to check if your PIN is valid. You can either connect to the internet and try again or send your request via SMS. If you choose to send your request via SMS, you will most likely get a reply containing your activation key within a minute.")) {
                            PinActivation.showOfflineDialog(view.getContext(), pin);
                        } else {
                            Activation.showResultDialog(view.getContext(), error, false);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        resetButton();
                        // The reply is shown as a successful activation, so the dialog can't be
                        // dismissed and Restart ends the process.
                        Activation.showResultDialog(view.getContext(), response, true);
                    }
                };

                // The button is disabled before the request so repeated taps can't start a second
                // activation while one is pending.
                submitButton.setText("PROCESSING...");
                submitButton.setEnabled(false);

                _pinActivation.activate(view.getContext(), callback);
            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view.
        final var view = inflater.inflate(R.layout.fragment_pin, container, false);

        setupViews(view);

        return view;

    }

}
