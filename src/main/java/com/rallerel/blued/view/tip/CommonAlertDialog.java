package com.rallerel.blued.view.tip;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.similarity.view.CustomDialog;

/**
 * The app's alert dialogs.
 */
public class CommonAlertDialog {

    /** Ids of the dialog's parts, for finding them in the dialog's window. */
    public static final int ID_TITLE = 0x7e0a0001;
    public static final int ID_MESSAGE = 0x7e0a0002;
    public static final int ID_OK = 0x7e0a0003;
    public static final int ID_CANCEL = 0x7e0a0004;

    /**
     * A two-button dialog, built but not shown; show it (again) with show(). An empty title or
     * cancel text leaves that part out. The listeners decide themselves whether to dismiss.
     */
    public static CustomDialog createDialog(Context context, String title, String message, String okText,
                                            String cancelText, View.OnClickListener okListener,
                                            View.OnClickListener cancelListener) {
        CustomDialog dialog = new CustomDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setId(ID_TITLE);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setId(ID_MESSAGE);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (!TextUtils.isEmpty(cancelText)) {
            TextView cancel = new TextView(context);
            cancel.setId(ID_CANCEL);
            cancel.setText(cancelText);
            cancel.setPadding(pad, pad / 2, pad, pad / 2);
            cancel.setOnClickListener(cancelListener);
            buttons.addView(cancel);
        }
        TextView ok = new TextView(context);
        ok.setId(ID_OK);
        ok.setText(okText);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        ok.setOnClickListener(okListener);
        buttons.addView(ok);
        root.addView(buttons);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    /** Told the six digits typed into a password dialog (forgetPW: the user chose "forgot password"). */
    public interface PWDListener {
        void onPasswordEntered(String code, boolean forgetPW, com.rallerel.blued.view.tip.model.DialogWith6PW pwDialog);
    }

    /**
     * A message dialog with a left (cancel) and right (ok) button, shown at once; a missing title or
     * button text falls back to titleExtra or to the platform's OK/Cancel. Each button closes it
     * before its listener runs; cancelling (back, outside when cancelable) runs cancelListener.
     */
    public static CustomDialog showDialog(Context context, String title, String titleExtra, String message,
                                          String leftText, String rightText,
                                          final android.content.DialogInterface.OnClickListener rightListener,
                                          final android.content.DialogInterface.OnClickListener leftListener,
                                          android.content.DialogInterface.OnCancelListener cancelListener,
                                          boolean cancelable) {
        final CustomDialog[] holder = new CustomDialog[1];
        holder[0] = createDialog(context, title != null ? title : titleExtra, message,
                rightText != null ? rightText : context.getString(android.R.string.ok),
                leftText != null ? leftText : context.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                if (rightListener != null) {
                    rightListener.onClick(holder[0], android.content.DialogInterface.BUTTON_POSITIVE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder[0].dismiss();
                if (leftListener != null) {
                    leftListener.onClick(holder[0], android.content.DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        holder[0].setCancelable(cancelable);
        holder[0].setOnCancelListener(cancelListener);
        holder[0].show();
        return holder[0];
    }

    /** Asks for the six-digit pay password; the ok button hands the digits over once all six are typed. */
    public static com.rallerel.blued.view.tip.model.DialogWith6PW showPasswordDialog(Context context, String title,
            String text, boolean cancelable, boolean showForget, boolean autoKeyboard, boolean dimBehind,
            PWDListener listener, android.content.DialogInterface.OnCancelListener cancelListener) {
        return showSixDigitDialog(context, title, text, cancelable, listener, cancelListener);
    }

    /** Asks the user to choose a six-digit pay password. */
    public static com.rallerel.blued.view.tip.model.DialogWith6PW showSetPasswordDialog(Context context, String title,
            String text, boolean cancelable, PWDListener listener,
            android.content.DialogInterface.OnCancelListener cancelListener) {
        return showSixDigitDialog(context, title, text, cancelable, listener, cancelListener);
    }

    private static com.rallerel.blued.view.tip.model.DialogWith6PW showSixDigitDialog(Context context, String title,
            String text, boolean cancelable, final PWDListener listener,
            android.content.DialogInterface.OnCancelListener cancelListener) {
        final com.rallerel.blued.view.tip.model.DialogWith6PW result = new com.rallerel.blued.view.tip.model.DialogWith6PW();
        final com.rallerel.blued.view.tip.model.DialogWith6PW.PasswordView input =
                new com.rallerel.blued.view.tip.model.DialogWith6PW.PasswordView(context);
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(6)});
        final CustomDialog dialog = createDialog(context, title, text, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String code = input.getText().toString();
                        if (code.length() == 6 && listener != null) {
                            listener.onPasswordEntered(code, false, result);
                        }
                    }
                }, null);
        LinearLayout parent = (LinearLayout) dialog.findViewById(ID_MESSAGE).getParent();
        parent.addView(input, parent.indexOfChild(dialog.findViewById(ID_MESSAGE)) + 1);
        dialog.findViewById(ID_CANCEL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        result.alertDialog = dialog;
        result.tipView = (TextView) dialog.findViewById(ID_MESSAGE);
        result.passwordView = input;
        dialog.show();
        return result;
    }

    /** Told the text typed into an edit dialog when its ok button is pressed. */
    public interface TextOnClickListener {
        void onClick(String text);
    }

    /**
     * A confirm dialog: okText runs okListener; cancelText (left out when empty) runs
     * cancelListener; back runs onCancel.
     */
    public static CustomDialog show(Context context, String title, String message, String okText,
                                    android.content.DialogInterface.OnClickListener okListener, String cancelText,
                                    android.content.DialogInterface.OnClickListener cancelListener,
                                    android.content.DialogInterface.OnCancelListener onCancel) {
        return showDialog(context, title, null, message, cancelText, okText, okListener, cancelListener, onCancel, true);
    }

    /** What a verify badge means: 1 a verified person, 3 an official account, others the badge in general. */
    public static CustomDialog showVerifyDialog(Context context, String vbadge) {
        int message = "3".equals(vbadge) ? com.rallerel.blued.R.string.vbadge_official
                : "1".equals(vbadge) ? com.rallerel.blued.R.string.vbadge_personal
                : com.rallerel.blued.R.string.vbadge_other;
        return showDialog(context, context.getString(com.rallerel.blued.R.string.verified), null,
                context.getString(message), null, context.getString(android.R.string.ok), null, null, null, true);
    }

    /** A list of choices; a tap closes the dialog and reports the index. */
    public static android.app.AlertDialog showItemsDialog(Context context, String title, String[] items,
                                                          android.content.DialogInterface.OnClickListener listener) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, listener);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A one-line text input of at most maxLength characters, starting with text (hint when empty);
     * ok hands the typed text to listener and closes the dialog.
     */
    public static CustomDialog showEditDialog(Context context, String title, int maxLength, String message,
                                              String okText, String cancelText, String text, String hint,
                                              final TextOnClickListener listener,
                                              android.content.DialogInterface.OnDismissListener dismissListener) {
        final android.widget.EditText input = new android.widget.EditText(context);
        input.setSingleLine(true);
        if (maxLength > 0) {
            input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        }
        if (text != null) {
            input.setText(text);
            input.setSelection(input.getText().length());
        }
        input.setHint(hint);
        final CustomDialog[] holder = new CustomDialog[1];
        holder[0] = createDialog(context, title, message,
                TextUtils.isEmpty(okText) ? context.getString(android.R.string.ok) : okText,
                TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                        if (listener != null) {
                            listener.onClick(input.getText().toString());
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder[0].dismiss();
                    }
                });
        View messageView = holder[0].findViewById(ID_MESSAGE);
        LinearLayout root = (LinearLayout) messageView.getParent();
        root.addView(input, root.indexOfChild(messageView) + 1);
        holder[0].setOnDismissListener(dismissListener);
        holder[0].show();
        return holder[0];
    }

    /** A dialog listing items under title; a tap calls listener with the item's index and closes the dialog. */
    public static android.app.AlertDialog showListDialog(Context context, String title, String[] items, android.content.DialogInterface.OnClickListener listener) {
        return new android.app.AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }
}
