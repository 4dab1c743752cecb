/*
 * Runs on the looper of the thread that built the dialog. For message 1 it replaces the dialog's
 * random code, redraws the QR image and shows the dialog. Other codes are ignored, and any
 * exception is logged instead of propagating.
 */
package com.login.twocode;

import android.os.Handler;
import android.os.Message;

import com.drateria.util.Logger;

final class TwocodeHandler extends Handler {
    final LoginTwocodeDialog dialog;

    TwocodeHandler(LoginTwocodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            Logger.log("msg.what=" + message.what);
            switch (message.what) {
                case 1:
                    this.dialog.randomCode = LoginTwocodeDialog.generateRandomCode();
                    Logger.log("msg.what为1时 num： " + this.dialog.loginNum + " randomnum: " + this.dialog.randomCode + " mac: " + this.dialog.macAddress);
                    this.dialog.qrImage.setImageBitmap(this.dialog.createQrBitmap());
                    this.dialog.showDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            Logger.log("Exception err in  LogintwocodeView handler " + exception.toString());
        }

    }
}
