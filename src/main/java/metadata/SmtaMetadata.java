package metadata;

import com.google.common.primitives.Floats;

import androidx.media3.common.Metadata;

/** smta metadata: capture frame rate and SVC temporal layer count. */
public final class SmtaMetadata implements Metadata.Entry {

  public final float captureFrameRate;
  public final int svcTemporalLayerCount;

  /**
   * Creates a new instance.
   *
   * @param captureFrameRate The video's capture frame rate.
   * @param svcTemporalLayerCount The number of temporal layers in the video.
   */
  public SmtaMetadata(float captureFrameRate, int svcTemporalLayerCount) {
    this.captureFrameRate = captureFrameRate;
    this.svcTemporalLayerCount = svcTemporalLayerCount;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SmtaMetadata other = (SmtaMetadata) obj;
    // Compares the float with ==, matching the two fields folded into hashCode below.
    return captureFrameRate == other.captureFrameRate
        && svcTemporalLayerCount == other.svcTemporalLayerCount;
  }

  @Override
  public int hashCode() {
    int result = 17;
    // The fold must cover the same fields that equals compares.
    result = 31 * result + Floats.hashCode(captureFrameRate);
    result = 31 * result + svcTemporalLayerCount;
    return result;
  }

  @Override
  public String toString() {
    return "smta: captureFrameRate=" + captureFrameRate + ", svcTemporalLayerCount=" + svcTemporalLayerCount;
  }

}
