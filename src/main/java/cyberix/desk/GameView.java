/*
 * The render thread starts in surfaceCreated and stops when running is cleared; each pass locks
 * the canvas, draws through DeskController and sleeps out the rest of the frame. Touch and keys
 * come from the UI thread and server messages from the receive thread, all handed to gamePanel.
 * The desk's outward actions return through the CommandSender methods to the listener set by
 * bindActivity, or to the local TextToSpeech. After release, gamePanel, listener and speech are
 * null.
 */
package cyberix.desk;

import android.content.Context;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drateria.util.AppConfig;
import com.drateria.util.Logger;
import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ConstVar;

/**
 * 牌桌界面：绘制线程每50毫秒通过DeskController画一帧，触摸、按键和服务器消息转给DeskController，
 * 牌桌的动作(CommandSender)经GameViewListener回到大厅。
 */
public final class GameView extends SurfaceView implements SurfaceHolder.Callback, CommandSender, Runnable {
	/** 帧间隔（毫秒） **/
	private static final long FRAME_INTERVAL = 50L;
	public DeskController gamePanel;
	private GameViewListener listener;
	private SurfaceHolder surfaceHolder;
	private Thread renderThread = null;
	/**
	 * volatile so the render thread sees a stop set from the UI thread.
	 */
	private volatile boolean running = false;
	private TextToSpeech speech;

	public GameView(Context context) {
		super(context);
		setFocusable(true);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setKeepScreenOn(true);
		gamePanel = new DeskController(context);
		// The desk sends its actions back through this view.
		gamePanel.setConnection(this);
		speech = new TextToSpeech(context, null);
	}

	public final void bindActivity(GameViewListener activity) {
		listener = activity;
	}

	/**
	 * 接收线程调用：把服务器消息交给牌桌处理
	 */
	public final void dealMessage(GameMessage message) {
		if (gamePanel != null) {
			gamePanel.dealMsg(message);
		}
	}

	public final void handleKey(int keyCode) {
		if (gamePanel != null) {
			gamePanel.onKey(keyCode);
		}
	}

	/**
	 * 画一帧：牌桌和待播的语音提示
	 */
	final void drawFrame(Canvas canvas) {
		if (gamePanel != null) {
			gamePanel.drawDesk(canvas);
			gamePanel.flushPopup();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawFrame(canvas);
	}

	@Override
	public final void run() {
		while (running) {
			long ticks = System.currentTimeMillis();
			// lockCanvas gives null while the surface is not ready; that frame is skipped but the
			// loop still sleeps.
			Canvas canvas = surfaceHolder.lockCanvas(null);
			if (canvas != null) {
				synchronized (surfaceHolder) {
					drawFrame(canvas);
				}
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
			long dur = System.currentTimeMillis() - ticks;
			// Example: a 20 ms frame sleeps 30 ms, while a frame over 50 ms starts the next at
			// once.
			if (dur < FRAME_INTERVAL) {
				try {
					Thread.sleep(FRAME_INTERVAL - dur);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 牌桌按1920x1080的设计坐标绘制(缩放矩阵)，触摸点先换算回设计坐标再交给牌桌
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (gamePanel != null) {
			// Example: with scaleX 0.5, a touch at x 480 reaches the desk at x 960.
			event.setLocation(event.getX() / AppConfig.scaleX, event.getY() / AppConfig.scaleY);
			gamePanel.onTouch(event);
		}
		return true;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		running = true;
		// A thread starts only if none is held; surfaceDestroyed clears the reference so the next
		// surface starts a new one.
		if (renderThread == null) {
			renderThread = new Thread(this);
			renderThread.start();
		}
		if (listener != null) {
			listener.onMusicToggle(false);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		// This thread is not joined; it leaves its loop after the current frame once it sees
		// running false.
		renderThread = null;
		if (listener != null) {
			listener.onMusicToggle(true);
		}
	}

	/**
	 * 离开牌桌：停止绘制，释放牌桌
	 */
	public final void release() {
		Logger.log("释放牌桌界面");
		running = false;
		if (renderThread != null) {
			try {
				// Waits at most 200 ms for the render thread before destroying the desk it draws.
				renderThread.join(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			renderThread = null;
		}
		if (gamePanel != null) {
			gamePanel.destroyDesk();
			gamePanel = null;
		}
		if (speech != null) {
			speech.shutdown();
			speech = null;
		}
		listener = null;
	}

	@Override
	public final void send(byte[] data) {
		if (listener != null) {
			listener.sendBytes(data);
		}
	}

	@Override
	public final void playSound(short sound) {
		if (listener != null) {
			listener.playSound(sound);
		}
	}

	@Override
	public final void speak(String text) {
		if (speech != null) {
			// QUEUE_ADD puts the text after any speech still playing instead of cutting it off.
			speech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
		}
	}

	@Override
	public final void leaveDesk() {
		if (listener != null) {
			listener.onBackConfirm();
		}
	}

	/**
	 * 换桌：在同一房间重新入座，服务器安排另一张桌子(失败时大厅收到838并退回大厅)
	 */
	@Override
	public final void changeDesk() {
		// Reads the room from the first player in deskInfo, so it needs gamePanel and must run
		// before release.
		send(MessageBuilder.buildSitDown(gamePanel.deskInfo.players[0].roomId, ConstVar.GAMEID));
	}

	@Override
	public final void quitRoom() {
		if (listener != null) {
			listener.onGameQuit();
		}
	}

	@Override
	public final void onGameStart() {
		if (listener != null) {
			listener.stopSounds();
		}
	}
}
