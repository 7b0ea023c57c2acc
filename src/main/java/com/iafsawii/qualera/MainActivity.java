package com.iafsawii.qualera;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppConfig;
import app.res.attrs.ActivityHost;
import app.ui2.CardFactory;
import app.ui2.MenuHandler;
import app.ui2.RegistrationForm;
import app.ui2.SplashAnimator;

import com.qualera.ai.TutorWindowDialog;
import com.qualera.db.User;

/** The launcher: the splash (SplashAnimator), then the home: product name, profile entry (RegistrationForm), dashboard cards (CardFactory) and options menu (MenuHandler). */
public class MainActivity extends ActivityHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.app_title)).setText(AppConfig.appName);
        findViewById(R.id.profile_entry).setOnClickListener(v -> showRegistration(true));
        showUser();
        GridLayout dashboard = findViewById(R.id.dashboard);
        CardFactory cards = new CardFactory();
        cards.createCard(dashboard, "Exam Practice", "Past questions, paper by paper", R.drawable.exam_icon, R.color.blue, () -> open(ExamActivity.class));
        cards.createCard(dashboard, "Admission Guide", "Courses and schools you qualify for", R.drawable.ic_book, R.color.colorAccentLight, () -> open(AdmissionActivity.class));
        cards.createCard(dashboard, "Notifications", "Messages and updates", R.drawable.ic_notify, R.color.appOrange, () -> open(NotificationActivity.class));
        cards.createCard(dashboard, "Activation", "Unlock every feature", R.drawable.svg_activate, R.color.category4, () -> open(ProActActivity.class));
        cards.createCard(dashboard, "Classroom", "Lectures, tests and your timetable", R.drawable.ic_book, R.color.category1, () -> open(ClassroomActivity.class));
        cards.createCard(dashboard, "AI Tutor", "Ask about any topic", R.drawable.ic_ai_tutor_card, R.color.category2, () -> TutorWindowDialog.showHome(this));
        cards.createCard(dashboard, "Challenge", "Timed rounds against other candidates", R.drawable.ic_medal_card, R.color.category3, () -> open(ChallengeActivity.class));
        cards.createCard(dashboard, "Games", "Millionaire, fame and map games", R.drawable.ic_game_card, R.color.category5, () -> open(GamesActivity.class));
        cards.createCard(dashboard, "Results", "Your results and their analysis", R.drawable.ic_score_card, R.color.category6, () -> open(ResultHistoryActivity.class));
        getSupportActionBar().hide();
        SplashAnimator splash = new SplashAnimator(findViewById(R.id.splash), this);
        splash.setupSplash();
        splash.playIntro(this::showHome);
    }

    /** After the splash: the home, and the registration form while the user has no name. */
    private void showHome() {
        findViewById(R.id.splash).setVisibility(View.GONE);
        getSupportActionBar().show();
        if (!User.getInstance().hasValidName()) showRegistration(false);
    }

    private void showUser() {
        ((TextView) findViewById(R.id.profile_entry)).setText(User.getInstance().hasValidName() ? User.getInstance().name : "Set up your profile");
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /** The registration form in a dialog (the profile entry adds the optional fields); Save stores the User it filled. */
    private void showRegistration(boolean showOptional) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        RegistrationForm registration = new RegistrationForm(form, showOptional);
        if (showOptional) { registration.addJambField(); registration.addSchoolField(); registration.addSubjectField(); }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        new AlertDialog.Builder(this).setTitle("Profile").setView(scroll).setNegativeButton(R.string.cancel, null)
                .setPositiveButton("Save", (dialog, which) -> User.saveAndRun(User.getInstance(), this::showUser)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuHandler.onMenuItemSelected(findViewById(R.id.home), item);
        return true;
    }
}
