package com.pelrofen.idcardscan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * STAND-IN for the ID-card scanner's camera screen (a camera and recognition engine, not served).
 * The scanner first checks the app key it is handed (EXTRA_KEY_APP_KEY), which is the SDK's
 * licence check. No key is issued here, so the check refuses every key: the screen answers
 * RESULT_CANCELED with its error code in EXTRA_KEY_RESULT_ERROR_CODE and never scans.
 */
public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra("EXTRA_KEY_APP_KEY");
        Intent result = new Intent();
        result.putExtra("EXTRA_KEY_RESULT_ERROR_CODE",
                TextUtils.isEmpty(appKey) ? CommonUtil.ERROR_APP_KEY_EMPTY : CommonUtil.ERROR_APP_KEY_REFUSED);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
