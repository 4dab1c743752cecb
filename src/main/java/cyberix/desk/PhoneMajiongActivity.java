/*
 * Runs the hall and card-table screens of a landscape card-game client and decodes the server
 * packets that drive them. onCreate scales the UI from a 1920x1080 design, builds the settings and
 * promotion popups, and starts the worker threads. dealMessage splits each raw packet into a
 * GameMessage and switches on its command number, updating the shared player, roomList and
 * clientState fields. It posts all screen changes to the static gameHandler as numbered messages.
 * clientState is 50 in the hall and 60 at a desk with a live gameView, while backType records
 * which hall grid is on screen. A waitTimer armed with a type (20, 30, 40 and so on) turns an
 * unanswered request into a timeout prompt via onTimer, and destroyResources tears everything
 * down.
 */
package cyberix.desk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drateria.DayMatchHall;
import com.drateria.GameToast;
import com.drateria.data.MatchFileManager;
import com.drateria.data.MatchMessages;
import com.drateria.msg.MsgBuilder;
import com.drateria.net.OutPacket;
import com.drateria.util.AppConfig;
import com.drateria.util.ByteReader;
import com.drateria.util.Logger;
import com.safebox.SafeBoxDialog;
import com.umeng.analytics.MobclickAgent;
import com.usershop.PayHallActivity;

import net.cyberix.pk.adapter.GameTypeAdapter;
import net.cyberix.pk.adapter.RoomAdapter;
import net.cyberix.pk.data.DataStore;
import net.cyberix.pk.draw.SoundFlags;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.draw.RoomInfo;
import net.cyberix.pk.exchange.ExchangeActivity;
import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.model.PlayerInfo;
import net.cyberix.pk.model.RoomList;
import net.cyberix.pk.session.UserSession;
import net.cyberix.pk.socket.SocketClient;
import net.cyberix.pk.socket.SocketListener;
import net.cyberix.pk.stats.StatsManager;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.ConstVar;
import net.cyberix.pk.util.GameType;
import net.cyberix.pk.util.HashUtil;
import net.cyberix.pk.util.DeskGlobals;
import net.cyberix.pk.util.SoundManager;
import net.cyberix.pk.util.TimerListener;
import net.cyberix.pk.util.GameTimer;

/**
 * Acts as its own click, focus and grid listener, and also as the callback target for the game
 * view, the socket client and the game timers, so those objects call back into the methods near
 * the end of the class.
 */
public class PhoneMajiongActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        GameViewListener, SocketListener, TimerListener {
    /**
     * Cleared by destroyResources once teardown has begun.
     */
    boolean active = true;
    MyApp app;
    AnimationDrawable loadingAnimation;
    String userName = "";
    String userPassword = "";
    String imei = "";
    boolean rememberAccount;
    byte pendingState;

    /**
     * 50 while the hall is shown and 60 once a sit-down reply succeeds. dealMessage, onKeyDown,
     * onTimer and the leave paths all branch on it, and the default packet branch only forwards to
     * gameView while it is 60.
     */
    byte clientState = 50;
    GameView gameView;
    SocketClient socketClient;

    SoundManager soundManager;
    GameTimer waitTimer;
    GameTimer heartbeatTimer;
    GameMessage receivedMessage;
    public PlayerInfo player;
    RoomList roomList;
    private boolean isTryGame = false;
    /**
     * Read from the tryaccount extra. When it is the character '1', the login handler saves the
     * password even if rememberAccount is false.
     */
    char tryAccountFlag = '\0';
    /**
     * Set just before the login activity is finished. destroyResources then calls System.exit
     * instead of only finishing this activity.
     */
    boolean exitAppFlag = false;

    private Thread hallThread;

    int waitTimeoutMillis = 1000 * 60;

    ImageView ddzLogo;
    ImageView lzddzLogo;
    ImageView jpwlddzLogo;
    RelativeLayout hallLayout;
    GridView gridChildList;
    RoomAdapter roomAdapter;
    GridView gridParentList;
    /**
     * showHall runs initHallControls only while this is true, then clears it. releaseHallControls
     * and the room-layer back path set it again, so the next showHall rebinds every view.
     */
    boolean needHallInit = true;
    /**
     * Hall layer: 1 is the game-type grid, 2 the room layer and 3 the daily-match grid. The back
     * key and the switch-account button both step from 2 or 3 back to 1.
     */
    byte backType = 1;
    /**
     * Blocks a second exit from the room layer until showHall sets it true again. The back key and
     * the switch-account button clear it when they leave that layer.
     */
    boolean canSwitchTab = true;
    /**
     * Set by the quick-start button at the top layer. dealRoomInfoMsg then sits down in the first
     * listed room instead of waiting for a choice. Every path that leaves a desk reads and clears
     * it to decide whether the hall views must be rebuilt.
     */
    boolean quickStart = false;
    AlertDialog exitDialog;
    AlertDialog matchTipDialog;
    private TextView dialogTipText;
    private ImageButton dialogOkButton;
    private ImageButton dialogCancelButton;
    private ImageButton dialogReturnButton;

    private Bitmap dialogBackgroundBitmap;
    /**
     * Highlight image for whichever confirm-dialog button has focus. onFocusChange puts it into
     * the focused button and removes it from the one that loses focus. Each dialog rebuilds it
     * from the current density and scale.
     */
    private Bitmap dialogScaledBitmap;
    private int dialogBitmapWidth;
    private int dialogBitmapHeight;

    View settingsView = null;
    private SeekBar volumeSeekBar;
    private TextView volumeText;
    private CheckBox bgMusicCheckBox;
    private CheckBox bgEffectCheckBox;
    PopupWindow settingsPopup;

    private boolean backPressed = false;
    private byte retryCount = 0;
    /**
     * Cleared when a buy-coin reply (command 854) reports success.
     */
    boolean canBuyCoin = true;

    /**
     * Static, so code holding no reference to this activity can still post to the UI thread. The
     * what codes used in this class include 1, 2, 122, 123, 130, 140, 150, 180, 220, 309, 424 and
     * 1002, and PhoneActivityHandler handles them.
     */
    static Handler gameHandler;

    TextView userNameText;
    TextView userCoinsText;

    private ImageView peopleImage;
    private ImageView nicknameImage;
    private ImageView coinImage;
    ImageButton switchAccountButton;
    private ImageButton quickBeginButton;
    private ImageButton shopButton;
    private ImageButton duihuanButton;
    private ImageButton safeBoxButton;
    private ImageButton extendButton;
    GridView dayMatchGrid;
    DayMatchHall matchManager;
    SafeBoxDialog safeBoxDialog;
    ImageButton musicButton;

    ImageView gameLogo;

    PopupWindow promotePopup;

    private View promoteContentView = null;
    private ImageView twoCodeView;
    private ImageButton promoteCloseButton;
    LoadingDialog loadingDialog;

    /**
     * Wall-clock milliseconds of the last packet that dealMessage decoded, stamped for every
     * command before dispatch.
     */
    long lastMessageTime;

    private Thread quickStartThread;
    /**
     * Time of the last successful shop purchase, recorded in onActivityResult just before
     * AutoQuickStartThread starts.
     */
    long lastRechargeTime;
    /**
     * Amount read as a long from payload offset 0 of a successful 854 reply.
     */
    long buyCoinAmount;

    /**
     * True after a safe-box balance reply whose payload byte 8 is 1, and false after one where it
     * is not.
     */
    public boolean coinUpdated = false;
    MessageListener messageListener;
    /**
     * Room whose id matched the last successful sit-down. onLowCoinTimeout compares player.coins
     * with its minCoin. It keeps its old value if no listed room matches the seated id.
     */
    RoomInfo seatRoom;

    /**
     * Reuses the inflated hall layout while it still exists and puts the client back in the hall
     * state. player must already exist, because its nickname and coins are written at the end.
     * userCoinsText is only bound once initHallControls has run at least once.
     */
    void showHall() {
        Logger.log("control_-->showhall");
        if (hallLayout == null) {
            hallLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.hall, null);
        }
        setContentView(hallLayout);
        clientState = 50;
        canSwitchTab = true;
        Logger.log("进入1");
        Logger.log("退出游戏快速游戏有米有被清掉： " + quickStart);
        if (needHallInit) {
            needHallInit = false;
            // Both branches bind the views. A null roomList, left by releaseHallControls, is
            // recreated first because initHallControls builds the room adapter over
            // roomList.rooms.
            if (roomList != null) {
                initHallControls();
            } else {
                roomList = new RoomList();
                initHallControls();
            }
        }
        // A null nickname leaves the previous text in place, while the coin count is always
        // rewritten.
        if (player.nickname != null) {
            userNameText.setText("" + player.nickname);
        }
        userCoinsText.setText("" + Long.toString(player.coins));
    }

    /**
     * Dialog type 6 shows the OK and return buttons but hides the cancel button, so this prompt
     * offers no cancel choice.
     */
    void showCoinShortage() {
        showConfirmDialog("您的金币不够房间下限，退出了游戏，请返回大厅!", (byte) 6);
    }

    /**
     * Compares the player's coins with the seated room's minimum and prompts when they fall below
     * it. Skipping while exitDialog is showing stops repeated calls from rebuilding a prompt that
     * is already open. Nothing happens before a sit-down has set seatRoom.
     */
    final void onLowCoinTimeout() {
        // checked on each tick of the heartbeat timer at the desk
        if (seatRoom != null && player != null && player.coins < seatRoom.minCoin
                && (exitDialog == null || !exitDialog.isShowing())) {
            showCoinShortage();
        }
    }

    /**
     * Only drops the reference; it does not call dismiss on the dialog.
     */
    final void dismissLoading() {
        loadingDialog = null;
    }

    /**
     * Does nothing until the hall views are bound and a player exists. A null nickname is shown as
     * empty text.
     */
    final void refreshUserInfo() {
        if (userNameText != null && player != null) {
            userNameText.setText(player.nickname == null ? "" : player.nickname);
            userCoinsText.setText(Long.toString(player.coins));
        }
    }

    /**
     * roomAdapter wraps roomList.rooms directly, so this redraws whatever dealRoomInfoMsg has
     * appended since the last redraw.
     */
    final void refreshRoomList() {
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null gameLogo means releaseHallControls has run, so the logos are left untouched until the
     * hall is rebound.
     */
    final void refreshTitle() {
        // the game types show the hall's logo, the rooms their game's logo
        if (gameLogo != null && 1 == backType) {
            gameLogo.setVisibility(View.VISIBLE);
            ddzLogo.setVisibility(View.INVISIBLE);
            lzddzLogo.setVisibility(View.INVISIBLE);
            jpwlddzLogo.setVisibility(View.INVISIBLE);
        }
    }

    static void onNotice() {
        Logger.log("收到通知1003");
    }

    /**
     * What each button does is decided by SystemTipCancelListener and SystemTipConfirmListener,
     * which receive this activity.
     */
    void showSystemTipDialog(String message) {
        new AlertDialog.Builder(this).setTitle("系统提示").setMessage(message)
                .setNegativeButton("返回", new SystemTipCancelListener(this))
                .setPositiveButton("确认", new SystemTipConfirmListener(this))
                .show();
    }

    /**
     * Ignored while in the hall. Elsewhere it reads a notice of up to 99 bytes from the start of
     * the payload, and the confirm listener also receives the whole message.
     */
    void showServerNotice(GameMessage msg) {
        if (50 != clientState) {
            // The length is a fixed 99 here, while the other text fields measure their length with
            // stringLength first.
            String notice = ByteUtil.readString(msg.data, 0, 99);
            new AlertDialog.Builder(this).setTitle("提示").setMessage(notice)
                    .setPositiveButton("确认", new ServerNoticeListener(this, msg)).show();
        }
    }

    /**
     * Decodes one raw packet into a new GameMessage, stores it in receivedMessage and dispatches
     * on its command number. The default branch sleeps until gameView exists, so this method must
     * not run on the UI thread, and all screen work goes through gameHandler. Every packet also
     * records its index in player.msgIndex, which reconnect later sends back to the server. Any
     * exception, such as a packet too short for the fixed layout, is logged and the packet is
     * dropped.
     */
    final void dealMessage(byte[] data) {
        try {
            GameMessage msg = new GameMessage();
            if (msg == null) {
                msg = new GameMessage();
            }
            Logger.log("data_length = " + data.length);
            // fixed header: two shorts, four flag bytes, two ints, then the payload
            msg.flag = ByteUtil.readShort(data, 0);
            msg.cmd = ByteUtil.readShort(data, 2);
            msg.seat = data[4];
            msg.subType = data[5];
            msg.encryptType = data[6];
            msg.reserved = data[7];
            msg.valueA = ByteUtil.readInt(data, 8);
            msg.valueB = ByteUtil.readInt(data, 12);
            // msg.data keeps its preallocated length and is filled from byte 16 onward. That
            // length therefore fixes where the trailer starts, and a packet shorter than header,
            // payload and trailer together throws into the catch below.
            ByteUtil.copyBytes(data, 16, msg.data, 0, msg.data.length);
            // trailer follows the payload
            short offset = (short) (msg.data.length + 16);
            // Worked layout: if msg.data is 100 bytes, the trailer starts at 116. num is at 116,
            // index at 120, dataLength at 122, sendTime at 124 and errorCode at 128, so the packet
            // must be at least 132 bytes long.
            msg.num = ByteUtil.readInt(data, offset);
            offset = (short) (offset + 4);
            msg.index = ByteUtil.readShort(data, offset);
            Logger.log("msg.index = " + msg.index + "msg.index2 = " + ByteUtil.readShort(data, offset));
            offset = (short) (offset + 2);
            msg.dataLength = ByteUtil.readShort(data, offset);
            offset = (short) (offset + 2);
            msg.sendTime = ByteUtil.readInt(data, offset);
            msg.errorCode = ByteUtil.readInt(data, (short) (offset + 4));
            receivedMessage = msg;
            if (receivedMessage.cmd == 6) {
                Logger.log("print msg.cmd = 6");
                String dump = "";
                for (int i = 0; i < data.length; i++) {
                    dump = dump + data[i] + " ";
                }
            }
            short cmd = receivedMessage.cmd;
            short flag = receivedMessage.flag;
            // Stamped before the switch, so even ignored commands such as heartbeat replies count
            // as traffic.
            lastMessageTime = System.currentTimeMillis();
            // A player is created if none exists yet, so the index is kept even for packets that
            // arrive before login.
            if (player != null) {
                player.msgIndex = receivedMessage.index;
            } else {
                player = new PlayerInfo();
                player.msgIndex = receivedMessage.index;
            }
            Logger.log("处理消息cmd = " + cmd + "player.index = " + player.msgIndex);
            switch (cmd) {
                // Registration result: valueA 1 means success and 2 failure. Both are only logged.
                case 771: {
                    GameMessage current = receivedMessage;
                    if (1 == current.valueA) {
                        Logger.log("注册成功!");
                        break;
                    }
                    if (2 == current.valueA) {
                        Logger.log("注册失败!");
                        break;
                    }
                    Logger.log("错误的注册结果标志!");
                    break;
                }
                // Login reply. The wait timer is stopped first so its login timeout cannot fire
                // after the answer has arrived.
                case 833: {
                    GameMessage current = receivedMessage;
                    if (waitTimer != null) {
                        waitTimer.stop();
                        waitTimer.type = 0;
                    }
                    Logger.log("登陆消息： " + current.valueA);
                    // On success, valueB carries the uid. The payload holds the token as an int at
                    // offset 0, the nickname in 32 bytes at 32 and the coin count as a long at 64.
                    if (1 == current.valueA) {
                        Logger.log("登陆成功");
                        if (player == null) {
                            player = new PlayerInfo();
                        }
                        player.state = 1;
                        player.uid = current.valueB;
                        Logger.log("player.uid = " + player.uid);
                        player.token = ByteUtil.readInt(current.data, 0);
                        Logger.log("token = " + player.token);
                        player.nickname = ByteUtil.readString(current.data, 32, 32);
                        player.coins = ByteUtil.readLong(current.data, 64);
                        StatsManager.getInstance().setCoins(player.coins);
                        StatsManager.getInstance().onEvent("login");
                        MobclickAgent.onEvent(this, "login");
                        Logger.log("uname: " + userName + " player.nickname: " + player.nickname
                                + " imei: " + imei);
                        // The match hall receives the saved password without its first character.
                        // substring(1) throws on an empty string, and the catch then skips the
                        // rest of the login handling.
                        matchManager.setUserInfo(userName, player.nickname, userPassword.substring(1), imei);
                        // The heartbeat timer is created and started only on the first successful
                        // login; later logins reuse the running one.
                        if (heartbeatTimer == null) {
                            heartbeatTimer = new GameTimer();
                            heartbeatTimer.setListener(this);
                            heartbeatTimer.running = true;
                            heartbeatTimer.startLoop();
                        }
                        DataStore userData = new DataStore(this);
                        // Unless this is the try account or remember was ticked, the password is
                        // replaced by a single space. The entry stored next then keeps the name
                        // but not the password.
                        if (tryAccountFlag != '1' && !rememberAccount) {
                            userPassword = " ";
                        }
                        // The password is stored under the user name as key, and lastname records
                        // which account signed in most recently, both in the uInfo store.
                        userData.putString(userName, userPassword, "uInfo");
                        userData.putString("lastname", userName, "uInfo");
                        gameHandler.sendEmptyMessage(2);
                        int token = player.token;
                        byte[] request;
                        // When a cached match file exists, a type-2 request carries its MD5.
                        // Otherwise a type-1 request with the literal "000" is sent.
                        if (MatchFileManager.loadFile("datax_lzddz.xml") != null) {
                            String fileMd5 = HashUtil.fileMd5(MatchFileManager.content);
                            Logger.log("getJJCFile fileMD5=" + fileMd5);
                            request = MatchMessages.buildFileRequest(token, 2, fileMd5);
                        } else {
                            request = MatchMessages.buildFileRequest(token, 1, "000");
                        }
                        sendData(request);
                        Logger.log("连接竞技场大厅,initsocket_no272");
                        // The match-hall check thread starts only after the file request has been
                        // sent.
                        matchManager.startCheckThread();
                        break;
                    }
                    // Failure reason: text at payload offset 0, measured up to 64 bytes. It is
                    // posted as what 122 with arg2 set to 1, the same arg2 used for the login
                    // timeout and a failed reconnect.
                    Logger.log("登陆失败,失败原因:"
                            + ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 64)));
                    Message message = new Message();
                    message.what = 122;
                    message.arg2 = 1;
                    message.obj = ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 64));
                    gameHandler.sendMessage(message);
                    break;
                }
                case 836:
                    dealRoomInfoMsg(receivedMessage);
                    break;
                // Reconnect reply. valueA 1 restores uid, token and logged-in state, and valueA 2
                // posts the server's reason. Any other value is only logged.
                case 837: {
                    GameMessage current = receivedMessage;
                    Message message = new Message();
                    if (1 == current.valueA) {
                        Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
                        player.uid = current.valueB;
                        player.token = ByteUtil.readInt(current.data, 0);
                        player.state = 1;
                        // The server's last index sits at payload offset 4. It is only logged and
                        // never compared.
                        short lastIndex = ByteUtil.readShort(current.data, 4);
                        message.what = 122;
                        message.arg2 = 0;
                        message.obj = "重连成功!";
                        gameHandler.sendMessage(message);
                        Logger.log("last_index = " + lastIndex + "ConstVar.msg_index = "
                                + ConstVar.msgIndex);
                        break;
                    }
                    if (2 == current.valueA) {
                        Logger.log("DealReconnectMsg2  重连失败");
                        message.what = 122;
                        message.arg2 = 1;
                        message.obj = "重连失败!失败原因:"
                                + ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 64));
                        gameHandler.sendMessage(message);
                        break;
                    }
                    Logger.log(" DealReconnectMsg3      错误的重连结果标志");
                    break;
                }
                // Sit-down reply, which is also the reply to a table change at the desk. The wait
                // timer stops first as in the login case.
                case 838: {
                    GameMessage current = receivedMessage;
                    if (waitTimer != null) {
                        waitTimer.stop();
                        waitTimer.type = 0;
                    }
                    Logger.log("phoneMaJiong....DealSitDownMsg...A." + current.valueA + "..B.." + current.valueB);
                    // Success while still in the hall records the game type for game ids 13, 29
                    // and 43 and sets clientState to 60. It then posts what 1 with the room id in
                    // arg1 and switches to the desk music. A success arriving while already at 60
                    // changes nothing here.
                    if (1 == current.valueA) {
                        if (clientState != 60) {
                            if (13 == ConstVar.GAMEID) {
                                MobclickAgent.onEvent(this, "ddz");
                                DeskGlobals.gameType = GameType.GAMEDDZ;
                            } else if (29 == ConstVar.GAMEID) {
                                MobclickAgent.onEvent(this, "lzddz");
                                DeskGlobals.gameType = GameType.GAMELAIZIDDZ;
                            } else if (43 == ConstVar.GAMEID) {
                                MobclickAgent.onEvent(this, "jpddz");
                                DeskGlobals.gameType = GameType.GAMEWULAIDDZ;
                            }
                            clientState = 60;
                            Logger.log("msg.ValueB = " + current.valueB);
                            gameHandler.sendMessage(gameHandler.obtainMessage(1, current.valueB, 0));
                            soundManager.playMusic(R.raw.game_g, true);
                            // Finds the seated room in roomList by id. If several rooms share the
                            // id, the last match wins.
                            for (RoomInfo room : roomList.rooms) {
                                if (room.roomId == current.valueB) {
                                    DeskGlobals.roomName = room.roomName;
                                    seatRoom = room;
                                }
                            }
                        }
                        break;
                    }
                    // Failure while in the hall only shows the server's reason.
                    if (50 == clientState) {
                        Message message = new Message();
                        message.what = 122;
                        message.arg2 = 0;
                        message.obj = ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 64));
                        gameHandler.sendMessage(message);
                        Logger.log("入座返回错误:"
                                + ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 64)));
                        break;
                    }
                    // Failure at the desk releases the game view first so that no desk packet
                    // reaches it. It then posts what 2, switches back to hall music and explains
                    // the failed table change.
                    if (60 == clientState) {
                        if (gameView != null) {
                            gameView.release();
                            gameView = null;
                        }
                        gameHandler.sendEmptyMessage(2);
                        soundManager.playMusic(R.raw.game, true);
                        Message message = new Message();
                        message.what = 122;
                        message.arg2 = 0;
                        message.obj = "换桌失败,请在大厅重新入座!";
                        gameHandler.sendMessage(message);
                    }
                    break;
                }
                // 839 is also the command sendHeartbeat sends. Replies to it and to 848 need no
                // handling beyond the index and time updates made above.
                case 839:
                case 848:
                    break;
                // System tip text of up to 100 bytes, posted as what 140.
                case 840: {
                    GameMessage current = receivedMessage;
                    String tip = ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 100));
                    Logger.log("系统提示:" + tip);
                    Message message = new Message();
                    message.what = 140;
                    message.obj = tip;
                    gameHandler.sendMessage(message);
                    break;
                }
                // Coin-related replies keyed by valueA. 1 sets the balance from payload offset 0
                // and, when valueB is nonzero, posts what 150 with valueB in arg1. 2 and 3 are
                // ignored. 4 replaces the token with valueB. 5 reports the safe-box balance.
                case 849: {
                    GameMessage current = receivedMessage;
                    Logger.log("ShowGetCoin valueA = " + current.valueA + "valueB = " + current.valueB + " coin = "
                            + ByteUtil.readLong(current.data, 0));
                    if (1 == current.valueA) {
                        if (player != null) {
                            player.coins = ByteUtil.readLong(current.data, 0);
                        }
                        if (current.valueB != 0) {
                            Message message = new Message();
                            message.what = 150;
                            message.arg1 = current.valueB;
                            gameHandler.sendMessage(message);
                        }
                        break;
                    }
                    if (2 != current.valueA && 3 != current.valueA) {
                        if (4 == current.valueA) {
                            player.token = current.valueB;
                            break;
                        }
                        // For a safe-box reply, payload byte 8 set to 1 means the balance at
                        // offset 0 is valid. Any other value resets the dialog to state 0 with a
                        // zero balance.
                        if (5 == current.valueA) {
                            Logger.log("ShowGetCoin=" + current.data[8]);
                            if (current.data[8] == 1) {
                                player.safeBoxCoins = ByteUtil.readLong(current.data, 0);
                                coinUpdated = true;
                                if (safeBoxDialog != null) {
                                    safeBoxDialog.setState((byte) 1, player.safeBoxCoins);
                                }
                                break;
                            }
                            coinUpdated = false;
                            if (safeBoxDialog != null) {
                                safeBoxDialog.setState((byte) 0, 0L);
                            }
                        }
                    }
                    break;
                }
                // Posted as what 1002 with valueB in arg1 and valueA in arg2. A text of up to 99
                // bytes is attached only when valueB is 2.
                case 850: {
                    GameMessage current = receivedMessage;
                    Message message = new Message();
                    message.what = 1002;
                    message.arg1 = current.valueB;
                    message.arg2 = current.valueA;
                    if (current.valueB == 2) {
                        message.obj = ByteUtil.readString(current.data, 0, ByteUtil.stringLength(current.data, 0, 99));
                    }
                    gameHandler.sendMessage(message);
                    break;
                }
                // Only a success (valueA 1) is acted on. It blocks further buying through
                // canBuyCoin and posts what 220.
                case 854: {
                    GameMessage current = receivedMessage;
                    Logger.log("GetBuyCoin msg.valueA： " + current.valueA);
                    if (1 == current.valueA) {
                        canBuyCoin = false;
                        buyCoinAmount = ByteUtil.readLong(current.data, 0);
                        gameHandler.sendEmptyMessage(220);
                        Logger.log("GetBuyCoin: " + buyCoinAmount);
                    }
                    break;
                }
                // Forwards the whole decoded message as the obj of what 309, leaving the handler
                // to read its fields.
                case 855: {
                    Logger.log("msg.valueA = " + receivedMessage.valueA);
                    Message message = new Message();
                    message.what = 309;
                    message.obj = receivedMessage;
                    gameHandler.sendMessage(message);
                    break;
                }
                // Match-hall commands are handed to MatchMessages unchanged.
                case 869:
                    MatchMessages.dealMessage(receivedMessage);
                    break;
                // Every other command is a desk message. Outside a desk (clientState not 60) it is
                // logged and dropped.
                default:
                    if (receivedMessage.index <= 0) {
                        Logger.log("严重错误  消息index = " + receivedMessage.index);
                    }
                    Logger.log("clientState = " + clientState + "GameView = " + gameView);
                    // the game view is created on the UI thread; wait until it exists
                    while (60 == clientState && gameView == null) {
                        try {
                            Thread.sleep(50L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (60 == clientState) {
                        gameView.dealMessage(receivedMessage);
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.log("Exception in phoneMajiongActivity dealmsg err:" + e.toString());
        }
    }

    /**
     * Handles the hall buttons. Several actions depend on backType, so the same button does
     * different things on each hall layer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // next is the new music setting, handed to the sound manager before the icon is
            // redrawn.
            case R.id.musicbt: {
                boolean next = !SoundFlags.musicEnabled;
                soundManager.setMusicEnabled(next);

                musicButton
                        .setBackgroundResource(SoundFlags.musicEnabled ? R.drawable.openmusic
                                : R.drawable.closemusic);
                if (musicButton.hasFocus()) {
                    musicButton
                            .setBackgroundResource(SoundFlags.musicEnabled ? R.drawable.openmusic_select
                                    : R.drawable.closemusic_select);
                }
                // Stores the new setting so onMusicToggle, the focus handler and destroyResources
                // see it.
                SoundFlags.musicEnabled = next;
            }

            break;
            // At the top layer with a player, this logs out and tears down the whole program. At
            // the room layer it discards the room list and goes back to the game types, and at the
            // match layer it only swaps the grids back.
            case R.id.qiehuanzhanghao: {
                Logger.log("hall点击切换账号  backType=" + backType);
                if ((backType == 1) && (player != null)) {
                    // Made unclickable so a second tap cannot send a second logout while teardown
                    // runs.
                    switchAccountButton.setClickable(false);
                    if (player != null) {
                        sendData(MessageBuilder.buildLogout(player.uid));
                    }
                    // A 20 ms pause between sending the logout and destroyResources closing the
                    // socket.
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e4) {
                        e4.printStackTrace();
                    }
                    Logger.log("切换账号退出整个程序!");

                    MobclickAgent.onEvent(
                            this, "loginout");
                    if (LoginActivity.instance != null) {
                        exitAppFlag = true;
                        LoginActivity.instance.finish();
                    }
                    destroyResources();
                } else if (backType == 2 && player != null && canSwitchTab) {
                    canSwitchTab = false;
                    hallLayout = null;
                    roomList = null;
                    roomAdapter = null;
                    needHallInit = true;
                    if (gameHandler != null) {
                        gameHandler.sendEmptyMessage(2);
                    }
                    soundManager.playMusic(R.raw.game,
                            true);
                    backType = 1;
                } else if (backType == 3) {
                    gridParentList.setVisibility(View.VISIBLE);
                    dayMatchGrid.setVisibility(View.INVISIBLE);
                    backType = 1;
                }
            }

            break;

            // Opens the shop for a result with request code 1000, which onActivityResult handles.
            // The player's coins are passed as a string and the grade as-is.
            case R.id.shangcheng: {
                MobclickAgent.onEvent(
                        this, "shop");
                Intent intent = new Intent();
                intent.setClass(this,
                        PayHallActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("uname", userName);

                intent.putExtra("playercoin",
                        Long.toString(player.coins));

                intent.putExtra("grade", player.grade);

                startActivityForResult(intent, 1000);
            }

            break;

            // The exchange screen is started without waiting for a result.
            case R.id.duihuan: {
                Intent intent = new Intent();
                intent.setClass(this,
                        ExchangeActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("uname", userName);

                startActivity(intent);
            }

            break;

            // At the top layer, this selects the first game id, sets quickStart and requests game
            // 13's rooms, and dealRoomInfoMsg then sits down in the first room. At the room layer
            // it sits down directly in the first listed room, but only for the first two game ids
            // and only when the list is non-empty.
            case R.id.quickbegin: {
                Logger.log("点击快速开始游戏时quickbegin必须是false否则必错："
                        + quickStart + " isTryGame: " + isTryGame);
                Logger.log("点击快速开始游戏层次backtype："
                        + backType);
                Logger.log("点击快速开始游戏层次ConstVar.GAMEID："
                        + ConstVar.GAMEID);
                if (backType == 1) {
                    ConstVar.GAMEID = ConstVar.GAMEIDS[0];
                    quickStart = true;
                    sendData(MessageBuilder.buildRoomRequest(13));

                } else if (backType == 2) {
                    // Other game ids do nothing here, and so does layer 3.
                    if (ConstVar.GAMEID == ConstVar.GAMEIDS[0]) {
                        Logger.log("点击快速开始斗地主入座消息发送！");
                        if (roomList != null
                                && roomList.roomNum > 0
                                && roomList.rooms != null) {
                            Logger.log("点击快速开始斗地主入座消息发送,roomnum: "
                                    + roomList.roomNum);
                            sendData(MessageBuilder
                                    .buildSitDown(
                                            roomList.rooms.get(0).roomId,
                                            13));
                        }

                    } else if (ConstVar.GAMEID == ConstVar.GAMEIDS[1]) {
                        Logger.log("点击快速开始赖子斗地主入座消息发送！");
                        if (roomList != null
                                && roomList.roomNum > 0
                                && roomList.rooms != null) {
                            Logger.log("点击快速开始赖子斗地主入座消息发送,roomnum: "
                                    + roomList.roomNum);
                            sendData(MessageBuilder
                                    .buildSitDown(
                                            roomList.rooms.get(0).roomId,
                                            29));
                        }

                    }
                }
            }

            break;

            // refresh runs before show so the dialog opens with current values. A second press
            // while it is open closes it.
            case R.id.safeboxButton:
                if (safeBoxDialog != null && !safeBoxDialog.isShowing()) {
                    safeBoxDialog.refresh();
                    safeBoxDialog.show();
                } else if (safeBoxDialog != null) {
                    safeBoxDialog.dismiss();
                }
                break;

            // The promotion popup toggles on each press and is anchored at the centre of its own
            // content view.
            case R.id.extendButton:
                if (promotePopup != null) {
                    if (!promotePopup.isShowing()) {
                        Logger.log("推广按钮！");
                        promotePopup.showAtLocation(promoteContentView, Gravity.CENTER, 0,
                                0);
                    } else {
                        promotePopup.dismiss();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the window, screen scaling, loading animation and login data, then creates the
     * shared objects, starts the worker threads and builds both popups. Everything sits in one
     * try, so an exception part-way is only logged and every later step is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The scale factors are static and computed only while both are still 0. Later
            // instances of this activity reuse them.
            if ((0.0F == AppConfig.scaleX) && (0.0F == AppConfig.scaleY)) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int shortSide = dm.widthPixels;
                int longSide = dm.heightPixels;
                // keep the longer side as the landscape width
                if (longSide < shortSide) {
                    int side = shortSide;
                    shortSide = longSide;
                    longSide = side;
                }
                Logger.log("screenWidth = " + longSide
                        + " screenHeight = " + shortSide);
                // Worked example: a 1280x720 screen gives scaleX = 1280/1920 ≈ 0.667 and scaleY =
                // 720/1080 ≈ 0.667. A 1920x1080 screen gives exactly 1.0, the case the text-size
                // branches test for.
                AppConfig.scaleX = (float) (longSide / 1920.0);
                AppConfig.scaleY = (float) (shortSide / 1080.0);
                Logger.log("initpm: xZoom: "
                        + AppConfig.scaleX + " yzoom: "
                        + AppConfig.scaleY);
                AppConfig.screenWidth = longSide;
                AppConfig.screenHeight = shortSide;
            }
            // The loading layout stays on screen until the hall is shown.
            setContentView(R.layout.loginwait);
            ImageView imgWait = (ImageView) findViewById(R.id.imgWait);
            loadingAnimation = (AnimationDrawable) imgWait.getBackground();
            // Starting the frame animation is left to a pre-draw listener, which runs once the
            // view is about to be drawn.
            imgWait.getViewTreeObserver().addOnPreDrawListener(
                    new WaitAnimationStarter(this));

            Intent intent = getIntent();
            // Each flag extra is read only if present, so a missing one keeps the field's default.
            if (intent.hasExtra("try")) {
                isTryGame = intent.getBooleanExtra("try",
                        false);
            }
            if (intent.hasExtra("tryaccount")) {
                tryAccountFlag = intent.getCharExtra("tryaccount",
                        '0');
            }
            userName = intent.getStringExtra("username");
            userPassword = intent.getStringExtra("userpwd");
            if (intent.hasExtra("rember")) {
                rememberAccount = intent.getBooleanExtra("rember",
                        false);
            }

            // The device id is passed through HashUtil.encode twice. A null result becomes the
            // empty string so later string use does not fail.
            imei = HashUtil.encode(
                    HashUtil.encode(((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()));
            if (imei == null) {
                imei = "";
            }
            StatsManager.getInstance().setUserName(userName);

            Logger.log("uname: " + userName + " imei: " + imei);

            // The handler is registered with the application object as well, so other components
            // can post to this activity.
            gameHandler = new PhoneActivityHandler(this);
            app = (MyApp) getApplication();
            app.setHandler(gameHandler);

            roomList = new RoomList();

            // The wait timer exists from the start, while the heartbeat timer is created only at
            // the first successful login.
            waitTimer = new GameTimer();
            waitTimer.setListener(this);

            matchManager = new DayMatchHall(this, gameHandler);

            safeBoxDialog = new SafeBoxDialog(this, gameHandler);
            // Only what 2 is handled, and it shows the reason as a toast, since type 0 in
            // showMessageDialog means a toast.
            messageListener = new MessageListener() {
                @Override
                public void onMessage(int what, int result, Object reason) {
                    if (2 == what) {
                        showMessageDialog((String) reason, (byte) 0);
                    }
                }
            };

            // The shared sound manager is configured from SoundFlags only when this instance has
            // none, and hall music starts looping at once.
            if (null == soundManager) {
                soundManager = SoundManager.getInstance(getApplicationContext());
                soundManager.setMusicEnabled(SoundFlags.musicEnabled);
                soundManager.setSoundEnabled(SoundFlags.soundEnabled);
                soundManager.playMusic(R.raw.game, true);
            }

            // The worker threads start here, before the settings and promotion views below are
            // built.
            new HeartbeatThread(this).start();
            new ReceiveThread(this).start();
            hallThread = new HallThread(this);
            hallThread.start();

            // The jade list is fetched only while DeskGlobals has none cached.
            if (DeskGlobals.jadeTasks == null) {
                try {
                    new JadeListThread(this).start();
                } catch (Exception e1) {
                    Logger.log("Exception err in getJadeListToHall " + e1.toString());
                }
            }

            settingsView = getLayoutInflater().inflate(R.layout.setting_main,
                    null);
            // The popup size is 720x405 design pixels scaled to the screen. It is not focusable
            // but reacts to outside touches, and the background drawable set on it lets
            // PopupWindow handle such touches.
            settingsPopup = new PopupWindow(settingsView,
                    (int) (720.0F * AppConfig.scaleX),
                    (int) (405.0F * AppConfig.scaleY));
            settingsPopup.setFocusable(false);
            settingsPopup.setOutsideTouchable(true);
            settingsPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));

            volumeText = (TextView) settingsView.findViewById(R.id.volume);
            // Only the volume label's top margin is scaled. Its left margin keeps the layout value
            // and the other two become 0.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) volumeText
                    .getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    (int) (layoutParams.topMargin * AppConfig.scaleY),
                    0, 0);

            volumeSeekBar = (SeekBar) settingsView
                    .findViewById(R.id.syssetting_seekbar_volume);
            bgMusicCheckBox = (CheckBox) settingsView
                    .findViewById(R.id.syssetting_cb_bgmusic);
            // Only the music check box's left margin is scaled.
            layoutParams = (RelativeLayout.LayoutParams) bgMusicCheckBox
                    .getLayoutParams();
            layoutParams
                    .setMargins(
                            (int) (layoutParams.leftMargin * AppConfig.scaleX),
                            layoutParams.topMargin,
                            0, 0);
            bgEffectCheckBox = (CheckBox) settingsView
                    .findViewById(R.id.syssetting_cb_bgeffect);

            // The controls are set from the current state before their listeners are attached, so
            // these calls do not fire the listeners.
            volumeSeekBar.setProgress(soundManager.getVolume());
            bgMusicCheckBox.setChecked(SoundFlags.musicEnabled);
            bgEffectCheckBox.setChecked(SoundFlags.soundEnabled);

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
            bgMusicCheckBox.setOnCheckedChangeListener(new CheckBoxListener(this));
            bgEffectCheckBox
                    .setOnCheckedChangeListener(new EffectCheckBoxListener(this));

            Logger.log("MatchPricePool Init");
            UserSession.init();

            promoteContentView = getLayoutInflater().inflate(R.layout.tuiguang_main, null);
            // Sized 1118x712 design pixels. Unlike the settings popup it takes focus and ignores
            // outside touches, but onTouchEvent still dismisses it on any touch that reaches the
            // activity.
            promotePopup = new PopupWindow(promoteContentView,
                    (int) (1118.0F * AppConfig.scaleX),
                    (int) (712.0F * AppConfig.scaleY));
            promotePopup.setFocusable(true);
            promotePopup.setOutsideTouchable(false);
            promotePopup.setBackgroundDrawable(new BitmapDrawable(getResources()));

            twoCodeView = (ImageView) promoteContentView.findViewById(R.id.tuiguang_twoCode);
            // The QR image and close button take size and margins from dimen resources scaled by
            // scaleX horizontally and scaleY vertically.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) twoCodeView.getLayoutParams();
            layoutParams1.width = (int) (AppConfig.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_width));
            layoutParams1.height = (int) (AppConfig.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_height));
            layoutParams1.setMargins((int) (AppConfig.scaleX * getResources().getDimension(R.dimen.tuiguang_twocode_left)),
                    (int) (AppConfig.scaleY * getResources().getDimension(R.dimen.tuiguang_twocode_top)), 0, 0);
            promoteCloseButton = (ImageButton) promoteContentView.findViewById(R.id.tuiguang_close);
            layoutParams1 = (RelativeLayout.LayoutParams) promoteCloseButton.getLayoutParams();
            layoutParams1.width = (int) (AppConfig.scaleX * getResources().getDimension(R.dimen.extendclose_button_width));
            layoutParams1.height = (int) (AppConfig.scaleY * getResources().getDimension(R.dimen.extendclose_button_height));
            layoutParams1.setMargins((int) (AppConfig.scaleX * getResources().getDimension(R.dimen.extendclose_button_left)),
                    (int) (AppConfig.scaleY * getResources().getDimension(R.dimen.extendclose_button_top)), 0, 0);
            promoteCloseButton.setOnFocusChangeListener(this);
            // Gives the close button focus and its highlighted background so a D-pad can reach it
            // as soon as the popup opens.
            if (!promoteCloseButton.hasFocus()) {
                promoteCloseButton.setFocusable(true);
                promoteCloseButton.setFocusableInTouchMode(true);
                promoteCloseButton.setBackgroundResource(R.drawable.close_dialog_select);
                promoteCloseButton.requestFocus();
                Logger.log("福袋领取按钮聚焦2： " + promoteCloseButton.hasFocus());
            }
            promoteCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promotePopup.dismiss();
                }
            });

            Logger.log("oncreate finish");
        } catch (Exception e) {
            Logger
                    .log("Exception in phonemajiong oncreate " + e.toString());
        }

    }

    /**
     * Swaps each hall button between normal and highlighted art as focus moves. Dialog buttons get
     * dialogScaledBitmap as their image instead, since their background comes from the dialog
     * layout.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.grid_parentlist:
                if (hasFocus) {
                    Logger.log("游戏种类聚焦");
                } else {
                    Logger.log("游戏种类不聚焦");
                }
                break;
            case R.id.musicbt:
                if (hasFocus) {
                    // Uses the same pairing as initHallControls: with music on, the close-music
                    // art is shown.
                    if (SoundFlags.musicEnabled) {
                        musicButton
                                .setBackgroundResource(R.drawable.closemusic_select);
                    } else {
                        musicButton
                                .setBackgroundResource(R.drawable.openmusic_select);
                    }
                } else {
                    if (SoundFlags.musicEnabled) {
                        musicButton
                                .setBackgroundResource(R.drawable.closemusic);
                    } else {
                        musicButton
                                .setBackgroundResource(R.drawable.openmusic);
                    }
                }
                break;
            case R.id.qiehuanzhanghao:
                if (hasFocus) {
                    switchAccountButton
                            .setBackgroundResource(R.drawable.qiehuan_fanhui_select);
                } else {
                    switchAccountButton
                            .setBackgroundResource(R.drawable.qiehuan_fanhui);
                }
                break;
            case R.id.shangcheng:

                if (hasFocus) {
                    shopButton
                            .setBackgroundResource(R.drawable.shangcheng_select);
                } else {
                    shopButton
                            .setBackgroundResource(R.drawable.shop);
                }
                break;
            case R.id.duihuan:
                if (hasFocus) {
                    duihuanButton
                            .setBackgroundResource(R.drawable.duihuan_selector);
                } else {
                    duihuanButton
                            .setBackgroundResource(R.drawable.duihuan_select);
                }
                break;
            case R.id.quickbegin:
                if (hasFocus) {
                    quickBeginButton
                            .setBackgroundResource(R.drawable.hall_quick_select);
                } else {
                    quickBeginButton
                            .setBackgroundResource(R.drawable.hall_quick_normal);
                }
                break;
            case R.id.safeboxButton:
                if (hasFocus) {
                    safeBoxButton
                            .setBackgroundResource(R.drawable.hall_safeboxs_select);
                } else {
                    safeBoxButton
                            .setBackgroundResource(R.drawable.hall_safeboxs_normal);
                }
                break;
            case R.id.extendButton:
                if (hasFocus) {
                    extendButton
                            .setBackgroundResource(R.drawable.tuiguang_select);
                } else {
                    extendButton
                            .setBackgroundResource(R.drawable.tuiguang_normal);
                }
                break;

            // These buttons are only bound after a dialog has been shown, so each is null-checked.
            case R.id.dialog_ok:
                if (dialogOkButton != null) {
                    if (hasFocus) {
                        dialogOkButton.setImageBitmap(dialogScaledBitmap);
                    } else {
                        dialogOkButton.setImageBitmap(null);
                    }
                }
                break;
            case R.id.dialog_cancel:
                if (dialogCancelButton != null) {
                    if (hasFocus) {
                        dialogCancelButton.setImageBitmap(dialogScaledBitmap);
                    } else {
                        dialogCancelButton.setImageBitmap(null);
                    }
                }
                break;
            case R.id.dialog_cancel2:
                if (dialogReturnButton != null) {
                    if (hasFocus) {
                        dialogReturnButton.setImageBitmap(dialogScaledBitmap);
                    } else {
                        dialogReturnButton.setImageBitmap(null);
                    }
                }
                break;
            case R.id.tuiguang_close:
                if (hasFocus) {
                    promoteCloseButton
                            .setBackgroundResource(R.drawable.close_dialog_select);
                } else {
                    promoteCloseButton
                            .setBackgroundResource(R.drawable.close_dialog_normal);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Positions 0 and 1 open the rooms of the corresponding entry in ConstVar.GAMEIDS, and
     * position 2 opens the daily-match hall.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.log("onItemClick roominfo.roomnum: " + roomList.roomNum + " position: " + position);

        switch (position) {
            case 0:
                clickRoom(0);
                break;

            case 1:
                clickRoom(1);
                break;

            case 2:
                Logger.log("click 竞技场按钮 dayMatchMain");
                if (matchManager != null) {
                    Logger.log("竞技场按钮！");
                    // If already logged in to the match hall, only its grid is shown at layer 3.
                    // Otherwise a loading dialog and a 10 s type-40 wait timer cover the login. On
                    // expiry, onTimer posts a retry prompt and clears connecting so a later click
                    // can start another attempt.
                    if (matchManager.userInfo != null && matchManager.userInfo.loginState == 1) {
                        backType = 3;
                        dayMatchGrid.setVisibility(View.VISIBLE);
                        gridParentList.setVisibility(View.INVISIBLE);
                    } else {
                        showLoading("正在登陆竞技场大厅,请稍后...");
                        waitTimer.type = 40;
                        waitTimer.seconds = 10;
                        waitTimer.start();
                        matchManager.inRoom = true;
                        if (!matchManager.connecting) {
                            matchManager.startConnectThread();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Desk and match keys are forwarded first without ending the method. After that, menu toggles
     * the settings popup, left and right move between the extend and shop buttons in the hall, and
     * back steps out according to state. Handled keys return true, other keys get default
     * handling, and an exception also falls back to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            // Desk keys go to the game view only while its desk info allows key control.
            if ((60 == clientState) && (gameView != null)
                    && gameView.gamePanel.deskInfo.keyControl) {
                Logger.log("进入键盘操作");
                gameView.handleKey(keyCode);
            }

            // Match state 20 means a match game client is running, and it receives every key.
            if (matchManager != null && (20 == matchManager.clientState)
                    && (matchManager.gameClient != null)) {
                Logger.log("进入竞技场键盘操作");
                matchManager.gameClient.onKey(keyCode);
            }

            if (KeyEvent.KEYCODE_MENU == keyCode) {
                if (settingsPopup != null) {
                    if (!settingsPopup.isShowing()) {
                        Logger.log("声音设置！");
                        settingsPopup.showAtLocation(settingsView, Gravity.CENTER, 0, 0);
                    } else {
                        settingsPopup.dismiss();
                    }
                }
            } else {
                if (50 == clientState) {
                    // Focus is moved by hand between these two buttons, and returning true keeps
                    // the default focus search from running.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && extendButton.hasFocus()) {
                        shopButton.setFocusable(true);
                        shopButton.setFocusableInTouchMode(true);
                        shopButton.setBackgroundResource(R.drawable.shangcheng_select);
                        shopButton.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && shopButton.hasFocus()) {
                        extendButton.setFocusable(true);
                        extendButton.setFocusableInTouchMode(true);
                        extendButton.setBackgroundResource(R.drawable.tuiguang_select);
                        extendButton.requestFocus();
                        return true;
                    }

                }

                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // During a match, back first closes an open match dialog. Otherwise it stops
                    // the elapsed timer and asks to quit: type 4 while a game is in progress and
                    // type 5 before it starts.
                    if ((matchManager != null)
                            && (20 == matchManager.clientState)) {
                        Logger.log("onkeydown--11111111");
                        if ((matchManager.getMatchDialog() != null)
                                && matchManager.getMatchDialog().isShowing()) {
                            matchManager.getMatchDialog().dismiss();
                        } else {
                            Logger.log("doOnKeyDown()");
                            if (matchManager.elapsedTimer != null) {
                                matchManager.elapsedTimer.stop();
                                matchManager.elapsedTimer = null;
                                matchManager.elapsedSeconds = 0;
                            }
                            if ((matchManager.gameClient != null)
                                    && matchManager.gameClient.renderer.game.inMatch) {
                                showConfirmDialog("您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!", (byte) 4);
                            } else {
                                showConfirmDialog("比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!", (byte) 5);
                            }
                        }
                    } else if (50 == clientState) {
                        // At the top layer, back asks to quit only when logged in (state 1). With
                        // no login it does nothing and the key is still consumed.
                        if (1 == backType && player != null
                                && 1 == player.state) {
                            showConfirmDialog("确认退出游戏？", (byte) 1);
                        } else if (2 == backType) {
                            // Leaving the room layer releases the hall views so the what-2 message
                            // rebuilds them. canSwitchTab blocks a second back until showHall
                            // runs.
                            if (player != null
                                    && 1 == player.state
                                    && canSwitchTab) {
                                canSwitchTab = false;
                                Logger.log("返回到游戏列上一层");
                                releaseHallControls();
                                if (gameHandler != null) {
                                    gameHandler.sendEmptyMessage(2);
                                }
                                soundManager.playMusic(R.raw.game,
                                        true);
                                roomAdapter = null;
                                backType = 1;
                            }
                        } else if (3 == backType) {
                            // The match layer returns to the game types only by swapping the
                            // grids.
                            Logger.log("竞技游戏界面返回父游戏上一层");
                            gridParentList.setVisibility(View.VISIBLE);
                            dayMatchGrid.setVisibility(View.INVISIBLE);
                            backType = 1;
                        } else {
                            Logger.log("onkeydown : client = 50 backtype: "
                                    + backType);
                        }

                    } else if (60 == clientState) {
                        // At the desk, back first closes the settings popup. Otherwise it asks
                        // with type 2 while a hand is in play and type 3 when not.
                        if ((settingsPopup != null)
                                && settingsPopup.isShowing()) {
                            settingsPopup.dismiss();
                        } else {
                            if (gameView.gamePanel.deskInfo.inGame) {
                                showConfirmDialog("您正在游戏中,退出会扣除金币,确定要退出？", (byte) 2);
                            } else {
                                showConfirmDialog("确认退出游戏到大厅？", (byte) 3);
                            }
                        }
                    }
                } else {
                    // Keys other than menu and back get default handling, unless the hall focus
                    // case above has already consumed them.
                    return super.onKeyDown(keyCode, event);
                }
            }
            return true;
        } catch (Exception e) {
            Logger
                    .log("PhoneMajiongActivity onKeyDown err:" + e.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the music so it does not keep playing while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        onMusicToggle(true);
        MobclickAgent.onPause(this);
        System.out.println("onPause....................");
    }

    /**
     * Resumes the music that onPause paused.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        onMusicToggle(false);
    }

    /**
     * When logged in, it sends a resume request with the token. It also closes any loading dialog
     * left from before the pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (player != null) {
            sendData(MessageBuilder.buildResumeRequest(player.token));
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any touch that reaches the activity closes the promotion popup.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (promotePopup != null) {
            promotePopup.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * At the top layer the game-type grid takes focus back whenever the window regains focus, so
     * D-pad input starts there.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("onWindowFocusChanged: hasfocus: " + hasFocus);
        if (hasFocus) {
            Logger.log("onWindowFocusChanged: backType: " + backType);
            if (1 == backType) {
                Logger.log("onWindowFocusChanged游戏种类聚焦");
                if (gridParentList != null) {
                    gridParentList.setFocusable(true);
                    gridParentList.setFocusableInTouchMode(true);
                    gridParentList.requestFocus();
                }

            }
        }
    }

    /**
     * Only the shop request (code 1000) with result data is handled. A missing result extra
     * defaults to 1 and counts as a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            int payResult = data.getIntExtra("result", 1);
            if (payResult == 0) {
                Logger.log("PhoneMajiongActivity  支付成功!");
                GameToast.makeGameToast(this, "正在充值中,请稍后查询", 0).show();
                lastRechargeTime = System.currentTimeMillis();
                // After a purchase, AutoQuickStartThread is started and the recharge time is
                // recorded just before it.
                quickStartThread = new AutoQuickStartThread(this);
                quickStartThread.start();
            } else {
                GameToast.makeGameToast(this, "购买失败", 1).show();
                Logger.log("PhoneMajiongActivity  支付失败!");
            }
        }

    }

    /**
     * Cancels and drops any current loading dialog first, so only one is ever shown. Touches
     * outside do not cancel the new one.
     */
    public final void showLoading(String msg) {

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog(
                this, msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Reuses one AlertDialog for every confirm prompt and replaces its content each time.
     * dialogType is passed to the three button listeners, which decide what each choice does.
     */
    final void showConfirmDialog(String message, byte dialogType) {
        if (exitDialog == null) {
            exitDialog = new AlertDialog.Builder(this).create();
        }

        // show comes before setContentView because an AlertDialog installs its own layout when
        // first shown, and that would replace content set earlier.
        exitDialog.show();
        Window window = exitDialog.getWindow();
        window.setContentView(R.layout.show_exit_dialog);
        // 846x432 design pixels scaled to the screen.
        window.setLayout((int) (846 * AppConfig.scaleX), (int) (432 * AppConfig.scaleY));
        window.setGravity(Gravity.CENTER);

        dialogTipText = (TextView) window.findViewById(R.id.txt_tip);
        // At scale exactly 1.0, a fixed 42.5 px is used. Otherwise 42 dp is turned into pixels
        // (density × 42 + 0.5) and multiplied by scaleX: with density 2.0 and scaleX 0.667 that is
        // 84.5 × 0.667 ≈ 56.4 px.
        if (1.0 == AppConfig.scaleX) {
            dialogTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.scaleX * 42.5F);
        } else {
            dialogTipText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.scaleX * (getResources().getDisplayMetrics().density * 42.0F + 0.5F));
        }

        dialogTipText.setText(message);
        dialogOkButton = (ImageButton) window.findViewById(R.id.dialog_ok);
        dialogCancelButton = (ImageButton) window
                .findViewById(R.id.dialog_cancel);
        dialogReturnButton = (ImageButton) window
                .findViewById(R.id.dialog_cancel2);
        // Both secondary buttons are hidden first, and the type then decides which one shows.
        dialogCancelButton.setVisibility(View.INVISIBLE);
        dialogReturnButton.setVisibility(View.INVISIBLE);
        // type 6 only offers the return button
        if (6 == dialogType) {
            dialogCancelButton.setVisibility(View.INVISIBLE);
            dialogReturnButton.setVisibility(View.VISIBLE);
        } else {
            dialogCancelButton.setVisibility(View.VISIBLE);
            dialogReturnButton.setVisibility(View.INVISIBLE);
        }
        // The focus image is 164x84 dp, scaled. With density 1.5 and scale 1.0, the width is
        // (int)(246 + 0.5) = 246 and the height (int)(126 + 0.5) = 126.
        dialogBackgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.game_kuang);

        dialogBitmapWidth = (int) (AppConfig.scaleX * (getResources()
                .getDisplayMetrics().density * 164.0F + 0.5F));
        dialogBitmapHeight = (int) (AppConfig.scaleY * (getResources()
                .getDisplayMetrics().density * 84.0F + 0.5F));
        dialogScaledBitmap = Bitmap.createScaledBitmap(dialogBackgroundBitmap,
                dialogBitmapWidth, dialogBitmapHeight, true);
        // The OK button gets focus and its highlight so a D-pad confirms by default.
        if (!dialogOkButton.hasFocus()) {
            dialogOkButton.setFocusable(true);
            dialogOkButton.setFocusableInTouchMode(true);
            dialogOkButton.setImageBitmap(dialogScaledBitmap);
            dialogOkButton.requestFocus();
        }
        // New listeners are attached on every call, so each carries the type of the current
        // prompt.
        dialogOkButton.setOnClickListener(new ConfirmOkListener(this, dialogType));
        dialogCancelButton.setOnClickListener(new ConfirmCancelListener(this, dialogType));
        dialogReturnButton.setOnClickListener(new ConfirmReturnListener(this, dialogType));

        dialogOkButton.setOnFocusChangeListener(this);
        dialogCancelButton.setOnFocusChangeListener(this);
        dialogReturnButton.setOnFocusChangeListener(this);
        // setButtonSize covers OK and cancel, and the return button is sized separately just
        // below.
        setButtonSize(dialogBitmapWidth, dialogBitmapHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogReturnButton
                .getLayoutParams();
        layoutParams.width = dialogBitmapWidth;
        layoutParams.height = dialogBitmapHeight;
    }

    /**
     * Uses its own dialog, separate from exitDialog, with only OK and cancel wired to the
     * match-tip listeners. It is sized 900x460 design pixels. The text and focus image are scaled
     * in the same way as in showConfirmDialog.
     */
    protected final void showMatchTipDialog(String message) {
        Logger.log("比赛提醒builderCreat");
        if (matchTipDialog == null) {
            matchTipDialog = new AlertDialog.Builder(this).create();
        }
        matchTipDialog.show();
        Window window = matchTipDialog.getWindow();
        window.setContentView(R.layout.show_exit_dialog);
        window.setLayout((int) (900 * AppConfig.scaleX), (int) (460 * AppConfig.scaleY));
        window.setGravity(Gravity.CENTER);
        dialogTipText = (TextView) window.findViewById(R.id.txt_tip);
        if (1.0 == AppConfig.scaleX) {
            dialogTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 42.5F);
        } else {
            dialogTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AppConfig.scaleX * (getResources().getDisplayMetrics().density * 42.0F + 0.5F));
        }
        dialogTipText.setText(message);
        dialogOkButton = (ImageButton) window.findViewById(R.id.dialog_ok);
        dialogCancelButton = (ImageButton) window.findViewById(R.id.dialog_cancel);
        dialogBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.game_kuang);
        dialogBitmapWidth = (int) (AppConfig.scaleX * (getResources().getDisplayMetrics().density * 164.0F + 0.5F));
        dialogBitmapHeight = (int) (AppConfig.scaleY * (getResources().getDisplayMetrics().density * 84.0F + 0.5F));
        dialogScaledBitmap = Bitmap.createScaledBitmap(dialogBackgroundBitmap, dialogBitmapWidth, dialogBitmapHeight, true);
        // Focus goes to OK only when neither button already holds it.
        if (!dialogOkButton.hasFocus() && !dialogCancelButton.hasFocus()) {
            dialogOkButton.setFocusable(true);
            dialogOkButton.setFocusableInTouchMode(true);
            dialogOkButton.setImageBitmap(dialogScaledBitmap);
            dialogOkButton.requestFocus();
        }
        dialogOkButton.setOnClickListener(new MatchTipOkListener(this));
        dialogCancelButton.setOnClickListener(new MatchTipCancelListener(this));
        dialogOkButton.setOnFocusChangeListener(this);
        dialogCancelButton.setOnFocusChangeListener(this);
        setButtonSize(dialogBitmapWidth, dialogBitmapHeight);
    }

    /**
     * Sets the layout size of the OK and cancel buttons of whichever dialog was bound last.
     */
    private void setButtonSize(int width, int height) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogOkButton
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams = (RelativeLayout.LayoutParams) dialogCancelButton
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * Drops the hall view references and the room list, and sets needHallInit so the next showHall
     * rebinds the views and recreates the list. The buttons, grids and roomAdapter are left as
     * they are, and callers that need a fresh adapter clear it themselves.
     */
    private void releaseHallControls() {
        try {
            Logger.log("releaseHallControls()开始");

            if (peopleImage != null) {
                peopleImage = null;
            }

            if (nicknameImage != null) {
                nicknameImage = null;
            }

            if (coinImage != null) {
                coinImage = null;
            }

            if (userNameText != null) {
                userNameText = null;

            }
            if (userCoinsText != null) {
                userCoinsText = null;
            }

            if (gameLogo != null) {
                gameLogo = null;
            }

            if (ddzLogo != null) {
                ddzLogo = null;
            }

            if (lzddzLogo != null) {
                lzddzLogo = null;
            }

            if (jpwlddzLogo != null) {
                jpwlddzLogo = null;
            }

            hallLayout = null;
            roomList = null;
            needHallInit = true;
            Logger.log("releaseHallControls()结束");
        } catch (Exception e) {
            Logger.log("releaseHallControls err :" + e.toString());
        }

    }

    /**
     * Binds the hall views from the current content view, so showHall must set hallLayout as
     * content first. It attaches click and focus listeners, then scales every size and margin from
     * dimen resources by scaleX horizontally and scaleY vertically. For example, a 100 px left
     * margin becomes (int)(100 × 0.667) = 66 on a 1280-wide screen.
     */
    final void initHallControls() {

        peopleImage = (ImageView) findViewById(R.id.hall_peopleimg);
        nicknameImage = (ImageView) findViewById(R.id.hall_nickname);
        coinImage = (ImageView) findViewById(R.id.hall_coin);

        userNameText = (TextView) findViewById(R.id.txt_username);
        userCoinsText = (TextView) findViewById(R.id.txt_usercoins);
        Logger.log("inithallControl  density: "
                + getResources().getDisplayMetrics().density);
        // At scale 1.0 a fixed 40.5 px is used. Otherwise 40 dp is converted to pixels and
        // multiplied by scaleX, as in the dialogs.
        if (1.0 == AppConfig.scaleX) {
            Logger
                    .log("inithallcontrols 进入density为1.0的适配");
            userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 40.5F);
            userCoinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppConfig.scaleX * 40.5F);
        } else {
            userNameText
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            AppConfig.scaleX * (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
            userCoinsText
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            AppConfig.scaleX * (getResources().getDisplayMetrics().density * 40.0F + 0.5F));
        }

        gameLogo = (ImageView) findViewById(R.id.gameLogo);
        ddzLogo = (ImageView) findViewById(R.id.ddzLogo);
        ddzLogo.setVisibility(View.INVISIBLE);
        lzddzLogo = (ImageView) findViewById(R.id.lzddzLogo);
        lzddzLogo.setVisibility(View.INVISIBLE);
        jpwlddzLogo = (ImageView) findViewById(R.id.jpwlddzLogo);
        jpwlddzLogo.setVisibility(View.INVISIBLE);

        switchAccountButton = (ImageButton) findViewById(R.id.qiehuanzhanghao);
        switchAccountButton.setOnClickListener(this);

        quickBeginButton = (ImageButton) findViewById(R.id.quickbegin);
        quickBeginButton.setOnClickListener(this);

        shopButton = (ImageButton) findViewById(R.id.shangcheng);
        shopButton.setOnClickListener(this);

        duihuanButton = (ImageButton) findViewById(R.id.duihuan);
        duihuanButton.setOnClickListener(this);

        safeBoxButton = (ImageButton) findViewById(R.id.safeboxButton);
        safeBoxButton.setOnClickListener(this);
        extendButton = (ImageButton) findViewById(R.id.extendButton);
        extendButton.setOnClickListener(this);
        musicButton = (ImageButton) findViewById(R.id.musicbt);
        musicButton.setOnClickListener(this);
        // With music on, the close-music art is shown, and onFocusChange keeps this pairing.
        musicButton
                .setBackgroundResource(SoundFlags.musicEnabled ? R.drawable.closemusic
                        : R.drawable.openmusic);

        gridParentList = (GridView) findViewById(R.id.grid_parentlist);
        gridParentList.setAdapter(new GameTypeAdapter(this));
        gridParentList.setOnItemClickListener(this);

        // The game-type grid takes focus so D-pad input starts in the top layer.
        if (!gridParentList.hasFocus()) {
            Logger.log("初始化游戏种类聚焦");
            gridParentList.setFocusable(true);
            gridParentList.setFocusableInTouchMode(true);
            gridParentList.requestFocus();
        }

        gridChildList = (GridView) findViewById(R.id.gridview);
        dayMatchGrid = (GridView) findViewById(R.id.daymatch_hallmain_girdview);
        // The match list adapter is attached only if the match hall has already built it.
        if (matchManager != null && matchManager.matchListAdapter != null)
            dayMatchGrid.setAdapter(matchManager.matchListAdapter);

        // The adapter is built once over roomList.rooms itself. Rooms that dealRoomInfoMsg appends
        // later show after a notifyDataSetChanged without a new adapter.
        if (roomAdapter == null) {
            roomAdapter = new RoomAdapter(getApplicationContext(),
                    roomList.rooms);
        }

        gridParentList.setOnFocusChangeListener(this);
        switchAccountButton.setOnFocusChangeListener(this);
        quickBeginButton.setOnFocusChangeListener(this);
        shopButton.setOnFocusChangeListener(this);
        duihuanButton.setOnFocusChangeListener(this);
        safeBoxButton.setOnFocusChangeListener(this);
        extendButton.setOnFocusChangeListener(this);
        musicButton.setOnFocusChangeListener(this);

        // Each block below scales a size and a left/top margin; right and bottom margins are
        // zeroed.
        Resources r = getResources();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) peopleImage
                .getLayoutParams();
        int marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_peopleimg_margintop));
        int marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_peopleimg_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_peopleimg_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_peopleimg_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) nicknameImage
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_nickname_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_nickname_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_nickname_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_nickname_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) coinImage
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_coin_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_coin_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_coin_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_coin_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) userNameText
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_txtusername_top));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_txtusername_left));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) userCoinsText
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.hall_txtusercoin_top));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.hall_txtusercoin_left));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) gameLogo
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_marginleft));

        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_height));

        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) ddzLogo
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_marginleft));

        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_height));

        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) lzddzLogo
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_marginleft));

        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_height));

        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) jpwlddzLogo
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.gamelogo_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.gamelogo_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) musicButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.music_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.music_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.music_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.music_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) switchAccountButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.qiehuanzhanghao_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.qiehuanzhanghao_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.qiehuanzhanghao_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.qiehuanzhanghao_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) shopButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.shangcheng_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.shangcheng_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.shangcheng_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.shangcheng_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) duihuanButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.duihuan_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.duihuan_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.duihuan_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.duihuan_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) quickBeginButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.quickbegin_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.quickbegin_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.quickbegin_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.quickbegin_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) safeBoxButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.safebox_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.safebox_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.safebox_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.safebox_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        layoutParams = (RelativeLayout.LayoutParams) extendButton
                .getLayoutParams();
        marginTop = (int) (AppConfig.scaleY * r.getDimension(R.dimen.extendbutton_margintop));
        marginLeft = (int) (AppConfig.scaleX * r.getDimension(R.dimen.extendbutton_marginleft));
        layoutParams.width = (int) (AppConfig.scaleX * r.getDimension(R.dimen.extendbutton_width));
        layoutParams.height = (int) (AppConfig.scaleY * r.getDimension(R.dimen.extendbutton_height));
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);

        // The grids instead keep all four margins, each scaled on its own axis.
        layoutParams = (RelativeLayout.LayoutParams) gridParentList
                .getLayoutParams();
        layoutParams.topMargin = (int) (r.getDimension(R.dimen.hall_gridparentlist_top) * AppConfig.scaleY);
        layoutParams.leftMargin = (int) (r.getDimension(R.dimen.hall_gridparentlist_left) * AppConfig.scaleX);
        layoutParams.bottomMargin = (int) (r.getDimension(R.dimen.hall_gridparentlist_bottom) * AppConfig.scaleY);
        layoutParams.rightMargin = (int) (r.getDimension(R.dimen.hall_gridparentlist_right) * AppConfig.scaleX);

        layoutParams = (RelativeLayout.LayoutParams) gridChildList
                .getLayoutParams();
        layoutParams.topMargin = (int) (r.getDimension(R.dimen.hall_gridchildlist_top) * AppConfig.scaleY);
        layoutParams.leftMargin = (int) (r.getDimension(R.dimen.hall_gridchildlist_left2) * AppConfig.scaleX);
        layoutParams.bottomMargin = (int) (r.getDimension(R.dimen.hall_gridchildlist_bottom) * AppConfig.scaleY);
        layoutParams.rightMargin = (int) (r.getDimension(R.dimen.hall_gridchildlist_right) * AppConfig.scaleX);

        layoutParams = (RelativeLayout.LayoutParams) dayMatchGrid
                .getLayoutParams();
        layoutParams.topMargin = (int) (r.getDimension(R.dimen.dmhallmain_grid_top) * AppConfig.scaleY);
        layoutParams.leftMargin = (int) (r.getDimension(R.dimen.dmhallmain_grid_left) * AppConfig.scaleX);
        layoutParams.bottomMargin = (int) (r.getDimension(R.dimen.dmhallmain_grid_bottom) * AppConfig.scaleY);
        layoutParams.rightMargin = (int) (r.getDimension(R.dimen.dmhallmain_grid_right) * AppConfig.scaleX);
    }

    /**
     * Attaches the adapter and a fresh click listener on every call. The grid then takes focus so
     * the first room can be picked with a D-pad.
     */
    final void showRoomList() {

        if (gridChildList != null) {
            Logger.log("显示房间信息：");
            gridChildList.setVisibility(View.VISIBLE);
            gridChildList.setAdapter(roomAdapter);
            gridChildList.setOnItemClickListener(new RoomItemClickListener(this));
            if (!gridChildList.hasFocus()) {
                gridChildList.setFocusable(true);
                gridChildList.setFocusableInTouchMode(true);

                gridChildList.requestFocus();
            }
        }

    }

    /**
     * Saves the sound settings, closes the match hall, releases the game view, socket, sound
     * manager, timers, hall views and dialog bitmaps, then finishes the activity. When exitAppFlag
     * is set, the process exits instead and finish is never reached. One try covers everything, so
     * a failure part-way is logged and the remaining steps are skipped.
     */
    final void destroyResources() {
        try {
            Logger.log("phoneactivity ondestroy");

            Logger.log("music = " + SoundFlags.musicEnabled + " gamesound = "
                    + SoundFlags.soundEnabled);
            // The settings are written first so they are kept even if a later release throws.
            DataStore dsUser = new DataStore(
                    this);
            dsUser.putBoolean("music",
                    Boolean.valueOf(SoundFlags.musicEnabled), "record");
            dsUser.putBoolean("sound",
                    Boolean.valueOf(SoundFlags.soundEnabled), "record");

            StatsManager.getInstance().onEvent("quit");

            // The match connection is closed before the main socket below.
            if (matchManager != null) {
                matchManager.closeMatch();
                matchManager = null;
            }
            active = false;
            UserSession.init();
            UserSession.release();

            if (app != null) {
                app = null;
            }

            if (gameView != null) {
                gameView.release();
                gameView = null;
            }

            if (socketClient != null) {
                socketClient.close();
                socketClient = null;
            }

            if (soundManager != null) {
                soundManager.release();
                soundManager = null;
            }

            if (receivedMessage != null) {
                receivedMessage = null;
            }

            if (player != null) {
                player = null;
            }

            if (hallThread != null) {
                hallThread = null;
            }

            // Clearing running is what stops the timer; the reference is dropped afterwards.
            if (waitTimer != null) {
                waitTimer.running = false;
                waitTimer = null;
            }

            if (heartbeatTimer != null) {
                heartbeatTimer.running = false;
                heartbeatTimer = null;
            }

            // Clearing the static handler means later posts through it from this class need a
            // non-null check.
            if (gameHandler != null) {
                gameHandler = null;
            }

            // The hall views are released through the same method the back paths use.
            releaseHallControls();

            if (musicButton != null) {
                musicButton = null;
            }

            if (extendButton != null) {
                extendButton = null;
            }

            if (quickBeginButton != null) {
                quickBeginButton = null;
            }

            if (shopButton != null) {
                shopButton = null;
            }

            if (safeBoxButton != null) {
                safeBoxButton = null;
            }

            if (duihuanButton != null) {
                duihuanButton = null;
            }

            hallLayout = null;

            settingsView = null;
            promotePopup = null;
            promoteContentView = null;

            gridChildList = null;

            // Bitmaps are recycled only if not already recycled.
            if ((dialogBackgroundBitmap != null)
                    && !dialogBackgroundBitmap.isRecycled()) {
                dialogBackgroundBitmap.recycle();
                dialogBackgroundBitmap = null;
            }
            if ((dialogScaledBitmap != null) && !dialogScaledBitmap.isRecycled()) {
                dialogScaledBitmap.recycle();
                dialogScaledBitmap = null;
            }

            if (exitDialog != null) {
                exitDialog = null;
            }

            dialogTipText = null;
            dialogOkButton = null;
            dialogCancelButton = null;
            dialogReturnButton = null;

            userName = null;
            userPassword = null;
            imei = null;

            System.gc();

            canSwitchTab = true;
            // System.exit ends the process, so finish below runs only when the login activity was
            // not finished first.
            if (exitAppFlag) {
                System.exit(0);
            }
            finish();
        } catch (Exception e) {
            Logger
                    .log("Exception in phonemajiongActivity err:" + e.toString());
        }

    }

    /**
     * Merges one batch of room records into roomList and then either sits down at once (quick
     * start) or lets the list be shown. The batch is ignored unless its game id matches
     * ConstVar.GAMEID. synchronized keeps two batches from interleaving their appends.
     */
    synchronized void dealRoomInfoMsg(GameMessage m) {

        Logger.log("in DealRoomInfoMsg!");

        // The room-list wait timer stops here, so its 15 s timeout cannot fire after the answer
        // arrives.
        if (waitTimer != null) {
            waitTimer.stop();
            waitTimer.type = 0;
        }

        // valueA is the number of records in this packet and valueB their game id. num is checked
        // further down.
        short roomNum = (short) m.valueA;
        short gameid = (short) m.valueB;
        short num = (short) m.num;

        Logger.log("roomNum = " + roomNum + "gameId = " + gameid + "valueB = "
                + m.valueB + "num = " + num);

        if (ConstVar.GAMEID == gameid) {
            if (roomList.rooms != null) {
                for (byte j = 0; j < roomList.rooms.size(); j++) {
                    Logger.log("i = " + j + " roomInfo = "
                            + roomList.rooms.get(j).roomName);
                }
            }
            // each room record is 28 bytes: name (16), then three ints
            for (short i = 0; i < roomNum; i++) {
                // Example: record 2 starts at byte 56. Its name is in bytes 56–71, the id at 72,
                // the base coin at 76 and the minimum coin at 80.
                RoomInfo roomInfo = new RoomInfo();
                roomInfo.roomName = ByteUtil.readString(m.data,
                        i * 28 + 0, 16);
                Logger.log("roomName = " + roomInfo.roomName);

                roomInfo.roomId = ByteUtil.readInt(m.data,
                        i * 28 + 16);

                roomInfo.baseCoin = ByteUtil.readInt(m.data,
                        i * 28 + 20);

                roomInfo.minCoin = ByteUtil.readInt(m.data,
                        i * 28 + 24);

                // A record whose name is already listed is skipped, so a repeated reply adds no
                // duplicates. Rooms are matched by name, not by id.
                if (roomList.rooms.size() > 0) {
                    byte j;
                    for (j = 0; j < roomList.rooms.size(); j++) {
                        if ((roomList.rooms.get(j).roomName
                                .compareTo(roomInfo.roomName) == 0)) {
                            break;
                        }
                    }
                    if (j == roomList.rooms.size()) {
                        roomList.rooms.add(roomInfo);
                        roomList.roomNum++;
                    }
                } else {
                    roomList.rooms.add(roomInfo);
                    roomList.roomNum++;
                }

            }

            Logger.log("dealroominfo：quickgame   " + quickStart);
            // Quick start sits down in the first listed room for game 13 and returns before the
            // list is shown.
            if (quickStart) {
                Logger.log("点击快速开始，在处理房间信息时入座消息发送！");
                sendData(MessageBuilder
                        .buildSitDown(roomList.rooms.get(0).roomId,
                                13));
                return;
            }
            // Only a num of 0, with a room adapter present, posts what 130.
            if (roomAdapter != null && num == 0) {
                gameHandler.sendEmptyMessage(130);
            }
            return;
        }
        Logger.log("err gameid");

    }

    /**
     * type indexes ConstVar.GAMEIDS. A quick start fills roomList with the first game's rooms, so
     * at the top layer that leftover list is cleared and quickStart reset first. Then, with no
     * rooms cached, it requests the chosen game's rooms, shows that game's logo and arms a 15 s
     * type-20 timeout. With rooms cached, they are shown at once.
     */
    private void clickRoom(int type) {
        Logger.log("当点击快速开始不能入座游戏，那么roominfo.roomnum一定不为0,这是点击斗地主或者赖子斗地主那么房间和父类游戏会叠加");
        Logger.log("clickRoom: gridParentList.visible: "
                + gridParentList.getVisibility());
        Logger.log("clickRoom: roominfo的数目一定是0，不然必错 "
                + roomList.roomNum);
        if (quickStart && 1 == backType && player != null && 1 == player.state) {

            if (roomList.roomNum > 0) {
                roomList.roomNum = 0;
                roomList.rooms.clear();
                if (roomAdapter != null) {
                    roomAdapter.notifyDataSetChanged();
                }
            }
            quickStart = false;
            Logger.log("roominfo.roomnum: " + roomList.roomNum
                    + " roominfo.roomsize: " + roomList.rooms.size());
        }

        // An empty list means the game's rooms were never fetched or were cleared, so they are
        // requested again.
        if (roomList.roomNum == 0) {
            Logger.log("游戏列表获取！2_2");
            ConstVar.GAMEID = ConstVar.GAMEIDS[type];
            sendData(MessageBuilder
                    .buildRoomRequest(ConstVar.GAMEID));
            gameLogo.setVisibility(View.INVISIBLE);
            // One game logo is visible at a time, and ids other than 13, 29 and 43 leave all three
            // as they were.
            if (13 == ConstVar.GAMEID) {

                ddzLogo.setVisibility(View.VISIBLE);
                lzddzLogo.setVisibility(View.INVISIBLE);
                jpwlddzLogo.setVisibility(View.INVISIBLE);
            } else if (29 == ConstVar.GAMEID) {
                ddzLogo.setVisibility(View.INVISIBLE);
                lzddzLogo.setVisibility(View.VISIBLE);
                jpwlddzLogo.setVisibility(View.INVISIBLE);
            } else if (43 == ConstVar.GAMEID) {
                ddzLogo.setVisibility(View.INVISIBLE);
                lzddzLogo.setVisibility(View.INVISIBLE);
                jpwlddzLogo.setVisibility(View.VISIBLE);
            }
            showLoading("正在获取房间列表...");
            // Step 20 makes onTimer post the room-list timeout, unless a desk is already running.
            waitTimer.type = 20;
            waitTimer.seconds = 15;
            waitTimer.start();
            Logger.log("游戏列表获取！2_3");

            Logger.log("zp...phone..." + ConstVar.GAMEID
                    + "...." + ConstVar.GAMEIDS[type]);

        } else {
            showRoomList();
        }

    }

    /**
     * Type 0 is a short toast. Any other type opens an alert whose confirm listener receives the
     * type.
     */
    public final void showMessageDialog(String msg, byte type) {
        if (type == 0) {
            GameToast.makeGameToast(this, msg, 0).show();
        } else {
            new AlertDialog.Builder(this).setTitle("系统提示").setMessage(msg)
                    .setPositiveButton("确认", new MessageDialogListener(this, type)).show();
        }

    }

    /**
     * Does nothing once destroyResources has released the sound manager.
     */
    @Override
    public final void playSound(short sound) {
        if (null != soundManager) {
            soundManager.playSound(sound);
        }

    }

    @Override
    public final void onReduceTimer(byte seconds) {

    }

    /**
     * Only acts while music is enabled, so a player who turned music off is never resumed by
     * onRestart.
     */
    @Override
    public final void onMusicToggle(boolean stop) {
        if (null != soundManager && SoundFlags.musicEnabled) {
            if (stop) {
                soundManager.pause();
            } else {
                soundManager.resume();
            }
        }

    }

    /**
     * Game-view sends take the same path as the hall's, including the one retry in sendData.
     */
    @Override
    public final void sendBytes(byte[] data) {
        sendData(data);

    }

    /**
     * Posts what 180 to the UI thread.
     */
    @Override
    public final void onIdle() {
        gameHandler.sendEmptyMessage(180);
    }

    /**
     * Turns a wait-timer expiry into a what-122 prompt. step is the timer type: 10 entering a
     * game, 20 the room list, 30 login and 40 the match-hall login, and 0 is ignored. Steps 10 to
     * 30 post nothing once a desk is running (clientState 60). Any other nonzero step still stops
     * the timer and posts what 122 with a null text.
     */
    @Override
    public final void onTimer(byte step) {
        try {
            Logger.log("phonemajiong deoevent_step = " + step);
            if (step == 0) {
                return;
            }

            Message waitMessage = null;
            String message = null;
            if (10 == step) {
                if (60 == clientState) {
                    return;
                }
                message = "进入游戏超时,请重新入座!";

            } else if (20 == step) {
                if (clientState == 60) {
                    return;
                }
                message = "请求房间信息超时,请稍候请求房间信息!";

            } else if (30 == step) {
                if (60 == clientState) {
                    return;
                }
                message = "登陆游戏超时,请检查网络重新登陆";

            } else if (40 == step) {
                message = "登陆竞技场超时,请重新尝试";
                // Clearing connecting lets the next match-hall click start a new connect thread.
                matchManager.connecting = false;
            }

            // The timer is stopped and its type reset to 0 before the prompt is posted.
            if (waitTimer != null) {
                waitTimer.stop();
                waitTimer.type = 0;
            }

            waitMessage = new Message();
            waitMessage.what = 122;
            waitMessage.arg1 = step;
            // Only the login timeout sets arg2 to 1, which matches a failed login reply and a
            // failed reconnect.
            if (30 == step) {
                waitMessage.arg2 = 1;
            } else {
                waitMessage.arg2 = 0;
            }
            waitMessage.obj = message;
            gameHandler.sendMessage(waitMessage);
        } catch (Exception e) {
            Logger
                    .log("Exception in phonemajiongActivity doEvent_step  err:"
                            + e.toString());
        }

    }

    /**
     * With connected true, it builds command 864 carrying the uid, the token and the last received
     * index, and retries the send once a second. With false, it posts a failure prompt. Either way
     * it clears socketClient.reconnecting, which sendHeartbeat waits for before sending again.
     */
    @Override
    public final void reconnect(boolean connected) {
        if (connected) {
            int token = player.token;
            short lastIndex = player.msgIndex;
            int uid = player.uid;
            Logger.log("发送重连指令    token = " + token
                    + "msg_index = " + lastIndex);
            GameMessage m = new GameMessage();
            m.cmd = 864;
            m.flag = -1;
            m.valueA = uid;
            m.index = (short) (ConstVar.msgIndex % 65535);

            m.data = ByteUtil.writeInt(m.data, 0,
                    token);
            // last received message index, little-endian after the token
            byte[] payload = m.data;
            // Example: lastIndex 0x0102 (258) puts 0x02 in byte 4 and 0x01 in byte 5.
            payload[5] = (byte) (lastIndex >> 8);
            payload[4] = (byte) lastIndex;
            m.data = payload;

            // The index is built high byte first from indexBytes: {1, 2} gives 0x0102 = 258. The &
            // 0xff keeps a negative low byte from setting the upper bits.
            m.index = (short) (ConstVar.indexBytes[0] << 8);
            m.index = (short) (m.index | ConstVar.indexBytes[1] & 0xff);

            byte[] buffer = ByteUtil.pack(m);

            // retry once a second until the socket accepts the packet
            byte count = 0;
            while ((null != socketClient)
                    && !socketClient.sendReconnect(buffer)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }

                // count is tested before it is incremented, so the loop gives up after the 57th
                // failed send, about 57 seconds. An interrupted sleep continues without counting,
                // so it does not use up a retry.
                if (count++ > 55) {
                    break;
                }
            }
            // reconnecting is cleared whether or not a send succeeded.
            if (null != socketClient) {
                socketClient.reconnecting = false;
            }
            Logger.log("发送重连指令!");
        } else {
            // Posted with arg2 1, as a failed login reply is.
            Logger.log("重新连接失败!");
            Message msg = new Message();
            msg.what = 122;
            msg.arg2 = 1;
            msg.obj = "重连失败,请重新登陆游戏!";
            gameHandler.sendMessage(msg);
            if (null != socketClient) {
                socketClient.reconnecting = false;
            }
        }
    }

    /**
     * Sends heartbeat command 839 only when no reconnect is running and the player is logged in
     * (state 1). onDisconnected sets state to 0, which stops heartbeats until a login or reconnect
     * reply sets it back to 1.
     */
    @Override
    public final void sendHeartbeat() {
        if (!socketClient.reconnecting && player != null && player.state == 1) {
            GameMessage msg = new GameMessage();
            msg.cmd = 839;
            msg.flag = -1;
            // msgIndex is post-incremented on each heartbeat and taken modulo 65535: 65535 gives 0
            // and 65536 gives 1. The short cast shows values above 32767 as negative.
            msg.index = (short) (ConstVar.msgIndex++ % 65535);
            sendData(ByteUtil.pack(msg));
        }

    }

    /**
     * Does nothing without a socket. After a failed send it waits one second and tries once more,
     * ignoring the second result, and the calling thread blocks for that second. Click handlers
     * run on the UI thread, so for them that thread blocks too.
     */
    public final void sendData(byte[] data) {

        if (null != socketClient && !socketClient.send(data)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            socketClient.send(data);
        }

    }

    /**
     * The condition reduces to clientState being 60. The settings popup is closed before the
     * prompt, which is chosen the same way as for the back key at a desk.
     */
    @Override
    public final void onBackConfirm() {
        if ((50 != clientState)
                && (60 == clientState)) {
            if ((settingsPopup != null) && settingsPopup.isShowing()) {
                settingsPopup.dismiss();
            }

            if (gameView.gamePanel.deskInfo.inGame) {
                showConfirmDialog("您正在游戏中,退出会扣除金币,确定要退出？",
                        (byte) 2);
            } else {
                showConfirmDialog("确认退出游戏到大厅？", (byte) 3);
            }
        }

    }

    @Override
    public final void stopSounds() {
        soundManager.stopAll();
    }

    /**
     * Leaves the desk from the results screen. It requests the room list for the desk's room id,
     * releases the game view and returns to the hall. quickStart is saved and cleared first. After
     * a quick start, the hall views are also released so the next showHall rebinds them.
     */
    @Override
    public final void onGameQuit() {
        boolean quick = quickStart;
        quickStart = false;
        // The room id is read before release, because gameView is cleared just below.
        sendData(MessageBuilder
                .buildRoomRequest(gameView.gamePanel.deskInfo.players[0].roomId));

        Logger.log("从战绩退出到游戏大厅!");
        gameView.release();
        gameView = null;
        if (!quick) {
            Logger
                    .log("不是快速开始游戏由战绩退出到游戏大厅!");
            gameHandler.sendEmptyMessage(2);
        } else {
            Logger
                    .log("快速开始游戏从战绩退出到游戏大厅!");
            releaseHallControls();
            if (gameHandler != null) {
                gameHandler.sendEmptyMessage(2);
            }

        }
        soundManager.playMusic(R.raw.game, true);

        Logger.log("gridParentList.getVisibility()： "
                + gridParentList.getVisibility());
        Logger.log("gridParentList.hasFocus()： " + gridParentList.hasFocus());
        // Once the hall is back, the game-type grid takes focus if it is visible and does not
        // already hold it.
        if (gridParentList != null
                && gridParentList.getVisibility() == View.VISIBLE
                && !gridParentList.hasFocus()) {
            gridParentList.setFocusable(true);
            gridParentList.setFocusableInTouchMode(true);
            gridParentList.requestFocus();
        }

    }

    /**
     * Same request as queryCoins: a coin query carrying the player's token.
     */
    protected final void requestCoinRefresh() {
        sendData(MessageBuilder.buildCoinQuery(player.token));
    }

    /**
     * Only acts at a desk. It requests the room list before releasing the view and sets
     * clientState to 50 directly, without posting what 2.
     */
    protected final void leaveGame() {
        if (clientState == 60) {
            Logger.log("退出游戏到大厅1111!");
            if (gameView != null) {
                sendData(MessageBuilder.buildRoomRequest(gameView.gamePanel.deskInfo.players[0].roomId));
                gameView.release();
                gameView = null;
            }
            clientState = 50;
        }
    }

    /**
     * Same request as requestCoinRefresh.
     */
    public final void queryCoins() {
        sendData(MessageBuilder.buildCoinQuery(player.token));
    }

    /**
     * Sends the logout when a player exists, then tears down. exitAppFlag, and so the process
     * exit, is set only when the login activity is still alive.
     */
    protected final void exitApp() {
        Logger.log("outgame1()");
        if (player != null) {
            sendData(MessageBuilder.buildLogout(player.uid));
        }
        Logger.log("退出整个程序!");
        MobclickAgent.onEvent(this, "loginout");
        if (LoginActivity.instance != null) {
            exitAppFlag = true;
            LoginActivity.instance.finish();
        }
        destroyResources();
    }

    /**
     * Leaves a desk while a hand is in play. It requests the room list for the desk's room id,
     * releases the view and returns to the hall, rebinding the hall views after a quick start.
     */
    protected final void exitGameWhilePlaying() {
        Logger.log("outgame2()");
        boolean quick = quickStart;
        quickStart = false;
        Logger.log("退出游戏到大厅1111!");
        if (gameView != null) {
            sendData(MessageBuilder.buildRoomRequest(gameView.gamePanel.deskInfo.players[0].roomId));
            gameView.release();
            gameView = null;
        }
        if (!quick) {
            Logger.log("不是快速开始游戏进游戏点返回键退出");
            gameHandler.sendEmptyMessage(2);
        } else {
            Logger.log("快速开始游戏进游戏点返回键退出");
            releaseHallControls();
            if (gameHandler != null) {
                gameHandler.sendEmptyMessage(2);
            }
        }
        soundManager.playMusic(R.raw.game, true);
    }

    /**
     * Leaves a desk between hands and follows the same steps as exitGameWhilePlaying.
     */
    protected final void exitGameWhileFree() {
        Logger.log("outgame3()");
        boolean quick = quickStart;
        quickStart = false;
        Logger.log("退出游戏到大厅2222!");
        if (gameView != null) {
            sendData(MessageBuilder.buildRoomRequest(gameView.gamePanel.deskInfo.players[0].roomId));
            gameView.release();
            gameView = null;
        }
        if (!quick) {
            Logger.log("不是快速开始游戏进游戏点返回键退出");
            gameHandler.sendEmptyMessage(2);
        } else {
            Logger.log("快速开始游戏进游戏点返回键退出");
            releaseHallControls();
            if (gameHandler != null) {
                gameHandler.sendEmptyMessage(2);
            }
        }
        soundManager.playMusic(R.raw.game, true);
    }

    /**
     * Leaves a match before it starts. It stops both countdowns and closes the match game client,
     * then sends a command-1, value-3 packet carrying the match token. Finally it resets match
     * state to 10 and posts what 424 and then what 2.
     */
    protected final void cancelMatch() {
        Logger.log("outgame4()");
        if (matchManager.reduceTimer != null) {
            matchManager.reduceTimer.stop();
            matchManager.reduceTimer = null;
        }
        if (matchManager.startCountdown != null) {
            matchManager.startCountdown.stop();
            matchManager.startCountdown = null;
        }
        if (matchManager.gameClient != null) {
            matchManager.gameClient.closeGame();
            matchManager.gameClient = null;
        }
        // Reads userInfo without a null check, so a match login must have happened first.
        int userValue = matchManager.userInfo.token;
        OutPacket packet = new OutPacket();
        packet.head = -1;
        packet.cmd = 1;
        packet.value = 3;
        packet.length = 16;
        packet.data = ByteReader.writeInt(packet.data, 0, userValue);
        Logger.log("SendMsgMatch--cmd=" + packet.cmd + " value=" + packet.value);
        byte[] sendbuffer = ByteReader.pack(packet);
        matchManager.sendBytes(sendbuffer);
        Logger.log("退出整个程序!");
        // State 10 takes the match hall out of state 20, so onKeyDown stops forwarding keys to the
        // match client.
        matchManager.clientState = 10;
        gameHandler.sendEmptyMessage(424);
        gameHandler.sendEmptyMessage(2);
        soundManager.playMusic(R.raw.game, true);
    }

    /**
     * Quits a running match. The quit message is sent before the match game client is closed,
     * which is the reverse of cancelMatch. The state reset and posted messages are the same.
     */
    protected final void abandonMatch() {
        Logger.log("outgame5()");
        if (matchManager.reduceTimer != null) {
            matchManager.reduceTimer.stop();
            matchManager.reduceTimer = null;
        }
        if (matchManager.startCountdown != null) {
            matchManager.startCountdown.stop();
            matchManager.startCountdown = null;
        }
        byte[] buffer = MsgBuilder.buildQuitMatch(matchManager.userInfo.token, matchManager.gameId,
                matchManager.matchId, matchManager.matchIndex);
        matchManager.sendBytes(buffer);
        Logger.log("退出整个程序!");
        if (matchManager.gameClient != null) {
            matchManager.gameClient.closeGame();
            matchManager.gameClient = null;
        }
        matchManager.clientState = 10;
        gameHandler.sendEmptyMessage(424);
        gameHandler.sendEmptyMessage(2);
        soundManager.playMusic(R.raw.game, true);
    }

    /**
     * Returns from a desk to the hall without sending a room request. Any open confirm dialog is
     * closed first.
     */
    protected final void closeGameToHall() {
        Logger.log("outgame6()退出游戏到大厅1111!");
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (gameView != null) {
            gameView.release();
            gameView = null;
        }
        // After a quick start, quickStart is cleared here and the hall views are released so the
        // next showHall rebinds them.
        if (!quickStart) {
            Logger.log("不是快速开始游戏进游戏点返回键退出");
            gameHandler.sendEmptyMessage(2);
        } else {
            Logger.log("快速开始游戏进游戏点返回键退出");
            quickStart = false;
            releaseHallControls();
            if (gameHandler != null) {
                gameHandler.sendEmptyMessage(2);
            }
        }
        soundManager.playMusic(R.raw.game, true);
    }

    /**
     * Posts what 123 with a reconnecting notice.
     */
    @Override
    public final void onDisconnected() {
        Message message = new Message();
        message.what = 123;
        message.obj = "与服务器断开连接,正在重连...";
        gameHandler.sendMessage(message);
        // State 0 stops heartbeats, and back at the top layer no longer prompts, until a login or
        // reconnect reply sets state back to 1.
        player.state = 0;
    }

}
