/*
 * Builds the agreement AlertDialog once in the constructor and shows it when show is called.
 * Agreeing stores the flag through SharedInfoService and then calls sure. Declining only calls
 * oncancel and leaves the stored flag as it was. The cancelable argument decides whether back or a
 * tap outside dismisses the dialog without either callback.
 */
package com.callevex.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The agreement dialog shown before the first start. Agreeing is stored through
 * SharedInfoService.
 */
public class MyProtocolDialog {
    private final AlertDialog dialog;

    public interface dialogClick {
        void sure();

        void oncancel();
    }

    public MyProtocolDialog(Activity activity, boolean cancelable, dialogClick click) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("请您阅读并同意《用户协议》和《隐私政策》。我们会申请存储和设备信息权限，用于保存游戏数据和投放广告。")
                .setCancelable(cancelable)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is stored before sure runs, so code called from sure already
                        // reads true.
                        SharedInfoService.getInstance(activity).setIsAgreeProtocol(true);
                        click.sure();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        click.oncancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
