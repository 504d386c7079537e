/*
 * Holds one sprite sheet and draws its frames. load fills parallel arrays from a DataInputStream
 * in one fixed order: source rectangles in the image, spans of four-byte parts with optional
 * boxes, animation step lists and motion quads. draw walks one span's parts, looks up each
 * rectangle in uvRects and blits it through StreamReader's shared graphics, clipped to a 240x320
 * area. load does not set image.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class SpriteData {

    public Image image;
    public short[] uvRects;
    private boolean pending;
    public short[] boxes;
    private byte[] spanLengths;
    private short[] spanStarts;
    private byte[] spanData;
    public byte[] motionIds;
    public byte[][] steps;
    public byte[] counts;
    public short[] motions;
    static boolean clipped = false;

    /**
     * Every field is read in sequence with no markers, so the stream must match this order
     * exactly; the second count is read and discarded.
     */
    public final void load(DataInputStream dis) {
        version = StreamReader.readInt(dis);
        StreamReader.readCount(dis);
        int uvCount = StreamReader.readCount(dis);
        // Rect i takes four shorts (x, y, width, height, as draw reads them) starting at i << 2,
        // so rect 3 starts at 12.
        uvRects = new short[uvCount << 2];
        pending = false;
        for (int i = 0; i < uvCount; i++) {
            for (int j = 0; j < 4; j++) {
                uvRects[(i << 2) + j] = StreamReader.readShort(dis);
            }
        }
        int spanCount = StreamReader.readCount(dis);
        // Each span gets eight box slots, four for each of two boxes.
        boxes = new short[spanCount << 3];
        spanLengths = new byte[spanCount];
        spanStarts = new short[spanCount];
        short currentOffset = 0;
        // This separate count of four-byte parts must cover the sum of all span run lengths, or
        // the copy below runs past the array.
        spanData = new byte[StreamReader.readCount(dis) << 2];
        for (int i = 0; i < spanCount; i++) {
            byte flags = StreamReader.readByte(dis);
            byte runLength = StreamReader.readByte(dis);
            spanLengths[i] = runLength;
            spanStarts[i] = currentOffset;
            // Spans of run length 2 and then 3 get starts 0 and 2, which are byte offsets 0 and 8.
            int localPos = currentOffset << 2;
            currentOffset = (short) (currentOffset + runLength);
            int totalBytes = runLength << 2;
            while (--totalBytes >= 0) {
                spanData[localPos++] = StreamReader.readByte(dis);
            }
            // Flag 0x80 carries the body box of this span and 0x40 the attack box; an absent box
            // stays zero.
            if ((flags & 0x80) != 0) {
                boxes[i << 3] = StreamReader.readByte(dis);
                boxes[(i << 3) + 1] = StreamReader.readByte(dis);
                boxes[(i << 3) + 2] = StreamReader.readByte(dis);
                boxes[(i << 3) + 3] = StreamReader.readByte(dis);
            }
            if ((flags & 0x40) != 0) {
                boxes[(i << 3) + 4] = StreamReader.readByte(dis);
                boxes[(i << 3) + 5] = StreamReader.readByte(dis);
                boxes[(i << 3) + 6] = StreamReader.readByte(dis);
                boxes[(i << 3) + 7] = StreamReader.readByte(dis);
            }
        }
        int animCount = StreamReader.readCount(dis);
        motionIds = new byte[animCount];
        steps = new byte[animCount][];
        counts = new byte[animCount];
        for (int i = 0; i < animCount; i++) {
            byte count = StreamReader.readByte(dis);
            counts[i] = count;
            // Each animation holds count byte pairs, so a count of 5 reads 10 bytes.
            steps[i] = new byte[count << 1];
            StreamReader.readBytes(dis, steps[i], 0, count << 1);
            motionIds[i] = StreamReader.readByte(dis);
        }
        // The stored value is one less than the motion count, so 0 means one motion of four shorts.
        int motionCount = StreamReader.readByte(dis);
        motionCount++;
        motions = new short[motionCount << 2];
        for (int i = 0; i < motionCount; i++) {
            motions[i << 2] = StreamReader.readShort(dis);
            motions[(i << 2) + 1] = StreamReader.readShort(dis);
            motions[(i << 2) + 2] = StreamReader.readShort(dis);
            motions[(i << 2) + 3] = StreamReader.readShort(dis);
        }
    }

    /**
     * frame indexes a span; each of its parts is four bytes: rect index low byte, transform plus
     * rect index high bits, then signed x and y offsets.
     */
    public final void draw(int frame, int screenX, int screenY, boolean flipX, boolean flipY) {
        byte[] data = spanData;
        int drawPos = spanStarts[frame] << 2;
        int endPos = drawPos + (spanLengths[frame] << 2);
        while (drawPos < endPos) {
            // top two bits of the second byte hold the transform, the remaining 14 bits the rect index
            int transform = (data[drawPos + 1] & 0xFF) >> 6;
            // Bytes 0x05 and 0x81 give transform 2 and rect index 5 + 256 = 261, so rectOffset is
            // 1044.
            int rectOffset = ((data[drawPos] & 0xFF)
                    + ((data[drawPos + 1] & 0x3F) << 8)) << 2;
            short rectX = uvRects[rectOffset];
            short rectY = uvRects[rectOffset + 1];
            short rectW = uvRects[rectOffset + 2];
            short rectH = uvRects[rectOffset + 3];
            int posX = screenX;
            int posY = screenY;
            // A flip mirrors the part's offset around the anchor and toggles the matching
            // transform bit, so the region itself is drawn mirrored too.
            if (flipX) {
                posX -= data[drawPos + 2];
                transform ^= 2;
            } else {
                posX += data[drawPos + 2];
            }
            if (flipY) {
                posY -= data[drawPos + 3];
                transform ^= 1;
            } else {
                posY += data[drawPos + 3];
            }

            // With the bit set, the region is shifted so it ends at posX: posX 100 and width 20
            // give 80.
            if ((transform & 2) != 0) {
                posX -= rectW;
            }

            if ((transform & 1) != 0) {
                posY -= rectH;
            }

            // The right and bottom clip edges are capped at a 240x320 screen; left and top are not
            // clamped, so a negative posX passes through to setClip.
            int clipR = Math.min(posX + rectW, 240);
            int clipB = Math.min(posY + rectH, 320);

            // Parts lying wholly past the left or top edge, or beyond the capped edges, are
            // skipped; posX 230 with width 20 clips to width 10.
            if (clipR > 0 && clipB > 0 && clipR - posX > 0 && clipB - posY > 0) {
                StreamReader.graphics.setClip(posX, posY, clipR - posX, clipB - posY);
                // This static flag is set by any drawn part and is never cleared here.
                clipped = true;

                StreamReader.drawRegion(StreamReader.anchor, image, rectX, rectY, rectW, rectH, transform, posX, posY, StreamReader.graphics);
            }
            drawPos += 4;
        }
    }
    public static int[] palette;
    public int version;

    public static long[] timings;
}
