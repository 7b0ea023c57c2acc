/*
 * Callback contract between the exam view controller and the screen hosting it. The host supplies
 * the activity, session, configuration and signature, and answers the permission queries that
 * decide which toolbar buttons appear. It also receives the bookmark, flag, save, report and
 * end-of-session requests.
 */
package com.qualera.exam;

import app.course.ExamResult;
import app.course.ExamSession;
import app.course.Question;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

public interface ExamHost {
		public abstract AppCompatActivity getHostActivity();
		public abstract void finishSession();
		void flagQuestion(Question question);
		void bookmarkQuestion(Question question);
		void saveExam(
		        ExamSession exam);
		void showReport(ExamResult report);
		
		Bitmap getSignature();
		
		boolean canLogOut();
        public abstract boolean canFlag();

        boolean canSkip();

        public abstract boolean canGoBack();

        public abstract ExamSession getExam();

        boolean isPractice();


        ExamConfig getConfig();

		void notifyQuestionShown(Question question);
	}
