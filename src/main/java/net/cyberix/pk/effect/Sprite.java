package net.cyberix.pk.effect;

import android.graphics.Canvas;

import net.cyberix.pk.util.EffectManager;

public final class Sprite
{
    private float x;
    private float y;
    private final short id;
    private byte frame;
    private boolean flipped; // flipped or not
    private int[] colors;

    private int shade = 244;
    private int glow = 139;
    public boolean visible;

    /**
     * The three colours are indexed by frame, so frames 0 to 2 each pick their own colour.
     */
    public Sprite(float x, float y, short id, boolean flipped, int r1, int r2, int r3)
    {
        colors = null;
        visible = false;
        this.x = x;
        this.y = y;
        this.id = id;
        this.flipped = flipped;
        frame = 0;
        if(colors == null)
            colors = new int[3];
        colors[0] = r1;
        colors[1] = r2;
        colors[2] = r3;
    }//Sprite()



	public static void drawEffect(Canvas canvas, int effectId, float x, float y)
    {
        // An effect id of 0 means nothing is drawn.
        if(effectId != 0)
            EffectManager.getInstance().draw(effectId, x, y, (short) 0, (short) 0, canvas);
    }


    public final float getX()
    {
        return x;
    }


    public final void setFrame(byte f)
    {
        frame = f;
    }


    public final void setVisible(boolean f)
    {
        flipped = f;
    }


    public final float getY()
    {
        return y;
    }


    public final int getWidth()
    {
        return shade;
    }


    public final int getHeight()
    {
        return glow;
    }


    public final void maxShade()
    {
        shade = 194;
    }


    public final void maxGlow()
    {
        glow = 99;
    }


    public final int getBitmap()
    {
        // Frames past the end of the array fall back to the first colour.
        if(frame >= colors.length)
            return colors[0];
        else
            return colors[frame];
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
        return flipped;
    }


    /**
     * This leaves colors null, so getCurrentColor must not be called after it.
     */
    public final void release()
    {
        if(colors != null)
        {
            byte size = (byte) colors.length;
            int ctr = 0;
            // The byte counter only covers arrays shorter than 128 entries; here the array holds
            // 3.
            for(byte i = 0; (ctr = i) < size; i = (byte) (ctr + 1))
                if(colors[ctr] != 0)
                    colors[ctr] = 0;

            colors = null;
            return;
        }
    }
}
