/*
 * Backs a list of checklist rows with a list of maps, each read for a "content" text and a "state"
 * flag; a state of "1" picks one button drawable, anything else another. Each bind attaches fresh
 * focus and click listeners holding the row's position and view holder. Clicks reach the
 * ItemActionListener given to setActionListener, which must be set before the first click. Sizes,
 * margins and text size come from dimension resources multiplied by the global scale factors.
 */
package com.net.checklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import cyberix.desk.R;

import com.drateria.util.Logger;
import com.drateria.util.AppConfig;

public final class ChecklistAdapter extends BaseAdapter {
	ItemActionListener actionListener;
	private Context context;
	private Bitmap scaledFrame;
	List items;
	private int itemWidth;
	private int itemHeight;
	private Bitmap frameBitmap;

	public ChecklistAdapter(Context pContext, List items) {
		this.context = pContext;
		this.items = items;
		// Row size in pixels, e.g. a 300 px dimension at scaleX 1.5 gives 450; the frame bitmap is
		// scaled to it.
		itemWidth = (int) (AppConfig.scaleX * context.getResources()
				.getDimension(R.dimen.gzk_width));
		itemHeight = (int) (AppConfig.scaleY * context.getResources()
				.getDimension(R.dimen.gzk_height));
		frameBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.kuang);
		scaledFrame = Bitmap.createScaledBitmap(frameBitmap, itemWidth,
				itemHeight, true);
	}

	public final void setActionListener(ItemActionListener listener) {
		actionListener = listener;
	}

	@Override
	public final int getCount() {
		// A null list counts as no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made and set as the tag on every call, so recycled views are looked up
		// again rather than read from their tag.
		ItemViewHolder holder = new ItemViewHolder(this);
		if (convertView == null) {
			convertView = (RelativeLayout) RelativeLayout.inflate(context,
					R.layout.daymatch_hall_checklist, null);
			if (items != null && items.size() > 0) {
				holder.stateButton = (ImageButton) convertView
						.findViewById(R.id.daymatch_detail_feiyong_state);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.daymatch_detail_feiyong_content);
			}

			convertView.setTag(holder);
		} else {
			if (items != null && items.size() > 0) {
				holder.stateButton = (ImageButton) convertView
						.findViewById(R.id.daymatch_detail_feiyong_state);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.daymatch_detail_feiyong_content);
			}

			convertView.setTag(holder);
		}
		// The button and text layout params are changed in place on each bind, so the inflated
		// sizes are overwritten.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.stateButton
				.getLayoutParams();
		params.width = (int) (AppConfig.scaleX * context
				.getResources().getDimension(R.dimen.dmdetail_feiyong_state_width));
		params.height = (int) (AppConfig.scaleY * context
				.getResources().getDimension(R.dimen.dmdetail_feiyong_state_height));
		((RelativeLayout.LayoutParams) holder.contentText.getLayoutParams()).setMargins(
				(int) (AppConfig.scaleX * context.getResources()
						.getDimension(R.dimen.dmdetail_feiyong_content_left)),
				(int) (AppConfig.scaleY * context.getResources()
						.getDimension(R.dimen.dmdetail_feiyong_content_top)),
				0, 0);
		Logger.log("feiyong = " + ((Map) items.get(position)).get("content"));
		holder.contentText
				.setText("" + ((Map) items.get(position)).get("content"));
		// Compared as trimmed text, so " 1" and the integer 1 both match; a missing state key
		// throws NullPointerException.
		if (((Map) items.get(position)).get("state").toString().trim()
				.equals("1")) {
			Logger.log("position="
					+ position
					+ " state"
					+ ((Map) items.get(position)).get("state")
					+ "   进来了111");
			holder.stateButton.setBackgroundResource(R.drawable.g);
			Logger.log("position="
					+ position
					+ " state"
					+ ((Map) items.get(position)).get("state")
					+ "   进来了222");
		} else {
			holder.stateButton.setBackgroundResource(R.drawable.gzk);
		}
		// Rebuilt on each bind, so a recycled view reports the position it was last bound to.
		holder.stateButton.setOnFocusChangeListener(new ItemFocusListener(
				this, position, holder));
		// Same sizing rule as the game toast, but with 40 instead of 35: 40.5 px at scale 1.0.
		if (1.0 == AppConfig.scaleX)
			holder.contentText.setTextSize(0, 40.5F * AppConfig.scaleX);
		else
			holder.contentText
					.setTextSize(
							0,
							AppConfig.scaleX
									* (0.5F + 40.0F * context.getResources()
											.getDisplayMetrics().density));
		holder.stateButton.setOnClickListener(new ItemClickListener(this,
				position, holder));
		return convertView;
	}
}
