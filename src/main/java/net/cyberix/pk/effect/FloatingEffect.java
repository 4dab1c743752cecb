/*
 * Animates text or a Figure drifting upward while fading out, one step per call, so a caller runs
 * a draw method once per rendered frame while visible is true. Both methods advance the same
 * frameCount, alpha and offsetY. Once a method's frame limit passes, it resets these and clears
 * visible, ready for the next effect.
 */
package net.cyberix.pk.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import net.cyberix.pk.draw.Figure;

public final class FloatingEffect
{
    private int frameCount = 0;
    private int alpha = 255;
    private int offsetY = 0;
    public boolean visible = false;

    public final void drawLabel(Canvas canvas, String text, int x, int y, Paint paint)
    {
        // Shifts left by 23 pixels per pair of characters to roughly centre the text; five
        // characters give 2 * 23 = 46.
        int offsetX = (text.length() / 2) * 23;
        frameCount++;

        // The 27th call only resets and draws nothing; by the 26th, alpha has reached 255 - 260,
        // clamped to 0.
        if (frameCount > 26)
        {
            visible = false;
            frameCount = 0;
            alpha = 255;
            offsetY = 0;
        }
        else
        {
            if (offsetY < 160)
                offsetY += 7;

            if (alpha > 0)
                alpha -= 10;

            if (alpha < 0)
                alpha = 0;

            paint.setAlpha(alpha);
            canvas.drawText(text, (x - offsetX), (y - offsetY), paint);
        }//if
    }//drawLabel()


    public final void drawFigure(Canvas canvas, Figure figure, int x, int y, Paint paint)
    {
        frameCount++;

        if (frameCount > 9)
        {
            visible = false;
            frameCount = 0;
            alpha = 255;
            offsetY = 0;
        }
        else
        {
            // Nine drawn calls raise offsetY to at most 135, so the 150 cap is never hit, and
            // alpha ends at 255 - 72 = 183.
            if (offsetY < 150)
                offsetY += 15;

            if (alpha > 0)
                alpha -= 8;

            if (alpha < 0)
                alpha = 0;

            paint.setAlpha(alpha);

            // position the figure temporarily, draw it, then reset its position
            figure.x = (short) x;
            figure.y = (short) y;
            figure.offsetY = (short) -offsetY;
            figure.draw(canvas);
            // Leaves the figure at x, y and offsetY of zero, not at whatever values it held
            // before.
            figure.offsetY = 0;
            figure.x = 0;
            figure.y = 0;
        }//if
    }//drawFigure()
}//class
