/*
 * Turns a tap on the room grid into a sit-down request: shows a loading message naming the room,
 * arms the wait timer as step 10 for 15 seconds, then sends the room id with this game's id.
 */
package cyberix.desk;

import android.view.View;
import android.widget.AdapterView;

import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.draw.RoomInfo;
import net.cyberix.pk.util.ConstVar;

/**
 * A room in the room grid: asks to sit down there (838 answers; wait timer step 10).
 */
final class RoomItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneMajiongActivity activity;

	RoomItemClickListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.roomList.rooms directly, so the grid must list rooms in that
		// order.
		RoomInfo room = activity.roomList.rooms.get(position);
		activity.showLoading("正在进入" + room.roomName + "...");
		activity.waitTimer.type = 10;
		activity.waitTimer.seconds = 15;
		activity.waitTimer.start();
		activity.sendData(MessageBuilder.buildSitDown(room.roomId, ConstVar.GAMEID));
	}
}
