/*
 * Shows a message with retry, logout and details buttons, and reports the button the user chose as
 * a number through a callback. The message travels in the arguments bundle. The callback is set
 * straight on the instance by getInstance. A dismissal that no button caused is passed on to the
 * host activity if that activity listens for dismissals.
 */
package vn.prilerex.sdk.ui.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.prilerex.sdk.R;
import vn.prilerex.sdk.listener.Callback;

public class NoticeDialog extends DialogFragment implements View.OnClickListener {
    private static final String KEY_MESSAGE = "message";

    /**
     * Set only by getInstance. While it is null, onClick does nothing, so the buttons neither
     * report a choice nor close the dialog.
     */
    Callback<Integer> actionCallback;

    /**
     * Tells onDismiss whether a button closed the dialog, so the host activity is not told about
     * dismissals the callback already handled.
     */
    boolean pressAction = false;

    public static NoticeDialog getInstance(String message, Callback<Integer> actionCallback) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);

        NoticeDialog noticeDialog = new NoticeDialog();
        noticeDialog.setArguments(args);
        noticeDialog.actionCallback = actionCallback;
        return noticeDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_notice, container, false);
        String message = getArguments().getString(KEY_MESSAGE);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        dialogView.findViewById(R.id.btn_retry).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_logout).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_details).setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View v) {
        if (actionCallback != null) {
            // Must be set before dismiss(), because dismissing runs onDismiss, which reads this
            // flag.
            pressAction = true;
            // 1 = retry, 2 = logout, 3 = show details
            if (v.getId() == R.id.btn_retry) {
                actionCallback.onCallback(1);
            } else if (v.getId() == R.id.btn_logout){
                actionCallback.onCallback(2);
            } else if(v.getId() == R.id.btn_details) {
                actionCallback.onCallback(3);
            }

            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // When the user cancels outside the dialog, pressAction is false and a listening
        // activity gets onDismiss. After tapping logout the flag is true and the activity is
        // skipped.
        if (!pressAction && activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
