package com.iafsawii.qualera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.map.MapQuizFragment;

/**
 * The map game: hosts MapQuizFragment, which reads this activity's extras
 * "location_index" (int, the region set's index in map/map.conf, MapCatalog) and "Mode" (String:
 * study mode when it contains "study", otherwise the quiz, e.g. a games-list entry
 * "Africa - Countries").
 */
public class MapQuizActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_quiz);
        setTitle(getIntent().getStringExtra("Mode"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.map_container, new MapQuizFragment()).commit();
        }
    }
}
