/*
 * Runs a landscape, full-screen dialog for requesting and entering a verification code. onCreate
 * restores the last phone number from the "uInfo3" store, inflates the layout, and rescales every
 * margin, size and font by AppConfig.scaleX and scaleY. Asking for a code saves the number,
 * schedules a one-second CountdownTask on a Timer and starts SendCodeThread. Confirming checks the
 * code's two-character prefix and passes the code and phone number to the shared
 * CheckCodeController, with messageHandler for the reply. updateCountdown swaps the get-code
 * button and the countdown text, and onDestroy cancels the timer.
 */
package com.aldenia.checkcode;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateria.GameToast;
import com.aldenia.checkcode.support.CheckCodeController;
import com.aldenia.checkcode.support.LoadingDialog;

import java.util.Map;
import java.util.Timer;

import cyberix.desk.R;

import net.cyberix.pk.data.DataStore;
import com.drateria.util.Logger;
import com.drateria.util.AppConfig;
import net.cyberix.pk.util.DeskGlobals;

/**
 * The activity listens to its own three buttons for clicks and focus changes, so each callback
 * routes events with one switch on the view id.
 */
public class CheckCodeDialog extends Activity implements View.OnClickListener, View.OnFocusChangeListener
{
	private RelativeLayout	layoutRoot;
	private TextView		titleView;
	private TextView		phoneLabel;
	private TextView		yzmLabel;
	private EditText		codeInput;
	private ImageButton		confirmButton, cancelButton;
	
	/**
	 * Created in onCreate and passed to CheckCodeController.verify, so the verification outcome is
	 * delivered through it.
	 */
	Handler					messageHandler;
	private TextView		countdownText;
	private EditText		phoneInput;
	/**
	 * Prefilled from storage in onCreate, and read again from the input on every get-code or
	 * confirm click.
	 */
	String					phoneNumber;
	private ImageButton		getCodeButton;
	/**
	 * Created on the first valid get-code click and reused after that. Only onDestroy cancels it,
	 * and a cancelled Timer accepts no more tasks.
	 */
	Timer					countdownTimer;
	DataStore				dataStore;
	/**
	 * Snapshot of the "uInfo3" store, used only to test whether a phone number was saved before.
	 */
	private Map			savedData;
	/**
	 * borderBitmap is decoded once. scaledBorderBitmap is a copy sized to the get-code button and
	 * serves as its focus frame.
	 */
	private Bitmap			borderBitmap,scaledBorderBitmap;
	private int				buttonWidth,buttonHeight;



	
	int elapsedSeconds = 0;
	
	
	/**
	 * Toggles between the get-code button and the countdown text, so only one shows at a time.
	 * With showCountdown true and count 42, the text reads "42秒后可再次获取" (can request again in 42
	 * seconds).
	 */
	public final void updateCountdown(int count, boolean showCountdown)
	{
		
		if (showCountdown)
		{
			getCodeButton.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			countdownText.setText((new StringBuilder(String.valueOf(count))).append("秒后可再次获取").toString());
		}
		else
		{
			countdownText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// All three buttons share this listener, and the view id decides which action runs.
		switch (v.getId())
		{
			// 点击了获取验证码
			case R.id.click_getcode:
				phoneNumber = phoneInput.getText().toString().trim();
				// Only the trimmed length is checked. Any 11 characters pass, while 10 or 12 give
				// a toast before anything is saved or sent.
				if (phoneNumber.trim().length() != 11)
				{
					GameToast.makeGameToast(CheckCodeDialog.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					break;
				}

				// Saved before sending, so the next onCreate can prefill the field with this
				// number.
				dataStore.putString("register_tel", phoneNumber, "uInfo3");
				if (countdownTimer == null)
				{
					countdownTimer = new Timer();
				}
				// The first run comes one second after the click, then one every second.
				countdownTimer.schedule(new CountdownTask(this), 1000, 1000);
				
				new SendCodeThread(this).start();
				
				break;
			case R.id.checkcode_btn1:
				String ucode = codeInput.getText().toString().trim();
				phoneNumber = phoneInput.getText().toString().trim();
				Logger.log("点击了确认输入验证码前  ucode =  "+ucode);
				// A code shorter than 2 characters cannot hold the prefix; for example "5" gets
				// the too-short toast.
				if (ucode.length() >= 2)
				{
					String code = ucode.substring(0,2);
					Logger.log("点击了确认输入验证码后  code =  "+code);
					// The first two characters must equal DeskGlobals.CODE_PREFIX before the
					// controller is called. Any other prefix gets the "incorrect code, re-enter"
					// toast locally.
					if(code.equals(DeskGlobals.CODE_PREFIX)){
					CheckCodeController controller = CheckCodeController.getInstance(this);
					// The outcome comes back through messageHandler, and the loading dialog is
					// shown once the request has been handed to the controller.
					controller.verify(ucode, phoneNumber, messageHandler);
					LoadingDialog.create(this).show("正在加载中...");
					
					
					
					}else {
						GameToast.makeGameToast(CheckCodeDialog.this, "验证码不正确,请重新输入", Toast.LENGTH_SHORT).show();
					}
					
				}
				else
				{
					GameToast.makeGameToast(CheckCodeDialog.this, "验证码过短,请重新输入", Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.checkcode_btn2:
				Logger.log("点了取消context = " + this);
				CheckCodeController controller = CheckCodeController.getInstance(this);
				Logger.log("listener = " + controller.listener);
				// The shared controller's listener must already be set. It is told about the
				// cancel before the activity finishes.
				controller.listener.cancel();
				Logger.log("点了取消context 后 = " + this);
				this.finish();
				break;
		}
		
	}

	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		// Fields start null on each new activity instance, so this creates the store once per
		// instance.
		if (dataStore == null)
		{
			dataStore = new DataStore(this);
		}
		savedData = dataStore.load("uInfo3");
		// The number is restored only if one was saved. Otherwise phoneNumber stays null, and the
		// setText call below leaves the field empty.
		if (savedData.containsKey("register_tel"))
		{
			phoneNumber = dataStore.getString("register_tel", "uInfo3");
		}
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window feature and the fullscreen flags are set before setContentView, because
		// Android requires requestWindowFeature to come before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 注意 for only landscape
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Inflated by hand so that layoutRoot can be searched for the inputs and buttons.
		layoutRoot = (RelativeLayout) RelativeLayout.inflate(this, R.layout.checkcode, null);
		this.setContentView(layoutRoot);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// The dialog uses a 1000x600 design size scaled per axis. With scaleX 1.5 and scaleY 1.2
		// the window is 1500x720 px, centered.
		params.width = (int) (1000 * AppConfig.scaleX);
		params.height = (int) (600 * AppConfig.scaleY);

		params.gravity = Gravity.CENTER;

		window.setAttributes(params);
		
		// Must exist before any confirm click, since verify is given this handler.
		messageHandler = new DialogHandler(this);
		// 获取标题
		titleView = (TextView) findViewById(R.id.checkcode_title);
		//文本
		phoneLabel = (TextView) findViewById(R.id.phonenum_txt);
		yzmLabel = (TextView) findViewById(R.id.yzm_txt);
		//验证码输入
		codeInput = (EditText) layoutRoot.findViewById(R.id.checkcode_ucode);
		//倒计时文本
		countdownText = (TextView) findViewById(R.id.daojishi);
		//输入手机号编辑框
		phoneInput = (EditText)layoutRoot.findViewById(R.id.edit_getcode);
		Logger.log("在findView 中uPhonenum  = "+phoneNumber);
		phoneInput.setText(phoneNumber);
		
		// 获取按钮
		confirmButton = (ImageButton) layoutRoot.findViewById(R.id.checkcode_btn1);
		cancelButton = (ImageButton) layoutRoot.findViewById(R.id.checkcode_btn2);
		getCodeButton = (ImageButton)layoutRoot.findViewById(R.id.click_getcode);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		confirmButton.setOnFocusChangeListener(this);
		cancelButton.setOnFocusChangeListener(this);
		getCodeButton.setOnFocusChangeListener(this);
		//获取焦点时 弹出边框样式
		borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kuang);
		
		// Uses the same dimens and scales as the get-code button below, so the focus frame matches
		// the button's size.
		buttonWidth = (int) (AppConfig.scaleX * getResources().getDimension(R.dimen.yzm_getcodeBtn_width));
		buttonHeight = (int)  (AppConfig.scaleY * getResources().getDimension(R.dimen.yzm_getcodeBtn_height));
		scaledBorderBitmap=Bitmap.createScaledBitmap(borderBitmap, buttonWidth, buttonHeight, true);
		
		//修改字体大小
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (45*getResources().getDisplayMetrics().density+0.5f)*AppConfig.scaleX);
		// Font sizes are multiplied by display density, increased by 0.5 and scaled by scaleX, in
		// px. For example, 40 at density 2 and scaleX 1 gives 80.5 px.
		phoneLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40*getResources().getDisplayMetrics().density+0.5f)*AppConfig.scaleX);
		yzmLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40*getResources().getDisplayMetrics().density+0.5f)*AppConfig.scaleX);
		countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (35*getResources().getDisplayMetrics().density+0.5f)*AppConfig.scaleX);
		
		//调总布局
		Resources resource = getResources();
		// Each block below multiplies a dimen by its axis scale and truncates the result to int.
		// The casts require each view's parent to be a RelativeLayout.
		LayoutParams tParams =  titleView.getLayoutParams();
		int titleMarginTop = (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_title_margintop));
		int titleMarginLeft =(int) (AppConfig.scaleX * resource.getDimension(R.dimen.yzm_title_marginleft));
		((RelativeLayout.LayoutParams)tParams).setMargins(titleMarginLeft, titleMarginTop, 0, 0);
		
		LayoutParams plParams = this.phoneLabel.getLayoutParams();
		int phoneTxtMarginTop =  (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_phone_txt_margintop));
		int phoneTxtMarginLeft =(int) (AppConfig.scaleX * resource.getDimension(R.dimen.yzm_phone_txt_marginleft));
		((RelativeLayout.LayoutParams)plParams).setMargins(phoneTxtMarginLeft, phoneTxtMarginTop, 0, 0);

		LayoutParams pinParams = this.phoneInput.getLayoutParams();
		int phoneInputMarginTop  =  (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_edit_uphone_margintop));
		int phoneInputMarginLeft =(int) (AppConfig.scaleX * resource.getDimension(R.dimen.yzm_edit_uphone_marginleft));
		// Width and height scale the same way as the margins; for example, a 300 px dimen at
		// scaleX 1.5 becomes 450.
		int phoneInputWidth = (int) ((getResources().getDimension(R.dimen.yzm_edit_uphone_width)) * AppConfig.scaleX);
		int phoneInputHeight = (int) ((getResources().getDimension(R.dimen.yzm_edit_uphone_height)) * AppConfig.scaleY);
		pinParams.width = phoneInputWidth;
		pinParams.height = phoneInputHeight;
		((RelativeLayout.LayoutParams)pinParams).setMargins(phoneInputMarginLeft, phoneInputMarginTop, 0, 0);
		
		LayoutParams yzParams = this.yzmLabel.getLayoutParams();
		int yzmTxtMarginTop =(int) (AppConfig.scaleY * resource.getDimension(R.dimen.yzm_yzmtxt_margintop));
				int yzmTxtMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_yzmtxt_marginleft));
				((RelativeLayout.LayoutParams)yzParams).setMargins(yzmTxtMarginLeft, yzmTxtMarginTop, 0, 0);

		LayoutParams codeParams = this.codeInput.getLayoutParams();
		int inputMarginTop =(int)( AppConfig.scaleY * resource.getDimension(R.dimen.yzm_input_margintop));
		int inputMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_input_marginleft));
		int inputWidth = (int)((getResources().getDimension(R.dimen.yzm_input_width)) * AppConfig.scaleX);
		int inputHeight = (int)((getResources().getDimension(R.dimen.yzm_input_height)) * AppConfig.scaleY);
		codeParams.width = inputWidth;
		codeParams.height = inputHeight;
		((RelativeLayout.LayoutParams)codeParams).setMargins(inputMarginLeft, inputMarginTop, 0, 0);

		LayoutParams countdownParams = this.countdownText.getLayoutParams();
		int countdownMarginTop =(int) (AppConfig.scaleY * resource.getDimension(R.dimen.yzm_daojishi_margintop));
		int countdownMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_daojishi_marginleft));
		((RelativeLayout.LayoutParams)countdownParams).setMargins( countdownMarginLeft,countdownMarginTop, 0, 0);

		LayoutParams getCP = this.getCodeButton.getLayoutParams();
		int getCPMarginTop = (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_getcodeBtn_margintop));
		int getCPMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_getcodeBtn_marginleft));
		// These are the same values as buttonWidth and buttonHeight, so scaledBorderBitmap fits
		// this button.
		int getCPWidth = (int)((getResources().getDimension(R.dimen.yzm_getcodeBtn_width)) * AppConfig.scaleX);
		int getCPHeight = (int)((getResources().getDimension(R.dimen.yzm_getcodeBtn_height)) * AppConfig.scaleY);
		getCP.width = getCPWidth;
		getCP.height = getCPHeight;
		((RelativeLayout.LayoutParams)getCP).setMargins( getCPMarginLeft,getCPMarginTop, 0, 0);

		
		LayoutParams ccLayoutParams = this.confirmButton.getLayoutParams();
		int btnConfirmMarginTop = (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_btnConfirm_margintop));
		int btnConfirmMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_btnConfirm_marginleft));
		int btnConfirmWidth = (int)((getResources().getDimension(R.dimen.yzm_btnConfirm_width)) * AppConfig.scaleX);
		int btnConfirmHeight = (int)((getResources().getDimension(R.dimen.yzm_btnConfirm_height)) * AppConfig.scaleY);
		ccLayoutParams.width = btnConfirmWidth;
		ccLayoutParams.height = btnConfirmHeight;
		

		((RelativeLayout.LayoutParams)ccLayoutParams).setMargins(btnConfirmMarginLeft, btnConfirmMarginTop, 0, 0);

		LayoutParams cRlayoutParams = this.cancelButton.getLayoutParams();
		int btnCancelMarginTop = (int)(AppConfig.scaleY * resource.getDimension(R.dimen.yzm_btnCancel_margintop));
		int btnCancelMarginLeft = (int)(AppConfig.scaleX * resource.getDimension(R.dimen.yzm_btnCancel_marginleft));
		int btnCancelWidth = (int)((getResources().getDimension(R.dimen.yzm_btnCancel_width)) * AppConfig.scaleX);
		int btnCancelHeight =(int)( (getResources().getDimension(R.dimen.yzm_btnCancel_height)) * AppConfig.scaleY);
		cRlayoutParams.width = btnCancelWidth;
		cRlayoutParams.height = btnCancelHeight;
		((RelativeLayout.LayoutParams)cRlayoutParams).setMargins(btnCancelMarginLeft, btnCancelMarginTop, 0, 0);

	}

	@Override
	protected void onDestroy()
	{
		// 倒计时的计时器线程随界面一起停掉
		if (countdownTimer != null)
		{
			// Cancelling stops the timer's thread and drops the scheduled countdown tasks, so none
			// run after the activity is gone.
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// For focus frames, the get-code button uses the pre-scaled bitmap. Confirm and cancel set
		// the raw drawable and clear it with resource id 0.
		switch (v.getId())
		{
			case R.id.click_getcode:
				if (hasFocus)
				{
					getCodeButton.setImageBitmap(scaledBorderBitmap);
				}
				else
				{
					// A null bitmap removes the frame when focus leaves.
					getCodeButton.setImageBitmap(null);
				}
				break;
			case R.id.checkcode_btn1:
				if (hasFocus)
				{
					confirmButton.setImageResource(R.drawable.kuang);
				}
				else
				{
					confirmButton.setImageResource(0);
				}
				break;
			case R.id.checkcode_btn2:
				if (hasFocus)
				{
					cancelButton.setImageResource(R.drawable.kuang);
				}
				else
				{
					cancelButton.setImageResource(0);
				}
				break;
		}
		
	}
	

}
