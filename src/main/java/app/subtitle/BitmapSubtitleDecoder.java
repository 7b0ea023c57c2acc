/*
 * Parses bitmap subtitle data into media3 cues. parse loads the bytes into a reusable buffer and
 * inflates them first when Util.inflate reports compressed data. It then reads segments, each a
 * one-byte type and a two-byte length, until fewer than three bytes remain. Palette, object-data
 * and window segments fill the shared SubtitleState, and a 0x80 segment turns that state into one
 * bitmap Cue and resets it. All cues from one call are emitted together as a single
 * CuesWithTiming.
 */
package app.subtitle;

import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleParser;

import android.graphics.Bitmap;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.Inflater;

public final class BitmapSubtitleDecoder implements SubtitleParser {
    private final ParsableByteArray buffer = new ParsableByteArray();
    private final ParsableByteArray inflatedBuffer = new ParsableByteArray();
    /**
     * Created on the first parse call and reused by later calls.
     */
    private Inflater inflater;
    private final SubtitleState state = new SubtitleState();


    private static Cue parseSegment(ParsableByteArray buffer, SubtitleState state) {
        int currentLimit = buffer.limit();

        int segmentType = buffer.readUnsignedByte();
        int segmentLength = buffer.readUnsignedShort();

        // Position is already past the three header bytes, so a header starting at 5 with length
        // 10 ends the segment at 18.
        int nextSegmentPosition = buffer.getPosition() + segmentLength;

        // A segment that claims more bytes than remain ends parsing: jumping to the limit makes
        // bytesLeft zero, so parse's loop stops.
        if (nextSegmentPosition > currentLimit) {
            buffer.setPosition(currentLimit);

            return null;
        }

        Cue cue = null;
        switch (segmentType) {
            case 0x14:
                state.readPalette(buffer, segmentLength);

                break;
            case 0x15:
                state.readObjectData(buffer, segmentLength);

                break;
            case 0x16:
                state.readWindowDefinition(buffer, segmentLength);

                break;
            // End segment: builds the cue from what was gathered and clears the state so the next
            // set starts fresh. buildBitmap returns null if any part is missing.
            case 0x80:
                cue = state.buildBitmap();
                state.reset();
        }

        // Jumps to the declared end however much the reader consumed, so a short or unknown
        // segment can't shift the next header.
        buffer.setPosition(nextSegmentPosition);

        return cue;
    }

    @Override
    public int getCueReplacementBehavior() {
        return 2;
    }

    @Override
    public void parse(byte[] data, int offset, int length, OutputOptions options, Consumer<CuesWithTiming> dataEmitter) {
        // reset takes an end index, so the limit is offset + length. For example, offset 10 and
        // length 50 end the window at 60.
        buffer.reset(data, offset + length);
        buffer.setPosition(offset);

        if (inflater == null) {
            inflater = new Inflater();
        }

        // When the data was compressed, the buffer is pointed at the inflated bytes in place of
        // the original window.
        if (Util.inflate(buffer, inflatedBuffer, inflater)) {
            buffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
        }

        // State is cleared on every call, so segments never carry over from one parse call to the
        // next.
        state.reset();

        var lastSegment = new ArrayList<Cue>();
        Cue cue;
        // Three bytes is the smallest segment header: one type byte and a two-byte length.
        while (buffer.bytesLeft() >= 3) {
            if ((cue = parseSegment(buffer, state)) != null) {
                lastSegment.add(cue);
            }
        }

        CuesWithTiming results = new CuesWithTiming(lastSegment, -9223372036854775807L, -9223372036854775807L);

        dataEmitter.accept(results);
    }

    private static final class SubtitleState {
        private int bitmapWidth;
        private int bitmapHeight;
        private final ParsableByteArray dataBuffer = new ParsableByteArray();
        private final int[] palette = new int[256];

        private boolean paletteReady;

        private int screenWidth;
        private int screenHeight;
        private int positionX;
        private int positionY;

        /**
         * Accumulates the bitmap's run-length data, which can span several segments. The first
         * segment (flag bit 0x80) also carries a three-byte data length that counts four bytes of
         * width and height, so a data length of 104 sizes dataBuffer to 100 bytes. Each segment
         * copies at most what still fits, and dataBuffer's position records how much has arrived.
         */
        private void readObjectData(ParsableByteArray buffer, int segmentLength) {
            if (segmentLength < 4) {
                return;
            }

            buffer.skipBytes(3); // Skip id and version

            boolean firstSegment = (buffer.readUnsignedByte() & 0x80) != 0;

            // Four bytes have been consumed: the three skipped and the flag byte.
            segmentLength -= 4;

            if (firstSegment) {
                if (segmentLength < 7) {
                    return;
                }

                var dataLength = buffer.readUnsignedInt24();

                if (dataLength < 4) {
                    return;
                }

                this.bitmapWidth = buffer.readUnsignedShort();
                this.bitmapHeight = buffer.readUnsignedShort();

                dataBuffer.reset(dataLength - 4);

                // Seven bytes were read: the three-byte length and two two-byte dimensions.
                segmentLength -= 7;
            }

            int position = dataBuffer.getPosition();
            int limit = dataBuffer.limit();

            if (position < limit && segmentLength > 0) {
                int bytesToRead = Math.min(segmentLength, limit - position);
                buffer.readBytes(dataBuffer.getData(), position, bytesToRead);

                dataBuffer.setPosition(position + bytesToRead);
            }
        }

        private void readWindowDefinition(ParsableByteArray buffer, int segmentLength) {
            // Needs 19 bytes: 4 for the screen size, 11 skipped and 4 for the position.
            if (segmentLength < 19) {
                return;
            }

            screenWidth = buffer.readUnsignedShort();
            screenHeight = buffer.readUnsignedShort();

            buffer.skipBytes(11);

            positionX = buffer.readUnsignedShort();
            positionY = buffer.readUnsignedShort();
        }

        private void readPalette(ParsableByteArray buffer, int segmentLength) {
            // The body is a 2-byte id and version plus 5 bytes per entry, so valid lengths leave
            // remainder 2. For example, length 12 gives 12 / 5 = 2 entries.
            if (segmentLength % 5 != 2) {
                return;
            }

            buffer.skipBytes(2); // Skip palette id and version

            // Clearing first makes every index not listed in this segment a fully transparent
            // zero.
            Arrays.fill(palette, 0);

            int colorCount = segmentLength / 5;

            for (var i = 0; i < colorCount; i++) {
                int index = buffer.readUnsignedByte();

                int Y = buffer.readUnsignedByte();
                int Cb = buffer.readUnsignedByte();
                int Cr = buffer.readUnsignedByte();
                int A = buffer.readUnsignedByte();

                // Converts each entry to RGB with fixed coefficients and clamps each channel to
                // 0..255; Y, Cb and Cr all at 128 give grey 128,128,128.
                int R = Util.constrainValue((int) (Y + 1.402 * (Cb - 128)), 0, 255);
                int G = Util.constrainValue((int) (Y - 0.34414 * (Cr - 128) - 0.71414 * (Cb - 128)), 0, 255);
                int B = Util.constrainValue((int) (Y + 1.772 * (Cr - 128)), 0, 255);

                // Alpha goes in the top byte, so A 255 with R, G and B at 128 gives 0xFF808080.
                palette[index] = (A << 24) | (R << 16) | (G << 8) | B;
            }

            paletteReady = true;
        }


        public Cue buildBitmap() {
            // Returns null unless the screen and bitmap sizes are known, a palette was read and
            // every declared data byte has arrived, meaning position equals limit.
            if (
                    screenWidth == 0
                            || screenHeight == 0
                            || bitmapWidth == 0
                            || bitmapHeight == 0
                            || dataBuffer.limit() == 0
                            || dataBuffer.getPosition() != dataBuffer.limit()
                            || !paletteReady
            ) {
                return null;
            }

            dataBuffer.setPosition(0);

            int totalPixels = bitmapWidth * bitmapHeight;

            var pixels = new int[totalPixels]; // Initialized to zero
            var pixelPosition = 0;

            while (pixelPosition < totalPixels) {
                int code = dataBuffer.readUnsignedByte();

                // A non-zero byte is one pixel of that palette index.
                if (code != 0) {
                    pixels[pixelPosition++] = palette[code];
                } else {
                    int switchbits = dataBuffer.readUnsignedByte();
                    // The pair 0x00 0x00 consumes two bytes and draws nothing.
                    if (switchbits == 0) {
                        continue;
                    }

                    int runLength;
                    // Bit 0x40 selects a 14-bit length built from the low six bits and the next
                    // byte. Bit 0x80 reads a colour index from the next byte; otherwise palette[0]
                    // is used. For example, 0x00 0x8A 0x03 gives length 10 in colour palette[3].
                    if ((switchbits & 0x40) == 0) {
                        runLength = (switchbits & 0x3F);
                    } else {
                        runLength = ((switchbits & 0x3F) << 8) | dataBuffer.readUnsignedByte();
                    }

                    int color = ((switchbits & 0x80) == 0 ? palette[0] : palette[dataBuffer.readUnsignedByte()]);

                    // Caps the run at the pixels left so Arrays.fill never writes past the array.
                    runLength = Math.min(runLength, totalPixels - pixelPosition);

                    Arrays.fill(pixels, pixelPosition, pixelPosition + (runLength), color);

                    pixelPosition += (runLength);
                }
            }

            // Position, line, size and height are fractions of the window's screen size, so
            // positionX 480 on a 1920-wide screen places the bitmap at 0.25.
            Bitmap bitmap = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            // Build the cue.
            return new Cue.Builder()
                    .setBitmap(bitmap)
                    .setPosition((float) positionX / screenWidth)
                    .setPositionAnchor(0)
                    .setLine((float) positionY / screenHeight, 0)
                    .setLineAnchor(0)
                    .setSize((float) bitmapWidth / screenWidth)
                    .setBitmapHeight((float) bitmapHeight / screenHeight)
                    .build();
        }

        /**
         * Zero sizes and an empty data buffer make buildBitmap return null until new segments
         * arrive. The palette array keeps its entries, but paletteReady blocks its use.
         */
        public void reset() {
            screenWidth = 0;
            screenHeight = 0;
            positionX = 0;
            positionY = 0;
            bitmapWidth = 0;
            bitmapHeight = 0;

            dataBuffer.reset(0);
            paletteReady = false;
        }
    }
}
