/*
 * Declares what the lecture screens need from their activity: the lecture handler, course content,
 * the current exam session and its config, and the selected material. It also covers
 * activity-result routing by request code, swipe locking and the shared progress display.
 */
package com.qualera.lecture;

import app.course.Content;
import app.course.ExamSession;
import app.course.LectureItem;
import app.screen.Callback;

import android.app.Activity;
import android.content.Context;

import com.qualera.exam.ExamConfig;

public interface LectureHost
	{
		public LectureActivityHandler getLectureHandler();

		public Content getCourseInfo();

		public ExamSession getTestState();

		public ExamConfig getTestConfig();

		public void saveTestState(ExamSession session, ExamConfig config);

		public Activity getHostActivity();

		public void registerActivityResult(Callback procedure, int requestCode);

		public Context getAppContext();

		public void setCurrentMaterial(LectureItem item);

		public LectureItem getCurrentMaterial();

		public void setSwipeLocked(boolean locked);

		public void setProgressPercent(int progressPercent);

		void finishLecture();
	}
