/*
 * Holds one subject's list of LectureItem materials along with a selection cursor into that list.
 * parseMap fills the list from a parsed map, and toMap turns it back into maps of topic, resource
 * type and file type. Several filters walk the same list to find items that are not cached and
 * need downloading, with media items optionally left out. exportZip streams every locally present
 * file item into a ZIP. Paths come from the owning LectureManager, so course must be set before
 * any path method is called.
 */
package app.course;

import app.core.BitmapUtil;
import app.core.CommonUtils;
import app.core.SpeechUtils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Subject {
	public String subjectName = "";
	public String revision = "1";
	private String code = "";
	/**
	 * Holds LectureItem objects only; every method here casts the elements without checking.
	 */
	public List materials = new ArrayList();
	public String vtRole = "";
	/**
	 * May go stale when materials changes, which is why getSelectedIndex clamps it before
	 * returning it.
	 */
	private int selectedIndex = 0;

	public LectureManager course;

	public Subject(String name, LectureManager inCourse)
	{
		this.subjectName = name;
		this.course = inCourse;
	}

	public Map toMap()
	{
		Map result = new HashMap();

		result.put("subject_name", subjectName);

		List items = new ArrayList();

		for (Object obj: materials)
		{
			LectureItem item = (LectureItem)obj;
			Map m = new HashMap();
			m.put("topic", item.getDisplayPath());
			m.put("resource_type", item.type);

			// file_type is present only for file-type items, so consumers of these maps must treat
			// the key as optional.
			if (item.isFileType())
			{
				m.put("file_type", item.file.FileType);
			}

			items.add(m);
		}

		result.put("materials", items);

		return result;
	}

	public int getSelectedIndex()
	{
		clampSelectedIndex();
		return selectedIndex;
	}

	public void setSelectedIndex(int idx)
	{
		// Only the upper bound is enforced here: with 3 items, 5 becomes 2, while -1 is stored as
		// given and fixed later by clampSelectedIndex.
		if (idx >= materials.size()) idx = materials.size() - 1;
		selectedIndex = idx;
	}

	/**
	 * Build a ZIP of the file-type materials in this subject and write it to backupOut.
	 *
	 * @param backupOut destination stream (caller is responsible for closing it)
	 */
	public boolean exportZip(OutputStream backupOut)
			throws IOException {

		int count = 0;

		// The ZipOutputStream is finished but never closed, so the caller's stream remains open
		// after this method returns.
		ZipOutputStream zip = new ZipOutputStream(backupOut);

		for (Object obj : materials) {
			LectureItem item = (LectureItem) obj;

			// Only export file-type items
			if (!item.isFileType() || item.needsFetch())
				continue;


			count++;

			// Only the last path component becomes the entry name, so the archive is flat with no
			// directories.
			String entryName = new File(item.getLemPath()).getName();

			ZipEntry entry = new ZipEntry(entryName);

			zip.putNextEntry(entry);

			try (InputStream in = item.openStream(false)) {
				byte[] buf = new byte[8 * 1024];
				int    len;
				while ((len = in.read(buf)) != -1)
					zip.write(buf, 0, len);
			}

			zip.closeEntry();
		}

		// finish writes the central directory even when count is 0, so an empty archive has still
		// been written by the time false is returned.
		zip.finish();
		zip.flush();  // ensure all bytes are flushed to the underlying stream

		if (count==0) {
			return false;
		}

		// Reset file position to offset 0
		try {
			// For file streams the channel position is moved back to 0; any IOException from that
			// step is ignored and does not change the result.
			if (backupOut instanceof FileOutputStream) {
				FileChannel ch = ((FileOutputStream) backupOut).getChannel();
				if (ch != null && ch.isOpen()) {
					ch.position(0);
				}
			} else if (backupOut instanceof ByteArrayOutputStream) {
				// Nothing to do here
			}
		} catch (IOException ignored) {
			// Caller's stream may not support repositioning – acceptable
		}

		return true;
	}

	public List getUniqueKeys()
	{
		List result = new ArrayList();
		for (Object obj: materials)
		{
			LectureItem item = (LectureItem)obj;
			result.addAll(item.classes);
		}
		// Passing through a HashSet removes duplicate class keys shared by several items, but the
		// original order of the list is lost.
		HashSet set = new HashSet(result);
		result.clear();
		result.addAll(set);
		return result;
	}

	public LectureItem getSelectedItem()
	{
		int selected = getSelectedIndex();
		// Negative means the list is empty, since clamping only leaves -1 in that case.
		if (selected < 0) return null;

		return (LectureItem)materials.get(selected);
	}

	public String getRootPath()
	{
		return course.getExternalLecturePath();
	}

	public String getFileKey()
	{
		return TextUtil.toSlug(subjectName);
	}

	public String getDataPath()
	{
		return course.getLecturePath();
	}

	public Bitmap getIconBitmap() {return BitmapUtil.loadAppAssetBitmap(getIconPath());}

	public String getMaterialDir()
	{
		String rootDir = getRootPath();
		return new File(rootDir, "material").getPath();
	}

	public String getLocalMaterialDir()
	{
		String dataDir = getDataPath();
		return new File(dataDir, "material").getPath();
	}

	public List filterByTopic(String selectedTopicKey)
	{
		List result = new ArrayList();
		for (Object obj: materials)
		{
			LectureItem item = (LectureItem)obj;
			// A null or empty key matches every item, so the result is then a copy of the whole
			// list.
			if (CommonUtils.isNullOrEmpty(selectedTopicKey) || item.classes.contains(selectedTopicKey))
			{
				result.add(item);
			}
		}

		return result;
	}

	public List getAvailableItems() {
		List result = new ArrayList();
		for (Object obj : materials) {
			LectureItem item = (LectureItem) obj;
			if (item.isNotCached() && item.needsDownload()) {
				result.add(item);
			}
		}
		return result;
	}

	public Map getItemLabels(boolean mediaOnly) {
		Map result = new HashMap();
		for (Object obj : materials) {
			LectureItem item = (LectureItem) obj;
			if (item.isNotCached() && item.needsDownload()) {
				// skip media items unless the flag allows them
				if (!mediaOnly && item.file.IsMedia())
					continue;
				// Entries are keyed by material path, so two items with the same path keep only
				// the label of the later one.
				result.put(item.getMaterialPath(), item.getLastPathPart()+" > "+item.title);
			}
		}
		return result;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * Uses the same filter as getItemLabels, so it returns true exactly when
	 * getItemLabels(mediaOnly) would be non-empty, and it stops at the first match.
	 */
	public boolean hasAvailableItems(boolean mediaOnly) {
		for (Object obj : materials) {
			LectureItem item = (LectureItem) obj;
			if (item.isNotCached() && item.needsDownload()) {
				// skip media items unless the flag allows them
				if (!mediaOnly && item.file.IsMedia())
					continue;

				// found one available, return
				return true;
			}
		}
		return false;
	}


	public String getIconPath()
	{
		File iconDir = new File(getDataPath(), "icon");
		File iconFile = new File(iconDir, getFileKey()+".png");
		return iconFile.getPath();
	}

	public boolean parseMap(Map data) {
		try {
			int itemCount = SpeechUtils.toInt(data.get("item_count"));

			// When item_count is positive but the item list is missing, the resulting exception is
			// caught below and the method returns false.
			if (itemCount > 0)
			{
				List<Map> fileItems = (List<Map>)data.get("item");
				for (Map li: fileItems)
				{
					String fileKey = li.get("name").toString();
					String topic = li.get("topic").toString();
					String type = li.get("type").toString();
					LectureItem item = new LectureItem(fileKey, topic, type, this);
					item.loadFrom(li);
					// Items are added one at a time, so when a later field is missing or fails to
					// parse, the items already loaded stay in materials even though false is
					// returned.
					materials.add(item);
				}
			}

			vtRole = data.get("vt_role").toString();
			revision = data.get("revision").toString();
			setCode(data.get("code").toString());
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public void saveToCourse() {
		course.selectTopic(this);
	}

	public void selectItem(LectureItem item)
	{
		// An item that is not in the list gives index -1; clampSelectedIndex later turns that into
		// 0 when the list is not empty.
		setSelectedIndex(materials.indexOf(item));
	}

	public void setCode(String k) {
		code = k;
	}

	public void clampSelectedIndex()
	{
		// Forces the index into range: -1 for an empty list, otherwise 0..size-1; for example, 7
		// with 4 items becomes 3.
		if (materials.size()==0)
		{
			selectedIndex = -1;
		}
		else if (selectedIndex < 0)
		{
			selectedIndex = 0;
		}
		else if (selectedIndex >= materials.size())
		{
			selectedIndex = materials.size()-1;
		}
	}
}
