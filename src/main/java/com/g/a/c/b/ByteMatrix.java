/*
 * A fixed-size byte grid addressed by x and y. get, both set overloads, clear and toString all
 * work on the one array that getArray hands out directly, so writes made through that array show
 * up in get and toString.
 */
package com.g.a.c.b;

import java.lang.reflect.Array;

/**
 * Byte grid stored row-major as [y][x]; cells hold 0, 1, or -1 once cleared by clear().
 */
public final class ByteMatrix {
    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Array.newInstance with height before width builds height rows of width bytes, which
        // matches the bytes[y][x] indexing; every cell starts at 0.
        bytes = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y) {
        return bytes[y][x];
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Only the low eight bits of value are kept, so a value of 255 reads back from get as -1.
     */
    public final void set(int x, int y, int value) {
        bytes[y][x] = (byte) value;
    }

    public final void set(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public final int getWidth() {
        return width;
    }

    public final byte[][] getArray() {
        return bytes;
    }

    public final void clear() {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bytes[y][x] = -1;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                switch (bytes[y][x]) {
                    case 0:
                        buffer.append(" 0");
                        break;
                    case 1:
                        buffer.append(" 1");
                        break;
                    // Any value other than 0 or 1, such as -1 after clear, prints as two spaces.
                    default:
                        buffer.append("  ");
                        break;
                }
            }
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
