/*
 * Displays the exam's rounds in a grid. onAttach keeps the hosting activity as an ExamHost.
 * onCreateView inflates the layout and gives the RecyclerView a GridLayoutManager whose column
 * count comes from GridScreenUtils. onViewCreated then fills the grid with a RoundAdapter over the
 * host's exam rounds, and onResume sets the host title each time the screen returns.
 */
package app.challenge;

import app.core.AppConfig;
import app.screen.GridScreenUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iafsawii.qualera.R;

public class ChallengeListFragment extends androidx.fragment.app.Fragment {
    private RecyclerView recyclerView;
    private ExamHost host;
    private RoundAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement ExamHost; otherwise this cast throws
        // ClassCastException as soon as the fragment attaches.
        this.host = (ExamHost)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        int columnCount = GridScreenUtils.computeColumnCount();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String subLabel = "Challenge";
        String title = AppConfig.replacePlaceholders("[ExamName] " + subLabel);
        this.host.setTitles(title, "");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has assigned recyclerView and after onAttach has set host,
        // so both are non-null here; the adapter also receives the host.
        adapter = new RoundAdapter(host.getExamData().rounds, host);
        recyclerView.setAdapter(adapter);
    }
}
