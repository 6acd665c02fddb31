package com.talmedor.notbag.coupon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmedor.notbag.NotBagFragment;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.event.PromotionCodeScanEvent;

import de.greenrobot.event.EventBus;

/**
 * Scans a promotion QR code with a scanner app and posts the text as a PromotionCodeScanEvent,
 * then goes back. The camera is left to the scanner app, reached through its SCAN intent.
 */
public class QrScanFragment extends NotBagFragment {

    /**
     * The scanner app's public action and extras; when no app answers the action, startScanner
     * shows a toast and goes back.
     */
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_SCAN_MODE = "SCAN_MODE";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    /**
     * Only results carrying this code are handled in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on the first creation; a recreated screen is still waiting for its result.
        if (savedInstanceState == null) {
            startScanner();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_scan, container, false);
        return view;
    }

    private void startScanner() {
        Intent intent = new Intent(ACTION_SCAN);
        // Limits the scanner to QR codes.
        intent.putExtra(EXTRA_SCAN_MODE, "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // No app handles the scan action, so the user is told and the screen is left.
            ToastManager.showToast(getActivity(), getString(R.string.qr_scan_no_scanner));
            goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }

        // A cancelled scan only goes back.
        if (resultCode == Activity.RESULT_OK && data != null) {
            PromotionCodeScanEvent event = new PromotionCodeScanEvent();
            // The scanned text is passed on as read, and may be null if the extra is missing.
            event.setPromotionalCode(data.getStringExtra(EXTRA_SCAN_RESULT));
            EventBus.getDefault().post(event);
        }
        // Every handled result, success or cancel, leaves this screen.
        goBack();
    }

    // Not immediate, as this can run while the screen is still being added.
    private void goBack() {
        getFragmentManager().popBackStack();
    }
}
