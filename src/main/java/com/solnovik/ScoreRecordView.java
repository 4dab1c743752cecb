/*
 * Holds one round's summary for a three-seat game and draws it on a canvas: a background sprite,
 * the landlord's label with its multiplier lines and total, and the two other seats' names and
 * totals. The constructor loads positions from dimension resources and builds the background, the
 * begin button and three player slots. Callers fill the public round fields and player names
 * before drawScore. release drops the references, after which drawing fails and is only logged.
 */
package com.solnovik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateria.util.Logger;
import com.game.view.GameTable;
import com.game.sprite.BitmapCache;
import com.game.sprite.PanelButton;
import com.game.sprite.Sprite;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

public final class ScoreRecordView {
    public boolean finished;
    public Sprite background;
    public int baseScore;
    public PanelButton beginButton;
    /**
     * The spring and rocket lines are drawn only when their count is exactly 1, and the bomb line
     * only when its count is positive.
     */
    public byte bombCount;
    public byte landlordSeat;
    public int multiplier;
    public byte rocketCount;
    public byte springCount;
    public long timestamp;
    /**
     * Indexed by seat 0 to 2; only slot 0 gets a lineY, which anchors the landlord's detail lines.
     */
    public PlayerSlot[] players;
    /**
     * Raw list that holds the begin button.
     */
    public List sprites;
    private Context context;
    private GameTable game;
    private Paint paint;
    private float left;
    private float top;
    private int width;
    private int height;
    private float beginLeft;
    private float beginTop;
    private float lineHeight;

    public ScoreRecordView(Context context, GameTable game) {
        this.sprites = new ArrayList();
        this.paint = new Paint();
        this.left = 0.0F;
        this.top = 0.0F;
        this.width = 0;
        this.height = 0;
        this.beginLeft = 0.0F;
        this.beginTop = 0.0F;
        this.lineHeight = 0.0F;
        this.context = context;
        this.game = game;
        this.left = this.context.getResources().getDimension(R.dimen.zhanjibg_left);
        this.top = this.context.getResources().getDimension(R.dimen.zhanjibg_top);
        this.width = (int) this.context.getResources().getDimension(R.dimen.zhanjibg_width);
        this.height = (int) this.context.getResources().getDimension(R.dimen.zhanjibg_height);
        // The begin button's left edge is a fixed 838 px, while its top and the other positions
        // come from dimension resources.
        this.beginLeft = 838.0F;
        this.beginTop = this.context.getResources().getDimension(R.dimen.zhanji_begin_top);
        // Fields start null, so the background sprite is always created here; the position is cast
        // to short.
        if (this.background == null) {
            this.background = new Sprite((short) this.left, (short) this.top, 0);
        }

        this.background.spriteWidth = (short) this.width;
        this.background.spriteHeight = (short) this.height;
        this.background.imageId = R.drawable.zhanjibg2;
        Bitmap disabledBitmap = BitmapCache.getInstance().getBitmap(R.drawable.zhanji_begin_disable);
        Bitmap normalBitmap = BitmapCache.getInstance().getBitmap(R.drawable.zhanji_begin_normal);
        this.beginButton = new PanelButton(this.beginLeft, this.beginTop, 0, false, normalBitmap, normalBitmap, disabledBitmap);
        this.sprites.add(this.beginButton);
        byte index;
        // Also always null at this point, so all three slots are created before their positions
        // are set.
        if (this.players == null) {
            this.players = new PlayerSlot[3];

            for (index = 0; index < 3; ++index) {
                this.players[index] = new PlayerSlot();
            }
        }

        this.lineHeight = this.context.getResources().getDimension(R.dimen.zhanji_height3);
        this.players[0].x = (short) this.context.getResources().getDimension(R.dimen.zhanji_player0na_left);
        this.players[0].y = (short) this.context.getResources().getDimension(R.dimen.zhanji_player0na_top);
        this.players[0].lineY = (short) this.context.getResources().getDimension(R.dimen.zhanji_player0other_top);
        this.players[1].x = (short) this.context.getResources().getDimension(R.dimen.zhanji_player1na_left);
        this.players[1].y = (short) this.context.getResources().getDimension(R.dimen.zhanji_player1na_top);
        // Slots 1 and 2 share an x and differ only in y, so the two non-landlord entries stack in
        // one column.
        this.players[2].x = this.players[1].x;
        this.players[2].y = (short) this.context.getResources().getDimension(R.dimen.zhanji_player2na_top);
    }

    public final void release() {
        if (this.background != null) {
            // The image id is zeroed before the reference is dropped; the button recycles its own
            // bitmaps.
            this.background.imageId = 0;
            this.background = null;
        }

        if (this.beginButton != null) {
            this.beginButton.recycleImages();
            this.beginButton = null;
        }

        if (this.sprites != null) {
            this.sprites = null;
        }

        this.paint = null;
        this.players = null;
        this.context = null;
    }

    public final void drawScore(Canvas canvas) {
        // Everything sits in one try, so any exception, such as a landlordSeat outside 0 to 2, a
        // null name or drawing after release, is logged and the rest of the frame is skipped.
        try {
            if (this.background != null) {
                this.background.drawAtScale(canvas);
            }

            this.paint.setTextSize(36.0F);
            this.paint.setColor(Color.YELLOW);
            String landlordLabel = "(地主)" + this.players[this.landlordSeat].name;
            // Longer names keep only their first 7 characters: "ABCDEFGHIJ" becomes "ABCDEFG".
            if (this.players[this.landlordSeat].name.length() > 7) {
                landlordLabel = "(地主)" + this.players[this.landlordSeat].name.substring(0, 7);
            }

            // The landlord's label is always drawn at slot 0's position, whichever seat the
            // landlord holds.
            canvas.drawText(landlordLabel, this.players[0].x, this.players[0].y, this.paint);
            this.paint.setTextSize(36.0F);
            // Each detail line sits one lineHeight below the previous one, starting from slot 0's
            // lineY. With lineY 400 and lineHeight 50, the first two lines go at 450 and 500, and
            // a spring line would take 550.
            short lineY = (short) (this.players[0].lineY + this.lineHeight);
            canvas.drawText("基数:" + this.multiplier, this.players[0].x, lineY, this.paint);
            lineY = (short) (lineY + this.lineHeight);
            String baseText = "底分：" + this.baseScore;
            if (baseText != null) {
                canvas.drawText(baseText, this.players[0].x, lineY, this.paint);
            }

            if (1 == this.springCount) {
                lineY = (short) (lineY + this.lineHeight);
                canvas.drawText("春天：  × 2", this.players[0].x, lineY, this.paint);
            }

            if (1 == this.rocketCount) {
                lineY = (short) (lineY + this.lineHeight);
                canvas.drawText("火箭：  × 2", this.players[0].x, lineY, this.paint);
            }

            if (this.bombCount > 0) {
                lineY = (short) (lineY + this.lineHeight);
                // A count of 3 renders as "3炸：×6", the count followed by twice the count.
                String bombText = (new StringBuilder(String.valueOf(this.bombCount))).append("炸：×").append(this.bombCount * 2).toString();
                if (bombText != null) {
                    canvas.drawText(bombText, this.players[0].x, lineY, this.paint);
                }
            }

            // The total goes one line below the last line drawn, so it moves down when spring,
            // rocket or bomb lines appear.
            short totalY = (short) (lineY + this.lineHeight);
            String totalText = "总分" + this.game.totalScores[this.landlordSeat];
            if (totalText != null) {
                canvas.drawText(totalText, this.players[0].x, totalY, this.paint);
            }

            // The landlord's seat is skipped, since it was drawn above; only the two other seats
            // get a name and a total.
            for (byte seat = 0; seat < 3; ++seat) {
                if (seat == this.landlordSeat) {
                    Logger.log("地主座位号：" + this.landlordSeat);
                } else {
                    this.paint.setTextSize(36.0F);
                    // Seat 0 is labelled as the player's own seat and drawn green; the other seat
                    // is white.
                    if (seat == 0) {
                        this.paint.setColor(Color.GREEN);
                    } else {
                        this.paint.setColor(Color.WHITE);
                    }

                    String nameText;
                    if (seat == 0) {
                        nameText = "(自己)" + this.players[seat].name;
                    } else {
                        nameText = "(农民)" + this.players[seat].name;
                    }

                    // The two non-landlord seats always end up in slots 1 and 2. With landlord 0
                    // they use their own slots; with landlord 1, seat 0 moves to slot 1 and seat 2
                    // stays; with landlord 2, seat 0 takes slot 1 and seat 1 takes slot 2.
                    if (this.landlordSeat == 0) {
                        canvas.drawText(nameText, this.players[seat].x, this.players[seat].y, this.paint);
                    } else if (this.landlordSeat == 1) {
                        if (seat == 0) {
                            canvas.drawText(nameText, this.players[1].x, this.players[1].y, this.paint);
                        } else {
                            canvas.drawText(nameText, this.players[seat].x, this.players[seat].y, this.paint);
                        }
                    } else if (this.landlordSeat == 2) {
                        if (seat == 0) {
                            canvas.drawText(nameText, this.players[1].x, this.players[1].y, this.paint);
                        } else if (seat == 1) {
                            canvas.drawText(nameText, this.players[2].x, this.players[2].y, this.paint);
                        }
                    }

                    this.paint.setTextSize(36.0F);
                    // scoreY derives from the seat's own slot and is used only where the seat also
                    // draws its name in its own slot.
                    short scoreY = (short) (this.players[seat].y + this.lineHeight);
                    String scoreText = "总分：" + this.game.totalScores[seat];
                    if (this.landlordSeat == 0) {
                        canvas.drawText(scoreText, this.players[seat].x, scoreY, this.paint);
                    } else if (this.landlordSeat == 1) {
                        if (seat == 0) {
                            // A relocated seat puts its total one lineHeight below the slot it
                            // borrowed, matching its name.
                            canvas.drawText(scoreText, this.players[1].x, this.players[1].y + this.lineHeight, this.paint);
                        } else {
                            canvas.drawText(scoreText, this.players[seat].x, scoreY, this.paint);
                        }
                    } else if (this.landlordSeat == 2) {
                        if (seat == 0) {
                            canvas.drawText(scoreText, this.players[1].x, this.players[1].y + this.lineHeight, this.paint);
                        } else if (seat == 1) {
                            canvas.drawText(scoreText, this.players[2].x, this.players[2].y + this.lineHeight, this.paint);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            Logger.log("Exception in printZhanJi err:" + exception.toString());
        }
    }
}
