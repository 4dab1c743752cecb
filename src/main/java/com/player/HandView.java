/*
 * Draws the local player's seat: own cards, a role-dependent head image, score and rank lines, a
 * cancel-auto-play button and a timed tip image. The constructor reads seat-0 positions from
 * dimens and builds the sprites. showTip arms the tip, and draw hides it 3 seconds later. onTouch
 * tests the same rectangle that draw uses for the auto-play button and notifies autoPlayListener.
 * Player data comes from the inherited PlayerInfo fields.
 */
package com.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solnodex.OwnCard;
import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import com.solnovik.FocusController;
import com.game.view.GameTable;
import com.game.sprite.BitmapCache;
import com.game.sprite.Sprite;

import cyberix.desk.R;

/**
 * user player view
 */
public final class HandView extends PlayerInfo
{
	public OwnCard cardView;
	private Context context;
	private int nicknameLeft;
	private int nicknameTop;
	/**
	 * Denominator of the rank line, which is drawn as "rank/rank3".
	 */
	public int rank3;
	public boolean canPlay;		/* 轮到自己出牌 */
	public boolean leading;		/* 首出 */
	public int tableId;
	public boolean ownCardsReversed;
	public Sprite avatar;
	public Sprite landlordAvatar;
	public Sprite farmerAvatar;
	private Sprite tipView;

	public int gapHeight;
	private int headLeft;
	private int headTop;
	private int tipLeft;
	public boolean showTip = false;
	public boolean showInfo = false;
	private int tipTop;
	private int autoPlayLeft;
	private int autoPlayTop;
	private int autoPlayWidth;
	private int autoPlayHeight;
	private int lineHeight;

	private int fontSize = 0;
	private Paint paint;

	/**
	 * Time of the last showTip call. draw hides the tip once 3000 ms have passed since then.
	 */
	private long tipStartTime;

	/**
	 * Called from onTouch. If it is null, touches on the button do nothing.
	 */
	public AutoPlayListener autoPlayListener;

	public HandView(Context context, GameTable table)
	{
		this.context = context;

		this.cardView = new OwnCard(table, context);
		// Seat 0 is this view. PlayerHand reads positions only for seats 1 and 2.
		this.seat = 0;

		Resources r =this.context.getResources();
		this.nicknameLeft = (int) r.getDimension(R.dimen.match_player0_nickname_left);
		this.nicknameTop = (int) r.getDimension(R.dimen.match_player0_nickname_top);
		this.lineHeight = (int) r.getDimension(R.dimen.match_info_height_dis);
		this.headLeft = (int) r.getDimension(R.dimen.match_player0_head_left);
		this.headTop = (int) r.getDimension(R.dimen.match_player0_head_top);

		this.tipLeft = (int) r.getDimension(R.dimen.match_player0_systoast_left);
		this.tipTop = (int) r.getDimension(R.dimen.match_player0_systoast_top);
		
		this.autoPlayLeft = (int) r.getDimension(R.dimen.match_player0_auto_play_left);
		this.autoPlayTop = (int) r.getDimension(R.dimen.match_player0_auto_play_top);		
		
		this.autoPlayWidth = (int) r.getDimension(R.dimen.match_auto_width);
		this.autoPlayHeight = (int) r.getDimension(R.dimen.match_auto_height);

		paint = new Paint();

		fontSize = 43;
		paint.setTextSize(fontSize);
		paint.setColor(Color.YELLOW);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		if (avatar == null) {
			avatar = new Sprite();
		}
		
		if (landlordAvatar == null)
		{
			landlordAvatar = new Sprite(0, 0, R.drawable.deskui_dizhu);
		}

		if (farmerAvatar == null)
		{
			farmerAvatar = new Sprite(0, 0, R.drawable.deskui_farmer);
		}
		Logger.log(" OwnPlayer super.sex = " + this.sex);
		// Uses sex as it stands during construction. 1 picks the men image and 2 the women image;
		// other values leave the default Sprite image.
		if(1 ==this.sex){
			avatar.imageId = R.drawable.men;
		}else if (2 ==this.sex){
			avatar.imageId = R.drawable.women;	
		}
		avatar.x = headLeft;
		avatar.y = headTop;
		avatar.spriteWidth = 180;
		avatar.spriteHeight = 180;
		if (tipView == null) {
			tipView = new Sprite();
		}
		tipView.x = tipLeft;
		tipView.y = tipTop;

		// The tip's size is fixed at 237x171, whatever image is shown.
		tipView.cachedWidth = 237;
		tipView.cachedHeight = 171;

	}

	public final void showTip(int img_res_id)
	{

		tipView.imageId = img_res_id;
		tipView.visible = true;
		tipStartTime = System.currentTimeMillis();
	}

	public final void onTouch(int x, int y)
	{
		Logger.log("OwnPlayer touchEvent x = " + x + " y = " + y + "left = " + (AppConfig.scaleX*autoPlayLeft) + " top = " 
				+ (AppConfig.scaleY*autoPlayTop) + "  width = " + (AppConfig.scaleX*autoPlayWidth) + 
				"  height = " + (AppConfig.scaleY*autoPlayHeight));
		// Only while autoPlay is 1 is the button drawn, so only then can it be hit.
		if(1 == this.autoPlay){
			Rect r = new Rect();
			
			
			// This is the same rectangle draw uses for the button, so a touch counts only inside
			// the drawn image.
			r.set(autoPlayLeft, autoPlayTop, autoPlayLeft + autoPlayWidth, autoPlayTop + autoPlayHeight);
			if(r.contains(x, y)){
				
				if (autoPlayListener == null) {
					return;
				}
				autoPlayListener.onCancelAutoPlay();
			}
		}
	
		
	}

	public final void draw(Canvas canvas, FocusController focusCtr)
	{
		if (this.present)
		{
			try
			{
				if (this.cardView != null && this.cardView.enabled) {
					this.cardView.draw(canvas, focusCtr);
				}
				
				
				// role 1 draws the landlord head and 2 the farmer head. Anything else draws the
				// sex-based avatar.
				if(1==this.role)
				{
					landlordAvatar.drawSized(canvas, (short)headLeft, (short)headTop);
				}
				else if (2==this.role)
				{
					farmerAvatar.drawSized(canvas, (short)headLeft, (short)headTop);
				}
				else
				{
					if (avatar != null) {
						avatar.drawAtScale(canvas);
					}
				}
				canvas.drawText("分数:" + String.valueOf(this.score),nicknameLeft, this.nicknameTop, this.paint);
				// The rank line sits lineHeight below the score line.
				canvas.drawText("排名:" + String.valueOf(this.rank) + "/" +  String.valueOf(this.rank3), nicknameLeft, this.nicknameTop + lineHeight, this.paint);
				
				if(1 == this.autoPlay){
					Rect rect = new Rect(autoPlayLeft, autoPlayTop, autoPlayLeft + autoPlayWidth, autoPlayTop + autoPlayHeight);
					canvas.drawBitmap(BitmapCache.getInstance().getBitmap(R.drawable.canceltuoguan), null, rect, paint);
				}
			}
			catch (Exception e)
			{
				Logger.log("Exception in drawUinfo :" + e.toString());
			}
			
			// A separate try block lets the tip still expire and draw if drawing cards or text
			// throws.
			try
			{
				// For example, after showTip at t = 10000 ms the tip still shows at 12999 and is
				// hidden from 13000 on.
				if (System.currentTimeMillis() - this.tipStartTime >= 3000)
				{
					this.tipView.visible = false;
				}

				if (this.tipView != null && this.tipView.visible) {
					this.tipView.draw(canvas);
				}
			}
			catch (Exception e)
			{
				Logger.log("Exception in drawTip  err: " + e.toString());
			}
		}

	}

}
