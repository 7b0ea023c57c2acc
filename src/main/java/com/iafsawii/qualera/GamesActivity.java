package com.iafsawii.qualera;

import app.quiz.ServiceLocator;
import app.core.AppConfig;
import app.map.MapCatalog;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The games list (the home's games card): the games of ServiceLocator.getGames(), each opening
 * its own screen.
 */
public class GamesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Games");
        List<String> games = new ArrayList<>(ServiceLocator.getGames().keySet());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, games));
        list.setOnItemClickListener((parent, view, position, id) -> open(games.get(position)));
        setContentView(list);
    }

    void open(String game) {
        if (game.equals("Millionaire Game")) startActivity(new Intent(this, GameMillionSelectActivity.class));
        else if (game.equals("Fame Game")) startActivity(new Intent(this, GameFameSelectActivity.class));
        else if (game.equals("Map Game")) chooseMap((List<String>) ServiceLocator.getGames().get(game));
        else startActivity(new Intent(this, ExamActivity.class));
    }

    /** The map game's region sets ("Africa - Countries", ...): each opens the map quiz on its set. */
    void chooseMap(List<String> entries) {
        String[] items = entries.toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle("Map Game").setItems(items, (dialog, which) -> {
            String entry = items[which];
            int index = new MapCatalog(AppConfig.mapFilePath, "flags", "map").indexOf(entry.substring(0, entry.indexOf(" - ")));
            startActivity(new Intent(this, MapQuizActivity.class).putExtra("location_index", index).putExtra("Mode", entry));
        }).show();
    }
}
