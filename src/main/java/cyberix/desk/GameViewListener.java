/*
 * GameView makes each of these calls only after checking that its listener is not null.
 */
package cyberix.desk;

/**
 * 牌桌界面回调大厅：音效、背景音乐、发送数据、返回确认、停止音效、退回大厅。
 */
public interface GameViewListener {
	void playSound(short sound);

	void onMusicToggle(boolean stop);

	void sendBytes(byte[] data);

	void onBackConfirm();

	void stopSounds();

	void onGameQuit();
}
