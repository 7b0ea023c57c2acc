/*
 * Keeps one LectureViewState for the life of the ViewModel, so it outlasts configuration changes.
 */
package com.qualera.lecture;

import androidx.lifecycle.ViewModel;

public class LectureViewModel extends ViewModel
	{
		private LectureViewState viewState = new LectureViewState();

		public LectureViewState getViewState()
			{
				return viewState;
			}
	}
