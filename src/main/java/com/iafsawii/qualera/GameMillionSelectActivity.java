package com.iafsawii.qualera;

import app.millionaire2.MillionaireFragment;
import app.millionaire2.MillionaireGame;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Millionaire game host: lists the quiz subjects, then plays MillionaireFragment for the chosen
 * one (argument "subject", the index into MillionaireGame.subjectNames).
 */
public class GameMillionSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Millionaire Game");
        List<String> subjects = new MillionaireGame().subjectNames;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subjects));
        list.setOnItemClickListener((parent, view, position, id) -> play(position));
        setContentView(list);
    }

    void play(int subject) {
        Bundle args = new Bundle();
        args.putInt("subject", subject);
        MillionaireFragment fragment = new MillionaireFragment();
        fragment.setArguments(args);
        ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, MillionaireFragment.MAIN_TAG).commit();
    }
}
