package com.iafsawii.qualera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.DaoViewModel;
import app.notify.TopicAdapter;

import java.util.ArrayList;
import java.util.List;

/** The notification inbox: the stored notice items (DaoViewModel) listed through TopicAdapter. */
public class NotificationActivity extends AppCompatActivity {
    private TopicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.notificationList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicAdapter(new ArrayList());
        list.setAdapter(adapter);
        setContentView(list);
        DaoViewModel model = new ViewModelProvider(this).get(DaoViewModel.class);
        model.getItems().observe(this, items -> adapter.setItems((List) items));
    }
}
