/*
 * AlertDialog subclass that can only be built through its nested Builder, because the constructor
 * is private. The Builder records the title, message, cancelable flag and up to two buttons, and
 * create applies them to a new dialog. A null title or message is left unset, and each button is
 * added only when its text was given. create does not show the dialog; the caller must call show.
 */
package com.velvorix.support.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * SDK 提示对话框, 由 Builder 创建.
 */
public class GameDialog extends AlertDialog {

    private GameDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Defaults to true, so a dialog can be closed with back or an outside touch unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Setting the button again replaces both the text and the listener; only the last call
         * counts.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public GameDialog create() {
            // Each call builds a new dialog, so one Builder can create several independent
            // dialogs.
            GameDialog dialog = new GameDialog(context);
            if (null != title) {
                dialog.setTitle(title);
            }
            if (null != message) {
                dialog.setMessage(message);
            }
            dialog.setCancelable(cancelable);
            // Outside-touch cancelling follows the same flag, so setCancelable(false) also stops
            // outside touches from closing the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            // 未设置按钮则不显示
            if (null != positiveText) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (null != negativeText) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
