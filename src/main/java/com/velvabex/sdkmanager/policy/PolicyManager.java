/*
 * Runs the consent steps the game needs at startup. showPolicy shows a non-cancellable agreement
 * dialog whose text depends on the mainland flag. Agreeing either answers the callback at once or,
 * outside the mainland, loads the consent plug-in by reflection and keeps asking it until it
 * reports 1. verifyId runs separately: it asks on the UI thread for a real name and id number and
 * stores both in MMKV, where the stored REAL_NAME key stops it asking again.
 */
package com.velvabex.sdkmanager.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.R;
import com.velvabex.sdkmanager.SDKManager;
import com.tencent.mmkv.MMKV;

/**
 * Shows the user agreement, asks the consent plug-in outside mainland China, and runs the
 * real-name check.
 */
public class PolicyManager {

    /**
     * Both dialogs share this setup: no title bar, and neither back nor a tap outside closes them,
     * so the layout's own buttons are the only way out.
     */
    private static Dialog createDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static PolicyAdapter createAdapter() {
        try {
            // When the plug-in class is not packaged, Class.forName throws, the error is logged
            // and null is returned, which showPolicy treats as consent given.
            return (PolicyAdapter) Class.forName("com.velvabex.googleservice.GoogleConsentPolicyAdapter").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            KLog.i("PolicyManager", e.toString());
        }
        return null;
    }

    public static void showPolicy(boolean isChinaMainland, Activity activity, Callback callback) {
        Dialog dialog = createDialog(activity, R.layout.dialog_policy);
        ((TextView) dialog.findViewById(R.id.content)).setText(isChinaMainland ? R.string.user_agreement : R.string.user_agreement_without_contact_infomation);
        dialog.findViewById(R.id.disagree).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onResult(false);
        });
        dialog.findViewById(R.id.agree).setOnClickListener(v -> {
            dialog.dismiss();
            // The plug-in is created afresh on each agree click, and only outside the mainland.
            PolicyAdapter adapter = isChinaMainland ? null : createAdapter();
            if (adapter == null) {
                callback.onResult(true);
            } else {
                requestConsent(adapter, activity, callback);
            }
        });
        dialog.show();
    }

    private static void requestConsent(PolicyAdapter adapter, Activity activity, Callback callback) {
        // Each retry reuses the same adapter but calls showOrRequest again with a new listener, so
        // the listener the adapter keeps is replaced on every round.
        adapter.showOrRequest(activity, (code, msg) -> {
            KLog.d("PolicyManager", "consent result %d %s", code, msg);
            if (code == 1) {
                callback.onResult(true);
            } else {
                // Any code other than 1, such as -1, opens an alert whose only button starts
                // requestConsent again. Here the callback is therefore answered only with true,
                // once the plug-in reports 1.
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.policy_error)
                        .setCancelable(false)
                        .setPositiveButton(R.string.tryagain, (dialog, which) -> requestConsent(adapter, activity, callback))
                        .show();
            }
        });
    }

    /**
     * Asks for the real name and id card number once; the dialog stays open until both are filled.
     */
    public static void verifyId() {
        MMKV mmkv = SDKManager.getMMKV();
        // Only the presence of the name key decides; ID_CARD is not checked.
        if (mmkv.contains("REAL_NAME")) {
            return;
        }
        // The stored-key check runs on the caller's thread, while the dialog is built on the UI
        // thread from the game activity that SDKManager holds.
        SDKManager.runOnUIThread(() -> {
            Dialog dialog = createDialog(SDKManager.getGameActivity(), R.layout.dialog_verify_id);
            ((TextView) dialog.findViewById(R.id.tip)).setText(R.string.real_name_auth_tip);
            dialog.findViewById(R.id.btn_summit).setOnClickListener(v -> {
                String name = ((EditText) dialog.findViewById(R.id.name_input)).getText().toString().trim();
                String idCard = ((EditText) dialog.findViewById(R.id.idcard_input)).getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty and the
                // click does nothing, which keeps the non-cancellable dialog open.
                if (name.length() > 0 && idCard.length() > 0) {
                    mmkv.putString("REAL_NAME", name);
                    mmkv.putString("ID_CARD", idCard);
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }

    public interface Callback {
        void onResult(boolean agree);
    }
}
