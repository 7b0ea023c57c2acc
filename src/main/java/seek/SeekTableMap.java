/*
 * Maps between byte positions and playback times using a seek table in which index i stands for i
 * percent of the duration and each entry is scaled to 0–256 of the data length. create builds the
 * map from SeekInfo. getTimeUsForPosition and getSeekPoints interpolate linearly between
 * neighbouring entries in opposite directions. A null table makes the stream non-seekable, and
 * each lookup then falls back to the start of the data.
 */
package seek;

import extractor.SeekPoint;
import extractor.SeekPoints;
import util.Assertions;
import util.MathUtils;

final class SeekTableMap implements SeekMap {

    private final long basePosition;
    private final long dataLength;
    private final int dataOffset;
    private final long durationUs;
    private final long endPosition;
    private final int frameCount;
    /**
     * Entry i is the byte position at i percent of durationUs, on a 0–256 scale of dataLength; a
     * null table disables seeking.
     */
    private final long[] seekTable;

    public static SeekTableMap create(SeekInfo seekInfo, long basePosition) {
        long durationUs = seekInfo.getDurationUs();
        // A duration equal to this sentinel produces no map, so callers must handle a null return.
        if (durationUs == -9223372036854775807L) {
            return null;
        }
        return new SeekTableMap(basePosition, seekInfo.formatInfo.dataOffset, durationUs, seekInfo.formatInfo.frameCount, seekInfo.dataLength, seekInfo.seekTable);
    }

    private SeekTableMap(long basePosition, int dataOffset, long durationUs, int frameCount, long dataLength, long[] seekTable) {
        this.basePosition = basePosition;
        this.dataOffset = dataOffset;
        this.durationUs = durationUs;
        this.frameCount = frameCount;
        this.dataLength = dataLength;
        this.seekTable = seekTable;
        // A dataLength of -1 carries through as an end position of -1 instead of an offset from
        // basePosition.
        this.endPosition = dataLength != -1 ? basePosition + dataLength : -1L;
    }

    @Override
    public long getEndPosition() {
        return this.endPosition;
    }

    @Override
    public long getDataStartPosition() {
        return this.basePosition + this.dataOffset;
    }

    @Override
    public boolean isSeekable() {
        return this.seekTable != null;
    }

    @Override
    public long getTimeUsForPosition(long position) {
        long timeUs;
        long positionOffset = position - this.basePosition;
        // Positions at or before the first data byte, and any position when there is no table, map
        // to time 0.
        if (!isSeekable() || positionOffset <= this.dataOffset) {
            return 0L;
        }
        long[] seekTable = (long[]) Assertions.checkNotNull(this.seekTable);
        // Converts the offset to the table's 0–256 scale, so an offset of 500 with a dataLength of
        // 1000 becomes 128.0.
        double fractionalPosition = (positionOffset * 256.0d) / this.dataLength;
        int nearestIndex = MathUtils.binarySearchFloor(seekTable, (long) fractionalPosition, true, true);
        long timeUsBefore = percentToTimeUs(nearestIndex);
        long bytesBefore = seekTable[nearestIndex];
        long timeUsAfter = percentToTimeUs(nearestIndex + 1);
        // Index 99 is the last entry, so its upper bound is 256, the end of the data.
        if (nearestIndex == 99) {
            timeUs = 256;
        } else {
            timeUs = seekTable[nearestIndex + 1];
        }
        double d = bytesBefore;
        // Interpolates between the two table points. With durationUs 100000000, entry 20 at index
        // 10, entry 30 at index 11 and a scaled position of 25, the time is 10000000 + 0.5 ×
        // 1000000 = 10500000 µs. Equal neighbouring entries skip the division and return the lower
        // time.
        return timeUsBefore + Math.round(((bytesBefore == timeUs ? 0.0d : (fractionalPosition - d) / (timeUs - bytesBefore)) * (timeUsAfter - timeUsBefore)));
    }

    @Override
    public SeekPoints.SeekPointsResult getSeekPoints(long timeUs) {
        double percent;
        if (!isSeekable()) {
            return new SeekPoints.SeekPointsResult(new SeekPoint(0L, this.basePosition + this.dataOffset));
        }
        long timeUs2 = MathUtils.clamp(timeUs, 0L, this.durationUs);
        // Percent of the duration as a double, for example 10.5 for 10500000 of 100000000 µs.
        double percentDouble = (timeUs2 * 100.0d) / this.durationUs;
        if (percentDouble <= 0.0d) {
            percent = 0.0d;
        } else if (percentDouble >= 100.0d) {
            percent = 256.0d;
        } else {
            // The integer part picks the table entry and the fraction interpolates toward the next
            // one, so entries 20 and 30 with 10.5 give 25.
            int prevIndex = (int) percentDouble;
            long[] seekTable = (long[]) Assertions.checkNotNull(this.seekTable);
            double d = seekTable[prevIndex];
            if (prevIndex == 99) {
                percent = 256.0d;
            } else {
                percent = seekTable[prevIndex + 1];
            }
            percent = d + ((percentDouble - prevIndex) * (percent - d));
        }
        // Converts the 0–256 value back to bytes, clamped between dataOffset and the last data
        // byte: 25 with a dataLength of 1024 gives 100, a seek point at basePosition + 100.
        return new SeekPoints.SeekPointsResult(new SeekPoint(timeUs2, this.basePosition + MathUtils.clamp(Math.round((percent / 256.0d) * this.dataLength), this.dataOffset, this.dataLength - 1)));
    }

    @Override
    public int getFrameCount() {
        return this.frameCount;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    private long percentToTimeUs(int percent) {
        // Multiplies before the integer division, so 25 percent of 100000000 µs is exactly
        // 25000000.
        return (this.durationUs * percent) / 100;
    }
}
