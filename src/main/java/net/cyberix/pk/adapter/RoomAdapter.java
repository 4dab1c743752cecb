/*
 * Shows rooms as grid tiles, one TextView per room with its name, base coin and entry coins on
 * three lines. The list is stored as given, not copied, so later changes to it appear once the
 * grid redraws.
 */
package net.cyberix.pk.adapter;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cyberix.pk.draw.RoomInfo;
import com.drateria.util.AppConfig;

/**
 * The room grid: one tile a room with its name, base coin and the coins needed to sit down.
 */
public final class RoomAdapter extends BaseAdapter {
	private final Context context;
	private final List<RoomInfo> rooms;

	public RoomAdapter(Context context, List<RoomInfo> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getItem and getView are never asked for a position.
		return rooms == null ? 0 : rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomInfo room = rooms.get(position);
		TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Labels mark the base coin as 底分 and the coins needed to enter as 入场.
		tile.setText(room.roomName + "\n底分:" + room.baseCoin + "\n入场:" + room.minCoin);
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(Color.WHITE);
		// 40 px text and 200 px minimum height at base scale, scaled like the game tiles.
		tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0F * AppConfig.scaleX);
		tile.setMinHeight((int) (200 * AppConfig.scaleY));
		return tile;
	}
}
