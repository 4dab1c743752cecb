/*
 * Scores a byte matrix by penalising long runs of equal cells, once scanning along rows and once
 * along columns, and returns the sum. The same routine serves both directions by swapping which
 * dimension is the outer loop and which index of the array is taken first.
 */
package com.g.a.c.b;

public final class MaskUtil {
    public static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        // The row pass and the column pass are independent, so a cell can add penalty in both
        // directions.
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    // Scores 3 for every run of five equal cells along rows or columns and 1 for each further cell of the run.
    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean horizontal) {
        byte previous = -1;
        // Horizontal mode walks each row (outer over height) left to right; vertical mode walks
        // each column (outer over width) top to bottom, reading the array as [row][column].
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getArray();
        int penalty = 0;
        for (int outer = 0; outer < outerLimit; outer++) {
            // Every row or column begins with a run of length 1 whatever its first cell is,
            // because a match raises 0 to 1 and a mismatch sets 1.
            int runLength = 0;
            for (int inner = 0; inner < innerLimit; inner++) {
                byte cell;
                if (horizontal) {
                    cell = cells[outer][inner];
                } else {
                    cell = cells[inner][outer];
                }
                if (cell == previous) {
                    runLength++;
                    // A run of 7 equal cells adds 3 at the fifth cell and 1 at each of the sixth
                    // and seventh, 5 in all; runs of 4 or fewer add nothing.
                    if (runLength == 5) {
                        penalty += 3;
                    } else if (runLength > 5) {
                        penalty++;
                    }
                } else {
                    runLength = 1;
                    previous = cell;
                }
            }
        }
        return penalty;
    }
}
