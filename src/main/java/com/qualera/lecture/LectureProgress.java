/*
 * Holds per-item study progress and converts it to and from JSON. Only fields that differ from
 * their defaults are written, and the JSON constructor leaves every default in place when the text
 * cannot be parsed.
 */
package com.qualera.lecture;

import app.core.SpeechUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LectureProgress
	{
		public int pageNumber = 0;
		public double videoTime = 0;
		public int pageViewCount = 0;
		public int watchTime = 0;
		public String note = "";
		public boolean fileSaved = false;

		public LectureProgress(String json)
			{
				try
					{
						// Parsing into a raw HashMap makes Gson store JSON numbers as Double,
						// which is why the whole-number fields go through SpeechUtils.toInt.
						fromMap(new Gson().fromJson(json, new HashMap<String, Object>().getClass()));
					}
				catch (Exception ignored)
					{
					}
			}

		public Map<String, Object> toMap()
			{
				Map<String, Object> map = new HashMap<>();

				if (pageNumber > 0)
					map.put("page_number", pageNumber);

				if (videoTime > 0D)
					map.put("video_time", videoTime);

				if (pageViewCount > 0)
					map.put("page_view_count", pageViewCount);

				if (watchTime > 0)
					map.put("watch_time", watchTime);

				if (!note.isEmpty())
					map.put("note", note);

				if (fileSaved)
					map.put("file_saved", fileSaved);

				return map;
			}

		public String toJson()
			{
				Map<String, Object> map = toMap();

				// With every field at its default, the result is an empty string rather than "{}".
				if (map.size() == 0)
					return "";
				else
					return new Gson().toJson(map);
			}

		public void fromMap(Map<String, Object> map)
			{
				if (map == null)
					return;

				// Keys missing from the map keep their current values, so a partial map only
				// overwrites the fields it holds.
				if (map.containsKey("page_number"))
					pageNumber = SpeechUtils.toInt(map.get("page_number"));

				if (map.containsKey("video_time"))
					videoTime = (double) map.get("video_time");

				if (map.containsKey("page_view_count"))
					pageViewCount = SpeechUtils.toInt(map.get("page_view_count"));

				if (map.containsKey("watch_time"))
					watchTime = SpeechUtils.toInt(map.get("watch_time"));

				if (map.containsKey("note"))
					note = map.get("note").toString();

				if (map.containsKey("file_saved"))
					fileSaved = (boolean) map.get("file_saved");
			}
	}
