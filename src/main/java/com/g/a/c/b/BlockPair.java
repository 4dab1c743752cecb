/*
 * Pairs a data byte array with its error-correction byte array and returns the same references it
 * was given, without copying either.
 */
package com.g.a.c.b;

final class BlockPair {
    private final byte[] dataBytes;
    private final byte[] errorCorrectionBytes;

    BlockPair(byte[] dataBytes, byte[] errorCorrectionBytes) {
        this.dataBytes = dataBytes;
        this.errorCorrectionBytes = errorCorrectionBytes;
    }

    public final byte[] getDataBytes() {
        return dataBytes;
    }

    public final byte[] getErrorCorrectionBytes() {
        return errorCorrectionBytes;
    }
}
