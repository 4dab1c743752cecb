/*
 * Lays out the given text above a 确认 text view that works as a button, with the text sized at 40
 * design pixels times AppConfig.scaleX. The dialog is its own click listener, so the one click
 * dismisses it and then has the hall activity refresh the user info.
 */
package cyberix.desk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateria.util.AppConfig;

/**
 * The match award: the place and prize text; 确认 closes it and refreshes the hall's coins.
 */
final class AwardDialog extends Dialog implements View.OnClickListener {
	final PhoneMajiongActivity activity;

	AwardDialog(Context context, PhoneMajiongActivity activity, String text) {
		super(context, R.style.MyDialog);
		this.activity = activity;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0F * AppConfig.scaleX);
		layout.addView(textView);
		TextView okButton = new TextView(context);
		okButton.setText("确认");
		okButton.setTextColor(Color.WHITE);
		okButton.setFocusable(true);
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		setContentView(layout);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		activity.refreshUserInfo();
	}
}
