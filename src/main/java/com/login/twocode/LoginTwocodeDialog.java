/*
 * Shows a centred dialog that cannot be cancelled, holding a QR code image of a login URL built
 * from a number, a MAC address and a random code. One instance is kept in a static field by
 * getOrCreate. Callers set the number and MAC through setValues before showFirstCode draws the
 * first code. requestQrRefresh posts message 1 to TwocodeHandler, which draws a new random code
 * and redraws the image. cleanup and destroy clear the static reference.
 */
package com.login.twocode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.security.SecureRandom;

import cyberix.desk.R;

import com.drateria.util.Logger;
import com.drateria.util.AppConfig;

public final class LoginTwocodeDialog extends Dialog {
    /**
     * Shared single instance: set by getOrCreate, cleared by destroy or cleanup.
     */
    private static LoginTwocodeDialog instance = null;
    /**
     * These four fields are package-private so TwocodeHandler can read them and replace the random
     * code.
     */
    String loginNum;
    String macAddress;
    ImageView qrImage;
    String randomCode;
    private Context context;
    private LoginListener listener;
    private RelativeLayout layout;
    private Handler handler;

    /**
     * Inflates and reads resources through the application context; sizes come from dimension
     * resources scaled by AppConfig per axis.
     */
    private LoginTwocodeDialog(Activity activity, LoginListener listener) {
        super(activity, R.style.Theme_dialog);
        // With cancelling off, the back key does not close the dialog by itself; onKeyDown
        // dismisses it explicitly.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        Logger.log("LogintwocodeView");
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.layout = (RelativeLayout) RelativeLayout.inflate(this.context, R.layout.login_twocode, null);
        this.setContentView(this.layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        Resources resources = this.context.getResources();
        // Sizes are truncated to int after scaling, e.g. a 600 px dimension with scaleX 1.5 gives
        // 900 px.
        attributes.width = (int) (resources.getDimension(R.dimen.LogintwocodeView_width) * AppConfig.scaleX);
        attributes.height = (int) (resources.getDimension(R.dimen.LogintwocodeView_height) * AppConfig.scaleY);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // The handler is built with no Looper argument, so it delivers messages on the looper of
        // the thread running this constructor.
        this.handler = new TwocodeHandler(this);
        this.qrImage = (ImageView) this.layout.findViewById(R.id.logincode);
        Resources codeResources = this.context.getResources();
        RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) this.qrImage.getLayoutParams();
        codeParams.width = (int) (codeResources.getDimension(R.dimen.login_code_width) * AppConfig.scaleX);
        codeParams.height = (int) (codeResources.getDimension(R.dimen.login_code_height) * AppConfig.scaleY);
        // Only left and top margins are set; right and bottom are zero.
        codeParams.setMargins((int) (codeResources.getDimension(R.dimen.login_code_left) * AppConfig.scaleX), (int) (codeResources.getDimension(R.dimen.login_code_top) * AppConfig.scaleY), 0, 0);
        // A code exists from construction on, so showFirstCode can encode a URL before any
        // refresh.
        this.randomCode = generateRandomCode();
        Logger.log("二维码初始化randomnum: " + this.randomCode);
    }

    public static synchronized LoginTwocodeDialog getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the dialog; later calls return the existing instance and ignore
     * their arguments until destroy or cleanup clears it.
     */
    public static synchronized LoginTwocodeDialog getOrCreate(Activity activity, LoginListener listener) {
        if (instance == null) {
            instance = new LoginTwocodeDialog(activity, listener);
        }

        return instance;
    }

    /**
     * Twenty-four characters, too many to guess; each is a digit with chance 1/2, otherwise an
     * upper- or lowercase letter with chance 1/4 each, e.g. "a7Qz...".
     */
    public static String generateRandomCode() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();

        for (int index = 0; index < 24; ++index) {
            // nextInt(2) is already 0 or 1, so the modulo leaves it unchanged and this is a fair
            // coin.
            if (0 == random.nextInt(2) % 2) {
                int base;
                if (0 == random.nextInt(2) % 2) {
                    // 65 and 97 are the ASCII codes of 'A' and 'a', so adding 0 to 25 yields one
                    // letter of that case.
                    base = 65;
                } else {
                    base = 97;
                }

                builder.append((char) (base + random.nextInt(26)));
            } else {
                builder.append(Integer.toString(random.nextInt(10)));
            }
        }

        return builder.toString();
    }

    /**
     * Only the static reference is dropped; the dialog is not dismissed here.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Returns null when encoding throws, and setImageBitmap(null) then leaves the image view
     * empty.
     */
    final Bitmap createQrBitmap() {
        Bitmap bitmap = null;
        Hashtable hints = new Hashtable();
        // Level H is the highest error correction ZXing offers, so the code survives more damage
        // at the cost of denser modules.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        String url = "https://qrlogin.example:81/tv_qrcode/login.php?num=" + this.loginNum + "&mac=" + this.macAddress + "&rad=" + this.randomCode;

        try {
            // The requested size is 300 scaled per axis, e.g. scaleX 1.5 asks for 450 px width;
            // the writer returns a matrix of at least that size.
            BitMatrix matrix = (new MultiFormatWriter()).encode(url, BarcodeFormat.QR_CODE, (int) (300.0F * AppConfig.scaleX), (int) (300.0F * AppConfig.scaleY), hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    if (matrix.get(x, y)) {
                        // Pixels are row-major: with width 450, cell (2, 1) lands at index 452.
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException exception) {
            exception.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Guarding on isShowing lets each refresh call this without showing the dialog again.
     */
    final void showDialog() {
        if (!this.isShowing()) {
            this.show();
        }

    }

    public final void setValues(String mac, String num) {
        this.loginNum = num;
        this.macAddress = mac;
        Logger.log("setValue: this.num: " + this.loginNum + " this,mac: " + this.macAddress);
    }

    /**
     * After this the handler is null, so requestQrRefresh must not be called again on this object.
     */
    public final void cleanup() {
        this.qrImage = null;
        if (instance != null) {
            instance = null;
        }

        if (this.handler != null) {
            this.handler = null;
        }

    }

    public final void requestQrRefresh() {
        // Message 1 is the only code TwocodeHandler acts on.
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Encodes the current random code, from the constructor or the last refresh, so setValues must
     * run first or the URL carries "null".
     */
    public final void showFirstCode() {
        Logger.log("fistShowTwocode  num： " + this.loginNum + " randomnum: " + this.randomCode + " mac: " + this.macAddress);
        this.qrImage.setImageBitmap(this.createQrBitmap());
        this.showDialog();
        Logger.log("fistShowTwocode  over");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still reaches super afterwards.
        if (KeyEvent.KEYCODE_BACK == keyCode && getInstance().isShowing()) {
            // Dismisses through the static instance, so this needs the instance still set.
            getInstance().dismiss();
        }

        return super.onKeyDown(keyCode, event);
    }
}
