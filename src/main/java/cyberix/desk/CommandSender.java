/*
 * GameView implements these, forwarding most to the hall listener and speaking locally.
 */
package cyberix.desk;

/**
 * 牌桌向外发出的动作：发消息、播放音效、语音、离桌、换桌、退出房间、开局。
 */
public interface CommandSender {
	void send(byte[] data);

	void playSound(short sound);

	void speak(String text);

	void leaveDesk();

	void changeDesk();

	void quitRoom();

	void onGameStart();
}
