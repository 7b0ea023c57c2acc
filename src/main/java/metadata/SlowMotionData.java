package metadata;

import com.google.common.collect.ComparisonChain;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/** Slow motion data made of a list of {@link Segment}s. */
public final class SlowMotionData implements Metadata.Entry {

  public final List segments;

  /**
   * Creates a new instance with the given segments.
   *
   * @param segments A list of {@link Segment}.
   */
  public SlowMotionData(List segments) {
    this.segments = segments;
    // Rejects overlapping or out-of-order segments. The list is stored as passed, so later changes
    // to it are not checked again.
    Assertions.checkArgument(!hasUnorderedSegments(segments));
  }

  /**
   * Returns whether any {@link Segment} starts before the {@link Segment#endTimeMs} of the
   * previous one. False for an empty list.
   */
  private static boolean hasUnorderedSegments(List segments) {
    if (segments.isEmpty()) {
      return false;
    }
    // Each start is compared only with the previous end. Touching segments pass: [0,100) then
    // [100,200) is accepted, while [0,100) then [50,150) is rejected. An empty or one-element list
    // always passes.
    long lastSegmentEndTimeMs = ((Segment) segments.get(0)).endTimeMs;
    // Since every Segment has start < end, checking neighbours is enough for the whole list to be
    // in order.
    for (int i = 1; i < segments.size(); i++) {
      if (((Segment) segments.get(i)).startTimeMs < lastSegmentEndTimeMs) {
        return true;
      }
      lastSegmentEndTimeMs = ((Segment) segments.get(i)).endTimeMs;
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SlowMotionData that = (SlowMotionData) o;
    // Equality depends on the order of the list as well as its content.
    return segments.equals(that.segments);
  }

  @Override
  public int hashCode() {
    return segments.hashCode();
  }

  @Override
  public String toString() {
    return "SlowMotion: segments=" + segments;
  }

  /** A single slow motion segment with a start time, an end time and a speed divisor. */
  public static final class Segment {

    /**
     * Compares {@link Segment}s by their {@link #startTimeMs} then {@link #endTimeMs} and {@link
     * #speedDivisor}
     */
    public static final Comparator ORDERING =
        (Comparator<Segment>)
            (a, b) ->
                ComparisonChain.start()
                    .compare(a.startTimeMs, b.startTimeMs)
                    .compare(a.endTimeMs, b.endTimeMs)
                    .compare(a.speedDivisor, b.speedDivisor)
                    .result();

    public final long startTimeMs;
    public final long endTimeMs;
    public final int speedDivisor;

    /**
     * Creates a new instance. {@code startTimeMs} must be less than {@code endTimeMs}.
     *
     * @param startTimeMs The start time of the slow motion segment.
     * @param endTimeMs The end time of the slow motion segment.
     * @param speedDivisor The speed divisor of the slow motion segment.
     */
    public Segment(long startTimeMs, long endTimeMs, int speedDivisor) {
      // Strict check, so a zero-length segment (start equal to end) is rejected. speedDivisor is
      // not checked.
      Assertions.checkArgument(startTimeMs < endTimeMs);
      this.startTimeMs = startTimeMs;
      this.endTimeMs = endTimeMs;
      this.speedDivisor = speedDivisor;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      Segment that = (Segment) o;
      return startTimeMs == that.startTimeMs
          && endTimeMs == that.endTimeMs
          && speedDivisor == that.speedDivisor;
    }

    @Override
    public int hashCode() {
      // Uses the same three fields as equals.
      return Objects.hash(startTimeMs, endTimeMs, speedDivisor);
    }

    @Override
    public String toString() {
      return Util.formatInvariant(
          "Segment: startTimeMs=%d, endTimeMs=%d, speedDivisor=%d",
          startTimeMs, endTimeMs, speedDivisor);
    }
  }
}
