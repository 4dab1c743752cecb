/*
 * Holds a sprite's position, id, current frame and three frame image ids, plus a show flag and a
 * size that can be narrowed from its default. getFrameId maps the frame set by setFrame to an
 * image id, and release clears the ids once the sprite is done.
 */
package net.cyberix.pk.effect;

import android.graphics.Canvas;

import net.cyberix.pk.util.DeskBitmapCache;

public final class Sprite
{
    private float x;
    private float y;
    private final short id;
    private byte frame;
    /**
     * Read and written through isVisible and setVisible; the public visible field is separate
     * state.
     */
    private boolean shown; // drawn or not
    private int[] frameIds;

    private int width = 244;
    private int height = 139;
    public boolean visible;

    /**
     * The three frame images are indexed by frame, so frames 0 to 2 each pick their own image.
     */
    public Sprite(float x, float y, short id, boolean shown, int r1, int r2, int r3)
    {
        frameIds = null;
        visible = false;
        this.x = x;
        this.y = y;
        this.id = id;
        this.shown = shown;
        frame = 0;
        if(frameIds == null)
            frameIds = new int[3];
        frameIds[0] = r1;
        frameIds[1] = r2;
        frameIds[2] = r3;
    }//Sprite()



	/**
	 * An effectId of 0 draws nothing; any other id is drawn at x, y by the shared bitmap cache.
	 */
	public static void drawEffect(Canvas canvas, int effectId, float x, float y)
    {
        if(effectId != 0)
            DeskBitmapCache.getInstance().draw(effectId, x, y, (short) 0, (short) 0, canvas);
    }


    public final float getX()
    {
        return x;
    }


    public final void setFrame(byte frame)
    {
        this.frame = frame;
    }


    public final void setVisible(boolean shown)
    {
        this.shown = shown;
    }


    public final float getY()
    {
        return y;
    }


    public final int getWidth()
    {
        return width;
    }


    public final int getHeight()
    {
        return height;
    }


    /**
     * Drops width from 244 to 194; nothing restores the default.
     */
    public final void narrowWidth()
    {
        width = 194;
    }


    /**
     * Drops height from 139 to 99; nothing restores the default.
     */
    public final void narrowHeight()
    {
        height = 99;
    }


    /**
     * A negative frame still indexes the array directly and throws.
     */
    public final int getFrameId()
    {
        // Frames past the end of the array fall back to the first image.
        if(frame >= frameIds.length)
            return frameIds[0];
        else
            return frameIds[frame];
    }


    public final short getId()
    {
        return id;
    }


    public final byte getFrame()
    {
        return frame;
    }


    public final boolean isVisible()
    {
        return shown;
    }


    /**
     * This leaves frameIds null, so getFrameId must not be called after it.
     */
    public final void release()
    {
        if(frameIds != null)
        {
            byte size = (byte) frameIds.length;
            int ctr = 0;
            // ctr mirrors i as an int and indexes the array, zeroing each nonzero id.
            for(byte i = 0; (ctr = i) < size; i = (byte) (ctr + 1))
                if(frameIds[ctr] != 0)
                    frameIds[ctr] = 0;

            frameIds = null;
            return;
        }
    }
}
