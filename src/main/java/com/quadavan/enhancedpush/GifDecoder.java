/*
 * Decodes a whole GIF stream up front into a list of full-screen ARGB_4444 bitmaps, each paired
 * with its delay. readStream resets state and reads the header, the logical screen and any global
 * color table. readAllBlocks then dispatches on each block introducer until the 0x3b terminator or
 * an error. A graphic control extension sets delay, disposal and transparency for the next image.
 * readFrame picks the color table, decodeLzw fills pixelIndices, buildFrame composites onto the
 * previous frame, and resetFrame carries the disposal data forward. Every step reports failure
 * through the shared status field, which stops the block loop.
 */
package com.quadavan.enhancedpush;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * A class for decoding GIF images.
 */
public class GifDecoder {

    /**
     * One finished composite bitmap with its display delay in milliseconds.
     */
    private static class GifFrame {

        public Bitmap bitmap;
        public int delay;

        public GifFrame(Bitmap bitmap, int delay) {
            this.bitmap = bitmap;
            this.delay = delay;
        }
    }

    /**
     * Composite of the last decoded frame; buildFrame copies it as the starting canvas when a
     * disposal method is pending.
     */
    protected Bitmap previousBitmap;
    protected int transparentIndex;
    /**
     * LZW dictionary: each code maps to a prefix code and a final byte. The 4096 entries match the
     * 12-bit code limit, and the arrays are allocated once and reused for every frame.
     */
    protected short[] codePrefix;
    protected byte[] codeSuffix;
    /**
     * Holds a code's bytes, pushed in reverse order while its prefix chain is walked; the 4097th
     * slot leaves room for the extra first byte.
     */
    protected byte[] pixelStack;
    /**
     * Color-table indices for the current frame, frameWidth*frameHeight entries. The array is
     * reallocated only when a larger frame arrives.
     */
    protected byte[] pixelIndices;
    protected ArrayList<GifFrame> frames;
    protected int frameCount;
    protected InputStream inputStream;
    /**
     * Holds one of the STATUS_ constants. The readers set STATUS_FORMAT_ERROR instead of throwing,
     * and hasError tests this field.
     */
    protected int status;
    protected int screenWidth;
    protected int screenHeight;
    protected boolean hasGlobalColorTable;
    protected int globalColorTableSize;
    protected int[] globalColorTable;
    protected int[] localColorTable;
    /**
     * Table buildFrame reads for the current frame: the local table if the frame has one,
     * otherwise the global table.
     */
    protected int[] activeColorTable;
    protected int backgroundIndex;
    protected int backgroundColor;
    protected int previousBackgroundColor;
    protected int pixelAspectRatio;
    protected boolean hasLocalColorTable;
    protected boolean interlaced;
    protected int localColorTableSize;
    protected int frameLeft;
    protected int frameTop;
    protected int frameWidth;
    protected int frameHeight;
    protected int lastFrameLeft;
    protected int lastFrameTop;
    protected int lastFrameWidth;
    protected int lastFrameHeight;
    protected int loopCount = 1;
    /**
     * Holds one data sub-block. Its length byte is at most 255, so 256 bytes fit any sub-block.
     */
    protected byte[] block = new byte[256];
    protected int blockSize = 0;
    protected int disposalMethod = 0;
    protected Bitmap currentBitmap;
    /**
     * Disposal method of the previous frame, applied by buildFrame to the starting canvas of the
     * next frame.
     */
    protected int pendingDisposal = 0;
    protected boolean hasTransparency = false;
    protected int delay = 0;
    /**
     * Gif image parsing status code.
     */
    public static final int STATUS_OK = 0;
    /**
     * Gif image parsing status code.
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * Gif image parsing status code.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Decoder for a GIF image from an {@link InputStream}.
     *
     * @param inputStream {@link InputStream} containing a GIF image.
     * @return {@link GifDecoder} instance.
     */
    public static GifDecoder decode(InputStream inputStream) {

        GifDecoder gifDecoder = new GifDecoder();

        // Parsing runs synchronously here, so the returned decoder already holds all its frames or
        // an error status.
        gifDecoder.readStream(inputStream);

        return gifDecoder;
    }

    /**
     * @return Frame count.
     */
    public int getFrameCount() {

        return frameCount;
    }

    /**
     * Delay for given frame index.
     *
     * @param n Frame index.
     * @return Delay in milliseconds.
     */
    public int getDelay(int n) {

        delay = -1;

        // Any index outside 0..frameCount-1 yields -1.
        if ((n >= 0) && (n < frameCount)) {
            delay = frames.get(n).delay;
        }

        return delay;
    }

    public int readStream(InputStream inputStream) {

        // Clears status, frame count and tables, so a second call does not append to the frames of
        // an earlier GIF.
        reset(); // Reset structures.

        if (inputStream != null) {

            this.inputStream = inputStream;

            readHeader();

            if (!hasError()) {

                readAllBlocks();

                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }

        } else {

            status = STATUS_OPEN_ERROR;
        }

        // Close runs in every branch, and any exception it throws is swallowed, including the one
        // raised when the stream is null.
        try {
            inputStream.close();
        } catch (Exception e) {
        }

        return status;
    }

    /**
     * @param index Frame index to get the {@link Bitmap} for.
     * @return Frame {@link Bitmap} at given index.
     */
    public Bitmap getFrameBitmap(int index) {

        // Returns null before any frame is decoded. Otherwise the index wraps modulo frameCount,
        // so 7 with 5 frames gives frame 2.
        if (frameCount <= 0) {
            return null;
        }

        int frameIndex = (index % frameCount);

        GifFrame gifFrame = frames.get(frameIndex);

        return gifFrame.bitmap;
    }

    /**
     * Transfer pixels from locale buffer to global buffer.
     */
    protected void buildFrame() {

        // The canvas covers the whole logical screen; frame pixels are placed at the frameLeft and
        // frameTop offsets.
        int[] dest = new int[screenWidth * screenHeight];

        // Fill in starting image contents based on last image's dispose code.
        if (pendingDisposal > 0) {

            if (pendingDisposal == 3) {
                // Use image before last.
                int n = frameCount - 2;
                if (n > 0) {
                    n -= 1;
                    previousBitmap = getFrameBitmap(n);
                } else {
                    previousBitmap = null;
                }
            }

            // Copy pixels.
            if (previousBitmap != null) {

                // Starts from the previous composite, so pixels the new frame does not cover, or
                // marks transparent, keep their old colors.
                previousBitmap.getPixels(dest, 0, screenWidth, 0, 0, screenWidth, screenHeight);

                // Disposal 2 clears the previous frame's rectangle, with rows cut at the bottom of
                // the screen and columns at the row end. It fills with the previous background
                // color, or with transparent 0 when the current frame has transparency.
                if (pendingDisposal == 2) {
                    // Fill last image rect area with background color.
                    int color;
                    if (!hasTransparency) {
                        color = previousBackgroundColor;
                    } else {
                        color = 0;
                    }
                    for (int i = 0; i < lastFrameHeight; i++) {
                        int row = lastFrameTop + i;
                        if (row >= screenHeight) {
                            break;
                        }
                        int rowEnd = (row + 1) * screenWidth;
                        int n1 = row * screenWidth + lastFrameLeft;
                        int n2 = n1 + lastFrameWidth;
                        if (n2 > rowEnd) {
                            n2 = rowEnd;
                        }
                        for (int k = n1; k < n2; ++k) {
                            dest[k] = color;
                        }
                    }
                }
            }
        }

        // Fetch pixel data.

        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; ++i) {

            int line = i;

            if (interlaced) { // Deal with the interlaced scanlines.
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }

            line += frameTop;

            // Lines below the screen are dropped, and max cuts each line at the right screen edge.
            if (line < screenHeight) {

                int k = line * screenWidth;
                int destIdx = k + frameLeft;
                int max = destIdx + frameWidth;
                if (max > (k + screenWidth)) {
                    max = k + screenWidth;
                }

                // The source always advances by a full frameWidth per frame row, even when the
                // destination row is cut short.
                int sourceIdx = i * frameWidth;
                while (destIdx < max) {

                    int index = pixelIndices[sourceIdx++] & 0xff;
                    int color = activeColorTable[index];

                    // A zero color marks the transparent index, which readFrame zeroes in the
                    // table, so the canvas pixel underneath is kept.
                    if (color != 0) {
                        dest[destIdx] = color;
                    }

                    destIdx++;
                }
            }
        }

        // The composited pixels become currentBitmap, replacing the blank bitmap that readFrame
        // created.
        currentBitmap = Bitmap.createBitmap(dest, screenWidth, screenHeight,
                Bitmap.Config.ARGB_4444);
    }

    /**
     * Read color table as 256 RGB integer values.
     *
     * @param ncolors Color count
     * @return Read color table as an array.
     */
    protected int[] readColorTable(int ncolors) {

        // Each entry takes three bytes, so 4 colors need 12 bytes.
        int nbytes = 3 * ncolors;
        int[] table = null;
        byte[] c = new byte[nbytes];

        int n = 0;
        try {
            while (n < nbytes) {
                int count = inputStream.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            n = 0;
        }
        // A short read or an exception sets a format error and returns null; the callers treat a
        // null table as a missing table.
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {

            table = new int[256]; // Max size to avoid bounds checks.

            for (int i = 0, j = 0; i < ncolors; ++i) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                // Packs the bytes into opaque ARGB: 0x12, 0x34, 0x56 become 0xff123456.
                table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }

        }

        return table;
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    protected void decodeLzw() {

        int nullCode = -1;
        int npix = frameWidth * frameHeight;

        // Allocate buffers if needed.
        if (pixelIndices == null || pixelIndices.length < npix) {
            pixelIndices = new byte[npix];
        }
        if (codePrefix == null) {
            codePrefix = new short[4096];
        }
        if (codeSuffix == null) {
            codeSuffix = new byte[4096];
        }
        if (pixelStack == null) {
            pixelStack = new byte[4097];
        }

        // Initialize GIF data stream decoder.

        int dataSize = readByte();
        // A minimum code size of 12 or more would place the clear code beyond the 4096-entry
        // tables.
        if (dataSize < 0 || dataSize > 11) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        // Example: a data size of 2 gives clear 4, end of information 5, first free code 6, a code
        // size of 3 and a mask of 7.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = nullCode;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;

        // Root codes map to themselves and have no prefix.
        for (int code = 0; code < clear; code++) {
            codePrefix[code] = 0;
            codeSuffix[code] = (byte) code;
        }

        // Decode GIF pixel stream.

        int datum = 0;
        int first = 0;
        int count = 0;
        int bits = 0;
        int top = 0;
        int pixelIndex = 0;

        int i = 0;
        for (; i < npix; ) {
            // Each iteration outputs one pixel from pixelStack; a new code is read only once the
            // stack is empty.
            if (top == 0) {
                if (bits < codeSize) {
                    // Load bytes until there are enough
                    // bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        pixelIndex = 0;
                    }
                    // Incoming bytes go above the bits not yet used, because GIF packs codes
                    // starting from the least significant bit.
                    datum += (block[pixelIndex] & 0xff) << bits;
                    bits += 8;
                    pixelIndex++;
                    count--;
                    continue;
                }

                // Get the next code.

                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;

                // Interpret the code

                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    // Reset decoder.
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = nullCode;
                    continue;
                }
                // The first code after a clear is a root code and is output directly.
                if (oldCode == nullCode) {
                    pixelStack[top++] = codeSuffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int in = code;
                // A code equal to the next free slot is the previous string plus that string's own
                // first byte. So the first byte is pushed, and the expansion continues from
                // oldCode.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                } else {
                    in = code;
                }
                // Walks the prefix chain pushing suffix bytes; they are pushed in reverse, so
                // popping returns them in order.
                while (code > clear) {
                    pixelStack[top++] = codeSuffix[code];
                    code = codePrefix[code];
                }
                first = codeSuffix[code] & 0xff;
                // Decoding stops once the dictionary is full instead of adding further entries.
                if (available >= 4096) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                codePrefix[available] = (short) oldCode;
                codeSuffix[available] = (byte) first;
                available++;
                // Widens codes when the next slot needs another bit. For example, available
                // reaching 8 under mask 7 gives a code size of 4 and a mask of 7+8 = 15.
                if (((available & codeMask) == 0) && (available < 4096)) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = in;
            }
            // Pops one byte of the current string per loop iteration.
            top--;
            pixelIndices[i++] = pixelStack[top];
        }

        // Pixels the data did not reach, after a truncated stream or an early end code, become
        // index 0.
        for (; i < npix; i++) {
            pixelIndices[i] = 0; // clear missing pixels
        }
    }

    /**
     * @return true if an error was encountered during reading/decoding
     */
    protected boolean hasError() {

        return status != STATUS_OK;
    }

    /**
     * Initializes or re-initializes reader
     */
    protected void reset() {

        status = STATUS_OK;
        frameCount = 0;
        frames = new ArrayList<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Reads a single byte from the input stream.
     */
    protected int readByte() {

        // Returns -1 at end of stream, as InputStream.read does. Only an exception sets the error
        // status, so callers must detect EOF by the -1 value.
        int curByte = 0;

        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }

        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {

        blockSize = readByte();
        int n = 0;
        // A size byte of 0, the block terminator, or -1 at end of stream reads nothing and returns
        // 0.
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A sub-block cut short by end of stream is a format error.
            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }

        return n;
    }

    /**
     * Reads all blocks until the terminator or an error.
     */
    protected void readAllBlocks() {

        boolean done = false;

        // Stops at the terminator or as soon as any reader sets an error status.
        while (!(done || hasError())) {

            int code = readByte();

            switch (code) {

                case 0x21: // Extension block.

                    code = readByte();

                    switch (code) {
                        case 0xf9: // Graphics control extension.
                            readGraphicControl();
                            break;
                        case 0xff: // Application extension.
                            readBlock();
                            // The application identifier is the first 11 bytes of the sub-block.
                            // NETSCAPE2.0 marks the block that carries the loop count.
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readLoopCount();
                            } else {
                                skipBlock();
                            }
                            break;
                        case 0xfe: // Comment extension.
                            skipBlock();
                            break;
                        case 0x01: // Plain text extension.
                            skipBlock();
                            break;
                        default: // Uninteresting extension.
                            skipBlock();
                    }
                    break;

                case 0x2c: // Image separator.
                    readFrame();
                    break;

                case 0x3b: // Terminator.
                    done = true;
                    break;

                // Any other introducer byte, including -1 at end of stream, ends parsing with a
                // format error.
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values.
     */
    protected void readGraphicControl() {

        readByte(); // Block size.

        int packed = readByte(); // Packed fields.

        // Disposal sits in bits 2-4: packed 0x09 gives 0x08 >> 2 = 2, restore to background, and
        // its bit 0 marks transparency.
        disposalMethod = (packed & 0x1c) >> 2;

        if (disposalMethod == 0) {
            disposalMethod = 1; // Elect to keep old image if discretionary.
        }

        hasTransparency = (packed & 1) != 0;
        // The delay field counts hundredths of a second, so 5 becomes 50 ms.
        delay = readShort() * 10; // Delay in milliseconds.
        transparentIndex = readByte(); // Transparent color index.
        readByte(); // Block terminator.
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader() {

        String id = "";

        // Reads the six-byte signature and version. Only the GIF prefix is checked, so the version
        // is not limited.
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }

        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }

        readLogicalScreen();

        // The background color is taken only if the table was read and the index falls within it.
        if (hasGlobalColorTable && !hasError()) {
            globalColorTable = readColorTable(globalColorTableSize);
            if (globalColorTable != null && backgroundIndex >= 0
                    && backgroundIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    /**
     * Reads next frame image.
     */
    protected void readFrame() {

        frameLeft = readShort(); // (sub)image position & size.
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();

        int packed = readByte();

        // Bit 7 flags a local table. The low three bits n give 2^(n+1) entries, so 3 gives 16.
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table
        // flag.
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

        interlaced = (packed & 0x40) != 0; // 2 - interlace flag

        if (hasLocalColorTable) {
            localColorTable = readColorTable(localColorTableSize); // Read table.
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;

            // When the background index is also the transparent index, the background is treated
            // as transparent 0.
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }

        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR;
        }

        // The long product keeps frameWidth*frameHeight within int range for the pixel buffer that
        // decodeLzw allocates.
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }

        // The transparent entry is zeroed during this frame's decode so that buildFrame skips
        // those pixels; the saved color is written back after the frame is stored.
        boolean replaceTransparent = hasTransparency && !hasError()
                && transparentIndex >= 0 && transparentIndex < activeColorTable.length;
        int save = 0;
        if (replaceTransparent) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0;
        }

        if (!hasError()) {

            try {
                // Decode pixel data.
                decodeLzw();

                // Skip any remaining blocks.
                skipBlock();

                if (!hasError()) {

                    // The count rises before buildFrame, which uses frameCount under disposal 3 to
                    // reach an earlier frame.
                    frameCount++;

                    // Create new image to receive frame data.
                    currentBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                            Bitmap.Config.ARGB_4444);

                    // Transfer pixel data to image.
                    buildFrame();

                    frames.add(new GifFrame(currentBitmap, delay));

                    // restore if needed
                    if (replaceTransparent) {
                        activeColorTable[transparentIndex] = save;
                    }
                    // reset for Next frame
                    resetFrame();
                }
            } catch (OutOfMemoryError e) {
                // Running out of memory keeps the frames already built and sets frameCount to
                // match them.
                status = STATUS_FORMAT_ERROR;
                frameCount = frames.size();
            }
        }
    }

    /**
     * Reads Logical Screen Descriptor
     */
    protected void readLogicalScreen() {

        // logical screen size
        screenWidth = readShort();
        screenHeight = readShort();

        // A zero or negative size, or an area beyond int range, is a format error.
        if (screenWidth <= 0 || screenHeight <= 0
                || (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }

        // packed fields
        int packed = readByte();

        // Bit 7 flags a global table. The low three bits n give 2 << n entries, so 0 gives 2 and 7
        // gives 256.
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table
        // flag
        // 2-4 : color resolution
        // 5 : gct sort flag

        globalColorTableSize = 2 << (packed & 7);

        backgroundIndex = readByte(); // background color index
        pixelAspectRatio = readByte(); // pixel aspect ratio
    }

    /**
     * Reads Netscape extension to obtain iteration count
     */
    protected void readLoopCount() {

        do {
            readBlock();
            // A sub-block whose first byte is 1 carries a 16-bit little-endian count, so bytes 1,
            // 0x03, 0x00 give 3 loops.
            if (block[0] == 1) {
                loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * @return Read a short int (16-bit value), LSB first
     */
    protected int readShort() {

        // Little-endian: bytes 0x10 then 0x01 give 0x0110 = 272.
        return readByte() | (readByte() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void resetFrame() {

        // The current frame's disposal becomes pending, because it changes the canvas of the frame
        // that follows.
        pendingDisposal = disposalMethod;

        lastFrameLeft = frameLeft;
        lastFrameTop = frameTop;
        lastFrameWidth = frameWidth;
        lastFrameHeight = frameHeight;

        previousBitmap = currentBitmap;
        previousBackgroundColor = backgroundColor;

        disposalMethod = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    protected void skipBlock() {

        // Reads sub-blocks until a zero-length terminator, end of stream or an error.
        do {
            readBlock();
        } while ((blockSize > 0) && !hasError());
    }

}
