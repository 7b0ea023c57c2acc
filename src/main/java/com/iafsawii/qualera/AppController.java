package com.iafsawii.qualera;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import app.core.AppConfig;

/** The app's Application: the one instance behind getInstance(), c() and getApp(), and the Volley queue. */
public class AppController extends Application {
    private static AppController instance;
    private RequestQueue requestQueue;

    public static AppController getInstance() {
        return instance;
    }

    public static AppController c() {
        return instance;
    }

    public static AppController getApp() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        AppConfig.loadAppConfig();
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        request.setTag(tag);
        requestQueue.add(request);
    }
}
