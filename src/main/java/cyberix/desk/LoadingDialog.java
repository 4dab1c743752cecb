/*
 * Shows a fixed message in one white text view, 40 design pixels times AppConfig.scaleX with
 * 40-pixel padding, in the MyDialog style; the text view is local, so the message cannot change
 * afterward.
 */
package cyberix.desk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.drateria.util.AppConfig;

/**
 * The "please wait" dialog with its message.
 */
public final class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String message) {
		super(context, R.style.MyDialog);
		TextView messageText = new TextView(context);
		messageText.setText(message);
		messageText.setTextColor(Color.WHITE);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.0F * AppConfig.scaleX);
		messageText.setPadding(40, 40, 40, 40);
		setContentView(messageText);
	}
}
