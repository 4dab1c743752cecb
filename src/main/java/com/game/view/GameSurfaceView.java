/*
 * Hosts the game on a SurfaceView. The constructor creates the MatchDesk renderer and registers
 * for surface callbacks; surfaceCreated starts a RenderThread that keeps calling drawFrame while
 * running is true; surfaceDestroyed clears running so that thread's loop ends. Key, touch and
 * server-message input is passed straight to the renderer on the calling thread. closeGame stops
 * the loop and drops the renderer and other references, after which drawFrame and sendData do
 * nothing.
 */
package com.game.view;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drateria.util.Logger;

import java.lang.reflect.Array;

/**
 * 
 * @名称：GameSurfaceView.java
 * @描述: 游戏界面的容器，用于整个游戏界面的绘制
 * 
 */
public final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** 画图线程 **/
	private RenderThread renderThread = null;

	private SurfaceHolder surfaceHolder = null;

	/** 状态标志 **/
	boolean running = false;

	/**
	 * Private monitor used only to pause the input handlers; this class never calls notify on it.
	 */
	private byte[] lock = new byte[0];

	/** surface是否被系统收回 **/
	private boolean destroyed = false;

	private SurfaceStateListener listener;
	public MatchDesk renderer;

	private byte[][] frameBuffers = null;
	private byte flag = 0;

	public boolean enabled = false;
	
	private Context context;

	NotificationManager notifier;

	/**
	 * 
	 * @param context
	 *            Context 父容器对象
	 * @param leftTime
	 *            int
	 * @param handled
	 *            boolean
	 */
	public GameSurfaceView(Context context, int leftTime, boolean handled) {
		super(context);
		Logger.log("gameMJ-->11");
		this.context = context;

		setFocusable(true);

		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		// Registering the callback is what makes surfaceCreated and surfaceDestroyed run, and so
		// start and stop the render thread.
		surfaceHolder.addCallback(this);// 注册生命周期回调接口
		setKeepScreenOn(true);// 设置屏幕常亮

		// 系统通知
		notifier = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

		renderer = new MatchDesk(this.context);// 初始化游戏内容显示、事件处理对象
		// The renderer is created and given the leftTime and handled arguments in the constructor,
		// before any surface callback can start the render thread.
		renderer.onDeskEvent(leftTime, handled);

		int[] dims = { 4, 68 * 4 };
		frameBuffers = (byte[][]) Array.newInstance(byte.class, dims);

	}

	/**
	 * 由画图线程调用，绘制一帧
	 * 
	 * @param canvas
	 *            Canvas
	 */
	final void drawFrame(Canvas canvas) {
		if (renderer != null) {
			renderer.onDraw(canvas);
		}
	}

	/**
	 * close game, and recycle memory..
	 */
	public final void closeGame() {
		Logger.log("closeGame");
		// Clearing running and then sleeping 200 ms, four of the render thread's frame intervals,
		// gives its loop time to see the flag and stop before renderer is set to null. Both the
		// thread and drawFrame also check renderer for null before drawing.
		running = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (renderer != null) {
			if (renderer.game.countdownView != null) {
				renderer.game.countdownView.stop();
			}
			renderer = null;
		}
		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
		if (lock != null) {
			lock = null;
		}
		if (notifier != null) {
			notifier.cancelAll();
			notifier = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (renderThread != null) {
			renderThread = null;
		}
	}

	/**
	 * 
	 * @param keyCode
	 *            int
	 */
	public final void onKey(int keyCode) {
		if (renderer != null) {// 处理用户操作
			renderer.onKey(keyCode);
		}
		synchronized (lock) {
			try {
				// Holds the calling thread for about 50 ms after each key. Since nothing notifies
				// lock, the wait ends only by timeout or interrupt.
				lock.wait(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param main
	 *            short
	 * @param sub
	 *            short
	 * @param dataBuffer
	 *            byte[]
	 */
	public final void sendData(short main, short sub, byte[] dataBuffer) {
		if (renderer != null) {// 处理服务器消息
			renderer.onMatchMsg(main, sub, dataBuffer);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		try {
			
			if(renderer!=null)
			{
				renderer.onTouch(event);
			}
			
			// Each touch event pauses the calling thread for about 50 ms after it is handed to the
			// renderer, which spaces successive events to roughly the render thread's frame
			// interval.
			synchronized (lock) {
				try {
					lock.wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			Logger.log("Exception in onTouchEvent err:" + e.toString());
		}
		// Returns true for every event, even after an error, so this view keeps receiving the rest
		// of each gesture.
		return true;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			Logger.log("set running1");
			if (notifier != null) {
				notifier.cancelAll();
			}
			destroyed = false;
			running = true;
			// Only one render thread is started per surface; surfaceDestroyed clears the
			// reference, so a recreated surface gets a new thread.
			if (renderThread == null) {
				if (null == surfaceHolder) {
					surfaceHolder = getHolder();
					surfaceHolder.addCallback(this);
				}
				if (null != surfaceHolder) {
					renderThread = new RenderThread(this, surfaceHolder,this);
					renderThread.start();
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in surfaceCreated err:" + e.toString());
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log("set running2");
		// Clearing running ends the render thread's while loop at its next check; the thread
		// object is only dropped, not joined.
		destroyed = true;
		running = false;
		renderThread = null;
	}
	
}
