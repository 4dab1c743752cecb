/*
 * Builds a centred toast from a custom layout, with text sized to the app's horizontal scale; the
 * factory returns a plain Toast, not this subclass.
 */
package com.drateria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cyberix.desk.R;

import com.drateria.util.AppConfig;

public final class GameToast extends Toast {
	protected GameToast() {
		super(null);
	}

	public static Toast makeGameToast(Context context, CharSequence text,
			int duration) {
		Toast result = new Toast(context);

		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.newtoast, null);
		TextView tv = (TextView) v.findViewById(R.id.text0);

		// Size in pixels: 35.5 at scale 1.0, else scaleX × (0.5 + 35 × density); e.g. scale 1.5
		// and density 2 give 105.75.
		if (1.0 == AppConfig.scaleX)
			tv.setTextSize(0, 35.5F * AppConfig.scaleX);
		else
			tv.setTextSize(0, AppConfig.scaleX
					* (0.5F + 35.0F * context.getResources()
							.getDisplayMetrics().density));
		tv.setText(text);

		result.setView(v);
		result.setGravity(17, 0, 0);
		result.setDuration(duration);

		return result;
	}
}
