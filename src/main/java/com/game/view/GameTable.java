/*
 * Builds and holds every piece of the match table screen, together with shared game state that the
 * display code reads and writes through public fields. The constructor first sets up the bitmap
 * cache and the scale matrix. It then creates the backgrounds, score panel, hands, button panels,
 * countdown, alarm, effects and tip sprites from dimension resources. Apart from its constructor
 * and the private helper that fills lastPlayCards, the class has no methods.
 */
package com.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;

import com.solnodex.Card;
import com.solnodex.OutCardPainter;
import com.drateria.data.RankEntry;
import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import com.game.sprite.AlarmDrawer;
import com.game.sprite.BackgroundLayer;
import com.game.sprite.BitmapCache;
import com.game.sprite.ButtonPanel;
import com.game.sprite.PlayButtonPanel;
import com.game.sprite.CountdownView;
import com.game.sprite.ReliveController;
import com.game.sprite.RocketEffect;
import com.game.sprite.ScorePanel;
import com.game.sprite.Sprite;
import com.player.HandView;
import com.player.PlayerHand;
import com.melsaro.msg.PlayData;

import java.util.ArrayList;
import java.util.List;

import cyberix.desk.R;

/**
 * 
 * @名称：GameTable.java
 * @描述: 所有信息显示
 * 
 */
public final class GameTable {
	
	public Context context;
	private Resources resources;
	
	/* 排行榜 */
	public RankEntry[] rankList;
	public boolean inMatch = false;	/* 比赛已开始 */
	public String message = "";
	public int status = 0;
	public boolean paused = false;
	public String lastText = null;

	
	public int playCount = 0;
	public int[] scores = new int[20];
	public boolean gameOver = false;
	
	short[] hintCodes = new short[16];

	public byte hintCount = -1;
	public byte hintTurn = 0; 

	public Card[] lastPlayCards = new Card[20];
	public int lastPlayCount = 0;
	public StringBuffer[] textBuffers = new StringBuffer[9];
	public long[] totalScores = new long[3];
	public List prizeList = new ArrayList<>();
	public boolean dirty = false;
	//游戏牌桌背景
	public BackgroundLayer gameBackground;
	public Sprite feifaSprite;
	public Sprite meipaiSprite;
	//底部背景
	public BackgroundLayer bottomBackground;
	//记分牌
	public ScorePanel scorePanel;
	//自己的手牌	
	public HandView  selfHand;
	//左
	public PlayerHand leftHand;
	//右
	public PlayerHand rightHand;
	//底部按钮面板（不叫、一分、两分、三分）
	public ButtonPanel buttonPanel;
	public PlayButtonPanel playPanel;
	public ActionButtonPanel cardMenu;
	public CountdownView countdownView;
	public CountdownWidget countdownWidget;
	public ReliveController reliveController;
	
	public PlayData playData;
	public OutCardPainter outCardPainter;	
	public int tipLeft;
	public int tipTop;
	
	public ChatBubble chatBubble;
	public AlarmDrawer alarm;
	public RocketEffect rocketEffect;
	
	public Matrix scaleMatrix;	

	public GameTable(Context context) {
		this.context = context;
		this.resources = context.getResources();
		// BitmapCache gets its Resources before any component is built, because constructors such
		// as ButtonPanel's fetch bitmaps from the cache right away.
		BitmapCache.getInstance();
		BitmapCache.setResources(this.context.getResources());
		// scaleMatrix is always null here, so the matrix is built once from the AppConfig scale
		// factors.
		if (null == scaleMatrix) {
			scaleMatrix = new Matrix();
			Logger.log("竞技场游戏桌面缩放率" + "Constvar.xZoom: "+AppConfig.scaleX+" Constvar.yZoom: "+AppConfig.scaleY);
			scaleMatrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
		}
		//游戏牌桌背景初始化
		gameBackground = new BackgroundLayer();
		// Two BackgroundLayer objects are made, each initialising only one of its sprites, so
		// gameBackground paints only the table and bottomBackground only the status bar.
		gameBackground.initGameBg();
		//桌子状态栏
		bottomBackground = new BackgroundLayer();
		bottomBackground.initBottomBg();
				
		Logger.log("initbackground: screenWidth: " + AppConfig.screenWidth + " screenheight: " + AppConfig.screenHeight);
					
		//记分牌初始化
		scorePanel = new ScorePanel(this.context);
		//手牌初始化
		
		selfHand = new HandView(context, this);//底部手牌
				
		// Both side hands share the player-one top value and differ only in their left positions;
		// the last argument is 1 for leftHand and 2 for rightHand.
		int left = (int) resources.getDimension(R.dimen.match_card_back_player1_left);
		int cardLittleRight=(int) resources.getDimension(R.dimen.match_card_back_player2_left);	
		int top=(int) resources.getDimension(R.dimen.match_card_back_player1_top);
				
		leftHand = new PlayerHand(left, top, context,
				1);
		rightHand = new PlayerHand(cardLittleRight, top, context,
				2);

		buttonPanel = new ButtonPanel(context);
		playPanel = new PlayButtonPanel(context);	
		countdownView = new CountdownView(context);
		// playData and outCardPainter are still null in a new object, so these checks always
		// create them.
		if (null ==playData) {
			playData = new PlayData();
		}
		if(null == outCardPainter){
			outCardPainter = new OutCardPainter(context);
		}
		
		// Fills lastPlayCards before anything else can read it, so no slot is left null.
		initCardPlayers();
		
		cardMenu = new ActionButtonPanel(context);
		reliveController = new ReliveController(context);
		// Created after selfHand, leftHand and rightHand because it is handed all three.
		chatBubble = new ChatBubble(context, selfHand, leftHand,
				rightHand);		
		alarm = new AlarmDrawer(context);
		rocketEffect =new RocketEffect(context);
		int tipWidth = (int) resources.getDimension(R.dimen.tip_width);
		int tipHeight = (int) resources.getDimension(R.dimen.tip_height);		
		tipLeft = (int)resources.getDimension(R.dimen.tip_left);
		tipTop = (int)resources.getDimension(R.dimen.tip_top);
		// An imageId of 0 makes every Sprite draw method return early, so this sprite draws
		// nothing until MatchDesk gives it the feifa or meipai image.
		if (null == tipSprite) {
			tipSprite = new Sprite(0,0,0);
		}
		if (null == feifaSprite) {
			feifaSprite = new Sprite(0,0,R.drawable.deskui_feifa);
			// Setting cachedWidth and cachedHeight to the tip dimensions makes Sprite.draw skip
			// the bitmap's own size and draw the tip at tip_width by tip_height.
			feifaSprite.cachedWidth = (short) tipWidth;
			feifaSprite.cachedHeight = (short) tipHeight;
		}
		if (null == meipaiSprite) {
			meipaiSprite = new Sprite(0,0,R.drawable.deskui_meipai);
			meipaiSprite.cachedWidth = (short) tipWidth;
			meipaiSprite.cachedHeight = (short) tipHeight;
		}	
		countdownWidget = new CountdownWidget(context);
	}

	/**
	 * 初始化20张牌对象
	 */
	private void initCardPlayers() {
		// Creates exactly 20 cards, matching the size of lastPlayCards.
		for (int i = 0; i < 20; i++) {
			lastPlayCards[i] = new Card();
		}
	}

	/**
	 * Declared after the constructor but with no initializer, so it is still null when the
	 * constructor checks it.
	 */
	public Sprite tipSprite;

}
