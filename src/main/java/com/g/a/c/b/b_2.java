package com.g.a.c.b;

import java.lang.reflect.Array;

/**
 * Byte grid stored row-major as [y][x]; cells hold 0, 1, or -1 once cleared by d().
 */
public final class b_2 {
    private final byte[][] a;
    private final int b;
    private final int c;

    public b_2(int width, int height) {
        int[] dimensions = {height, width};
        a = (byte[][]) Array.newInstance(byte.class, dimensions);
        this.b = width;
        this.c = height;
    }

    public final byte a(int x, int y) {
        return a[y][x];
    }

    /**
     * Returns the height; b() below returns the width.
     */
    public final int a() {
        return c;
    }

    public final void a(int x, int y, int value) {
        a[y][x] = (byte) value;
    }

    public final void a(int x, int y, boolean value) {
        a[y][x] = (byte) (value ? 1 : 0);
    }

    public final int b() {
        return b;
    }

    /**
     * Returns the backing array itself, so writes through it change this grid.
     */
    public final byte[][] c() {
        return a;
    }

    public final void d() {
        for (int y = 0; y < c; y++) {
            for (int x = 0; x < b; x++) {
                a[y][x] = -1;
            }
        }
    }

    @Override
    public final String toString() {
        // Capacity is only a hint: each cell prints two characters plus one newline per row, e.g.
        // 21x21 gives 903, and the buffer grows as needed.
        StringBuffer buffer = new StringBuffer(b * 2 * c + 2);
        for (int y = 0; y < c; y++) {
            for (int x = 0; x < b; x++) {
                switch (a[y][x]) {
                    case 0:
                        buffer.append(" 0");
                        break;
                    case 1:
                        buffer.append(" 1");
                        break;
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
