/*
 * Screen for entering an activation key. onCreateView inflates fragment_activation and hands the
 * view to setupViews. setupViews shows AppConfig.productKey and wires the activate button to build
 * a fresh Activation on each tap. It also turns two texts into underlined links: one shows a help
 * dialog, the other opens the info sheet from ViewFactory.
 */
package app.activation;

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

import com.iafsawii.qualera.R;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.ui2.ViewFactory;

public class ActivationFragment extends Fragment {

    private void setupViews(View view) {
        final TextView productKey = (TextView) view.findViewById(R.id.product_key);
        productKey.setText(AppConfig.productKey);

        final EditText keyInput = view.findViewById(R.id.key_input);

        Button button = view.findViewById(R.id.activate_btn);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new Activation is built on every tap from the raw input. activate's return
                // value is not used because showResult reads the message and success it left
                // behind.
                final String aKey = keyInput.getText().toString();

                Activation activation = new Activation(aKey);
                activation.activate();
                activation.showResult(view.getContext());
            }
        });

        TextView whatsPin = view.findViewById(R.id.whats_pin);
        // The whole text gets an UnderlineSpan from index 0 to its length so it reads as a link;
        // the about link below is treated the same way.
        SpannableString content = new SpannableString(whatsPin.getText());
        content.setSpan(new UnderlineSpan(), 0, whatsPin.getText().length(), 0);
        whatsPin.setText(content);

        whatsPin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String msg = "Activation key is a 12-character code that unlocks all the features in this app. Your activation key is your license to use this app without restriction. \r\n\r\nNote that an activation key is unique for each device. This means if you need to activate two devices you will need to purchase two activation keys. You can buy an activation key if you do not have one.";

                CommonUtils.showDialog(ActivationFragment.this.requireContext(), msg, "What's Activation Key?");
            }
        });


        TextView aboutLink = (TextView) view.findViewById(R.id.about_link);
        content = new SpannableString(aboutLink.getText());
        content.setSpan(new UnderlineSpan(), 0, aboutLink.getText().length(), 0);
        aboutLink.setText(content);

        aboutLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewFactory.showInfoSheet(getActivity());
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        final var view = inflater.inflate(R.layout.fragment_activation, container, false);

        setupViews(view);

        return view;
    }

}
