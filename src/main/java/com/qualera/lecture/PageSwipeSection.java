/*
 * Shows a flashcard item as a swipeable stack of text pages and turns page views into progress.
 * bind fills the stack from the item's contents, restores the saved page and loads the swipe
 * sound. Each swipe plays the sound, turns the page and writes the new page number and view count
 * back through the lecture handler. release frees the sound pool.
 */
package com.qualera.lecture;

import app.course.LectureItem;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.zenvotro.nicev.PageStackView;
import com.zenvotro.nicev.TextEffect;
import com.iafsawii.qualera.R;

import java.io.IOException;
import java.util.Collection;
import java.util.stream.Collectors;

public class PageSwipeSection extends BasePage
	{
		PageStackView swipeView;
		SoundPool soundPool;
		int soundId;

		public PageSwipeSection(LectureHost host)
			{
				super(host);
			}

		private void playSwipeSound()
			{
				if (soundPool == null)
					return;

				try
					{
						soundPool.play(soundId, 1, 1, 0, 0, 1);
					}
				catch (Exception e)
					{
					}
			}

		private void loadSwipeSound()
			{
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build();
				// Any earlier pool is released first, since bind can run more than once.
				if (soundPool != null)
					soundPool.release();
				soundPool = new SoundPool.Builder()
						.setMaxStreams(5)
						.setAudioAttributes(audioAttributes)
						.build();
				try
					{
						AssetFileDescriptor afd = host.getAppContext().getAssets().openFd("sound/swipe.mp3");
						soundId = soundPool.load(afd, 1);
						afd.close();
					}
				catch (IOException e)
					{
					}
			}

		private void recordPageView()
			{
				LectureItem item = host.getCurrentMaterial();
				LectureProgress state = host.getLectureHandler().getCurrentTime();

				// pageNumber is stored 1-based, which matches what bind expects when it restores
				// the page.
				state.pageNumber = swipeView.getCurrentPageIndex() + 1;
				int viewCount = ++state.pageViewCount;
				// Progress counts views, not distinct pages. With 4 pages, 3 views give 75, and a
				// fifth view gives 125, which is capped at 100 below.
				int progress = (viewCount * 100) / item.contents.size();

				host.getLectureHandler().setCurrentTime(state);
				host.setProgressPercent(Math.min(100, progress));
			}

		private void onPageSwiped(Integer direction)
			{
				playSwipeSound();
				if (direction > 0)
					swipeView.nextPage();
				else
					swipeView.previousPage();

				recordPageView();
			}

		private static TextEffect createPage(String content)
			{
				return new TextEffect(content);
			}

		@Override
		public View createView()
			{
				Context context = new ContextThemeWrapper(host.getAppContext(), R.style.Theme_QualeRa);
				swipeView = new PageStackView(context, null);
				swipeView.setOnPageSwipeEvent((i) -> onPageSwiped(i));

				return swipeView;
			}

		@Override
		public void release()
			{
				if (soundPool != null)
					{
						soundPool.release();
						soundPool = null;
					}
			}

		@Override
		public void bind(LectureItem material)
			{
				// Non-flashcard items leave the stack as it was.
				if (!material.isFlashcard())
					return;

				swipeView.getPages().clear();
				swipeView.getPages().addAll(
						(Collection) material.contents.stream()
								.map(t -> createPage((String) t))
								.collect(Collectors.toList())
				                           );
				int pgNum = host.getLectureHandler().getCurrentTime().pageNumber;
				// The saved page is first clamped to the page count. With 10 pages, a saved 12
				// becomes 10 and then restarts at 1, while a saved 4 opens index 3.
				pgNum = Math.min(pgNum, material.contents.size());

				// Start over from the first page when the saved page is unset or the last one
				if (pgNum == material.contents.size() || pgNum <= 0)
					pgNum = 1;

				swipeView.setCurrentPageIndex(pgNum - 1);
				loadSwipeSound();
				swipeView.invalidate();
			}
	}
