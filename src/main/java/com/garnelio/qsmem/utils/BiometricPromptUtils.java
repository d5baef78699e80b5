/*
 * Wraps fingerprint authentication from FingerprintManagerCompat behind a listener with four
 * outcomes, and shows a dialog with a cancel button while the sensor listens. startBimetric starts
 * authentication with the current CancellationSignal. If there is no sensor or no enrolled finger,
 * it reports onCancel at once instead. Each callback closes the dialog and forwards its outcome,
 * and cancelling the signal reports onCancel through the signal's own listener.
 */
package com.garnelio.qsmem.utils;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;

public class BiometricPromptUtils {

    private Context mContext;
    private OnBiometricListener listener;
    private AlertDialog dialog;
    private CancellationSignal mCancellationSignal;


    FingerprintManagerCompat.AuthenticationCallback mAuthenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {

        // 當出現錯誤的時候回調此函數,比如多次嘗試都失敗了的時候，errString是錯誤信息
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            Log.d("WEI", "error " + errMsgId + " " + errString);

            if (dialog != null) dialog.dismiss();

            // A cancel error is not passed on as onError, because a cancel from the dialog has
            // already reached the listener as onCancel through the signal.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                if (listener != null) {
                    listener.onError();
                }
            }
        }

        // 當指紋驗證失敗的時候會回調此函數，失敗之後允許多次嘗試，失敗次數過多會停止響應一段時間然後再停止sensor的工作
        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            if (dialog != null) dialog.dismiss();
            Log.d("WEI", "onAuthenticationFailed");

            if (listener != null) {
                listener.onFailed();
            }
        }

        //當指紋驗證成功的時候會回調此函數，然後不再監聽指紋sensor
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            if (dialog != null) dialog.dismiss();
            Log.d("WEI", "onAuthenticationSucceeded");

            if (listener != null) {
                listener.onSucceeded();
            }
        }
    };

    public BiometricPromptUtils(Context context) {
        this.mContext = context;
        // A signal is made up front because authenticate needs one. It is replaced after each
        // cancel, since a cancelled signal stays cancelled.
        mCancellationSignal = newCancellationSignal();
    }

    public void setOnBiometricListener(OnBiometricListener listener) {
        this.listener = listener;
    }

    public boolean checkSupport() {
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(mContext);
        if (!managerCompat.isHardwareDetected()) {
            return false;
        } else {
            return managerCompat.hasEnrolledFingerprints();
        }
    }

    public void startBimetric() {
        if (checkSupport()) {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(mContext);
            // No crypto object is passed, so success only means an enrolled fingerprint matched,
            // without unlocking any key.
            manager.authenticate(null, 0, mCancellationSignal, mAuthenticationCallback, null);

            // popup window
            dialog = new AlertDialog();

            dialog.showAlartDialog(mContext, mContext.getString(R.string.alert_button_cancel), new AlertDialog.OnAlertClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // Cancelling stops the sensor and triggers onCancel through the signal's
                    // listener. The fresh signal lets a later startBimetric call authenticate
                    // again.
                    mCancellationSignal.cancel();
                    mCancellationSignal = newCancellationSignal();
                }
            }, null, null, mContext.getString(R.string.alert_title_system), mContext.getString(R.string.qpay_check_touch_id));
        } else {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    private CancellationSignal newCancellationSignal() {
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                Log.d("WEI", "CancellationSignal");

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return signal;
    }

    public interface OnBiometricListener {
        void onCancel();

        void onError();

        void onFailed();

        void onSucceeded();
    }
}
