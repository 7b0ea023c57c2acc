package com.iafsawii.qualera;

import app.game.GameHost;
import app.millionaire.FameGameFragment;
import app.millionaire.GameSession;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * "60 Seconds of Fame" host: lists the enabled subjects, then plays FameGameFragment for the
 * chosen one (argument "subject", the index into GameSession.subjectNames).
 */
public class GameFameSelectActivity extends AppCompatActivity implements GameHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Fame Game");
        List<String> subjects = new GameSession().subjectNames;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subjects));
        list.setOnItemClickListener((parent, view, position, id) -> play(position));
        setContentView(list);
    }

    void play(int subject) {
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        FameGameFragment fragment = new FameGameFragment();
        fragment.setArguments(args);
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, FameGameFragment.MAIN_FRAGMENT_TAG).commit();
    }

    // This build shows no breaks (interstitials) between games, so the game always goes on.
    @Override
    public boolean requestBreak() {
        return false;
    }

    // GameSession has already saved and synced the new best score; there is no online
    // leaderboard to post it to.
    @Override
    public void submitScore(String game, int attempts, int streak, int seconds) {
    }
}
