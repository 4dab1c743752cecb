package cyberix.desk;

import java.util.ArrayList;
import java.util.List;

import com.drateria.util.Logger;

import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.socket.SocketClient;
import net.cyberix.pk.task.JadeTask;
import net.cyberix.pk.util.ByteUtil;
import net.cyberix.pk.util.DeskGlobals;

/**
 * Fetches the jade task list from the game server on a link of its own (857). Each frame: valueA = tasks
 * in it, num = frames still to come; a task is 48 bytes: id (long), count, prize, type (ints), text[28].
 */
final class JadeListThread extends Thread {
	final PhoneMajiongActivity activity;

	JadeListThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SocketClient client = new SocketClient();
		if (!client.send(MessageBuilder.buildJadeListRequest())) {
			client.close();
			return;
		}
		List<JadeTask> tasks = new ArrayList<JadeTask>();
		byte[] frame;
		do {
			frame = client.readFrame();
			if (frame == null) {
				break;
			}
			int count = ByteUtil.readInt(frame, 8);
			for (int i = 0; i < count; i++) {
				int offset = 16 + 48 * i;
				JadeTask task = new JadeTask();
				task.taskId = ByteUtil.readLong(frame, offset);
				task.count = ByteUtil.readInt(frame, offset + 8);
				task.prizeNum = ByteUtil.readInt(frame, offset + 12);
				task.type = ByteUtil.readInt(frame, offset + 16);
				task.desc = ByteUtil.readString(frame, offset + 20, 28);
				tasks.add(task);
			}
		} while (ByteUtil.readInt(frame, 256) != 0);
		client.close();
		Logger.log("翡翠任务数: " + tasks.size());
		DeskGlobals.jadeTasks = tasks;
	}
}
