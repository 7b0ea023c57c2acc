package com.qualera.exam;

import app.course.ExamSession;

import android.app.Activity;
import android.content.Context;

/**
 * What a host supplies to exam views: context, activity, answers, question selection and the
 * current exam session.
 */
public interface ActivityHost {

    Context getContext();

    void onAnswer(String answer);

    boolean selectQuestion(String section, int number);

    Activity getActivity();

    ExamSession getSession();
}
