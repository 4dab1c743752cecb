/*
 * Runs the drawing loop for a GameSurfaceView. While the owner's running flag is true, it locks
 * the surface canvas, lets the view draw one frame, posts it, and sleeps out the rest of a 50 ms
 * frame, which caps the rate near 20 frames per second.
 */
package com.game.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread extends Thread {
	/** 帧间隔（毫秒） **/
	private long frameInterval = 50L;
	private final SurfaceHolder holder;
	private final GameSurfaceView view;
	private Canvas canvas;

	public RenderThread(GameSurfaceView parent, SurfaceHolder holder,
			GameSurfaceView view) {
		super();
		// GameSurfaceView passes itself as both parent and view, so owner and view refer to the
		// same object.
		this.owner = parent;
		this.view = view;
		this.holder = holder;
	}
	
	 final GameSurfaceView owner;
	
	@Override
	public final void run() {
		while (owner.running) {

			long ticks = System.currentTimeMillis();
			// lockCanvas returns null when the surface is not ready; the frame is then skipped,
			// but the pacing sleep still happens.
			canvas = holder.lockCanvas(null);
			if (canvas != null) {
				synchronized (holder) {

					if (owner.renderer != null) {
						view.drawFrame(canvas);
					} 
				}
			}

			if (canvas != null) {

				holder.unlockCanvasAndPost(canvas);
			}
			
			int dur = (int) (System.currentTimeMillis() - ticks);
			// For example, a frame that takes 12 ms is followed by a 38 ms sleep, while a frame
			// longer than 50 ms starts the next one at once.
			if (dur < frameInterval) {
				try {
					sleep(frameInterval - dur);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
