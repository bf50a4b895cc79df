/*
 * Gives JavaScript a method that reads liveness options from the calling module context, starts
 * MotionLivenessActivity for a result, and later reports that result through the stored callback.
 * jsmethod_onBtnLiveness has to run first, because it saves the callback and options in fields
 * that onActivityResult reads. The space-separated motion sequence is turned into integer codes by
 * matching each word against string resources before it is sent as an intent extra.
 */
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sensetime.sample.common.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveLivenessModule extends UZModule {

    private static final String TAG = "InteractiveLivenessModu";

    private static final int ACTIVITY_REQUEST_CODE_LIVENESS = 1000;

    private int liveComplexity;
    private UZModuleContext mJsCallback;

    public InteractiveLivenessModule(UZWebView uzWebView) {
        super(uzWebView);
    }

    private String strSequence;
    private String msg;
    private String custom;
    private String voicePrompt;

    /**
     * Stores moduleContext so the later activity result goes back to the same JavaScript caller;
     * calling again before a result arrives replaces it.
     */
    public void jsmethod_onBtnLiveness(final UZModuleContext moduleContext) {
        msg = moduleContext.optString("msg");
        custom = moduleContext.optString("custom", "YES");
        strSequence = moduleContext.optString("strSequence");
        voicePrompt = moduleContext.optString("voicePrompt");
        liveComplexity = moduleContext.optInt("liveComplexity");
        mJsCallback = moduleContext;
        startLivenessActivity(strSequence, liveComplexity, voicePrompt);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_LIVENESS:
                // Any result code other than RESULT_OK, such as a cancel, is reported as msg
                // "error" with the raw code as result, and clearing the callback afterwards stops
                // it being answered twice.
                if (Activity.RESULT_OK != resultCode) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("msg", "error");
                        ret.put("result", resultCode);
                        mJsCallback.success(ret, true);
                        mJsCallback = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On success, result carries the protobufId extra, and the imageByte extra is
                    // Base64-encoded with no line breaks.
                    if (mJsCallback != null) {
                        try {
                            JSONObject ret = new JSONObject();
                            ret.put("msg", "success");
                            ret.put("result", data.getStringExtra("protobufId"));
                            ret.put("imageBase64", Base64.encodeToString(data.getByteArrayExtra("imageByte"), Base64.NO_WRAP));
                            mJsCallback.success(ret, true);
                            mJsCallback = null;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }
    }


    /**
     * Logs msg in chunks of at most level characters, recursing while more than one chunk remains;
     * for length 10 and level 4 it logs characters 0-4, recurses on the last 6, logs 4 of those,
     * then the final 2.
     */
    private void showLargeLog(String msg, int level) {
        if (msg.length() > level) {
            Log.e(TAG,msg.substring(0, level));
            if ((msg.length() - level) > level) {
                showLargeLog(msg.substring(level, msg.length()), level);
            } else {
                Log.e(TAG,msg.substring(level, msg.length()));
            }
        } else {
            Log.e(TAG,msg);
        }
    }

    private void startLivenessActivity(String strSequence, int liveComplexity, String voicePrompt) {
        Intent it = new Intent(context(), MotionLivenessActivity.class);
        it.putExtra("extra_difficulty", liveComplexity);
        // Voice is on only when voicePrompt equals "YES" exactly; TextUtils.equals also accepts
        // null.
        it.putExtra("extra_voice", TextUtils.equals(voicePrompt, "YES"));
        it.putExtra("extra_sequences", getSequencesInt(strSequence));
        startActivityForResult(it, ACTIVITY_REQUEST_CODE_LIVENESS);
    }

    private int[] getSequencesInt(String strSequence) {
        // Words are split on runs of whitespace, and blink, mouth, yaw and nod map to 0, 1, 2 and
        // 3, so blink, yaw, nod gives {0, 2, 3}. A word that matches none of them keeps the array
        // default 0.
        String[] split = strSequence.split("\\s+");
        int[] ints = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            if (context().getString(R.string.blink).equals(split[i])) {
                ints[i] = 0;
            } else if (context().getString(R.string.mouth).equals(split[i])) {
                ints[i] = 1;
            } else if (context().getString(R.string.yaw).equals(split[i])) {
                ints[i] = 2;
            } else if (context().getString(R.string.nod).equals(split[i])) {
                ints[i] = 3;
            }
        }
        return ints;
    }
}
