/*
 * Immutable value object carrying five long values about the photo and video parts of a motion
 * photo, exposed as a media3 metadata entry. Two instances are equal exactly when all five fields
 * match, and hashCode and toString cover the same fields.
 */
package metadata;

import com.google.common.primitives.Longs;

import androidx.media3.common.Metadata;

/** Metadata about a motion photo. */
public final class MotionPhotoMetadata implements Metadata.Entry {

  public final long photoStartPosition;
  public final long photoSize;
  public final long photoPresentationTimestampUs;
  public final long videoStartPosition;
  public final long videoSize;

  /**
   * @param photoStartPosition See {@link #photoStartPosition}.
   * @param photoSize See {@link #photoSize}.
   * @param photoPresentationTimestampUs See {@link #photoPresentationTimestampUs}.
   * @param videoStartPosition See {@link #videoStartPosition}.
   * @param videoSize See {@link #videoSize}.
   */
  public MotionPhotoMetadata(
      long photoStartPosition,
      long photoSize,
      long photoPresentationTimestampUs,
      long videoStartPosition,
      long videoSize) {
    // No checks are made: any values, including negative ones, are stored as given.
    this.photoStartPosition = photoStartPosition;
    this.photoSize = photoSize;
    this.photoPresentationTimestampUs = photoPresentationTimestampUs;
    this.videoStartPosition = videoStartPosition;
    this.videoSize = videoSize;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Uses getClass rather than instanceof, so only another MotionPhotoMetadata can be equal.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    MotionPhotoMetadata other = (MotionPhotoMetadata) obj;
    return photoStartPosition == other.photoStartPosition
        && photoSize == other.photoSize
        && photoPresentationTimestampUs == other.photoPresentationTimestampUs
        && videoStartPosition == other.videoStartPosition
        && videoSize == other.videoSize;
  }

  /**
   * Folds each field's Guava long hash (upper 32 bits XORed into the lower 32) into a chain that
   * starts at 17 and multiplies by 31 per field, in field order. With all fields 0, the result is
   * 17·31^5 = 486695567.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + Longs.hashCode(photoStartPosition);
    result = 31 * result + Longs.hashCode(photoSize);
    result = 31 * result + Longs.hashCode(photoPresentationTimestampUs);
    result = 31 * result + Longs.hashCode(videoStartPosition);
    result = 31 * result + Longs.hashCode(videoSize);
    return result;
  }

  /**
   * Lists all five fields by name, in declaration order.
   */
  @Override
  public String toString() {
    return "Motion photo metadata: photoStartPosition="
        + photoStartPosition
        + ", photoSize="
        + photoSize
        + ", photoPresentationTimestampUs="
        + photoPresentationTimestampUs
        + ", videoStartPosition="
        + videoStartPosition
        + ", videoSize="
        + videoSize;
  }
}
