/*
 * Draws an opponent's seat: a head image chosen by role, nickname, score and rank lines, the
 * cards, and a tip image that expires after 3 seconds. The constructor picks the seat's positions
 * from dimens. refreshAvatar re-applies the sex-based image after sex is set, and showTip restarts
 * the tip timer.
 */
package com.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drateria.util.Logger;
import com.game.sprite.Sprite;

import cyberix.desk.R;

/**
 *  other player view
 */
public final class PlayerHand extends PlayerInfo{
	public com.solnodex.OtherCard cardView;
	private Context context;
	private int nicknameLeft;
	/**
	 * Denominator of the rank line, which is drawn as "rank/rank2".
	 */
	public int rank2;
	public Sprite avatar;		
	public Sprite landlordAvatar;	
	public Sprite farmerAvatar;
	private Sprite tipView;
	private int headLeft;
	private int headTop;	
	private int tipLeft;
	private int tipTop;
	private int fontSize = 0;
	private int lineHeight;
	private Paint paint;
	private long tipStartTime;
	public PlayerHand(int x, int y, Context context, int seat){
		
		this.context = context;
		this.cardView = new com.solnodex.OtherCard(x, y, context);
		this.seat = seat;
		Resources r = this.context.getResources();
		
	      // Only seats 1 and 2 have positions; any other seat leaves every position at 0.
	      if( 1 == this.seat){
				this.nicknameLeft = (int)r.getDimension(R.dimen.match_player1_nickname_left);
				this.lineHeight = (int)r.getDimension(R.dimen.match_info_height_dis);
				this.headLeft = (int)r.getDimension(R.dimen.match_player1_head_left);
				this.headTop = (int)r.getDimension(R.dimen.match_player1_head_top);
				this.tipLeft = (int)r.getDimension(R.dimen.match_player1_systoast_left);
				this.tipTop = (int)r.getDimension(R.dimen.match_player1_systoast_top);			
			}else if(2 == this.seat){
				this.nicknameLeft = (int)r.getDimension(R.dimen.match_player2_nickname_left);
				this.lineHeight = (int)r.getDimension(R.dimen.match_info_height_dis);
				this.headLeft = (int)r.getDimension(R.dimen.match_player2_head_left);
				this.headTop = (int)r.getDimension(R.dimen.match_player2_head_top);
				this.tipLeft = (int)r.getDimension(R.dimen.match_player2_systoast_left);
			
				this.tipTop = (int)r.getDimension(R.dimen.match_player2_systoast_top);	
			}
		
		paint  = new Paint();
		
		fontSize = 43;
		paint.setTextSize(fontSize);
		paint.setColor(Color.YELLOW);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);			
		
		
		
		if (avatar == null){
			avatar = new Sprite();
		}
		if (landlordAvatar == null){
			landlordAvatar = new Sprite(0, 0, R.drawable.deskui_dizhu);
		}
		if (farmerAvatar == null){
			farmerAvatar = new Sprite(0, 0, R.drawable.deskui_farmer);
		}

		// This uses whatever sex PlayerInfo holds at construction, and refreshAvatar repeats the
		// same mapping later.
		if(1 == this.sex){
			avatar.imageId = R.drawable.men;
		}else if (2 == this.sex){
			avatar.imageId = R.drawable.women;	
		}
		
		avatar.x = headLeft;
		avatar.y = headTop;
		avatar.spriteWidth = 180;
		avatar.spriteHeight = 180;						
		
		if (tipView == null){
			tipView = new Sprite();
		}		
		tipView.x = tipLeft;
		tipView.y = tipTop;
		
		tipView.cachedWidth = 237;
		tipView.cachedHeight = 171;	
		
	}
	
	/**
	 * Maps sex to the head image again: 1 gives men and 2 gives women, while other values keep the
	 * current image.
	 */
	public final void refreshAvatar ()
	{
		if(1 == this.sex){
			this.avatar.imageId = R.drawable.men;
		}else if (2 == this.sex){
			this.avatar.imageId = R.drawable.women;	
		}

	}
	
	/**
	 * Shows the given drawable as the tip and restarts its 3-second lifetime.
	 */
	public final void showTip(int img_res_id){
		tipView.imageId = img_res_id;
		tipView.visible = true;
		tipStartTime = System.currentTimeMillis();
	}	
	
	public final void draw(Canvas canvas){
	
		if (this.present){
			
			try {
				if (1 == this.role)
				{
					landlordAvatar.drawSized(canvas, (short)headLeft, (short)headTop);

				}
				else if (2 == this.role)
				{
					farmerAvatar.drawSized(canvas, (short)headLeft, (short)headTop);
				}
				else
				{
					if (avatar != null) {
						avatar.drawAtScale(canvas);

					}
				}
				// Text rows sit at a fixed y of 180, 180+lineHeight and 180+2*lineHeight. With
				// lineHeight 50 that is 180, 230 and 280.
				canvas.drawText(this.nickname,		this.nicknameLeft, 180, this.paint);
				canvas.drawText("分数:" + String.valueOf( this.score), this.nicknameLeft, 180+this.lineHeight, this.paint);
				canvas.drawText("排名:" + String.valueOf( this.rank ) + "/" + String.valueOf(this.rank2), this.nicknameLeft, 180+this.lineHeight*2, this.paint);
			} catch (Exception e) {
				Logger.log("Exception in drawUinfo :" + e.toString());
			}
			
			// Cards are drawn after the text and outside its try block, so an error in the text
			// still lets them draw.
			if (this.cardView != null){
				this.cardView.draw(canvas);
			}		
			
			try {
				// The tip stays visible for less than 3000 ms after showTip, then stays hidden
				// until the next call.
				if ( System.currentTimeMillis() - this.tipStartTime >= 3000 ){
					this.tipView.visible = false;
				}
				
				if (this.tipView != null && this.tipView.visible){
					this.tipView.draw(canvas);
				}
			} catch (Exception e) {
				Logger.log("Exception in drawTip  err: " + e.toString());
			}
		}
		
	}
	
}
