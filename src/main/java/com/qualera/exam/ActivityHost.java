package com.qualera.exam;

import app.course.ExamSession;

import android.app.Activity;
import android.content.Context;

/**
 * What a host supplies to exam views: context, activity, messaging, key matching and the current
 * exam session.
 */
public interface ActivityHost {

    Context getContext();

    void showMessage(String msg);

    boolean matchesKey(String sender, int keyCode);

    Activity getActivity();

    ExamSession getResult();
}
