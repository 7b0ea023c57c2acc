package app.cue;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.webvtt.WebvttCueInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Indexes cues by time. Each cue contributes two event times, its start and its end, so every
 * count and index here is per event, not per cue.
 */
final class CueIndex implements Subtitle {
   private final List cues;
   private final long[] cueTimes;
   private final long[] sortedStarts;

   public CueIndex(List entries) {
      // The list is copied and wrapped, so later changes to the caller's list do not reach this
      // index.
      this.cues = Collections.unmodifiableList(new ArrayList(entries));
      // Cue i's start sits at slot 2*i and its end at slot 2*i+1.
      this.cueTimes = new long[entries.size() * 2];

      for(int i = 0; i < entries.size(); ++i) {
         WebvttCueInfo entry = (WebvttCueInfo)entries.get(i);
         int index = i * 2;
         long[] times = this.cueTimes;
         times[index] = entry.startTimeUs;
         times[index + 1] = entry.endTimeUs;
      }

      long[] times = this.cueTimes;
      // Holds every start and end time, sorted together. Three cues give six entries.
      this.sortedStarts = Arrays.copyOf(times, times.length);
      Arrays.sort(this.sortedStarts);
   }

   private static int compareStart(WebvttCueInfo first, WebvttCueInfo second) {
      return Long.compare(first.startTimeUs, second.startTimeUs);
   }

   @Override
   public int getNextEventTimeIndex(long time) {
      int index = Util.binarySearchCeil(this.sortedStarts, time, false, false);
      // A result past the last event time is reported as -1.
      return index >= this.sortedStarts.length ? -1 : index;
   }

   @Override
   public long getEventTime(int index) {
      // Valid range is 0 to getEventTimeCount() - 1, which is twice the cue count minus one.
      Assertions.checkArgument(index >= 0);
      Assertions.checkArgument(index < this.sortedStarts.length);
      return this.sortedStarts[index];
   }

   @Override
   public List getCues(long time) {
      ArrayList result = new ArrayList();
      ArrayList<WebvttCueInfo> unsetLineCues = new ArrayList<>();

      for(int i = 0; i < this.cues.size(); ++i) {
         long[] times = this.cueTimes;
         int index = i * 2;
         // Half-open interval: a cue is active at its start time but not at its end time.
         if (times[index] <= time && time < times[index + 1]) {
            WebvttCueInfo entry = (WebvttCueInfo)this.cues.get(i);
            Cue cue = entry.cue;
            // Cues carrying this exact line value are held back and get generated lines below. All
            // others are returned unchanged.
            if (cue.line == -3.4028235E38F) {
               unsetLineCues.add(entry);
            } else {
               result.add(cue);
            }
         }
      }

      // The sort is stable, so cues with equal starts keep their list order.
      Collections.sort(unsetLineCues, (first, second) -> {
         return compareStart(first, second);
      });

      // Cues without a line get consecutive line numbers in start order
      for(int i = 0; i < unsetLineCues.size(); ++i) {
         // The first such cue gets line -1, the second -2, and so on.
         result.add(((WebvttCueInfo)unsetLineCues.get(i)).cue.buildUpon().setLine(-1 - i, 1).build());
      }

      return result;
   }

   @Override
   public int getEventTimeCount() {
      return this.sortedStarts.length;
   }
}
