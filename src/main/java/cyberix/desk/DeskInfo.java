/*
 * Holds the mutable state of a three-seat card table screen and builds its drawable pieces from a
 * DeskConfig when it is constructed. The constructor copies layout numbers from the config. It
 * then calls initBitmaps, initPlayers and initCardImages to create Figure objects at config
 * positions, and creates the action Sprites into the buttons list. It loads six dice bitmaps only
 * in the GAMEWULAIDDZ mode. Other code reads and writes the public fields directly, so the object
 * is shared state between drawing and game logic. reset() clears per-round flags, lists and tables
 * between games; addPendingCard appends to the private pendingCards list, which only reset()
 * empties.
 */
package cyberix.desk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

import net.cyberix.pk.draw.Card;
import net.cyberix.pk.draw.DeskConfig;
import net.cyberix.pk.draw.Figure;
import net.cyberix.pk.draw.OutCardRenderer;
import net.cyberix.pk.draw.TableState;
import net.cyberix.pk.effect.Sprite;
import net.cyberix.pk.player.Player;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.DeskBitmapCache;
import com.drateria.util.AppConfig;
import net.cyberix.pk.util.GameType;
import com.drateria.util.Logger;
import net.cyberix.pk.util.DeskGlobals;
import net.cyberix.pk.view.CurrentJadeTask;

/**
 * 桌面信息类 - 存储所有游戏桌面相关的数据和状态
 */
public final class DeskInfo {
	public TableState tableState;
	public int[] cardCounts;
	public byte state2;
	public String roomName;
	public long roundTime;
	public Player[] players;
	public Figure selectBg;                      // 选中背景
	public Figure dfImage;                       // 底分图片
	public Figure cfblImage;
	public Figure infoBg;                        // 信息背景
	public Figure cyberixInfoBg;                   // 赖子信息背景
	public Figure backImage;
	public Figure betImage;
	public Figure nicknameLabel;                 // 昵称标签
	public Figure coinLabel;                     // 金币标签
	public Figure nicknameIcon;                  // 昵称图标
	public Figure coinIcon;                      // 金币图标
	public Figure feifaImage;
	public Figure meipaiImage;
	public Figure[] alertImages;
	public Figure tipImage;
	public Figure disconnectedImage;             // 断开连接图片
	public Figure mustImage;
	public Figure cyberixFrame;                    // 赖子框
	public boolean isHidden;
	public Figure szblImage;
	public String cachedText;
	public Figure fcBackground;
	public boolean isFocused;
	public long jadeTaskTime;
	public Figure background;                        // 游戏背景
	public Figure bgBottom;                      // 底部背景
	public byte stateCode;

	public boolean hasInit = false;
	public boolean reinitializing = false;       // 是否正在重新初始化
	public boolean paused = false;
	public boolean keyControl = false;           // 按钮是否就绪(可用遥控器操作)
	public boolean isHidden2Init = false;
	public boolean gameHasPlayed = false;
	public boolean running = false;
	public boolean isHidden2 = false;
	public boolean displayed = false;
	/**
	 * The constructor fills this in creation order with 22 sprites, one for each action button
	 * field; reset() does not touch it.
	 */
	public List<Sprite> buttons = new ArrayList<Sprite>();
	public boolean isShowing = false;
	public boolean isKickOut = false;
	public long startTime = 0L;
	public long endTime = 0L;
	public short lastCard = -1;
	public int curIndex = 0;
	public String label = null;
	public boolean cyberixFlag = false;
	/**
	 * One entry per seat. initCardImages fills all three, and reset() sets visible on each one, so
	 * every entry must be non-null before reset() runs.
	 */
	public Figure[] readyImages = new Figure[3];
	public int turn = 1;
	public boolean isDealing = false;
	public byte phase = 0;
	public boolean isMultiple = false;
	public boolean isBomb = false;
	public long timeLeft = 0L;
	public long multiplier = 1L;
	public long totalScore = 0L;
	public int[] seatScores = new int[3];
	public ArrayList playedCards = new ArrayList();
	public int playCount = 0;
	public Card lastPlay = null;
	public Card currentPlay = null;
	/**
	 * Only addPendingCard writes to it, as boxed Integer values, and only reset() empties it; no
	 * other code in this class reads it.
	 */
	private ArrayList pendingCards = new ArrayList();
	public int bidScore = 0;
	public boolean callButtonsVisible = false;
	public boolean isPassed = false;
	public boolean shovelButtonsVisible = false;
	public boolean isHosting = false;
	public int bidLevel = 0;
	public int bidMax = 1;
	public boolean isChanged = false;
	public ArrayList handCards = new ArrayList();
	public ArrayList landlordCards = new ArrayList();
	public ArrayList tempCards = new ArrayList();
	public int[][] pointTable = new int[3][20];
	public int[][] countTable = new int[3][20];
	public boolean isSet = false;
	public boolean myTurn = false;
	public int rankScore = 0;
	public int ranking = 0;
	public int baseScore = 0;
	public boolean isWin = false;
	public int bidCount = 0;
	public int maxBid = 0;
	public boolean canBid = false;
	public int multiple = 0;
	public int[] rankCounts = new int[41];
	public int[] bombCounts = new int[20];
	public int cardGap2 = 0;
	/**
	 * Nine slots that start null; nothing in this class creates the StringBuffer objects.
	 */
	public StringBuffer[] logBuffers = new StringBuffer[9];
	public int[] sortedIds = new int[4];
	public int lastCount = 0;
	public boolean isFinished = false;
	public int chipCount = 0;
	public boolean isTimer = false;
	public int delay = 1;
	public int cardNum = 0;
	public boolean isAnimating = false;
	public boolean hasJadeTask = false;
	public long[] seatResults = new long[3];
	public int bgIndex = 0;
	public int[][] cardTable = new int[10][25];
	public int[][] cardPosTable = new int[31][25];
	public Card[] cardSlots = new Card[19];
	public int[] cardSlotIds = new int[19];
	public boolean slotsReady = false;
	public int slotCount = 0;
	public boolean handVisible = false;
	public ArrayList bottomCards = new ArrayList(); // 底牌
	public boolean isShown = false;
	public boolean hasStarted = false;
	public byte bidResult = 0;
	/**
	 * Starts at 20, while reset() sets it to 15, so the first game and later games begin from
	 * different values.
	 */
	public byte countdown = 20;
	public boolean isStarted = false;
	public boolean[] passed = new boolean[3];    // 过牌标记数组
	public byte seatState = 0;
	public byte dealerSeat = 0;
	public byte modeCode = 0;
	public Figure[] diceImages = new Figure[6];  // 骰子图片
	public Figure[] womenImages = new Figure[3]; // 女性头像
	public Figure[] menImages = new Figure[3];   // 男性头像
	public Figure[] landlordImages = new Figure[3]; // 地主头像
	public Figure[] farmerImages = new Figure[3]; // 农民头像
	public boolean isDirty = false;
	public int rowCount = 1;
	public int colCount = 0;
	public boolean rocketAnimating = false;
	public boolean isSpringPending = false;
	public boolean isBombPending = false;
	public boolean isChatOn = false;
	public boolean isPassRight = false;
	public boolean isBombLeft = false;
	public boolean isBombRight = false;
	public boolean isRocketLeft = false;
	public boolean isRocketRight = false;
	public boolean isNeedRefresh = false;
	public boolean isDoubled = false;
	public boolean isSkyBombLeft = false;
	public boolean isSkyBombRight = false;
	public boolean isNoCallLeft = false;
	public boolean isOneScoreLeft = false;
	public boolean isTwoScoreLeft = false;
	public boolean isNoCallRight = false;
	public boolean isOneScoreRight = false;
	public boolean isTwoScoreRight = false;
	public boolean isLoaded = false;
	public boolean isWaiting = false;
	public boolean leftLandlordOpening = false;
	public boolean rightLandlordOpening = false;
	public boolean isRecording = false;
	public String jadeTaskText = null;
	public String nameB = null;
	public String[] resultTexts = new String[8]; // 结果文本数组
	public int resultCode = 0;
	public boolean isShowingResult = false;
	/**
	 * Filled by initSezi only when the game type is GAMEWULAIDDZ; in any other mode every entry
	 * stays null, so readers must handle null bitmaps.
	 */
	public Bitmap[] seziBitmaps = new Bitmap[6]; // 色子位图
	public boolean isSeziReady = false;
	public boolean isSeziShown = false;
	public int seziIndex = 0;
	public int lastIndex = -1;
	public boolean isPassLeft = false;
	public boolean isMarked = false;
	public boolean isPreview = false;
	public boolean isSorted = false;
	public List history = new ArrayList();
	/**
	 * The constructor puts a new CurrentJadeTask in each of the 34 slots, and reset() does not
	 * replace them, so no slot is null after construction.
	 */
	public CurrentJadeTask[] currentJadeTasks = new CurrentJadeTask[34];
	public byte jadeLevel = 0;
	public byte jadeTaskCount = 0;
	public boolean isClicked = false;
	public boolean isSelected = false;
	public boolean isFlipped = false;
	public int viewIndex = 0;
	public long timeStamp = 0L;
	public String jadeTaskTitle = null;
	public boolean isFirstRound = true;
	public boolean autoPlay = false;
	/**
	 * Used only to reach getResources() in the constructor; no other method here reads it.
	 */
	private Context context;                     // 上下文
	public Resources resources;                  // 资源引用
	public short buttonX;
	public short buttonY;
	public short buttonGap;
	public short sandaiX;
	public short sandaiY;
	/**
	 * Filled from config.sandaiGap. In this class its only use is as the horizontal step between
	 * the four pattern buttons.
	 */
	public short cardGap;
	public short startX;
	public short startY;
	public short backX;
	public short backY;
	public Matrix scaleMatrix;                   // 缩放矩阵
	public Figure zoomSprite;
	public Figure emptySprite;
	public Figure chatBubble;

	// 按钮
	public Sprite callButton;
	/**
	 * Set to a fixed 244 by 139 after callButton is built; this class only logs these values and
	 * passes them to no Sprite.
	 */
	public short buttonWidth;
	public short buttonHeight;
	public Sprite oneButton;
	public Sprite twoButton;
	public Sprite threeButton;
	public Sprite passButton;
	public Sprite reselectButton;
	public Sprite promptButton;
	public Sprite outcardButton;
	public Sprite beginButton;
	public Sprite restartButton;
	public Sprite leaveButton;
	public Sprite chanpassButton;
	public Sprite chanButton;
	public Sprite landlordShovelButton;
	public Sprite wulaiYesButton;
	public Sprite wulaiNoButton;
	public Sprite grabButton;
	public Sprite noGrabButton;
	public Sprite sandaiButton;
	public Sprite liandui;
	public Sprite shunziButton;
	public Sprite feijiButton;

	public boolean inGame = false;               // 正在游戏中(离开要扣金币)
	public short pressedButton = -1;             // 触摸按下的按钮id
	public int playCardCount = 0;                // 要出的牌数(bidScore是叫的底分)
	public boolean typeButtonsVisible = false;             // 牌型按钮(三带/连对/顺子/飞机)可见
	public byte roundStatus = 0;                 // 连续超时次数
	public boolean isEnd = false;                // 拖牌出牌后，松手不再切换选中
	public OutCardRenderer outCardRenderer;
	public int bidStage = 0;
	public byte landlordSeat = 0;
	public int diceRate = 0;
	public int flyTaskRate = 0;
	public long skyBombRate = 0L;
	public int hintCount = 0;                    // 提示找到的出法数
	public int hintIndex = 0;                    // 下一次提示选第几种
	public boolean cardsDealt = false;           // 已发牌
	public boolean isLandBombLeft = false;       // 地炸提示
	public boolean isLandBombRight = false;
	public boolean leftGrabbed = false;          // 抢地主提示
	public boolean rightGrabbed = false;
	public boolean doubleToastLeft = false;      // 加倍提示
	public boolean doubleToastRight = false;
	public boolean gameOver = false;
	public boolean waitingForPlayers = false;
	public boolean waitingRestart = false;
	public boolean readyButtonsVisible = false;
	public boolean deskCleared = false;
	public boolean locked = false;
	public boolean pingPending = false;
	public boolean showScores = false;
	public long resultTime = 0L;
	public long quitTime = 0L;
	public long lastActionTime = 0L;
	public boolean chatVisible = false;
	public long chatTime = 0L;
	public String chatText = null;
	public boolean wulaiButtonsVisible = false;
	public int wulaiCard = 0;
	public int wulaiRank = 0;
	public boolean wulaiRankSet = false;
	public boolean shovelPhase = false;
	public byte playRound = 0;
	public ArrayList playHistory = new ArrayList();
	public boolean hasCyberix = false;
	public long[] lastMoney = new long[3];
	public boolean leftInfoShown = false;
	public boolean rightInfoShown = false;
	// 只在销毁牌桌时释放的图片
	public Figure deskImage, tableImage, landlordIcon, farmerIcon, smallCardBack, bottomCardImage, vipIcon,
			nameFrame, clockImage, passImage, readyImage, trustImage, winImage, loseImage, resultFrame;
	public Figure[] seatFrames = new Figure[3];

	/**
	 * Order matters here. The layout shorts (buttonX, startX, sandaiX and the rest) must be copied
	 * from config before any button is built from them. A null context or config throws a
	 * NullPointerException before the object is usable.
	 */
	public DeskInfo(Context context, DeskConfig config) {
		this.context = context;
		// resources must be set here, before DeskBitmapCache.init and initSezi, because both read
		// this field.
		this.resources = this.context.getResources();
		// The returned instance is not kept; the static init call below is what receives the
		// resources.
		DeskBitmapCache.getInstance();
		DeskBitmapCache.init(resources);
		buttonX = config.buttonX;
		buttonY = config.buttonY;
		buttonGap = config.buttonGap;
		sandaiX = config.sandaiX;
		sandaiY = config.sandaiY;
		cardGap = config.sandaiGap;
		startX = config.startX;
		startY = config.startY;
		backX = config.backX;
		backY = config.backY;
		// After this loop no slot in currentJadeTasks is null.
		for (int i = 0; i < currentJadeTasks.length; i++) {
			currentJadeTasks[i] = new CurrentJadeTask();
		}
		if (scaleMatrix == null) {
			scaleMatrix = new Matrix();
			Logger.log("游戏桌面缩放率Constvar.xZoom: " + AppConfig.scaleX + " Constvar.yZoom: " + AppConfig.scaleY);
			// The scale factors come from AppConfig, not from the config argument. With scaleX 1.5
			// and scaleY 2, a 100 by 100 image drawn through this matrix covers 150 by 200.
			scaleMatrix.setScale(AppConfig.scaleX, AppConfig.scaleY);
		}
		if (this.zoomSprite == null) {
			// zoomSprite is placed and sized from the cancelTrust entries of the config and shows
			// the canceltuoguan drawable.
			this.zoomSprite = new Figure(config.cancelTrustX, config.cancelTrustY, 0);
		}
		this.zoomSprite.width = config.cancelTrustWidth;
		this.zoomSprite.height = config.cancelTrustHeight;
		this.zoomSprite.resId = R.drawable.canceltuoguan;

		if (emptySprite == null) {
			// A Figure at 0,0 with resource 0; it is created here and never sized.
			this.emptySprite = new Figure((short) 0, (short) 0, 0);
		}
		
		if (this.chatBubble == null) {
			this.chatBubble = new Figure((short) 0, (short) 0, 0);
		}
		this.chatBubble.width = config.chatWidth;
		this.chatBubble.height = config.chatHeight;
		this.chatBubble.resId = R.drawable.chatkuang;
		
		// Eight fixed texts, each ending with its multiplier (×4, ×2 or ×3). Any code that indexes
		// resultTexts gets the text at that position, so reordering these assignments changes
		// which text an index shows.
		resultTexts[0] = "不出对子获胜   ×4";   //不出对子
		resultTexts[1] = "不出顺子获胜   ×2";   //不出顺子
		resultTexts[2] = "最后出三带一获胜 ×3    (不含赖子)";	 //最后出三带一
		resultTexts[3] = "最后出三带二获胜 ×3    (不含赖子)";	 //最后出三带二
		resultTexts[4] = "最后出对子获胜  ×2    (不含赖子)";	 //最后出对子	
		resultTexts[5] = "最后出顺子获胜  ×2";	//最后出顺子	
		resultTexts[6] = "不用赖子换牌获胜 ×4";	//不用赖子换牌获胜
		resultTexts[7] = "不出单张获胜   ×4";	//不出单张	
		Logger.log("进入3");
		// None of the three init methods depends on another. All of them must finish before
		// reset() can run, because reset() walks players and readyImages.
		initBitmaps(config);
		Logger.log("进入4");
		initPlayers();
		initCardImages(config);
		Logger.log("initButtons");
		// Buttons sit in four slots along buttonY at buttonX + k * buttonGap, for k from 0 to 3.
		// With buttonX 100 and buttonGap 250 the slots are at 100, 350, 600 and 850. Each button
		// gets a distinct short as its third argument: 1 to 10, 15, 17 to 23 and 36 to 39.
		callButton = new Sprite(buttonX, buttonY, (short) 1, true, R.drawable.nocall_normal, R.drawable.nocall_select, R.drawable.nocall_select);
		buttonWidth = 244;
		buttonHeight = 139;
		buttons.add(callButton);
		Logger.log("initbuttons--> buttonwidth: " + buttonWidth + " buttonheight: " +  buttonHeight);
		// The sum is computed in int and narrowed with (short), so a result above 32767 wraps to a
		// negative x.
		oneButton = new Sprite((short) (buttonX + buttonGap), buttonY, (short) 2, true,
				R.drawable.one_normal, R.drawable.one_select, R.drawable.one_disable);
		buttons.add(oneButton);
		twoButton = new Sprite((short) (buttonX + buttonGap * 2), buttonY, (short) 3, true,
				R.drawable.two_normal, R.drawable.two_select, R.drawable.two_disable);
		buttons.add(twoButton);
		threeButton = new Sprite((short) (buttonX + buttonGap * 3), buttonY, (short) 4, true,
				R.drawable.three_normal, R.drawable.three_select, R.drawable.three_select);
		buttons.add(threeButton);
		// passButton shares slot 0 with callButton, and the next three buttons reuse slots 1 to 3
		// of the bidding row.
		passButton = new Sprite(buttonX, buttonY, (short) 5, true, R.drawable.pass_normal, R.drawable.pass_select, R.drawable.pass_select);
		buttons.add(passButton);
		reselectButton = new Sprite(buttonX + buttonGap, buttonY, (short) 6, true, R.drawable.reselect_normal, R.drawable.reselect_select,
				R.drawable.reselect_select);
		buttons.add(reselectButton);
		promptButton = new Sprite((short) (buttonX + buttonGap * 2), buttonY, (short) 7, true,
				R.drawable.prompt_normal, R.drawable.prompt_select, R.drawable.prompt_select);
		buttons.add(promptButton);
		outcardButton = new Sprite((short) (buttonX + buttonGap * 3), buttonY, (short) 8, true, R.drawable.outcard_normal, R.drawable.outcard_select,
				R.drawable.outcard_select);
		buttons.add(outcardButton);
		// beginButton and restartButton share the spot at startX, startY, and leaveButton uses
		// backX with startY. These three pass false as the fourth argument, where every other
		// button passes true.
		beginButton = new Sprite(startX,  startY, (short) 9, false,
				R.drawable.begin_normal, R.drawable.begin_press, R.drawable.begin_press);
		buttons.add(beginButton);
		restartButton = new Sprite(startX, startY, (short) 10, false, R.drawable.continue_normal, R.drawable.continue_press,
				R.drawable.continue_normal);
		buttons.add(restartButton);

		leaveButton = new Sprite(backX, startY, (short) 15, false, R.drawable.back_normal, R.drawable.back_press,
				R.drawable.back_normal);
		buttons.add(leaveButton);

		// chanpassButton takes slot 1 and chanButton takes slot 2, the same spots as
		// reselectButton and promptButton.
		chanpassButton = new Sprite((short) (buttonX + buttonGap), buttonY, (short) 17, true, R.drawable.chanpass_normal, R.drawable.chanpass_press,
				R.drawable.chanpass_press);
		buttons.add(chanpassButton);

		chanButton = new Sprite((short) (buttonX + buttonGap * 2), buttonY, (short) 18, true, R.drawable.chan_normal, R.drawable.chan_press,
				R.drawable.chan_press);
		buttons.add(chanButton);

		// landlordShovelButton also sits in slot 2, at the same position as chanButton.
		landlordShovelButton = new Sprite((short) (buttonX + buttonGap * 2), buttonY, (short) 19, true, R.drawable.fanchan_normal, R.drawable.fanchan_press,
				R.drawable.fanchan_press);

		buttons.add(landlordShovelButton);

		// wulaiYesButton is in slot 2 and wulaiNoButton is in slot 1, so the pair lines up like
		// the chan pair.
		wulaiYesButton = new Sprite((short) (buttonX + buttonGap * 2), buttonY,  (short) 20, true, R.drawable.dianji_normal, R.drawable.dianji_press,
				R.drawable.dianji_press);
		buttons.add(wulaiYesButton);

		wulaiNoButton = new Sprite((short) (buttonX + buttonGap), buttonY, (short) 21, true, R.drawable.quxiao_normal, R.drawable.quxiao_press,
				R.drawable.quxiao_press);
		buttons.add(wulaiNoButton);

		// grabButton takes slot 2 and noGrabButton takes slot 1; noGrabButton reuses the nocall
		// drawables of callButton.
		grabButton = new Sprite((short) (buttonX + buttonGap*2), buttonY,  (short) 22, true, R.drawable.jiaofen_normal, R.drawable.jiaofen_press,
				R.drawable.jiaofen_press);
		buttons.add(grabButton);

		noGrabButton = new Sprite((short) (buttonX + buttonGap), buttonY, (short) 23, true,
				R.drawable.nocall_normal, R.drawable.nocall_select, R.drawable.nocall_select);
		buttons.add(noGrabButton);

		// The pattern row puts button k, for k from 0 to 3, at sandaiX + k * cardGap, all at
		// sandaiY. Each of these buttons gets narrowWidth and narrowHeight.
		sandaiButton = new Sprite(sandaiX, sandaiY, (short) 36, true, R.drawable.sandai_normal, R.drawable.sandai_press,
				R.drawable.sandai_press);
		// narrowWidth and narrowHeight run right after each pattern button is constructed, before
		// it is added to buttons.
		sandaiButton.narrowWidth();
		sandaiButton.narrowHeight();
		buttons.add(sandaiButton);

		// With sandaiX 300 and cardGap 120, the four pattern buttons land at x 300, 420, 540 and
		// 660.
		liandui = new Sprite((short) (sandaiX + cardGap), sandaiY, (short) 37, true, R.drawable.liandui_normal, R.drawable.liandui_press,
				R.drawable.liandui_press);
		liandui.narrowWidth();
		liandui.narrowHeight();
		buttons.add(liandui);

		shunziButton = new Sprite((short) (sandaiX + cardGap * 2), sandaiY, (short) 38, true, R.drawable.shunzi_normal, R.drawable.shunzi_press,
				R.drawable.shunzi_press);
		shunziButton.narrowWidth();
		shunziButton.narrowHeight();
		buttons.add(shunziButton);

		feijiButton = new Sprite((short) (sandaiX + cardGap * 3), sandaiY, (short) 39, true, R.drawable.feiji_normal, R.drawable.feiji_press,
				R.drawable.feiji_press);
		feijiButton.narrowWidth();
		feijiButton.narrowHeight();
		buttons.add(feijiButton);
		
		// Key input is enabled only once every button exists. At start, begin and leave are made
		// visible and the four pattern buttons are hidden.
		keyControl = true;
		beginButton.setVisible(true);
        leaveButton.setVisible(true);
        beginButton.visible = true;
        sandaiButton.setVisible(false);
        liandui.setVisible(false);
        shunziButton.setVisible(false);
        feijiButton.setVisible(false);
		Logger.log("initButtons222");
	
		// 色子图片只在五赖模式下加载
		if (DeskGlobals.gameType == GameType.GAMEWULAIDDZ) {
			initSezi();
		}
	}
	
	/**
	 * Creates the TableState if it is absent, then builds one ready Figure per seat at the
	 * config's readyX and readyY pairs.
	 */
	private void initCardImages(DeskConfig config) {
		if (tableState == null) {
			tableState = new TableState();
		}
		// The sprite is replaced on each call, even when tableState already existed.
		tableState.sprite = new Figure((short) 0, (short) 0, R.drawable.showtime_bg);
		
		for (byte b = 0; b < 3; b++) {
			// Each ready Figure is created at 0,0 and moved below, so its final position comes
			// only from the config.
			readyImages[b] = new Figure((short) 0, (short) 0, R.drawable.ready);
		}
		readyImages[0].x = config.readyX0;
		readyImages[0].y = config.readyY0;
		readyImages[1].x = config.readyX1;
		readyImages[1].y = config.readyY1;
		readyImages[2].x = config.readyX2;
		readyImages[2].y = config.readyY2;
	}
	
	/**
	 * Creates three empty Player objects only when players is null, so an existing array and its
	 * contents survive repeated calls. reset() relies on all three entries being non-null.
	 */
	private void initPlayers() {
		if (this.players == null) {
			players = new Player[3];
			for (byte b = 0; b < 3; b++) {
				players[b] = new Player();
			}
		}
	}
	
	/**
	 * Most images are created only when their field is still null, so a second call keeps the
	 * earlier objects and their sizes. The four avatar sets and alertImages are rebuilt on every
	 * call, and cyberixFrame is rebuilt on every call outside GAMEDDZ.
	 */
	private void initBitmaps(DeskConfig config) {
		Logger.log("initBitmap");
		
		if (this.background == null) {
			this.background = new Figure((short) 0, (short) 0, R.drawable.gamebg);
		}
		if (this.bgBottom == null) {
			// The bottom strip uses a fixed y of 963 rather than a config value.
			this.bgBottom = new Figure((short) 0, (short) 963, R.drawable.bottom);
		}
		if(this.dfImage==null){
			this.dfImage = new Figure(config.dfX, config.dfY, R.drawable.df);
		}
		if(this.betImage==null){
		  // betImage shares dfX with dfImage, so the two share one x and differ only in y.
		  this.betImage = new Figure(config.dfX, config.betY, R.drawable.bet);
		}
		if (this.cfblImage == null) {
			this.cfblImage = new Figure(config.ratioX, config.ratioY, R.drawable.cfbl);
		}
		if (this.szblImage == null) {
			// szblImage sits below cfblImage at ratioY + ratioHeight * 4 / 3, using int division.
			// With ratioY 200 and ratioHeight 60 this gives 200 + 80 = 280. Of the two, only
			// szblImage gets an explicit size.
			this.szblImage = new Figure(config.ratioX, (short) (config.ratioY + ((config.ratioHeight * 4) / 3)), R.drawable.szbl);
			this.szblImage.width = config.ratioWidth;
			this.szblImage.height = config.ratioHeight;
		}
		if (diceImages[0] == null) {
			// All six dice share one spot and one size; only the drawable differs. x is ratioX +
			// ratioWidth + diceGap / 3, and y is ratioY + ratioHeight * 3 / 2, both truncating.
			// For example, ratioX 50, ratioWidth 120 and diceGap 31 give x = 50 + 120 + 10 = 180,
			// and ratioY 200 with ratioHeight 60 give y = 290.
			this.diceImages[0] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_1);
			this.diceImages[0].width = config.diceWidth;
			this.diceImages[0].height = config.diceHeight;
		}
		if (diceImages[1] == null) {
			this.diceImages[1] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_2);
			this.diceImages[1].width = config.diceWidth;
			this.diceImages[1].height = config.diceHeight;
		}
		if (diceImages[2] == null) {
			this.diceImages[2] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_3);
			this.diceImages[2].width = config.diceWidth;
			this.diceImages[2].height = config.diceHeight;
		}
		if (diceImages[3] == null) {
			this.diceImages[3] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_4);
			this.diceImages[3].width = config.diceWidth;
			this.diceImages[3].height = config.diceHeight;
		}
		if (diceImages[4] == null) {
			this.diceImages[4] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_5);
			this.diceImages[4].width = config.diceWidth;
			this.diceImages[4].height = config.diceHeight;
		}
		if (diceImages[5] == null) {
			this.diceImages[5] = new Figure((short) (config.ratioX + config.ratioWidth + (config.diceGap / 3)), (short) (config.ratioY + ((config.ratioHeight * 3) / 2)), R.drawable.dice_6);
			this.diceImages[5].width = config.diceWidth;
			this.diceImages[5].height = config.diceHeight;
		}
		if (fcBackground == null) {
			this.fcBackground = new Figure(config.fcX, config.fcY, R.drawable.fc_bk);
			this.fcBackground.width = config.fcWidth;
			this.fcBackground.height = config.fcHeight;
		}
		if (this.infoBg == null) {
			// infoBg is created at 0,0 and then moved, so its position and size come entirely from
			// the info entries of the config.
			this.infoBg = new Figure((short) 0, (short) 0, R.drawable.info_bg);
			this.infoBg.x = config.infoX;
			this.infoBg.y = config.infoY;
			this.infoBg.width = config.infoWidth;
			this.infoBg.height = config.infoHeight;
		}
		if (this.cyberixInfoBg == null) {
			this.cyberixInfoBg = new Figure((short) 0, (short) 0, R.drawable.laiziinfo_bg);
			this.cyberixInfoBg.x = config.cyberixInfoX;
			this.cyberixInfoBg.y = config.cyberixInfoY;
			this.cyberixInfoBg.width = config.cyberixInfoWidth;
			this.cyberixInfoBg.height = config.cyberixInfoHeight;
		}

		if (this.backImage == null) {
			this.backImage = new Figure(config.backImageX, config.backImageY , R.drawable.back);
			this.backImage.width = config.backImageWidth;
			this.backImage.height = config.backImageHeight;
		}
		if (selectBg == null) {
			selectBg = new Figure(config.selectX, config.selectY, R.drawable.selectbg);
			selectBg.width = config.selectWidth;
			selectBg.height = config.selectHeight;
		}
		if (this.nicknameLabel == null) {
			this.nicknameLabel = new Figure(config.nicknameX, config.nicknameY, R.drawable.info_nickname);
		}
		if (this.coinLabel == null) {
			this.coinLabel = new Figure(config.coinX, config.coinY, R.drawable.info_jinbi);
		}

		// The women, men, landlord and farmer sets each hold three Figures. All of them sit on the
		// same three seat positions, avatarX0 to avatarX2 with the matching avatarY, at a fixed
		// 180 by 180, so the sets overlap and differ only in drawable.
		for (byte b = 0; b < 3; b++) {
			womenImages[b] = new Figure((short) 0, (short) 0, R.drawable.women);
		}
		womenImages[0].x = config.avatarX0;
		womenImages[0].y = config.avatarY0;
		womenImages[0].width = 180;
		womenImages[0].height = 180;

		womenImages[1].x = config.avatarX1;
		womenImages[1].y = config.avatarY1;
		womenImages[1].width = 180;
		womenImages[1].height = 180;

		womenImages[2].x = config.avatarX2;
		womenImages[2].y = config.avatarY2;
		womenImages[2].width = 180;
		womenImages[2].height = 180;
		
		for (byte b = 0; b < 3; b++) {
			menImages[b] = new Figure((short) 0, (short) 0, R.drawable.men);
		}
		menImages[0].x = config.avatarX0;
		menImages[0].y = config.avatarY0;
		menImages[0].width = 180;
		menImages[0].height = 180;

		menImages[1].x = config.avatarX1;
		menImages[1].y = config.avatarY1;
		menImages[1].width = 180;
		menImages[1].height = 180;

		menImages[2].x = config.avatarX2;
		menImages[2].y = config.avatarY2;
		menImages[2].width = 180;
		menImages[2].height = 180;
		
		for (byte b = 0; b < 3; b++) {
			landlordImages[b] = new Figure((short) 0, (short) 0, R.drawable.deskui_dizhu);
		}
		landlordImages[0].x = config.avatarX0;
		landlordImages[0].y = config.avatarY0;
		landlordImages[0].width = 180;
		landlordImages[0].height = 180;

		landlordImages[1].x = config.avatarX1;
		landlordImages[1].y = config.avatarY1;
		landlordImages[1].width = 180;
		landlordImages[1].height = 180;

		landlordImages[2].x = config.avatarX2;
		landlordImages[2].y = config.avatarY2;
		landlordImages[2].width = 180;
		landlordImages[2].height = 180;
		
		for (byte b = 0; b < 3; b++) {
			farmerImages[b] = new Figure((short) 0, (short) 0, R.drawable.deskui_farmer);
		}
		farmerImages[0].x = config.avatarX0;
		farmerImages[0].y = config.avatarY0;
		farmerImages[0].width = 180;
		farmerImages[0].height = 180;

		farmerImages[1].x = config.avatarX1;
		farmerImages[1].y = config.avatarY1;
		farmerImages[1].width = 180;
		farmerImages[1].height = 180;

		farmerImages[2].x = config.avatarX2;
		farmerImages[2].y = config.avatarY2;
		farmerImages[2].width = 180;
		farmerImages[2].height = 180;

		// nicknameIcon and coinIcon use the same drawables as nicknameLabel and coinLabel, but
		// they stay at 0,0.
		if (nicknameIcon == null) {
			nicknameIcon = new Figure((short) 0, (short) 0, R.drawable.info_nickname);
		}
		if (coinIcon == null) {
			coinIcon = new Figure((short) 0, (short) 0, R.drawable.info_jinbi);
		}
		if (feifaImage == null) {
			// feifaImage and mustImage share markWidth but take separate heights; meipaiImage gets
			// no size here.
			feifaImage = new Figure((short) 0, (short) 0, R.drawable.deskui_feifa);
			feifaImage.width = config.markWidth;
			feifaImage.height = config.feifaHeight;
		}
		if (meipaiImage == null) {
			meipaiImage = new Figure((short) 0, (short) 0, R.drawable.deskui_meipai);
		}
		if (mustImage == null) {
			mustImage = new Figure((short) 0, (short) 0, R.drawable.must);
			mustImage.width = config.markWidth;
			mustImage.height = config.mustHeight;
		}
		// A new three-entry array replaces any previous one on each call, so all three alerts are
		// created fresh. Entries 0 and 1 share alertX, and entries 1 and 2 share alertY1.
		alertImages = new Figure[3];
		if (alertImages[0] == null) {
			alertImages[0] = new Figure((short) 0, (short) 0, R.drawable.baojin_01);
			alertImages[0].x = config.alertX;
			alertImages[0].y = config.alertY0;
		}
		if (alertImages[1] == null) {
			alertImages[1] = new Figure((short) 0, (short) 0, R.drawable.baojin_02);
			alertImages[1].x = config.alertX;
			alertImages[1].y = config.alertY1;
		}
		if (alertImages[2] == null) {
			alertImages[2] = new Figure((short) 0, (short) 0, R.drawable.baojin_03);
			alertImages[2].x = config.alertX2;
			alertImages[2].y = config.alertY1;
		}
		if (this.disconnectedImage == null) {
			this.disconnectedImage = new Figure((short) 0, (short) 0, R.drawable.deskui_disconnected);
		}
		// cyberixFrame is created only when the game type is not GAMEDDZ; in that mode it stays
		// null.
		if (DeskGlobals.gameType != GameType.GAMEDDZ) {
			cyberixFrame = new Figure((short) 0, (short) 0, R.drawable.laizikuang);
		}

	}

	
	/**
	 * Loads the dice bitmaps through ByteUtil.getBitmap in s_1 to s_6 order, so seziBitmaps[0]
	 * holds s_1. Any exception is logged and ends the loop. Bitmaps already loaded stay in place,
	 * and later slots keep their earlier value, which is null on the first call.
	 */
	private void initSezi() {
		try {
			final int[] seziIds = { R.drawable.s_1, R.drawable.s_2, R.drawable.s_3, R.drawable.s_4, R.drawable.s_5, R.drawable.s_6 };
			for (int i = 0; i < seziBitmaps.length; i++) {
				seziBitmaps[i] = ByteUtil.getBitmap(this.resources, seziIds[i]);
			}

		} catch (Exception e) {
			Logger.log("DeskInfo....initSezi..Exception" + e.toString());
		}
	}
	
	/**
	 * Returns the desk to its between-games state. It clears card lists, zeroes counters and
	 * flags, puts new zeroed arrays in place of several tables, resets four fields of each Player,
	 * and resets the DeskBitmapCache instance. Images and button sprites are left as they are,
	 * except tipImage, which is set to null; the Context, lastMoney, seatScores and playHistory
	 * are also left unchanged.
	 */
	public final void reset() {
		try {
			// reinitializing stays true while the fields are cleared. The catch only logs, so if a
			// step throws, the flag stays true and every later field keeps its old value.
			reinitializing = true;
			bottomCards.clear();
			playedCards.clear();
			playCount = 0;
			lastPlay = null;
			currentPlay = null;
			isStarted = false;
			bidResult = 0;
			countdown = 15;
			seatState = 0;
			dealerSeat = 0;
		    rocketAnimating = false;
		    isSpringPending = false;
		    isBombPending = false;
		    isChatOn = false;
		    isPassRight = false;
		    isBombLeft = false;
		    isBombRight = false;
		    isRocketLeft = false;
		    isRocketRight = false;
		    isNeedRefresh = false;
		    isDoubled = false;
		    isSkyBombLeft = false;
		    isSkyBombRight = false;
			isNoCallLeft = false;
			isOneScoreLeft = false;
			isTwoScoreLeft = false;
		    isNoCallRight = false;
			isOneScoreRight = false;
			isTwoScoreRight = false;
			isLoaded = false;
			isWaiting = false;
			isShowingResult = false;
			isSeziReady = false;
			isSeziShown = false;
			seziIndex = 0;
	        resultCode = 0;
	        isPassLeft = false;
	        isMarked = false;
	        isPreview = false;
	        isRecording = false;
	        jadeTaskTime = 0;
	        cachedText = null;
	        jadeTaskText = null;
	        
	        pendingCards.clear();
	        bidScore = 0;
	        callButtonsVisible = false;
	        isPassed = false;
	        shovelButtonsVisible = false;
	        isHosting = false;
	        autoPlay = false;
	        bidLevel = 0;
	        bidMax = 1;
	        handCards.clear();
	        landlordCards.clear();
	        tempCards.clear();
	        // These are new arrays, not cleared ones, so any holder of the old reference keeps
	        // seeing the previous round's values.
	        pointTable = new int[3][20];
	        countTable = new int[3][20];
	        isSet = false;
	        myTurn = false;
	        isChanged = false;
	        isSorted = false;
	        rankScore = 0;
	        ranking = 0;
	        baseScore = 0;
	        isWin = false;
	        rankCounts = new int[41];
	        bombCounts = new int[21];
	        sortedIds = new int[4];
	        lastCount = 0;
	        isFinished = false;
	        chipCount = 0;
	        isTimer = false;
	        delay = 1;
	        cardNum = 0;
	        isAnimating = false;
	        hasJadeTask = false;
	        seatResults = new long[3];
	        bgIndex = 0;
	        // cardTable is rebuilt at 10 by 25, while cardPosTable, cardSlots and cardSlotIds are
	        // left unchanged.
	        cardTable = new int[10][25];
	        handVisible = false;
		    isShown = false;
		    hasStarted = false;
		    tipImage = null;
		    isDirty = false;
		    rowCount = 1;
		    colCount = 0;
		    modeCode = 0;
		    isHidden2 = false;
		    paused = false;
		    stateCode = 0;
		    cyberixFlag = false;
		    leftLandlordOpening = false;
		    rightLandlordOpening = false;
		    isKickOut = false;
		    lastCard = -1;
		    curIndex = 0;
		    // Clears the flag for each of the three seats.
		    for (int i=0; i< passed.length; i++) {
		    	passed[i] = false;
		    }
		    // This sets visible directly on each element, so it throws if any ready image is null;
		    // the catch below would then end the reset early.
		    if (this.readyImages != null) {
		    	for (int i=0; i < readyImages.length; i++) {
		    		readyImages[i].visible = false;
		    	}
		    }
		    // Each Player keeps its object identity. Only isActive, score, role and status are
		    // cleared, so any other Player data carries into the next game.
		    for (int i=0; i< players.length; i++) {
		    	players[i].isActive = false;
		    	players[i].score = 0;
		    	players[i].role = 0;
		    	players[i].status = 0;
		    }
			// The flag is cleared before the cache reset and the jade task fields below, so those
			// last steps run while reinitializing is already false.
			reinitializing = false;
			DeskBitmapCache.getInstance().reset();
			viewIndex = 0;
			// Only the jade counters and title are cleared; the CurrentJadeTask objects in
			// currentJadeTasks are kept.
			jadeTaskCount = 0;
			jadeLevel = 0;
			jadeTaskTitle = null;
		} catch (Exception e) {
			Logger.log("Exception in reinit");
		}
	}

	/**
	 * Boxes the card with Integer.valueOf and appends it, so repeated values are kept in call
	 * order. The list grows until reset() clears it.
	 */
	public final void addPendingCard(int card) {
		if (pendingCards != null) {
			pendingCards.add(Integer.valueOf(card));
		}
	}
}
