/*
 * Builds dialogs with the app's MyDialogStyle theme from inflated layouts. createLoadingDialog
 * shows the dialog at once and returns it so the caller can later hand it to closeDialog.
 * showBindDialog wires two buttons: both dismiss the dialog, and confirm also opens the
 * phone-binding screen.
 */
package com.ralvivo.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvivo.app.R;
import com.ralvivo.app.activity.myaccount.BandingPhoneActivity;

/**
 * 加载中对话框与绑定手机号对话框
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 创建并显示加载中对话框。cancelable 为 true 时可用返回键关闭；点对话框外不关闭。
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        // Inflating with a null parent means the root view's own layout parameters are not
        // applied, and the dialog window sizes the content.
        loadingDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.utils_loading_dialog, null));
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 关闭正在显示的对话框
     */
    public static void closeDialog(Dialog dialog) {
        // dismiss only runs while the dialog is visible, so closing the same dialog again has no
        // effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 提示先绑定手机号：“去绑定”打开 BandingPhoneActivity，“取消”只关闭对话框
     */
    public static void showBindDialog(final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.utils_bind_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(R.id.utils_bind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.utils_bind_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the next activity starts, so it does not stay
                // attached to the calling activity's window.
                dialog.dismiss();
                activity.startActivity(new Intent(activity, BandingPhoneActivity.class));
            }
        });
        dialog.show();
    }
}
