/*
 * Runs the client side of a day-match hall. It drives a detail popup and a rule popup, keeps a
 * list of MatchInfo rows, and turns incoming binary frames into state changes and messages posted
 * to uiHandler. Frames enter through dealMessage, which parses a 12-byte header and dispatches on
 * cmd and value. Hall replies update matchList, applyCount and the saved match ids. Other commands
 * are handed to gameClient once clientState is 20 and gameClient exists. Outgoing packets go
 * through sendBytes to socket, timers call back through the listener methods, and the public
 * update methods write the popup widgets directly.
 */
package com.drateria;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.net.checklist.ChecklistAdapter;
import com.net.checklist.DayMatchAdapter;
import com.net.checklist.ItemActionListener;
import com.drateria.util.AppConfig;
import com.drateria.util.ByteReader;
import com.drateria.util.ClientCallback;
import com.drateria.util.CountdownListener;
import com.drateria.util.CountdownTimer;
import com.drateria.util.CounterListener;
import com.drateria.util.CounterTimer;
import com.drateria.util.IdleListener;
import com.drateria.util.IdleTimer;
import com.drateria.util.Logger;
import com.drateria.util.TimerController;
import com.drateria.config.CheckItem;
import com.drateria.config.MatchConfig;
import com.drateria.config.MatchLists;
import com.drateria.data.MatchFileManager;
import com.drateria.model.MatchInfo;
import com.drateria.model.UserInfo;
import com.drateria.msg.MsgBuilder;
import com.drateria.net.GameSocket;
import com.drateria.net.OutPacket;
import com.drateria.net.ReconnectListener;
import com.drateria.data.RankEntry;
import com.drateria.data.PrizeEntry;
import com.game.view.GameListener;
import com.game.view.GameSurfaceView;
import cyberix.desk.LoadingDialog;
import cyberix.desk.PhoneMajiongActivity;
import cyberix.desk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DayMatchHall implements View.OnClickListener, View.OnFocusChangeListener, ItemActionListener, ClientCallback, CountdownListener, IdleListener, CounterListener, ReconnectListener, GameListener
{

	String userId;
	String userName;
	String userPwd;
	private Activity activity;
	private Context appContext;
	public GameSurfaceView gameClient;
	public GameSocket socket;
	/**
	 * Header and body of the most recent frame. dealMessage reuses this object for each frame, and
	 * closeMatch clears it.
	 */
	OutPacket msgRec;
	public UserInfo userInfo;
	/**
	 * Only cleared in closeMatch, where its idle flag is set false before the reference is
	 * dropped.
	 */
	private IdleTimer loginTask;
	Handler uiHandler;
	/**
	 * Created once, on the first successful cmd 10 value 1 reply, with idle set true. Its idle
	 * callback is onIdle, which sends the heartbeat. closeMatch sets idle false and drops it.
	 */
	private IdleTimer keepAliveTimer;
  public boolean matchStarted = false;
  /**
   * The match the client is playing now. enterGame, cmd 10 value 11 and startGame set these three
   * ids, and setRule, getMatchName and the enter-match packets read them.
   */
  public  int gameId=-1;
  public int matchId = -1;
  public int matchIndex = -1;
  /**
   * Ids from the last cmd 10 value 6 notice. startGame copies them into gameId, matchId and
   * matchIndex, and quitMatch and onTick send them in the quit packet.
   */
  public int savedGameId=-1;
  public int savedMatchId=-1;
  public int savedMatchIndex=-1;
  public CounterTimer elapsedTimer;
  /**
   * Row of the fee list the player picked last. onItemSelected sets it, updateFeiYong marks that
   * fee, and refreshCheckList scrolls to it.
   */
  public int checkPos;
  /**
   * Number of fee options of the shown match, set in showMatchDetail and used as the loop bound in
   * updateFeiYong.
   */
  public byte feeCount;
  /**
   * Message what shared by several hall events; arg1 tells them apart: 4 login failure, 5 hall
   * login result, 1 apply or quit result, 2 and 3 the two start notices, 7 a new prize entry.
   */
  int matchEventWhat = 410;
  private LoadingDialog loadingDialog;
  /**
   * Starts true and becomes false after the first successful hall login reply (cmd 10 value 1).
   */
  public boolean connecting = true;
  public boolean inRoom = false;
  public boolean hallShown = false;
  public boolean ruleShown = false;
  String imei = "";
  private View hallView = null;
  private PopupWindow hallPopup;
  /**
   * Rows of the fee list, each a map with "content" and "state". The refresh methods clear and
   * refill this same list rather than assigning a new one.
   */
  private List checkListItems;
  private ChecklistAdapter checkListAdapter;
  private List matchListItems;
  /**
   * Fee level sent with an apply request: the picked row plus one, reset to 1 each time
   * showMatchDetail runs.
   */
  private byte applyCostLevel = 1;
  private Thread checkThread;
  /**
   * Set false by closeMatch when it drops checkThread.
   */
  boolean ready = true;
  /**
   * Set when a cmd 10 value 29 reply is not 1 and a full login is sent. The next successful hall
   * login reply clears it and sends the enter-match packet.
   */
  private boolean needLogin = false;
  private String serverTime = "";
  public boolean loading = false;
  public boolean pendingLogin = false;
  /**
   * Seconds until the match starts, taken from cmd 10 value 6 and from onTick, and passed to
   * GameSurfaceView when startGame creates it.
   */
  public int leftTime = 0;
  public int spareCount = 0;
  public int spareTotal = 0;
  public int spareLimit = 0;
  /**
   * The award strings are built by the prize methods as newline-separated columns that start with
   * a header line; the initial empty values are what the constructor shows.
   */
  private String awardTitleStr = "";
  private String awardNumStr = "";
  private String awardTextStr = "";
  private String explainTitleStr = "";
  private String explainStr = "";
  private String flowTitleStr = "";
  private String flowStr = "";
  /**
   * Only the values 10 and 20 are written here. 20 makes dealMessage and enterGame wait for
   * gameClient and then forward frames to it; quitMatch and onTick set 10.
   */
  public byte clientState = 10;
  private View ruleView = null;
  /**
   * Index into matchList of the match shown in the detail popup; -1 until showMatchDetail runs.
   * Most apply, prize and button methods index matchList with it.
   */
  private int selectedPos = -1;
  /**
   * Match time in seconds shown by updateElapsedTimeText, fed by onCount and onElapsedTime.
   */
  public int elapsedSeconds = 0;
  /**
   * Number of matches applied to, as this client counts replies. Each change is posted as message
   * 1003 with the count in arg1.
   */
  public byte applyCount = 0;
  /**
   * Time of the last parsed frame, in milliseconds since the epoch.
   */
  long lastMsgTime;
  private ImageButton closeButton;
  private TextView titleText;
  private ScrollView baseScroll;
  private TextView pnumTitle;
  private TextView pnumText;
  private TextView timeTitle;
  private TextView timeText;
  private TextView maxPnumTitle;
  private TextView maxPnumText;
  private TextView conditionTitle;
  private TextView conditionText;
  private TextView txt2Text;
  private ListView checkListView;
  private ImageButton applyButton;
  private ScrollView hallScroll;
  private TextView awardTitle;
  private TextView awardNum;
  private TextView awardText;
  private TextView explainTitle;
  private TextView explainText;
  private TextView flowTitle;
  private TextView flowText;
  PopupWindow rulePopup;
  private ImageButton ruleCloseButton;
  private ImageButton ruleSortButton;
  private RelativeLayout ruleContent;
  private TextView ruleTimeText;
  private TextView rulePnumText;
  private TextView ruleDifenText;
  ScrollView sortScroll;
  private TextView ruleNumTitle;
  private TextView ruleNameTitle;
  private TextView ruleJifenTitle;
  private ScrollView ruleScroll;
  private TextView ruleExplainTitle;
  private TextView ruleExplainText;
  private TextView ruleFlowTitle;
  private TextView ruleFlowText;
  private TextView ruleAwardTitle;
  private TextView ruleAwardNum;
  private TextView ruleAwardText;
  public DayMatchAdapter matchListAdapter;
  /**
   * MatchInfo rows in matchId order (see addMatchInfo). Positions here are the positions
   * showMatchDetail, onClick and the prize code use.
   */
  private List matchList;
  public CountdownTimer startCountdown;
  public TimerController reduceTimer;
  
	/**
	 * Every size below is scaled by AppConfig.scaleX or scaleY, which the hall activity sets.
	 */
	public DayMatchHall(Activity hostActivity, Handler handler)
  {
		this.activity = hostActivity;
		this.appContext = this.activity.getApplicationContext();
		this.uiHandler = handler;
		// Static handler shared with MatchLists; closeMatch resets it to null together with
		// uiHandler.
		MatchLists.listHandler = handler;
		// Static directory for MatchFileManager, set to the app's private files directory.
		MatchFileManager.dir = this.appContext.getFilesDir().getPath();
    this.hallView = this.activity.getLayoutInflater().inflate(R.layout.daymatch_hall, null);
    // Base popup size is 1289 by 995 units scaled per axis; with scaleX 0.5 and scaleY 0.75 it
    // becomes 644 by 746 pixels after the int casts.
    this.hallPopup = new PopupWindow(this.hallView, (int)(AppConfig.scaleX * 1289.0F), (int)(AppConfig.scaleY * 995.0F));
    this.hallPopup.setFocusable(true);
    this.hallPopup.setOutsideTouchable(false);
    // A non-null background drawable is what PopupWindow uses to deliver outside touches and the
    // back key for dismissal; this one is an empty BitmapDrawable.
    this.hallPopup.setBackgroundDrawable(new BitmapDrawable(this.appContext.getResources()));
    Logger.log("DetailView 进入1");
    this.checkListItems = new ArrayList();
    this.checkListAdapter = new ChecklistAdapter(this.appContext, this.checkListItems);
    // Selections in the fee list come back to onItemSelected through this listener.
    this.checkListAdapter.setActionListener(this);
    this.closeButton = ((ImageButton)this.hallView.findViewById(R.id.daymatch_close));
    RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams)this.closeButton.getLayoutParams();
    closeParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_close_width)));
    closeParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_close_height)));
    // Margins, like sizes, are dimension resources in pixels multiplied by the scale of their own
    // axis: left and right by scaleX, top and bottom by scaleY.
    closeParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_close_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_close_top)), 0, 0);
    this.closeButton.setOnClickListener(this);
    this.closeButton.setOnFocusChangeListener(this);
    this.titleText = ((TextView)this.hallView.findViewById(R.id.daymatch_title));
    this.baseScroll = ((ScrollView)this.hallView.findViewById(R.id.daymatch_scroll_base));
    RelativeLayout.LayoutParams baseScrollParams = (RelativeLayout.LayoutParams)this.baseScroll.getLayoutParams();
    baseScrollParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_base_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_base_top)), (int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_base_right)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_base_bottom)));
    this.pnumTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_pnum_title));
    this.pnumText = ((TextView)this.hallView.findViewById(R.id.daymatch_pnum_text));
    this.timeTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_time_title));
    this.timeText = ((TextView)this.hallView.findViewById(R.id.daymatch_time_text));
    this.maxPnumTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_maxpnum_title));
    this.maxPnumText = ((TextView)this.hallView.findViewById(R.id.daymatch_maxpnum_text));
    this.conditionTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_tiaojian_title));
    this.conditionText = ((TextView)this.hallView.findViewById(R.id.daymatch_tiaojian_text));
    // Placeholder values until showMatchDetail fills them for a chosen match.
    this.pnumText.setText("0人");
    this.timeText.setText("00:00");
    this.maxPnumText.setText("10000");
    this.conditionText.setText("无");
    this.txt2Text = ((TextView)this.hallView.findViewById(R.id.daymatch_txt2));
    RelativeLayout.LayoutParams txt2Params = (RelativeLayout.LayoutParams)this.txt2Text.getLayoutParams();
    txt2Params.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_txt2_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_txt2_top)), 0, 0);
    this.checkListView = ((ListView)this.hallView.findViewById(R.id.daymatch_check_list));
    // Lets the focusable views inside each fee row take focus, so a remote or keypad can move into
    // the list.
    this.checkListView.setItemsCanFocus(true);
    this.checkListView.setAdapter(this.checkListAdapter);
    RelativeLayout.LayoutParams checkListParams = (RelativeLayout.LayoutParams)this.checkListView.getLayoutParams();
    checkListParams.topMargin = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmhallcheck_list_top)));
    checkListParams.leftMargin = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallcheck_list_left)));
    checkListParams.rightMargin = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmhallcheck_list_right)));
    checkListParams.bottomMargin = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmhallcheck_list_bottom)));
    this.applyButton = ((ImageButton)this.hallView.findViewById(R.id.daymatch_apply));
    RelativeLayout.LayoutParams applyParams = (RelativeLayout.LayoutParams)this.applyButton.getLayoutParams();
    applyParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_apply_width)));
    applyParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_apply_height)));
    applyParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_apply_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_apply_top)), 0, 0);
    this.applyButton.setOnClickListener(this);
    this.applyButton.setOnFocusChangeListener(this);
    Logger.log("报名比赛按钮聚焦： " + this.applyButton.hasFocus());
    // matchList is still null at this point, so this block takes the else branch and gives the
    // apply button the selected apply art before requesting focus.
    if (!this.applyButton.hasFocus())
    {
      Logger.log("报名比赛按钮聚焦2");
      this.applyButton.setFocusable(true);
      this.applyButton.setFocusableInTouchMode(true);
      if (this.matchList != null)
      {
        Logger.log("报名比赛按钮聚焦3： " + ((MatchInfo)this.matchList.get(this.selectedPos)).lastState);
        if (((MatchInfo)this.matchList.get(this.selectedPos)).lastState == 2)
          this.applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
        else
        {
          this.applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
        }
      }else {
        Logger.log("报名比赛按钮聚焦4");
        this.applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
      }
      Logger.log("报名比赛按钮聚焦5");
      this.applyButton.requestFocus();
      Logger.log("报名比赛按钮聚焦6： " + this.applyButton.hasFocus());
    }
    this.hallScroll = ((ScrollView)this.hallView.findViewById(R.id.daymatch_scroll));
    RelativeLayout.LayoutParams hallScrollParams = (RelativeLayout.LayoutParams)this.hallScroll.getLayoutParams();
    hallScrollParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_top)), (int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_right)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.daymatch_scroll_bottom)));
    this.awardTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_awardtitle));
    this.awardNum = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_awardnum));
    RelativeLayout.LayoutParams awardNumParams = (RelativeLayout.LayoutParams)this.awardNum.getLayoutParams();
    awardNumParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_info_placing_left)), 0, 0, 0);
    this.awardText = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_awardtext));
    RelativeLayout.LayoutParams awardTextParams = (RelativeLayout.LayoutParams)this.awardText.getLayoutParams();
    awardTextParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.daymatch_info_award_left)), 0, 0, 0);
    this.explainTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_explaintitle));
    this.explainText = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_explaintext));
    this.flowTitle = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_flowtitle));
    this.flowText = ((TextView)this.hallView.findViewById(R.id.daymatch_hall_flowtext));
    this.awardTitle.setText(this.awardTitleStr);
    this.awardNum.setText(this.awardNumStr);
    this.awardText.setText(this.awardTextStr);
    this.explainTitle.setText(this.explainTitleStr);
    this.explainText.setText(this.explainStr);
    this.flowTitle.setText(this.flowTitleStr);
    this.flowText.setText(this.flowStr);
    // With scaleX exactly 1 the sizes are fixed pixel values; otherwise a density-scaled size is
    // used, e.g. 45 with density 2 and scaleX 0.5 gives (45*2+0.5)*0.5 = 45.25 px. Unit 0 is
    // TypedValue.COMPLEX_UNIT_PX.
    if (1.0D == AppConfig.scaleX)
    {
      this.titleText.setTextSize(0, AppConfig.scaleX * 60.5F);
      this.pnumTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.pnumText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.timeTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.timeText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.maxPnumTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.maxPnumText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.conditionTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.conditionText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.txt2Text.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.awardTitle.setTextSize(0, AppConfig.scaleX * 50.5F);
      this.awardNum.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.awardText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.explainTitle.setTextSize(0, AppConfig.scaleX * 50.5F);
      this.explainText.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.flowTitle.setTextSize(0, AppConfig.scaleX * 50.5F);
      this.flowText.setTextSize(0, AppConfig.scaleX * 45.5F);
    }else {
      this.titleText.setTextSize(0, AppConfig.scaleX * (60.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.pnumTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.pnumText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.timeTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.timeText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.maxPnumTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.maxPnumText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.conditionTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.conditionText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.txt2Text.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.awardTitle.setTextSize(0, AppConfig.scaleX * (50.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.awardNum.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.awardText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.explainTitle.setTextSize(0, AppConfig.scaleX * (50.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.explainText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.flowTitle.setTextSize(0, AppConfig.scaleX * (50.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.flowText.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
    }
    // The rule popup uses the same base size and the same empty background as the detail popup.
    this.ruleView = hostActivity.getLayoutInflater().inflate(R.layout.daymatch_rule2, null);
    Logger.log("initDayMatchRule1-1111");
    this.rulePopup = new PopupWindow(this.ruleView, (int)(AppConfig.scaleX * 1289.0F), (int)(AppConfig.scaleY * 995.0F));
    this.rulePopup.setFocusable(true);
    this.rulePopup.setOutsideTouchable(false);
    this.rulePopup.setBackgroundDrawable(new BitmapDrawable(this.appContext.getResources()));
    this.ruleCloseButton = ((ImageButton)this.ruleView.findViewById(R.id.dmtwo_close));
    RelativeLayout.LayoutParams ruleCloseParams = (RelativeLayout.LayoutParams)this.ruleCloseButton.getLayoutParams();
    ruleCloseParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_close_width)));
    ruleCloseParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_close_height)));
    ruleCloseParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_close_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_close_top)), 0, 0);
    // The rule close button shows the game_kuang image while it has focus; onFocusChange clears
    // that image when focus leaves.
    if (!this.ruleCloseButton.hasFocus())
    {
      this.ruleCloseButton.setFocusable(true);
      this.ruleCloseButton.setFocusableInTouchMode(true);
      this.ruleCloseButton.setImageResource(R.drawable.game_kuang);
      this.ruleCloseButton.requestFocus();
    }
    this.ruleCloseButton.setOnFocusChangeListener(this);
    this.ruleCloseButton.setOnClickListener(new DismissClickListener(this));
    this.ruleSortButton = ((ImageButton)this.ruleView.findViewById(R.id.dmsort1));
    RelativeLayout.LayoutParams ruleSortParams = (RelativeLayout.LayoutParams)this.ruleSortButton.getLayoutParams();
    ruleSortParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_sort1_width)));
    ruleSortParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_sort1_height)));
    ruleSortParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_sort1_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_sort1_top)), 0, 0);
    this.ruleSortButton.setOnClickListener(new ShowClickListener(this));
    Logger.log("initDayMatchRule1--初始化基本信息");
    this.ruleContent = ((RelativeLayout)this.ruleView.findViewById(R.id.dmtwo_content1));
    RelativeLayout.LayoutParams ruleContentParams = (RelativeLayout.LayoutParams)this.ruleContent.getLayoutParams();
    ruleContentParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dm_content_left)), (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dm_content_top)), 0, 0);
    this.ruleTimeText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_time));
    this.ruleTimeText.setText("比赛计时: 00:00:00");
    this.rulePnumText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_pnum));
    this.ruleDifenText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_difen));
    Logger.log("initDayMatchRule1--初始化排行榜");
    this.sortScroll = ((ScrollView)this.ruleView.findViewById(R.id.dmtwo_sortscroll));
    RelativeLayout.LayoutParams sortScrollParams = (RelativeLayout.LayoutParams)this.sortScroll.getLayoutParams();
    // The rank list scroll view gets an explicit scaled width and height as well as margins,
    // unlike the detail scroll views, which only get margins.
    int sortLeft = (int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_left));
    int sortTop = (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_top));
    sortScrollParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_width)));
    sortScrollParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_scroll_height)));
    sortScrollParams.setMargins(sortLeft, sortTop, 0, 0);
    // One top margin is shared by the three column headers, so rank, name and score start on the
    // same row.
    int sortTitleTop = (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmsort1_num_top));
    this.ruleNumTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_num));
    RelativeLayout.LayoutParams ruleNumParams = (RelativeLayout.LayoutParams)this.ruleNumTitle.getLayoutParams();
    ruleNumParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_num_left)), sortTitleTop, 0, 0);
    this.ruleNameTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_name));
    RelativeLayout.LayoutParams ruleNameParams = (RelativeLayout.LayoutParams)this.ruleNameTitle.getLayoutParams();
    ruleNameParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_name_left)), sortTitleTop, 0, 0);
    this.ruleJifenTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_jifen));
    RelativeLayout.LayoutParams ruleJifenParams = (RelativeLayout.LayoutParams)this.ruleJifenTitle.getLayoutParams();
    ruleJifenParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmsort1_jifen_left)), sortTitleTop, 0, 0);
    Logger.log("dm-->num=" + "名次");
    Logger.log("dm-->name=" + "昵称");
    Logger.log("dm-->jifen=" + "积分");
    // These header texts are the first line of each column; updateSortList appends one line per
    // rank under them and setRule writes them back.
    this.ruleNumTitle.setText("名次");
    this.ruleNameTitle.setText("昵称");
    this.ruleJifenTitle.setText("积分");
    Logger.log("initDayMatchRule1--初始化赛制详情");
    this.ruleScroll = ((ScrollView)this.ruleView.findViewById(R.id.dmtwo_rulescroll));
    RelativeLayout.LayoutParams ruleScrollParams = (RelativeLayout.LayoutParams)this.ruleScroll.getLayoutParams();
    int ruleLeft = (int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_left));
    int ruleTop = (int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_top));
    ruleScrollParams.width = ((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_width)));
    ruleScrollParams.height = ((int)(AppConfig.scaleY * this.appContext.getResources().getDimension(R.dimen.dmrule1_scroll_height)));
    ruleScrollParams.setMargins(ruleLeft, ruleTop, 0, 0);
    this.ruleExplainTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_explaintitle));
    this.ruleExplainText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_explaintext));
    this.ruleFlowTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_flowtitle));
    this.ruleFlowText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_flowtext));
    this.ruleAwardTitle = ((TextView)this.ruleView.findViewById(R.id.dmtwo_awardtitle));
    this.ruleAwardNum = ((TextView)this.ruleView.findViewById(R.id.dmtwo_awardnum));
    RelativeLayout.LayoutParams ruleAwardNumParams = (RelativeLayout.LayoutParams)this.ruleAwardNum.getLayoutParams();
    ruleAwardNumParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_award_left)), 0, 0, 0);
    this.ruleAwardText = ((TextView)this.ruleView.findViewById(R.id.dmtwo_awardtext));
    RelativeLayout.LayoutParams ruleAwardTextParams = (RelativeLayout.LayoutParams)this.ruleAwardText.getLayoutParams();
    ruleAwardTextParams.setMargins((int)(AppConfig.scaleX * this.appContext.getResources().getDimension(R.dimen.dmrule1_award_left2)), 0, 0, 0);
    this.ruleExplainText.setText(this.explainStr);
    this.ruleFlowText.setText(this.flowStr);
    this.ruleAwardNum.setText(this.awardNumStr);
    this.ruleAwardText.setText(this.awardTextStr);
    // Same choice as for the detail popup, with smaller sizes: 40 for the status lines and
    // headers, 45 for section titles, 35 for body text.
    if (1.0D == AppConfig.scaleX)
    {
      this.ruleTimeText.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.rulePnumText.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.ruleDifenText.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.ruleNumTitle.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.ruleNameTitle.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.ruleJifenTitle.setTextSize(0, AppConfig.scaleX * 40.5F);
      this.ruleExplainTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.ruleExplainText.setTextSize(0, AppConfig.scaleX * 35.5F);
      this.ruleFlowTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.ruleFlowText.setTextSize(0, AppConfig.scaleX * 35.5F);
      this.ruleAwardTitle.setTextSize(0, AppConfig.scaleX * 45.5F);
      this.ruleAwardNum.setTextSize(0, AppConfig.scaleX * 35.5F);
      this.ruleAwardText.setTextSize(0, AppConfig.scaleX * 35.5F);
    }else {
      this.ruleTimeText.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.rulePnumText.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleDifenText.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleNumTitle.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleNameTitle.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleJifenTitle.setTextSize(0, AppConfig.scaleX * (40.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleExplainTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleExplainText.setTextSize(0, AppConfig.scaleX * (35.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleFlowTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleFlowText.setTextSize(0, AppConfig.scaleX * (35.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleAwardTitle.setTextSize(0, AppConfig.scaleX * (45.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleAwardNum.setTextSize(0, AppConfig.scaleX * (35.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
      this.ruleAwardText.setTextSize(0, AppConfig.scaleX * (35.0F * this.appContext.getResources().getDisplayMetrics().density + 0.5F));
    }
    try
    {
      // matchListItems is still null at this point. The adapter receives its rows later through
      // updateList in refreshList.
      this.matchListAdapter = new DayMatchAdapter(this.appContext, this.matchListItems);
    } catch (Exception localException) {
      Logger.log("Exception err in initHallMain " + localException.toString());
    }
    // matchList starts empty and fills from cmd 10 value 3 replies through addMatchInfo.
    this.matchList = new ArrayList();
    // Both timers get this object as listener; case 7 of dealMessage replaces reduceTimer with a
    // new instance, and closeMatch stops and drops both.
    this.startCountdown = new CountdownTimer();
    this.startCountdown.setListener(this);
    this.reduceTimer = new TimerController();
    this.reduceTimer.setListener(this);
	}

	/**
	 * Linear scan comparing gameId and matchId only; matchIndex is not part of the key. Returns
	 * the first hit, or -1 when nothing matches or the list is empty.
	 */
	private byte getMatchIndex(int gameId, int matchId) {
		byte len = (byte) matchList.size();
		for (byte index = 0; index < len; index++) {
			if (gameId == ((MatchInfo) matchList.get(index)).gameId
					&& matchId == ((MatchInfo) matchList.get(index)).matchId)
				return index;
		}
		return -1;
	}

	/**
	 * Rebuilds the fee rows from the config at index and sets the adapter on the list again, a
	 * full rebind. If getCheckListItems returns null, addAll throws and the catch logs it, leaving
	 * the list empty.
	 */
	private void refreshCheckListView(byte index) {
		try {
			if (checkListItems != null)
				checkListItems.clear();
			checkListItems.addAll(getCheckListItems(index));
			Logger.log((new StringBuilder(
					"refreshCheckListView执行刷新费用0： ")).append(
					checkListItems.size()).toString());
			if (checkListItems != null && checkListItems.size() != 0) {
				Logger
						.log("refreshCheckListView执行刷新费用1： "
								+ checkListItems.size()
								+ " get(0).state: "
								+ ((Map) checkListItems.get(0)).get("state"));
				checkListView.setAdapter(checkListAdapter);
				Logger.log("refreshCheckListView flag: falsedmHallcheckList.hasFocus(): "
						+ checkListView.hasFocus());
				Logger.log("refreshCheckListView flag: falsedmHallClose.hasFocus(): "
						+ closeButton.hasFocus());
				Logger.log("refreshCheckListView flag: falsedmHallApply.hasFocus(): "
						+ applyButton.hasFocus());
				Logger
						.log("refreshCheckListView执行刷新费用2： "
								+ checkListItems.size()
								+ " get(0).state: "
								+ ((Map) checkListItems.get(0)).get("state"));
			}
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in refreshCheckListView "))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * Same refill as refreshCheckListView, but only notifies the adapter, keeping the current
	 * views. With focusApply true it also moves focus to the apply button, and it scrolls the list
	 * to checkPos.
	 */
	private void refreshCheckList(byte index, boolean focusApply) {
		try {
			if (checkListItems != null)
				checkListItems.clear();
			checkListItems.addAll(getCheckListItems(index));
			Logger.log((new StringBuilder(
					"refreshCheckList执行刷新费用0： ")).append(
					checkListItems.size()).toString());
			if (checkListItems != null && checkListItems.size() != 0) {
				Logger
						.log("refreshCheckList执行刷新费用1： "
								+ checkListItems.size()
								+ " get(0).state: "
								+ ((Map) checkListItems.get(0)).get("state"));
				checkListAdapter.notifyDataSetChanged();
				Logger.log((new StringBuilder("refreshCheckList flag: "))
						.append(focusApply).append("dmHallcheckList.hasFocus(): ")
						.append(checkListView.hasFocus()).toString());
				Logger.log((new StringBuilder("refreshCheckList flag: "))
						.append(focusApply).append("dmHallClose.hasFocus(): ")
						.append(closeButton.hasFocus()).toString());
				Logger
						.log(
								(new StringBuilder("refreshCheckList flag: "))
										.append(focusApply)
										.append("dmHallApply.hasFocus(): ")
										.append(applyButton.hasFocus())
										.toString());
				if (focusApply && !applyButton.hasFocus()) {
					applyButton.setFocusable(true);
					applyButton.requestFocus();
				}
				checkListView.setSelection(checkPos);
				Logger
						.log((new StringBuilder("refreshCheckList执行刷新费用2： "))
								.append(checkListItems.size())
								.append(" get(0).state: ").append(
										((Map) checkListItems.get(0))
												.get("state")).toString());
			}
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in refreshCheckList ")).append(
					exception.toString()).toString());
		}
	}

	// Keeps the list ordered by match id.
	private void addMatchInfo(MatchInfo matchinfo) {
		if (matchList != null) {
			if (matchList.size() != 0) {
				int size = matchList.size();
				// Inserts after every entry whose matchId is less than or equal to the new one, so
				// equal ids keep arrival order; e.g. ids [3,5,9] plus 5 gives insertAt 2 and
				// [3,5,5,9].
				int insertAt = 0;
				for (int j = 0; j < size
						&& matchinfo.matchId >= ((MatchInfo) matchList.get(j)).matchId; j++) {
					insertAt++;
				}
				matchList.add(insertAt, matchinfo);
				return;
			}
			matchList.add(matchinfo);
		}
	}

	/**
	 * Body layout: gameId int at 0, record count byte at 4, then per record matchId, matchIndex
	 * and applicant count as three ints. With a count of 2 the records start at 5 and 17.
	 */
	private void updateMatchStatus(OutPacket outpacket) {
		int gameid = ByteReader.readInt(outpacket.data, 0);
		byte count = outpacket.data[4];
		int offset = 5;
		for (byte n = 0; n < count; n++) {
			int matchid = ByteReader.readInt(outpacket.data, offset);
			offset += 4;
			int matchindex = ByteReader.readInt(outpacket.data, offset);
			offset += 4;
			int pnum = ByteReader.readInt(outpacket.data, offset);
			offset += 4;
			// Unlike getMatchIndex, this search also compares matchIndex, so a record for another
			// session of the same match is not applied.
			byte size = (byte) matchList.size();
			byte index = 0;
			while (true) {
				if (index >= size) {
					index = -1;
					break;
				}
				if (gameid == ((MatchInfo) matchList.get(index)).gameId
						&& matchid == ((MatchInfo) matchList.get(index)).matchId
						&& matchindex == ((MatchInfo) matchList.get(index)).matchIndex) {
					break;
				}
				index++;
			}
			if (index != -1)
				((MatchInfo) matchList.get(index)).applyNum = pnum;
			// With clientState 20 the method returns after the first record, so any later records
			// in the same frame are not read and no 424 is posted.
			if (clientState == 20)
				return;
			uiHandler.sendEmptyMessage(424);
		}
	}

	/**
	 * Any open dialog is cancelled and replaced, so at most one wait dialog is held.
	 * dismissWaitDialog and the apply and quit replies in dealMessage close it.
	 */
	private void showWaitDialog(String s) {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new LoadingDialog(activity, s);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * Maps a gameId and matchId pair to its position in AppConfig.matchConfigs; returns -1 on no
	 * match and also when the lookup throws.
	 */
	private static byte getConfigIndex(int gameId, int matchId) {
		try {
			Logger.log((new StringBuilder("getMatchIndex2   gameid="))
					.append(gameId).append("matchid=").append(matchId).toString());
			byte count = (byte) AppConfig.matchConfigs.size();
			for (byte index = 0; index < count; index++) {
				if (gameId == ((MatchConfig) AppConfig.matchConfigs.get(index)).gameId
						&& matchId == ((MatchConfig) AppConfig.matchConfigs
								.get(index)).matchId) {
					return index;
				}
			}
			return -1;
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in getMatchIndex2 ")).append(
					exception.toString()).toString());
			return -1;
		}
	}

	/**
	 * Builds one map per fee of the config at index, with "content" and "state" copied from the
	 * CheckItem. Returns null when the config has no fees or the lookup throws, e.g. for index -1.
	 */
	private static List getCheckListItems(byte index) {
		List listItems = null;
		try {
			byte count = (byte) ((MatchConfig) AppConfig.matchConfigs
					.get(index)).fees.size();
			Logger.log((new StringBuilder(
					"getCheckListItems index = ")).append(index).append(
					"num = ").append(count).toString());
			if (count != 0) {
				listItems = new ArrayList();
				for (byte n = 0; n < count; n++) {
					Map map = new HashMap();
					String content = ((CheckItem) ((MatchConfig) AppConfig.matchConfigs
							.get(index)).fees.get(n)).content;
					Logger.log((new StringBuilder(
							"getCheckListItems str = ")).append(content)
							.toString());
					map.put("content", content);
					map.put("state",
							((CheckItem) ((MatchConfig) AppConfig.matchConfigs
									.get(index)).fees.get(n)).state);
					listItems.add(map);
				}
				Logger.log((new StringBuilder(
						"getCheckListItems listItems.size = ")).append(
						listItems.size()).toString());
			}
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err int getCheckListItems ")).append(
					exception.toString()).toString());
		}
		return listItems;
	}

	/**
	 * Body layout: gameId, matchId and matchIndex as ints at 0, 4 and 8, a port short at 12, then
	 * a string from 14. The string length is length - 26, i.e. body length (length - 12) minus 14;
	 * for length 40 that is 14 bytes.
	 */
	private void enterGame(OutPacket outpacket) {
		int gameid = ByteReader.readInt(outpacket.data, 0);
		int matchid = ByteReader.readInt(outpacket.data, 4);
		int matchindex = ByteReader.readInt(outpacket.data, 8);
		gameId = gameid;
		matchId = matchid;
		matchIndex = matchindex;
		// A known match is moved back to state 1 and applyCount drops by one, floored at 0, with
		// the list refresh (424) and the count message posted.
		byte index = getMatchIndex(gameId, matchId);
		Logger.log((new StringBuilder("10-3 i2=")).append(index).toString());
		if (index != -1) {
			((MatchInfo) matchList.get(index)).applyState = 1;
			((MatchInfo) matchList.get(index)).lastState = 1;
			applyCount--;
			if (applyCount < 0)
				applyCount = 0;
			uiHandler.sendEmptyMessage(424);
			sendApplyCountMsg(applyCount);
		}
		setRule();
		Logger.log((new StringBuilder("10-7 gameid=")).append(gameid).append(
				" matchid=").append(matchid).append(" matchindex=").append(matchindex)
				.append(" serverport=").append(ByteReader.readShort(outpacket.data, 12)).append(" str=").append(
						ByteReader.readString(outpacket.data, 14, outpacket.length - 26))
				.toString());
		// Polls every 50 ms until gameClient exists, as long as clientState stays 20; the
		// enter-match packet waits until then.
		do {
			if (clientState != 20 || gameClient != null)
				break;
			try {
				Thread.sleep(50L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		} while (true);
		if (clientState == 20) {
			gameClient.renderer.game.inMatch = true;
		}
		sendBytes(MsgBuilder.buildEnterMatch(userInfo.userNo, userInfo.token, imei,
				matchid, matchindex));
	}

	/**
	 * Posts message 1003 with the count in arg1.
	 */
	private void sendApplyCountMsg(byte count) {
		Message message = new Message();
		message.what = 1003;
		message.arg1 = count;
		uiHandler.sendMessage(message);
	}

	/**
	 * Body layout: gameId int at 0, match count byte at 4, then per match: matchId int, type byte,
	 * session count byte and that many pairs of (value int, applicant count int). The first
	 * match's first pair starts at offset 11.
	 */
	private void updateMatchList(OutPacket outpacket) {
		int gameid = ByteReader.readInt(outpacket.data, 0);
		Logger.log((new StringBuilder("10-3 gameidtmp="))
				.append(gameid).toString());
		// Frames for a gameId not in AppConfig.codes are dropped whole.
		if (!isKnownGame(gameid)) {
			return;
		}
		byte matchCount = outpacket.data[4];
		int offset = 5;
		for (byte n = 0; n < matchCount; n++) {
			int matchid = ByteReader.readInt(outpacket.data, offset);
			Logger.log("10-3 matchid=" + matchid);
			offset += 4;
			byte matchType = outpacket.data[offset];
			Logger.log("10-3 matchType=" + matchType);
			offset += 1;
			byte indexCount = outpacket.data[offset];
			offset += 1;
			for (byte m = 0; m < indexCount; m++) {
				int matchindex = ByteReader.readInt(outpacket.data, offset);
				offset += 4;
				Logger.log("10-3 matchindex=" + matchindex);
				int pnum = ByteReader.readInt(outpacket.data, offset);
				offset += 4;
				byte index = getMatchIndex(gameid, matchid);
				Logger.log("10-3 i2=" + index);
				if (index != -1) {
					MatchInfo info = (MatchInfo) matchList.get(index);
					// Type 1 stores the pair's value as matchIndex and type 2 stores it as
					// fullNum; a value equal to the stored one only updates the applicant count.
					if (matchType == 1) {
						if (matchindex == info.matchIndex) {
							info.applyNum = pnum;
						} else {
							info.matchIndex = matchindex;
							info.applyNum = pnum;
							info.applyState = 1;
							info.lastState = 1;
							// applyCount is lowered, floored at 0, only when the record's value
							// differs from matchIndex (type 1) or fullNum (type 2).
							applyCount--;
							if (applyCount < 0)
								applyCount = 0;
							sendApplyCountMsg(applyCount);
						}
					} else if (matchType == 2) {
						if (matchindex == info.fullNum) {
							info.applyNum = pnum;
						} else {
							info.fullNum = matchindex;
							info.applyNum = pnum;
							info.applyState = 1;
							info.lastState = 1;
							applyCount--;
							if (applyCount < 0)
								applyCount = 0;
							sendApplyCountMsg(applyCount);
						}
					}
				} else {
					MatchInfo matchinfo = new MatchInfo();
					matchinfo.gameId = gameid;
					matchinfo.matchId = matchid;
					matchinfo.matchType = matchType;
					if (matchType == 1)
						matchinfo.matchIndex = matchindex;
					else if (matchType == 2)
						matchinfo.fullNum = matchindex;
					matchinfo.applyNum = pnum;
					matchinfo.applyState = 1;
					matchinfo.lastState = 1;
					addMatchInfo(matchinfo);
				}
				// 424 is posted once per pair read, not once per frame.
				uiHandler.sendEmptyMessage(424);
			}
		}
	}

	/**
	 * True when gameId is one of AppConfig.codes.
	 */
	private static boolean isKnownGame(int gameId) {
		byte count = (byte) AppConfig.codes.length;
		for (byte n = 0; n < count; n++) {
			if (gameId == AppConfig.codes[n])
				return true;
		}
		return false;
	}

	/**
	 * Counts matches in applyState 2; onClick uses this to choose between sending an apply request
	 * and posting 425.
	 */
	private int countApplied() {
		byte count = (byte) matchList.size();
		int applied = 0;
		for (byte n = 0; n < count; n++) {
			if (((MatchInfo) matchList.get(n)).applyState == 2)
				applied++;
		}
		return applied;
	}

	/**
	 * One row per match that has a config entry; matches without one are skipped, so row positions
	 * can differ from matchList positions. Returns null for an empty matchList or on an exception.
	 */
	private List buildListItems() {
		try {
			if (matchList.size() != 0) {
				List rows = new ArrayList();
				byte count = (byte) matchList.size();
				for (byte n = 0; n < count; n++) {
					byte configIndex = getConfigIndex(
							((MatchInfo) matchList.get(n)).gameId,
							((MatchInfo) matchList.get(n)).matchId);
					if (configIndex != -1) {
						Map row = new HashMap();
						row.put("title",
								((MatchConfig) AppConfig.matchConfigs.get(configIndex)).title);
						// Type 1 rows show matchIndex through ByteReader.formatClock; type 2 rows
						// show fullNum as the number of players needed.
						if (((MatchInfo) matchList.get(n)).matchType == 1)
							row.put("time", "比赛时间  "
									+ ByteReader.formatClock(((MatchInfo) matchList.get(n)).matchIndex));
						else if (((MatchInfo) matchList.get(n)).matchType == 2)
							row.put("time", "满:"
									+ ((MatchInfo) matchList.get(n)).fullNum + "人开赛");
						row.put("applynum", "报名人数："
								+ ((MatchInfo) matchList.get(n)).applyNum);
						row.put("state", ((MatchInfo) matchList.get(n)).applyState);
						rows.add(row);
					}
				}
				return rows;
			}
			return null;
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err int getListItems ")).append(
					exception.toString()).toString());
			return null;
		}
	}

	/**
	 * Resets the rule popup's timer line and column headers and loads explain and flow text for
	 * gameId and matchId. Nothing is written when the pair has no config entry.
	 */
	private void setRule() {
		byte configIndex = getConfigIndex(gameId, matchId);
		Logger.log((new StringBuilder("setRule-->gameid="))
				.append(gameId).append(" matchindex=").append(matchIndex)
				.append(" index=").append(configIndex).toString());
		if (configIndex != -1)
			try {
				ruleTimeText.setText("比赛计时: 00:00:00");
				ruleNumTitle.setText("名次");
				ruleNameTitle.setText("昵称");
				ruleJifenTitle.setText("积分");
				ruleExplainText
						.setText(((MatchConfig) AppConfig.matchConfigs
								.get(configIndex)).explain);
				ruleFlowText
						.setText(((MatchConfig) AppConfig.matchConfigs
								.get(configIndex)).flow);
			} catch (Exception exception) {
				Logger.log((new StringBuilder(
						"Exception err in setRule index=")).append(configIndex)
						.append("   ").append(exception.toString())
						.toString());
			}
	}

	/**
	 * Returns the detail of the first prize whose startNum is 1. Returns null if none matches, or
	 * if the lookup throws, e.g. when prizes is null or the current match is not in matchList.
	 */
	private String getMatchPrize() {
		try {
			if (matchList != null) {
				byte index = getMatchIndex(gameId, matchId);
				byte count = (byte) ((MatchInfo) matchList.get(index)).prizes
						.size();
				for (byte i = 0; i < count; i++) {
					if (((PrizeEntry) ((MatchInfo) matchList.get(index)).prizes
							.get(i)).startNum == 1)
						return ((PrizeEntry) ((MatchInfo) matchList
								.get(index)).prizes.get(i)).detail;
				}
			}
			return null;
		} catch (Exception exception) {
			Logger.log((new StringBuilder("Exception err in getMaatchPrize "))
					.append(exception.toString()).toString());
			return null;
		}
	}

	/**
	 * Starts the connect thread first, then a ReceiveThread kept in checkThread; closeMatch drops
	 * that reference and sets ready false.
	 */
	public final void startCheckThread() {
		startConnectThread();
		Logger.log("initCheckMsg_NO272()");
		checkThread = new ReceiveThread(this);
		checkThread.start();
	}

	/**
	 * Passes the score to the UI thread as message 414 with the value boxed in obj.
	 */
	@Override
	public final void onBaseScore(int baseScore) {
		Message message = new Message();
		message.what = 414;
		message.obj = baseScore;
		uiHandler.sendMessage(message);
	}

	/**
	 * Clears matchStarted and posts 417 with the type in arg1 and the text in obj.
	 */
	@Override
	public final void onMatchOver(int type, String text) {
		try {
			matchStarted = false;
			Message message = new Message();
			message.what = 417;
			message.arg1 = type;
			message.obj = text;
			uiHandler.sendMessage(message);
		} catch (Exception exception) {
		}
	}

	/**
	 * Copies the ids saved from the last cmd 10 value 6 notice into the current ids and publishes
	 * title, applicant count and first prize in AppConfig. The renderer's listener is this object.
	 */
	public final void startGame(Context context) {
		gameId = savedGameId;
		matchId = savedMatchId;
		matchIndex = savedMatchIndex;
    AppConfig.title = getMatchName();
		byte index = getMatchIndex(gameId, matchId);
    AppConfig.applyNum = ((MatchInfo)matchList.get(index)).applyNum;
    AppConfig.matchPrize = getMatchPrize();
		// gameClient is created once with the current leftTime; later calls reuse it until
		// closeMatch clears it.
		if (gameClient == null)
      {
        Logger.log("start game2013.10.12");
        this.gameClient = new GameSurfaceView(context, leftTime, false);
        gameClient.renderer.setListener(this);
      }
    dismissDetail();
    setRule();
    loading = false;
	}

	/**
	 * The password goes to the log only as a mask; a null imei becomes an empty string so the
	 * enter-match and login packets get a string.
	 */
	public final void setUserInfo(String uid, String uname, String upasword,
			String uimei) {
    Logger.log((new StringBuilder("10-  setUserInfo-->uID="))
        .append(uid).append(" uName=").append(uname).append(" uPwd=")
        .append("***").append(" uImei=").append(uimei).toString());
		userId = uid;
		userName = uname;
		userPwd = upasword;
		imei = uimei;
		if (imei == null)
			imei = "";
	}

	/**
	 * Sorts the list with ByteReader.sortPrizes, then builds two parallel columns. Prizes
	 * (1,1,"A") and (2,3,"B") give "名次\n1\n2-3" and "奖励\nA\nB"; a range is shown only when endNum
	 * exceeds startNum.
	 */
	public final void updatePrizeFromList(List list) {
		CharSequence oldNums = ruleAwardNum.getText();
		CharSequence oldTexts = ruleAwardText.getText();
		try {
			ByteReader.sortPrizes(list);
			awardNumStr = "名次";
			awardTextStr = "奖励";
			byte count = (byte) list.size();
			for (int i = 0; i < count; i++) {
				StringBuilder nums = (new StringBuilder(
						String.valueOf(awardNumStr))).append("\n");
				int startNum = ((PrizeEntry) list.get(i)).startNum;
				awardNumStr = nums.append(startNum).toString();
				if (((PrizeEntry) list.get(i)).endNum > ((PrizeEntry) list.get(i)).startNum)
					awardNumStr = (new StringBuilder(String
							.valueOf(awardNumStr))).append("-").append(
							((PrizeEntry) list.get(i)).endNum).toString();
				awardTextStr = (new StringBuilder(String
						.valueOf(awardTextStr))).append("\n").append(
						((PrizeEntry) list.get(i)).detail).toString();
			}

			Logger.log((new StringBuilder(
					"updatePrizeList--awardNum=")).append(awardNumStr)
					.append("\n awardText=").append(awardTextStr).toString());
			awardNum.setText(awardNumStr);
			awardText.setText(awardTextStr);
			ruleAwardNum.setText(awardNumStr);
			ruleAwardText.setText(awardTextStr);
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updatePrize")).append(
					exception.toString()).toString());
			// On failure only the rule popup's award texts are put back; the detail popup keeps
			// whatever it showed.
			ruleAwardNum.setText(oldNums);
			ruleAwardText.setText(oldTexts);
		}
	}

	@Override
	public final void playSound(short soundId)
  {
    ((PhoneMajiongActivity)activity).playSound(soundId);
	}


	/**
	 * Dismisses the detail popup only if it is showing.
	 */
	public final void dismissDetail() {
		if (hallView != null && hallPopup.isShowing())
			hallPopup.dismiss();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.daymatch_close:
			if (hallPopup != null)
				hallPopup.dismiss();
			uiHandler.sendEmptyMessage(430);
			Logger.log("竞技场详情界面关闭");
			break;
		// The selected match's applyState chooses the action: 0 means a request is pending and a
		// toast names it by lastState, 1 starts an apply, 2 starts a quit.
		case R.id.daymatch_apply:
			Logger.log((new StringBuilder("10-5 applyState=")).append(
					((MatchInfo) matchList.get(selectedPos)).applyState).toString());
			if (((MatchInfo) matchList.get(selectedPos)).applyState == 0) {
				if (1 == ((MatchInfo) matchList.get(selectedPos)).lastState) {
					GameToast.makeGameToast(appContext, "正在报名中,请稍候...", 1).show();
					Logger.log("10-5 正在报名中,请稍候...");
				} else if (2 == ((MatchInfo) matchList.get(selectedPos)).lastState) {
					GameToast.makeGameToast(appContext, "正在退赛,请稍候...", 1).show();
					Logger.log("10-5 正在退赛,请稍候...");
				}
			} else if (1 == ((MatchInfo) matchList.get(selectedPos)).applyState) {
				showWaitDialog("正在报名中,请稍后...");
				int i = countApplied();
				Logger.log((new StringBuilder("10-4  applycount="))
						.append(i).toString());
				// An apply request is sent directly only when no other match is in state 2;
				// otherwise 425 is posted with that count in arg1.
				if (i == 0) {
					sendBytes(MsgBuilder.buildApplyMatch(userInfo.token,
							((MatchInfo) matchList.get(selectedPos)).gameId,
							((MatchInfo) matchList.get(selectedPos)).matchId,
							((MatchInfo) matchList.get(selectedPos)).matchIndex,
							applyCostLevel));
				} else {
					Message message = new Message();
					message.what = 425;
					message.arg1 = i;
					uiHandler.sendMessage(message);
				}
			} else if (2 == ((MatchInfo) matchList.get(selectedPos)).applyState) {
				// The state becomes 0 with lastState 2 before the quit is sent, so another click
				// while waiting lands in the pending branch with its quit toast.
				showWaitDialog("正在退赛中,请稍后...");
				((MatchInfo) matchList.get(selectedPos)).lastState = 2;
				((MatchInfo) matchList.get(selectedPos)).applyState = 0;
				sendBytes(MsgBuilder.buildQuitMatch(userInfo.token,
						((MatchInfo) matchList.get(selectedPos)).gameId,
						((MatchInfo) matchList.get(selectedPos)).matchId,
						((MatchInfo) matchList.get(selectedPos)).matchIndex));
			}
			Logger.log((new StringBuilder("dmApply--applyCost="))
					.append(applyCostLevel).toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Sets clientState to 10 and stops the start countdown before sending the quit for the saved
	 * match ids.
	 */
	public final void quitMatch() {
		clientState = 10;
		if (startCountdown != null) {
			startCountdown.stop();
		}
		sendBytes(MsgBuilder.buildQuitMatch(userInfo.token, savedGameId,
				savedMatchId, savedMatchIndex));
	}

	public final void dismissRule() {
		if (rulePopup != null && rulePopup.isShowing())
			rulePopup.dismiss();
	}

	/**
	 * When the apply button lacks focus, it is made focusable, given the selected art for the
	 * selected match's lastState (2 picks the quit art), and focused.
	 */
	public final void requestApplyFocus() {
		Logger.log((new StringBuilder("报名比赛按钮聚焦11： ")).append(
				applyButton.hasFocus()).toString());
		if (!applyButton.hasFocus()) {
			applyButton.setFocusable(true);
			applyButton.setFocusableInTouchMode(true);
			if (matchList != null && matchList.size() > 0) {
				Logger
						.log((new StringBuilder(
								"报名比赛按钮聚焦setFousOnApply:matchList.get(postion).laststate  "))
								.append(((MatchInfo) matchList
										.get(selectedPos)).lastState).toString());
				if (((MatchInfo) matchList.get(selectedPos)).lastState == 2)
					applyButton
							.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				else
					applyButton
							.setBackgroundResource(R.drawable.daymatch_apply_select);
			}
			applyButton.requestFocus();
			Logger.log((new StringBuilder("报名比赛按钮聚焦22： ")).append(
					applyButton.hasFocus()).toString());
		}
	}

	/**
	 * The loop ends with the fee at checkPos set to "1" and every other fee set to "0", whatever
	 * the row's current state; feeCount 3 and checkPos 1 give 0, 1, 0.
	 */
	public final void updateFeiYong() {
		byte configIndex = getConfigIndex(((MatchInfo) matchList.get(selectedPos)).gameId,
				((MatchInfo) matchList.get(selectedPos)).matchId);
		try {
			byte feeConfigIndex = getConfigIndex(((MatchInfo) matchList.get(selectedPos)).gameId,
					((MatchInfo) matchList.get(selectedPos)).matchId);
			Logger.log((new StringBuilder("tiaojiannum: ")).append(feeCount)
					.append(" postionTiaojian: ").append(checkPos).toString());
			for (int i = 0; i < feeCount; i++)
				if (((Map) checkListItems.get(checkPos)).get("state")
						.toString().trim().equals("1")) {
					((CheckItem) ((MatchConfig) AppConfig.matchConfigs
							.get(feeConfigIndex)).fees.get(checkPos)).state = "1";
					if (i != checkPos)
						((CheckItem) ((MatchConfig) AppConfig.matchConfigs
								.get(feeConfigIndex)).fees.get(i)).state = "0";
				} else {
					((CheckItem) ((MatchConfig) AppConfig.matchConfigs
							.get(feeConfigIndex)).fees.get(checkPos)).state = "1";
					if (i != checkPos)
						((CheckItem) ((MatchConfig) AppConfig.matchConfigs
								.get(feeConfigIndex)).fees.get(i)).state = "0";
				}

		} catch (Exception exception) {
			Logger
					.log((new StringBuilder("Exception err in updateFeiYong: "))
							.append(exception.toString()).toString());
		}
		// focusApply is true so the refresh moves focus back to the apply button.
		refreshCheckList(configIndex, true);
	}

	/**
	 * Swaps button art on focus: the apply button follows the selected match's lastState, and the
	 * rule close button shows or clears its frame image.
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.daymatch_close:
			if (hasFocus)
				closeButton
						.setBackgroundResource(R.drawable.daymatch_hall_back_select);
			else
				closeButton.setBackgroundResource(R.drawable.daymatch_back);
			break;
		case R.id.daymatch_apply:
			if (hasFocus) {
				if (matchList != null && matchList.size() > 0)
					if (((MatchInfo) matchList.get(selectedPos)).lastState == 2)
						applyButton
								.setBackgroundResource(R.drawable.daymatch_outmatch_select);
					else
						applyButton
								.setBackgroundResource(R.drawable.daymatch_apply_select);
			} else if (matchList != null && matchList.size() > 0)
				if (((MatchInfo) matchList.get(selectedPos)).lastState == 2)
					applyButton
							.setBackgroundResource(R.drawable.daymatch_outmatch);
				else
					applyButton
							.setBackgroundResource(R.drawable.daymatch_apply);
			break;
		case R.id.dmtwo_close:
			if (hasFocus)
				ruleCloseButton.setImageResource(R.drawable.game_kuang);
			else
				ruleCloseButton.setImageResource(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the match rows and hands them to matchListAdapter, then posts 427. An empty or null
	 * result leaves the adapter unchanged and only logs.
	 */
	public final void refreshList() {
		try {
			matchListItems = null;
			matchListItems = buildListItems();
			if (matchListItems != null) {
				if (matchListItems.size() != 0) {
					matchListAdapter.updateList(matchListItems);
					uiHandler.sendEmptyMessage(427);
				} else {
					Logger.log("refreshList--listItems.size()==0");
				}
			} else {
				Logger.log("refreshList--listItems.size()==null");
			}
		} catch (Exception e) {
			Logger.log((new StringBuilder(
					"Exception err in refreshList ")).append(
					e.toString()).toString());
		}
	}

	/**
	 * Header layout: head short at 0, length short at 2, sequence short at 4, cmd short at 6, then
	 * version, encrypt, reserved and value bytes at 8 to 11. The body is the remaining bytes from
	 * offset 12.
	 */
	public final void dealMessage(byte[] frame) {
		try {
			OutPacket msgTemp = msgRec;
			if (msgTemp == null)
				msgTemp = new OutPacket();
			msgTemp.head = ByteReader.readShort(frame, 0);
			msgTemp.length = ByteReader.readShort(frame, 2);
			msgTemp.data = new byte[(short) (msgTemp.length - 12)];
			msgTemp.sequence = ByteReader.readShort(frame, 4);
			msgTemp.cmd = ByteReader.readShort(frame, 6);
			msgTemp.version = frame[8];
			msgTemp.encrypt = frame[9];
			msgTemp.reserved = frame[10];
			msgTemp.value = frame[11];
			// value arrives as a signed byte; adding 256 maps it to 0..255, e.g. byte 0xC8 is -56
			// and becomes 200.
			if (msgTemp.value < 0)
				msgTemp.value += 256;
			ByteReader.copyBytes(frame, 12, msgTemp.data, 0, frame.length - 12);
			msgRec = msgTemp;
			short cmd = msgRec.cmd;
			short value = msgRec.value;
			lastMsgTime = System.currentTimeMillis();
			// A missing userInfo is created here so the sequence and network state can be stored
			// before any login reply.
			if (userInfo != null) {
				userInfo.sequence = msgRec.sequence;
			} else {
				userInfo = new UserInfo();
				userInfo.sequence = msgRec.sequence;
			}
			// Frames arrive again: the link has network, and the next drop is watched for.
			userInfo.networkState = 1;
			Logger.log((new StringBuilder("DM处理消息cmd="))
					.append(cmd).append(" msgRec.value=").append(value)
					.toString());
			switch (msgRec.cmd) {
			case 1:
				switch (msgRec.value) {
				case 1:
					// data[0] of 1 marks a login; any other value posts matchEventWhat with arg1
					// 4, arg2 1 and the reason read from offset 1, its end located by
					// ByteReader.findStringEnd within 64 bytes.
					if (1 == msgRec.data[0]) {
						Logger.log("登陆成功");
						userInfo.loginState = 1;
						if (clientState != 20) {
							clientState = 20;
						}
					} else {
						Logger
								.log((new StringBuilder("登陆失败,失败原因:"))
										.append(
												ByteReader
														.readString(msgRec.data, 1, msgRec.data.length - 1))
										.toString());
						Message message = new Message();
						message.what = matchEventWhat;
						message.arg1 = 4;
						message.arg2 = 1;
						message.obj = ByteReader.readString(msgRec.data, 1, ByteReader
								.findStringEnd(msgRec.data, 1, 64));
						uiHandler.sendMessage(message);
					}
					break;
				default:
					// Other cmd 1 frames wait in 50 ms steps until gameClient exists, as long as
					// clientState is 20, and are then forwarded; with clientState 10 they are
					// dropped.
					while (20 == clientState && gameClient == null) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException interruptedexception) {
							interruptedexception.printStackTrace();
						}
					}
					if (20 == clientState)
						gameClient.sendData(msgRec.cmd, msgRec.value,
								msgRec.data);
					break;
				}
				break;
			// cmd 3 and cmd 18 frames are read for the header only and not handled further.
			case 3:
				break;
			case 8:
				do {
					if (20 != clientState || gameClient != null)
						break;
					try {
						Thread.sleep(50L);
					} catch (InterruptedException interruptedexception1) {
						interruptedexception1.printStackTrace();
					}
				} while (true);
				if (20 == clientState)
					gameClient.sendData(msgRec.cmd, msgRec.value, msgRec.data);
				break;
			case 10:
				switch (msgRec.value) {
				case 1: {
					String reason = null;
					if (msgRec.data[0] == 1) {
						Logger.log("10-1登陆竞技场大厅成功");
						userInfo.loginState = 1;
						// The user number and token are ints at offsets 1 and 5; the token also
						// goes to AppConfig.sessionIndex, and every later hall packet carries it.
						userInfo.userNo = ByteReader.readInt(msgRec.data, 1);
						userInfo.token = ByteReader.readInt(msgRec.data, 5);
						AppConfig.sessionIndex = userInfo.token;
						Logger
								.log((new StringBuilder("10-1用户编号："))
										.append(userInfo.userNo).append(" 用户令牌：")
										.append(
												userInfo.token)
										.toString());
						connecting = false;
						if (keepAliveTimer == null) {
							keepAliveTimer = new IdleTimer();
							keepAliveTimer.setListener(this);
							keepAliveTimer.idle = true;
							keepAliveTimer.start();
						}

						// After a forced relogin (needLogin) or while clientState is 20, the
						// enter-match packet is sent again with the current match ids.
						if (needLogin || clientState == 20) {
							needLogin = false;
							sendBytes(MsgBuilder.buildEnterMatch(userInfo.userNo,
									userInfo.token, imei, matchId,
									matchIndex));
						}
					} else {
						userInfo.loginState = 0;
						try {
							// The failure reason starts at offset 9 with length msgRec.length -
							// 21, i.e. body length minus 9; a blank reason becomes null.
							reason = ByteReader.readString(msgRec.data, 9, msgRec.length - 21);
							Logger.log((new StringBuilder(
									"10-1登陆竞技场大厅失败， 失败原因：")).append(
									reason).toString());
							if (reason.toString().trim().equals(""))
								reason = null;
							else
								reason = (new StringBuilder(
										"登陆竞技场大厅失败， 失败原因：")).append(
										reason).toString();
						} catch (Exception exception1) {
							Logger.log("Exception err in 10-1 登陆失败");
						}
					}
					// This message is sent for both outcomes. On success obj is null, because reason is
					// only filled on failure.
					Message message2 = new Message();
					message2.what = matchEventWhat;
					message2.arg1 = 5;
					message2.obj = reason;
					uiHandler.sendMessage(message2);
					break;
				}
				case 2:
					// Stores the server time from the int at 0, formatted by
					// ByteReader.formatTime.
					serverTime = ByteReader.formatTime(ByteReader.readInt(msgRec.data, 0), true);
					Logger
							.log((new StringBuilder("10-2 服务器时间 ")).append(
									ByteReader.readInt(msgRec.data, 0)).append(
									" servertime=").append(serverTime)
									.toString());
					break;
				case 3:
					updateMatchList(msgRec);
					break;
				case 4: {
					String text = null;
					// Body layout: gameId, matchId, matchIndex and applicant count as ints at 0,
					// 4, 8 and 12, a result byte at 16 where 0 is success, and text from 17 with
					// length msgRec.length - 29.
					int gameid = ByteReader.readInt(msgRec.data, 0);
					int matchid = ByteReader.readInt(msgRec.data, 4);
					int matchindex = ByteReader.readInt(msgRec.data, 8);
					int pnum = ByteReader.readInt(msgRec.data, 12);
					Logger.log((new StringBuilder("tgameid="))
							.append(gameid).append(" tmatchid=").append(matchid)
							.append(" tmatchindex=").append(matchindex).append(
									" tmatchpeoplenum=").append(pnum).toString());
					byte index = getMatchIndex(gameid, matchid);
					if (index != -1) {
						((MatchInfo) matchList.get(index)).matchIndex = matchindex;
						((MatchInfo) matchList.get(index)).applyNum = pnum;
						if (msgRec.data[16] == 0) {
							Logger.log("10-4 报名成功");
							// On success applyCount rises, the match moves to state 2, and a cmd 3
							// value 1 packet carrying only the token is sent: 12 header bytes plus
							// 4 gives length 16.
							applyCount++;
							sendApplyCountMsg(applyCount);
							((MatchInfo) matchList.get(index)).applyState = 2;
							((MatchInfo) matchList.get(index)).lastState = 2;
							text = ByteReader.readString(msgRec.data, 17, msgRec.length - 29);
							int token = userInfo.token;
							OutPacket outpacket = new OutPacket();
							outpacket.head = -1;
							outpacket.length = 12;
							outpacket.cmd = 3;
							outpacket.value = 1;
							outpacket.data = ByteReader.writeInt(outpacket.data, 0, token);
							outpacket.length += 4;
							Logger.log((new StringBuilder("SendMsgMatch--cmd="))
									.append(outpacket.cmd).append(" value=")
									.append(outpacket.value).toString());
							sendBytes(ByteReader.pack(outpacket));
						} else {
							Logger
									.log((new StringBuilder(
											"10-4 报名失败,失败原因:")).append(
											ByteReader.readString(msgRec.data, 17, msgRec.length - 29))
											.toString());
							((MatchInfo) matchList.get(index)).applyState = 1;
							((MatchInfo) matchList.get(index)).lastState = 1;
							text = ByteReader.readString(msgRec.data, 17, msgRec.length - 29);
						}
					}
					// The result is posted whether or not the match was found; with an unknown
					// match text stays null.
					Message message8 = new Message();
					message8.what = matchEventWhat;
					message8.arg1 = 1;
					message8.arg2 = 3;
					message8.obj = text;
					uiHandler.sendMessage(message8);
					// Waits one second after posting before closing the wait dialog opened by
					// onClick.
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException interruptedexception5) {
						interruptedexception5.printStackTrace();
					}
					if (loadingDialog != null) {
						loadingDialog.cancel();
						loadingDialog.dismiss();
						loadingDialog = null;
					}
					break;
				}
				case 5:
					try {
						String text;
						int gameid = ByteReader.readInt(msgRec.data, 0);
						int matchid = ByteReader.readInt(msgRec.data, 4);
						int matchindex = ByteReader.readInt(msgRec.data, 8);
						int pnum = ByteReader.readInt(msgRec.data, 12);
						Logger.log((new StringBuilder("10-5 tgameid="))
								.append(gameid).append(" tmatchid=").append(matchid)
								.append(" tmatchindex=").append(matchindex).toString());
						// If the match is unknown, index is -1 and the first matchList.get(index)
						// below throws. The catch at the end of this case then logs it, and no
						// result message is posted.
						byte index = getMatchIndex(gameid, matchid);
						if (index != -1) {
							((MatchInfo) matchList.get(index)).matchIndex = matchindex;
							((MatchInfo) matchList.get(index)).applyNum = pnum;
						}
						// Result byte 1 returns the match to state 1 and lowers applyCount. Result
						// 0 restores the state from lastState: 1 stays 1, anything else goes back
						// to 2. Any other value posts an empty text.
						if (1 == msgRec.data[16]) {
							((MatchInfo) matchList.get(index)).applyState = 1;
							((MatchInfo) matchList.get(index)).lastState = 1;
							Logger
									.log((new StringBuilder(
											"10-5  退赛成功  applyState="))
											.append(
													((MatchInfo) matchList
															.get(index)).applyState)
											.toString());
							text = ByteReader.readString(msgRec.data, 17, msgRec.length - 29);
							applyCount--;
							sendApplyCountMsg(applyCount);
						} else if (msgRec.data[16] == 0) {
							if (((MatchInfo) matchList.get(index)).lastState == 1) {
								((MatchInfo) matchList.get(index)).applyState = 1;
								((MatchInfo) matchList.get(index)).lastState = 1;
							} else {
								((MatchInfo) matchList.get(index)).applyState = 2;
								((MatchInfo) matchList.get(index)).lastState = 2;
							}
							Logger
									.log((new StringBuilder(
											"10-5 退赛失败,失败原因:"))
											.append(
													ByteReader.readString(msgRec.data, 17,
															msgRec.length - 29))
											.append(" applyState=").append(
													((MatchInfo) matchList
															.get(index)).applyState)
											.toString());
							text = ByteReader.readString(msgRec.data, 17, msgRec.length - 29);
						} else {
							text = "";
						}
						Message message4 = new Message();
						message4.what = matchEventWhat;
						message4.arg1 = 1;
						message4.arg2 = 3;
						message4.obj = text;
						uiHandler.sendMessage(message4);
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException interruptedexception3) {
							interruptedexception3.printStackTrace();
						}
						if (loadingDialog != null) {
							loadingDialog.cancel();
							loadingDialog.dismiss();
							loadingDialog = null;
						}
					} catch (Exception exception) {
						Logger.log((new StringBuilder(
								"Exception err in case 5 ")).append(
								exception.toString()).toString());
					}
					break;
				case 6:
					try {
						// Body layout: gameId, matchId, matchIndex, applicant count and seconds
						// until start, as ints at 0, 4, 8, 12 and 16. The ids are saved for
						// startGame, quitMatch and onTick.
						int gameid = ByteReader.readInt(msgRec.data, 0);
						int matchid = ByteReader.readInt(msgRec.data, 4);
						int matchindex = ByteReader.readInt(msgRec.data, 8);
						int pnum = ByteReader.readInt(msgRec.data, 12);
						int seconds = ByteReader.readInt(msgRec.data, 16);
						byte configIndex = getConfigIndex(gameid, matchid);
						// If the match has no config entry, configIndex is -1 and this lookup throws.
						// The bare catch below then ends the case silently, before the saved ids
						// are set.
						Logger
								.log((new StringBuilder(
										"10-6  您报名的")).append(
										((MatchConfig) AppConfig.matchConfigs
												.get(configIndex)).title).append(
										",距离比赛开始时间：").append(seconds).append(
										" timestr=").append(ByteReader.formatTime(seconds, true))
										.toString());
						Logger.log((new StringBuilder("10-6 gameid="))
								.append(gameid).append(" matchid=").append(matchid)
								.append(" matchindex=").append(matchindex).append(
										" pnum=").append(pnum).append(
										" dmclientState=").append(
										clientState).toString());
						savedGameId = gameid;
						savedMatchId = matchid;
						savedMatchIndex = matchindex;
						// With gameClient already running, the notice only passes seconds to the
						// renderer's onDeskEvent and restarts startCountdown from that value;
						// nothing is posted to uiHandler.
						if (clientState == 20 && gameClient != null) {
							gameClient.renderer.onDeskEvent(seconds, false);
							leftTime = seconds;
							startCountdown.remaining = leftTime;
							startCountdown.start();
							break;
						}
						if (clientState != 20)
							clientState = 20;
						// More than 10 seconds left: ask the player whether to start, and run
						// startCountdown as the countdown. 10 seconds or less: post the other variant
						// (arg1 3) and start no timer.
						if (seconds > 10) {
							Message message3 = new Message();
							message3.what = matchEventWhat;
							message3.arg1 = 2;
							message3.obj = (new StringBuilder("您报名的")).append(
									((MatchConfig) AppConfig.matchConfigs
											.get(configIndex)).title).append(
									",距离比赛开始时间：").append(
									ByteReader.formatTime(seconds, true)).append(
									",是否开始比赛?点取消为放弃比赛!").toString();
							uiHandler.sendMessage(message3);
							leftTime = seconds;
							startCountdown.remaining = leftTime;
							startCountdown.start();
							break;
						}
						leftTime = seconds;
						Message message = new Message();
						message.what = matchEventWhat;
						message.arg1 = 3;
						uiHandler.sendMessage(message);
						break;
					} catch (Exception exception2) {
						break;
					}
				case 7:
					// Enters the game first, then marks the match started, stops the start
					// countdown, installs a fresh reduceTimer, and restarts elapsedTimer from 0
					// before stopping the activity's sounds.
					enterGame(msgRec);
					matchStarted = true;
					startCountdown.stop();
					reduceTimer = new TimerController();
					reduceTimer.setListener(this);
					if (elapsedTimer == null) {
						elapsedTimer = new CounterTimer();
						elapsedTimer.setListener(this);
					}
					elapsedTimer.elapsed = 0;
					elapsedTimer.start();
					((PhoneMajiongActivity) activity).stopSounds();
          break;
				case 8:
					updateMatchStatus(msgRec);
					break;
				case 10: {
					// The reason text starts at offset 12 and runs to the end of the body; it is
					// posted as message 416 even when the match is not in matchList.
					String reason = ByteReader
							.readString(msgRec.data, 12, msgRec.data.length - 12);
					Logger.log((new StringBuilder(
							"10-10 比赛取消  取消原因:")).append(
							reason).toString());
					// The match named by gameId and matchId at 0 and 4 is no longer applied.
					byte index = getMatchIndex(ByteReader.readInt(msgRec.data, 0), ByteReader.readInt(msgRec.data, 4));
					if (index != -1) {
						((MatchInfo) matchList.get(index)).applyState = 1;
						((MatchInfo) matchList.get(index)).lastState = 1;
						uiHandler.sendEmptyMessage(424);
					}
					Message message7 = new Message();
					message7.what = 416;
					message7.obj = reason;
					uiHandler.sendMessage(message7);
					break;
				}
				case 11:
					// ruleShown lets this resume run once: it takes the ids at 0, 4 and 8, shows
					// the rule data (421), waits for gameClient, resets elapsedTimer to 0 without
					// starting it, and sends enter-match.
					if (!ruleShown) {
						ruleShown = true;
						matchStarted = true;
						clientState = 20;
						gameId = ByteReader.readInt(msgRec.data, 0);
						matchId = ByteReader
								.readInt(msgRec.data, 4);
						matchIndex = ByteReader.readInt(
								msgRec.data, 8);
						setRule();
						hallShown = true;
						uiHandler.sendEmptyMessage(421);
						Logger.log((new StringBuilder("10-11  dmclientState="))
								.append(clientState).toString());
						do {
							if (clientState != 20 || gameClient != null)
								break;
							try {
								Thread.sleep(50L);
							} catch (InterruptedException interruptedexception) {
								interruptedexception.printStackTrace();
							}
						} while (true);
						if (clientState == 20)
							gameClient.renderer.game.inMatch = true;
						if (elapsedTimer == null) {
							elapsedTimer = new CounterTimer();
							elapsedTimer.setListener(this);
						}
						elapsedTimer.elapsed = 0;
						elapsedTimer.stop();
						sendBytes(MsgBuilder.buildEnterMatch(userInfo.userNo,
								userInfo.token, imei, matchId,
								matchIndex));
					}
					break;
				case 13:
					try {
						int gameid = ByteReader.readInt(msgRec.data, 0);
						int matchid = ByteReader.readInt(msgRec.data, 4);
						Logger.log((new StringBuilder("10-13  gameid="))
								.append(gameid).append(" matchid=").append(matchid)
								.append(" matchindex=").append(ByteReader.readInt(msgRec.data, 8)).append(
										" postion=").append(selectedPos)
								.toString());
						// The entry is stored on the selected match, not on the one found by
						// index; it is kept only if that match's gameId and matchId equal the
						// frame's and the pair exists in matchList.
						byte index = getMatchIndex(gameid, matchid);
						Logger.log((new StringBuilder("10-13 index="))
								.append(index).toString());
						((MatchInfo) matchList.get(selectedPos)).prizeTime = System
								.currentTimeMillis();
						if (gameid != ((MatchInfo) matchList.get(selectedPos)).gameId) {
							Logger
									.log((new StringBuilder(
											"10-13 DealAwardMsg gameID = "))
											.append(
													((MatchInfo) matchList
															.get(selectedPos)).gameId)
											.toString());
						} else if (matchid != ((MatchInfo) matchList.get(selectedPos)).matchId) {
							Logger
									.log((new StringBuilder(
											"10-13 DealAwardMsg matchID = "))
											.append(
													((MatchInfo) matchList
															.get(selectedPos)).matchId)
											.toString());
						} else if (index != -1) {
							if (((MatchInfo) matchList.get(selectedPos)).prizes == null)
								((MatchInfo) matchList.get(selectedPos)).prizes = new ArrayList();
							PrizeEntry prizeentry = new PrizeEntry();
							// Prize layout: level, startNum and endNum as shorts at 12, 14 and 16,
							// detail text from 18 with length msgRec.length - 30.
							prizeentry.level = ByteReader.readShort(
									msgRec.data, 12);
							prizeentry.startNum = ByteReader.readShort(
									msgRec.data, 14);
							prizeentry.endNum = ByteReader.readShort(
									msgRec.data, 16);
							prizeentry.detail = ByteReader.readString(
									msgRec.data, 18, msgRec.length - 30);
							Logger.log((new StringBuilder("10-13  level="))
									.append(prizeentry.level)
									.append(" startnum=").append(
											prizeentry.startNum).append(
											" endnum=").append(
											prizeentry.endNum).append(
											" detail=").append(
											prizeentry.detail).toString());
							((MatchInfo) matchList.get(selectedPos)).prizes
									.add(prizeentry);
							Message message6 = new Message();
							message6.what = matchEventWhat;
							message6.arg1 = 7;
							message6.arg2 = 1;
							uiHandler.sendMessage(message6);
						}
					} catch (Exception exception3) {
						Logger.log((new StringBuilder(
								"Exception err in dealawadmsg ")).append(
								exception3.toString()).toString());
					}
					break;
				case 14:
					break;
				case 29:
          Logger.log("10-29 msgNoRec.data[0]="+msgRec.data[0]);
          // data[0] of 1 accepts the resumed session and, during a started match, sends
          // enter-match again. Any other value sends a full login with the stored credentials and
          // sets needLogin, so the next successful hall login sends enter-match.
          if (msgRec.data[0] == 1) {
            userInfo.loginState = 1;
            if (clientState == 20 && matchStarted) {
              sendBytes(MsgBuilder.buildEnterMatch(userInfo.userNo,
                  userInfo.token, imei, matchId, matchIndex));
            }
          }else {
            sendBytes(MsgBuilder.buildLogin(userId, userName,
                userPwd, imei, ServerConfig.protocolVersion));
            needLogin = true;
          }
          break;
				default:
					break;
				}
				break;
			case 18:
				break;
			default:
				// Unlisted commands are forwarded to gameClient the same way as cmd 8, after
				// waiting for it while clientState is 20.
				do {
					if (20 != clientState || gameClient != null)
						break;
					try {
						Thread.sleep(50L);
					} catch (InterruptedException interruptedexception6) {
						interruptedexception6.printStackTrace();
					}
				} while (true);
				if (20 == clientState)
					gameClient.sendData(msgRec.cmd, msgRec.value, msgRec.data);
				break;
			}
		} catch (Exception exception4) {
			Logger.log((new StringBuilder(
					"Exception in daymatchmain-dealmsg err ")).append(
					exception4.toString()).append(" cmd=").append(
					msgRec.cmd).append(" value=").append(msgRec.value)
					.toString());
		}
	}

	/**
	 * Posts the rank array to the UI thread as message 412.
	 */
	@Override
	public final void onRankList(RankEntry ranks[]) {
		Message message = new Message();
		message.what = 412;
		message.obj = ranks;
		uiHandler.sendMessage(message);
	}

	/**
	 * Returns the rule popup; onRulesButton shows and hides the same window.
	 */
	public final PopupWindow getMatchDialog() {
		return rulePopup;
	}

	/**
	 * Writes the participant count to the rule popup's status line.
	 */
	public final void updateTotalNum(int total) {
		try {
			rulePnumText.setText((new StringBuilder("参赛人数:"))
					.append(total).toString());
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updateTotalNum")).append(
					exception.toString()).toString());
		}
	}

	/**
	 * Routes the renderer's outgoing data through sendBytes and its single retry.
	 */
	@Override
	public final void sendPacket(byte[] data) {
		Logger.log("in DayMatchMain: sendMsg");
		sendBytes(data);
	}

	/**
	 * Cancels, dismisses and drops the wait dialog if one is open.
	 */
	public final void dismissWaitDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public final void showMatchDetail(int position) {
		selectedPos = position;
		// Prizes fetched within the last 20000 ms are rebuilt into the award columns from the
		// stored list. Older ones are cleared and a fresh cmd 10 value 13 request is sent, whose
		// replies append entries again.
		if (System.currentTimeMillis()
				- ((MatchInfo) matchList.get(position)).prizeTime <= 20000L) {
			awardNumStr = "名次";
			awardTextStr = "奖励";
			byte count = (byte) ((MatchInfo) matchList
					.get(selectedPos)).prizes.size();
			for (byte n = 0; n < count; n++) {
				StringBuilder stringbuilder = (new StringBuilder(
						String.valueOf(awardNumStr))).append("\n");
				int startNum = ((PrizeEntry) ((MatchInfo) matchList
						.get(selectedPos)).prizes.get(n)).startNum;
				awardNumStr = stringbuilder.append(startNum).toString();
				if (((PrizeEntry) ((MatchInfo) matchList.get(selectedPos)).prizes
						.get(n)).endNum > ((PrizeEntry) ((MatchInfo) matchList
						.get(selectedPos)).prizes.get(n)).startNum)
					awardNumStr = (new StringBuilder(String
							.valueOf(awardNumStr)))
							.append("-")
							.append(
									((PrizeEntry) ((MatchInfo) matchList
											.get(selectedPos)).prizes
											.get(n)).endNum).toString();
				awardTextStr = (new StringBuilder(String
						.valueOf(awardTextStr))).append("\n").append(
						((PrizeEntry) ((MatchInfo) matchList
								.get(selectedPos)).prizes.get(n)).detail)
						.toString();
			}

			Logger.log((new StringBuilder(
					"updatePrizeList--awardNum=")).append(awardNumStr)
					.append("\n awardText=").append(awardTextStr)
					.toString());
			awardNum.setText(awardNumStr);
			awardText.setText(awardTextStr);
			ruleAwardNum.setText(awardNumStr);
			ruleAwardText.setText(awardTextStr);
		} else {
			if (((MatchInfo) matchList.get(position)).prizes != null
					&& !((MatchInfo) matchList.get(position)).prizes
							.isEmpty()) {
				((MatchInfo) matchList.get(position)).prizes.clear();
			}
			int token = userInfo.token;
			int gameid = ((MatchInfo) matchList.get(position)).gameId;
			int matchid = ((MatchInfo) matchList.get(position)).matchId;
			int matchindex = ((MatchInfo) matchList.get(position)).matchIndex;
			OutPacket outpacket = new OutPacket();
			outpacket.head = -1;
			outpacket.length = 12;
			outpacket.cmd = 10;
			outpacket.value = 13;
			outpacket.data = ByteReader.writeInt(outpacket.data,
					0, token);
			outpacket.data = ByteReader.writeInt(outpacket.data,
					4, gameid);
			outpacket.data = ByteReader.writeInt(outpacket.data,
					8, matchid);
			outpacket.data = ByteReader.writeInt(outpacket.data,
					12, matchindex);
			// Four ints of body (token, gameId, matchId, matchIndex) make 16 bytes, so the packet
			// length is 12 + 16 = 28.
			outpacket.length += 16;
			Logger.log((new StringBuilder(
					"sendGetAwardMsg--token=")).append(token).append(
					" gameid=").append(gameid).append(" matchid=").append(matchid)
					.append(" matchindex=").append(matchindex).toString());
			sendBytes(ByteReader.pack(outpacket));
		}
		// Toggles the detail popup: a second call while it is showing dismisses it, and the field
		// updates below still run.
		if (hallView != null) {
			if (!hallPopup.isShowing()) {
				Logger.log("竞技场详情界面打开");
				hallPopup.showAtLocation(hallView, Gravity.CENTER, 0, 0);
			} else {
				hallPopup.dismiss();
			}
		}
		byte configIndex = getConfigIndex(((MatchInfo) matchList
				.get(position)).gameId, ((MatchInfo) matchList
				.get(position)).matchId);
		if (configIndex != -1) {
			titleText.setText((new StringBuilder(
					String
							.valueOf(((MatchConfig) AppConfig.matchConfigs
									.get(configIndex)).title))).append("[").append(
					ByteReader
							.formatTime(
									((MatchInfo) matchList.get(position)).matchIndex,
									false)).append("]").toString());
			pnumText.setText((new StringBuilder(
					String
							.valueOf(((MatchInfo) matchList.get(position)).applyNum)))
					.append("人").toString());
			timeText
					.setText(ByteReader
							.formatTime(
									((MatchInfo) matchList.get(position)).matchIndex,
									false));
			maxPnumText
					.setText(((MatchConfig) AppConfig.matchConfigs
							.get(configIndex)).maxNum);
			// Conditions are joined one per line; a config with none shows a fixed no-limit text
			// instead.
			if (((MatchConfig) AppConfig.matchConfigs.get(configIndex)).conditions
					.size() > 0) {
				String conditions = (String) ((MatchConfig) AppConfig.matchConfigs
						.get(configIndex)).conditions.get(0);
				byte count = (byte) ((MatchConfig) AppConfig.matchConfigs
						.get(configIndex)).conditions.size();
				for (byte n = 1; n < count; n++)
					conditions = (new StringBuilder(String.valueOf(conditions)))
							.append("\n").append(
									(String) ((MatchConfig) AppConfig.matchConfigs
											.get(configIndex)).conditions.get(n))
							.toString();

				conditionText.setText(conditions);
			} else {
				conditionText.setText("无限制");
			}
			feeCount = (byte) ((MatchConfig) AppConfig.matchConfigs
					.get(configIndex)).fees.size();
			applyCostLevel = 1;
			Logger.log((new StringBuilder("条件个数tiaojiannum = "))
					.append(feeCount).append(" postionTiaojian: ")
					.append(checkPos).toString());
			// For an applied match (lastState 2) the stored fee choice is kept if any fee has a
			// non-blank state, "0" included. If all are blank the first fee is set to "1" and the
			// list is rebound. Other matches reset to the first fee.
			if (((MatchInfo) matchList.get(selectedPos)).lastState == 2) {
				Logger.log("已经处于报名状态");
				boolean feeChosen = false;
				for (byte n = 0; n < feeCount; n++) {
					Logger
							.log((new StringBuilder(
									"ConstVar.matchLists.get(index).feiyong.get("))
									.append(n).append("): ")
									.append(
											((CheckItem) ((MatchConfig) AppConfig.matchConfigs
													.get(configIndex)).fees
													.get(n)).state.toString()
													.trim()).toString());
					if (((CheckItem) ((MatchConfig) AppConfig.matchConfigs
							.get(configIndex)).fees.get(n)).state.toString()
							.trim().compareTo("") != 0) {
						feeChosen = true;
						break;
					}
				}
				Logger.log((new StringBuilder("已经处于报名状态flag: "))
						.append(feeChosen).toString());
				if (!feeChosen) {
					((CheckItem) ((MatchConfig) AppConfig.matchConfigs
							.get(configIndex)).fees.get(0)).state = "1";
					refreshCheckListView(configIndex);
				} else {
					refreshCheckList(configIndex, false);
				}
			} else {
				for (byte n = 0; n < feeCount; n++) {
					if (n == 0)
						((CheckItem) ((MatchConfig) AppConfig.matchConfigs
								.get(configIndex)).fees.get(n)).state = "1";
					else
						((CheckItem) ((MatchConfig) AppConfig.matchConfigs
								.get(configIndex)).fees.get(n)).state = "0";
					Logger
							.log((new StringBuilder(
									"postionTiao为0时jianstate1 = "))
									.append(
											((CheckItem) ((MatchConfig) AppConfig.matchConfigs
													.get(configIndex)).fees
													.get(n)).state)
									.append(" content: ").append(
											((CheckItem) ((MatchConfig) AppConfig.matchConfigs
													.get(configIndex)).fees
													.get(n)).content)
									.toString());
				}
				refreshCheckListView(configIndex);
			}
			explainText.setText(((MatchConfig) AppConfig.matchConfigs
					.get(configIndex)).explain);
			flowText.setText(((MatchConfig) AppConfig.matchConfigs
					.get(configIndex)).flow);
		}
		Logger.log((new StringBuilder("do event dmHallApply.hasFocus(): "))
				.append(applyButton.hasFocus()).toString());
		// Apply button art follows lastState, 2 picking the quit variant, with the selected
		// version when the button already has focus.
		if (((MatchInfo) matchList.get(position)).lastState == 2) {
			applyButton
					.setBackgroundResource(R.drawable.daymatch_outmatch);
			if (applyButton.hasFocus())
				applyButton
						.setBackgroundResource(R.drawable.daymatch_outmatch_select);
		} else {
			applyButton
					.setBackgroundResource(R.drawable.daymatch_apply);
			if (applyButton.hasFocus())
				applyButton
						.setBackgroundResource(R.drawable.daymatch_apply_select);
		}
		// Posts 428 after the popup and its fields are updated.
		uiHandler.sendEmptyMessage(428);
		Logger.log("竞技场详情界面打开2");
	}

	/**
	 * Toggles the rule popup; on showing, focus goes to its close button with the frame image set.
	 */
	@Override
	public final void onRulesButton() {
		if (ruleView != null) {
      if (!rulePopup.isShowing()){
        rulePopup.showAtLocation(ruleView, Gravity.CENTER, 0, 0);
        if (!this.ruleCloseButton.hasFocus()){
          this.ruleCloseButton.setFocusable(true);
          this.ruleCloseButton.setFocusableInTouchMode(true);
          this.ruleCloseButton.setImageResource(R.drawable.game_kuang);
          this.ruleCloseButton.requestFocus();
        }
      }
      else
      {
        rulePopup.dismiss();
      }
		}
	}

	/**
	 * Sends a quit for every match in state 2, then marks the selected match pending with
	 * lastState 1 and sends its apply request with the current fee level.
	 */
	public final void applyMatch() {
		byte count = (byte) matchList.size();
		for (byte n = 0; n < count; n++)
			if (((MatchInfo) matchList.get(n)).applyState == 2) {
				sendBytes(MsgBuilder.buildQuitMatch(userInfo.token,
						((MatchInfo) matchList.get(n)).gameId,
						((MatchInfo) matchList.get(n)).matchId,
						((MatchInfo) matchList.get(n)).matchIndex));
			}

		((MatchInfo) matchList.get(selectedPos)).lastState = 1;
		((MatchInfo) matchList.get(selectedPos)).applyState = 0;
		sendBytes(MsgBuilder.buildApplyMatch(userInfo.token,
				((MatchInfo) matchList.get(selectedPos)).gameId,
				((MatchInfo) matchList.get(selectedPos)).matchId,
				((MatchInfo) matchList.get(selectedPos)).matchIndex,
				applyCostLevel));
	}

	/**
	 * When the countdown drops below 3 while clientState is 20 and no gameClient exists, the
	 * client gives up the match: e.g. remaining 2 sets clientState to 10, posts 423, sends a quit
	 * for the saved ids, and stops the countdown.
	 */
	@Override
	public final void onTick(int remaining) {
		try {
			Logger.log((new StringBuilder("开始倒计时 count="))
					.append(remaining).append(" dmclientState=").append(
							clientState).toString());
			leftTime = remaining;
			if (clientState == 20 && gameClient == null && remaining < 3) {
				clientState = 10;
				uiHandler.sendEmptyMessage(423);
				sendBytes(MsgBuilder.buildQuitMatch(userInfo.token,
						savedGameId, savedMatchId, savedMatchIndex));
				leftTime = 0;
				startCountdown.stop();
			}
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err doReduceLeftTimerStart ")).append(exception.toString()).toString());
		}
	}

	/**
	 * The heartbeat is a cmd 18 value 30 packet carrying only the token (length 16). It is skipped
	 * while the socket is reconnecting or before a successful login.
	 */
	@Override
	public final void onIdle() {
		if (!socket.reconnecting 
				&& userInfo != null
				&& userInfo.loginState == 1) {
			Logger.log("竞技场心跳指令。。。");
			int token = userInfo.token;
			OutPacket outpacket = new OutPacket();
			outpacket.head = -1;
			outpacket.length = 12;
			outpacket.cmd = 18;
			outpacket.value = 30;
			outpacket.data = ByteReader.writeInt(outpacket.data, 0, token);
			outpacket.length += 4;
			sendBytes(ByteReader.pack(outpacket));
		}
	}

	/**
	 * Posts the new total to the UI thread as message 415 with the value in obj.
	 */
	@Override
	public final void onBaseChanged(int total) {
		Logger.log("updateTotalNum totalNum = " + total);
		Message message = new Message();
		message.what = 415;
		message.obj = total;
		uiHandler.sendMessage(message);
	}

	/**
	 * Sets the apply button art from the selected match's applyState, 1 for apply and 2 for quit;
	 * state 0 leaves the art as it is. Posts 424 in all cases that reach the end.
	 */
	public final void updateApplyState() {
		try {
			Logger.log((new StringBuilder("updateApplyState   postion="))
					.append(selectedPos).append(" size: ").append(
							matchList.size()).toString());
			if (matchList == null)
				return;
			Logger
					.log((new StringBuilder(
							"updateApplyState   applyState="))
							.append(
									((MatchInfo) matchList.get(selectedPos)).applyState).toString());
			if (((MatchInfo) matchList.get(selectedPos)).applyState == 1) {
				applyButton.setBackgroundResource(R.drawable.daymatch_apply);
				if (applyButton.hasFocus())
					applyButton
							.setBackgroundResource(R.drawable.daymatch_apply_select);
			} else if (((MatchInfo) matchList.get(selectedPos)).applyState == 2) {
				applyButton
						.setBackgroundResource(R.drawable.daymatch_outmatch);
				if (applyButton.hasFocus())
					applyButton
							.setBackgroundResource(R.drawable.daymatch_outmatch_select);
			}
			uiHandler.sendEmptyMessage(424);
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updateApplyState ")).append(
					exception.toString()).toString());
		}
	}

	/**
	 * Negative input is clamped to 0; elapsedTimer, created if missing, restarts counting from the
	 * given seconds, and 411 is posted.
	 */
	@Override
	public final void onElapsedTime(int seconds) {
		try {
			Logger.log((new StringBuilder("updateLeftTime--leftTime="))
					.append(seconds).append(" leftTimerEnd=").append(
							reduceTimer).toString());
			if (seconds < 0)
				seconds = 0;
			if (elapsedTimer == null) {
				elapsedTimer = new CounterTimer();
				elapsedTimer.setListener(this);
			}
			elapsedSeconds = seconds;
			elapsedTimer.elapsed = seconds;
			elapsedTimer.start();
			uiHandler.sendEmptyMessage(411);
		} catch (Exception exception) {
			Logger.log((new StringBuilder("Exception err in updateLeftTime"))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * Only the selected match's applicant count is written; with selectedPos -1 nothing changes.
	 */
	public final void updateApplyText() {
		try {
			byte count = (byte) matchList.size();
			for (byte n = 0; n < count; n++) {
				String text = (new StringBuilder(
						String
								.valueOf(((MatchInfo) matchList.get(n)).applyNum)))
						.append("人").toString();
				if (selectedPos != -1 && n == selectedPos)
					pnumText.setText(text);
			}
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updateText ")).append(
					exception.toString()).toString());
		}
	}

	/**
	 * Stores the timer's count and posts 411.
	 */
	@Override
	public final void onCount(int elapsed) {
		try {
			elapsedSeconds = elapsed;
			uiHandler.sendEmptyMessage(411);
		} catch (Exception e) {
		}
	}

	/**
	 * Same column building as updatePrizeFromList but from the selected match's stored prizes,
	 * sorted in place first; an exception is not caught and the texts are not rolled back.
	 */
	public final void updatePrizeList() {
		ByteReader
				.sortPrizes(((MatchInfo) matchList.get(selectedPos)).prizes);
		awardNumStr = "名次";
		awardTextStr = "奖励";
		byte count = (byte) ((MatchInfo) matchList.get(selectedPos)).prizes
				.size();
		for (byte n = 0; n < count; n++) {
			StringBuilder nums = (new StringBuilder(
					String.valueOf(awardNumStr))).append("\n");
			int startNum = ((PrizeEntry) ((MatchInfo) matchList.get(selectedPos)).prizes
					.get(n)).startNum;
			awardNumStr = nums.append(startNum).toString();
			if (((PrizeEntry) ((MatchInfo) matchList.get(selectedPos)).prizes
					.get(n)).endNum > ((PrizeEntry) ((MatchInfo) matchList
					.get(selectedPos)).prizes.get(n)).startNum)
				awardNumStr = (new StringBuilder(String
						.valueOf(awardNumStr)))
						.append("-")
						.append(
								((PrizeEntry) ((MatchInfo) matchList
										.get(selectedPos)).prizes.get(n)).endNum)
						.toString();
			awardTextStr = (new StringBuilder(String
					.valueOf(awardTextStr)))
					.append("\n").append(
							((PrizeEntry) ((MatchInfo) matchList
									.get(selectedPos)).prizes.get(n)).detail)
					.toString();
		}

		Logger.log((new StringBuilder("updatePrizeList--awardNum="))
				.append(awardNumStr).append("\n awardText=").append(
						awardTextStr).toString());
		awardNum.setText(awardNumStr);
		awardText.setText(awardTextStr);
		ruleAwardNum.setText(awardNumStr);
		ruleAwardText.setText(awardTextStr);
	}

	/**
	 * Row position 0 becomes fee level 1, position 2 becomes 3; 429 is posted for the UI to follow
	 * up.
	 */
	@Override
	public final void onItemSelected(int position) {
		Logger.log((new StringBuilder("doEventOnCheck pos = "))
				.append(position).toString());
		applyCostLevel = (byte) (position + 1);
		checkPos = position;
		uiHandler.sendEmptyMessage(429);
	}

	/**
	 * Writes elapsedSeconds as a clock string into the rule popup's timer line.
	 */
	public final void updateElapsedTimeText() {
		try {
			ruleTimeText.setText((new StringBuilder("比赛计时:"))
					.append(
							ByteReader.formatTime(elapsedSeconds, true))
					.toString());
		} catch (Exception exception) {
			Logger.log((new StringBuilder("Exception err in updateLeftTime"))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * Sends a cmd 10 value 9 leave packet (token only) when logged in, waits one second so it can
	 * go out, then closes the game view and socket and drops the timers, threads and handlers.
	 */
	public final void closeMatch() {
    Logger.log("closeMatch111");
    if (userInfo != null
        && userInfo.loginState == 1) {
      int token = userInfo.token;
      OutPacket outpacket = new OutPacket();
      outpacket.head = -1;
      outpacket.length = 12;
      outpacket.cmd = 10;
      outpacket.value = 9;
      outpacket.data = ByteReader.writeInt(outpacket.data, 0, token);
      outpacket.length += 4;
      Logger.log((new StringBuilder("sendLoginHallOut--cmd="))
          .append(outpacket.cmd).append(" value=").append(outpacket.value)
          .toString());
      sendBytes(ByteReader.pack(outpacket));
    }
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException interruptedexception) {
      interruptedexception.printStackTrace();
    }
    // Afterwards gameClient, socket, userInfo, the timers and uiHandler are null; methods that use
    // them without a null check throw if called later.
    if (gameClient != null) {
      gameClient.closeGame();
      gameClient = null;
    }
    if (socket != null) {
      socket.close();
      socket = null;
    }
    if (msgRec != null) {
      msgRec = null;
    }
    if (userInfo != null) {
      userInfo = null;
    }
    if (checkThread != null) {
      ready = false;
      checkThread = null;
    }
    if (loginTask != null) {
      loginTask.idle = false;
      loginTask = null;
    }
    Logger.log("closeMatch666");
    if (startCountdown != null) {
      startCountdown.stop();
      startCountdown = null;
    }
    if (reduceTimer != null) {
      reduceTimer.stop();
      reduceTimer = null;
    }
    if (elapsedTimer != null) {
      elapsedTimer.stop();
      elapsedTimer = null;
    }
    if (keepAliveTimer != null) {
      keepAliveTimer.idle = false;
      keepAliveTimer = null;
    }
    Logger.log("closeMatch777");
    if (uiHandler != null){
      MatchLists.listHandler = null;
      uiHandler = null;
    }
    Logger.log("closeMatch888");
	}

	/**
	 * Title of the config entry for the current gameId and matchId.
	 */
	public final String getMatchName() {
		byte configIndex = getConfigIndex(gameId, matchId);
		return ((MatchConfig) AppConfig.matchConfigs.get(configIndex)).title;
	}

	// Tries once more after a second if the first send fails.
	public final void sendBytes(byte data[]) {
		// Does nothing when socket is null; the result of the second send is not checked.
		if (socket != null && !socket.send(data)) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
			socket.send(data);
		}
	}

	/**
	 * Rank numbers come from array order, not from the entries: two entries give "名次\n1\n2" beside
	 * their nicknames and scores. On an exception the three column texts are put back.
	 */
	public final void updateSortList(RankEntry ranks[]) {
		CharSequence oldNums = ruleNumTitle.getText();
		CharSequence oldNames = ruleNameTitle.getText();
		CharSequence oldScores = ruleJifenTitle.getText();
		try {
			String nums = "名次";
			String names = "昵称";
			String scores = "积分";
			byte count = (byte) ranks.length;
			for (byte n = 0; n < count; n++) {
				StringBuilder numsBuilder = (new StringBuilder(
						String.valueOf(nums))).append("\n");
				int rank = n + 1;
				nums = numsBuilder.append(rank).toString();
				StringBuilder namesBuilder = (new StringBuilder(
						String.valueOf(names))).append("\n");
				names = namesBuilder.append(ranks[n].nickname).toString();
				StringBuilder scoresBuilder = (new StringBuilder(
						String.valueOf(scores))).append("\n");
				scores = scoresBuilder.append(ranks[n].score).toString();
			}

			Logger.log((new StringBuilder("updatSort--num="))
					.append(nums).append("\nname=").append(names).append(
							"\njifen=").append(scores).toString());
			ruleNumTitle.setText(nums);
			ruleNameTitle.setText(names);
			ruleJifenTitle.setText(scores);
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updateSort-daymatch ")).append(
					exception.toString()).toString());
			ruleNumTitle.setText(oldNums);
			ruleNameTitle.setText(oldNames);
			ruleJifenTitle.setText(oldScores);
		}
	}

	/**
	 * Writes the base score to the rule popup's status line.
	 */
	public final void updateBaseNum(int baseNum) {
		try {
			Logger.log((new StringBuilder("updateBaseNum2 baseNum = "))
					.append(baseNum).toString());
			ruleDifenText.setText((new StringBuilder("当前底分:"))
					.append(baseNum).toString());
		} catch (Exception exception) {
			Logger.log((new StringBuilder(
					"Exception err in updateBaseNum")).append(
					exception.toString()).toString());
		}
	}

	/**
	 * Starts a ConnectThread for this object; a failure to start is only logged.
	 */
	public final void startConnectThread() {
		try {
			(new ConnectThread(this)).start();
		} catch (Exception exception) {
			Logger.log((new StringBuilder("Err in initApplyThread "))
					.append(exception.toString()).toString());
		}
	}

	/**
	 * Posts the prize list to the UI thread as message 413.
	 */
	@Override
	public final void onPrizeList(List list) {
		try {
			Message message = new Message();
			message.what = 413;
			message.obj = list;
			uiHandler.sendMessage(message);
		} catch (Exception exception) {
		}
	}


    /**
     * On success sends a cmd 10 value 29 resume packet with userNo, token and the short 1: 4 + 4 +
     * 2 body bytes, length 22. It is sent with sendDirect rather than sendBytes.
     */
    @Override
    public final void onReconnect(boolean success) {
    	if (success){
    		int token = userInfo.token, userNo = userInfo.userNo;
    		OutPacket outpacket = new OutPacket();
    		outpacket.head = -1;
    		outpacket.length = 12;
    		outpacket.cmd = 10;
    		outpacket.value = 29;
    		outpacket.data = ByteReader.writeInt(outpacket.data, 0, userNo);
    		outpacket.data = ByteReader.writeInt(outpacket.data, 4, token);
    		outpacket.data = ByteReader.writeShort(outpacket.data, 8, (short)1);
    		outpacket.length += 10;
    		Logger.log((new StringBuilder("SendMsgMatch--cmd="))
    		          .append(outpacket.cmd).append(" value=")
    		          .append(outpacket.value).toString());
    		byte frame[] = ByteReader.pack(outpacket);
    		// Retries roughly once a second, giving up after about a dozen failed attempts.
    		byte retries = 0;
    		while (socket != null && !socket.sendDirect(frame)) {
    			try {
    				Thread.sleep(1000L);
    				if (retries <= 10) {
    					retries++;
    					continue;
    				}
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    				continue;
    			}
    			break;
    		}
    		// reconnecting is cleared on both outcomes, so onIdle resumes heartbeats once the user
    		// is logged in again.
    		if (socket != null)
    		{
    			socket.reconnecting = false;
    		}
    		Logger.log("dm发送重连指令!");
    	}else{
    		Logger.log("dm重新连接失败!");
    		if (socket != null)
    		{
    			socket.reconnecting = false;
    		}
    	}
    }

}
