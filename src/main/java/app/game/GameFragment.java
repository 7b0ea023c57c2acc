package app.game;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the game fragments: keeps the hosting activity as its GameHost.
 */
public class GameFragment extends Fragment {
    protected GameHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (GameHost) context;
    }
}
