/*
 * Shows the activation key instructions in one text view: onCreateView inflates the layout, and
 * bindInfoText fills it with the instruction text after its placeholders are replaced.
 */
package app.activation;

import app.core.ActivationText;
import app.core.AppConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iafsawii.qualera.R;

public class InfoFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**************************************************/
	/* --------------- Private Methods --------------- */

	private void bindInfoText(View view) {
		((TextView) view.findViewById(R.id.tvInfo))
				.setText(AppConfig.replacePlaceholders(ActivationText.keyInstructions) + "\n\n\n\n\n\n\n");
	}

	/**************************************************/
	/* --------------- Component Events -------------- */


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.activation_fragment_info, container, false);
		bindInfoText(view);
		return view;
	}
}
