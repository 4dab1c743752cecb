/*
 * Draws a face-down card with a two-digit count on top, at a position fixed when the object is
 * built. The constructor turns the dimension resources into pixel offsets once. After that, draw
 * paints the back, the tens digit and the units digit from BitmapCache on each call. setCount is
 * the only thing that changes what is drawn.
 */
package com.solnodex;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.game.sprite.BitmapCache;

import com.drateria.util.Logger;

import cyberix.desk.R;

public final class OtherCard {

    Paint paint = null;
    private Context context;
    private int left;
    private int top;

    private int value;
    /**
     * Drawable IDs of the digits 0 to 9, indexed by the digit itself.
     */
    private int[] digitResIds = new int[10];
    private int numLeft;
    private int numTop;
    private int numWidth;
    private int numHeight;
    private int numSpacing;
    private int backWidth;
    private int backHeight;

    public OtherCard(int left, int top, Context ctx) {
        this.context = ctx;
        digitResIds[0] = R.drawable.num_0;
        digitResIds[1] = R.drawable.num_1;
        digitResIds[2] = R.drawable.num_2;
        digitResIds[3] = R.drawable.num_3;
        digitResIds[4] = R.drawable.num_4;
        digitResIds[5] = R.drawable.num_5;
        digitResIds[6] = R.drawable.num_6;
        digitResIds[7] = R.drawable.num_7;
        digitResIds[8] = R.drawable.num_8;
        digitResIds[9] = R.drawable.num_9;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        this.left = left;
        this.top = top;

        Resources res = this.context.getResources();
        // Digit positions are absolute: the card's left and top plus the margins. They cannot
        // drift from the back, because left and top have no setters.
        numLeft = (int) (this.left + res.getDimension(R.dimen.match_card_num_marginLeft));
        numTop = (int) (this.top + res.getDimension(R.dimen.match_card_num_marginTop));
        numWidth = (int) (res.getDimension(R.dimen.match_card_num_width));
        numHeight = (int) (res.getDimension(R.dimen.match_card_num_height));
        // Horizontal offset of the units digit from the tens digit.
        numSpacing = (int) (res.getDimension(R.dimen.match_card_num_dis));
        backWidth = (int) (res.getDimension(R.dimen.match_card_back_width));
        backHeight = (int) (res.getDimension(R.dimen.match_card_back_height));
    }

    public int getCount() {
        return value;
    }

    public void setCount(int value) {
        this.value = value;
    }

    public void draw(Canvas canvas) {
        try {
            // True for every count except 0, so a count of 0 draws nothing, not even the back.
            if (value / 10 != 0 || value % 10 != 0) {
                Rect to = new Rect(left, top, left + this.backWidth, top + this.backHeight);
                canvas.drawBitmap(BitmapCache.getInstance().getBitmap(R.drawable.back), null, to, paint);

                to = new Rect(numLeft, numTop, numLeft + numWidth, numTop
                        + numHeight);
                // The count is always shown as two digits: 7 draws 0 and then 7. It must be 0 to
                // 99. Outside that range a digit index falls outside the array, and the exception
                // is caught and logged after part of the card has been drawn.
                canvas.drawBitmap(BitmapCache.getInstance().getBitmap(digitResIds[value / 10]), null, to,
                        paint);

                to = new Rect(numLeft + numSpacing, numTop, numLeft + numSpacing
                        + numWidth, numTop + numHeight);
                canvas.drawBitmap(BitmapCache.getInstance().getBitmap(digitResIds[(value % 10)]), null, to,
                        paint);
            }
        } catch (Exception e) {
            Logger.log("OtherCard"+"...doDraw.." + e.toString());
        }
    }
}
