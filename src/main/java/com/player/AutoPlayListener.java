/*
 * HandView calls this when its cancel-auto-play area is touched.
 */
package com.player;

public interface AutoPlayListener {
	
	public void onCancelAutoPlay() ;

}
