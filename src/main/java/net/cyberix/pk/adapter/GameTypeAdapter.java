/*
 * Supplies the hall's three game tiles from a fixed name array; position and item id are the same
 * index, and each tile is a centred white label.
 */
package net.cyberix.pk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drateria.util.AppConfig;

/**
 * The hall's game tiles: 斗地主 (position 0), 赖子斗地主 (1) and 竞技场 (2).
 */
public final class GameTypeAdapter extends BaseAdapter {
	static final String[] NAMES = { "斗地主", "赖子斗地主", "竞技场" };
	private final Context context;

	public GameTypeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView, and every property is set again so
		// nothing stale carries over.
		TextView tile = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tile.setText(NAMES[position]);
		tile.setGravity(Gravity.CENTER);
		tile.setTextColor(Color.WHITE);
		// 48 px text and 300 px minimum height at base scale, scaled by AppConfig's x and y
		// factors.
		tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0F * AppConfig.scaleX);
		tile.setMinHeight((int) (300 * AppConfig.scaleY));
		return tile;
	}
}
