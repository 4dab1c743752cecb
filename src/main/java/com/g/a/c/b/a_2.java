package com.g.a.c.b;

/**
 * Holds the two byte arrays as passed in; neither is copied.
 */
final class a_2 {
    private final byte[] a;
    private final byte[] b;

    a_2(byte[] first, byte[] second) {
        this.a = first;
        this.b = second;
    }

    public final byte[] a() {
        return a;
    }

    public final byte[] b() {
        return b;
    }
}
