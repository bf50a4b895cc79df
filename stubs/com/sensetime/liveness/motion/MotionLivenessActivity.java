package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.sensetime.sample.common.R;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * STAND-IN for the vendor's liveness camera screen (it watches a face through the camera with
 * the vendor's engine; neither is served, and there is no camera here). It reads the difficulty,
 * the voice switch and the motion sequence (0 blink, 1 mouth, 2 yaw, 3 nod), prompts each motion
 * in turn for a second, and then answers RESULT_OK with a new protobufId and the last frame's
 * JPEG bytes in imageByte. Back, or a sequence that is missing or holds an unknown motion,
 * answers RESULT_CANCELED.
 */
public class MotionLivenessActivity extends Activity {
    private static final int[] MOTIONS = {R.string.blink, R.string.mouth, R.string.yaw, R.string.nod};
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView prompt;
    private int[] sequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sequence = getIntent().getIntArrayExtra("extra_sequences");
        prompt = new TextView(this);
        setContentView(prompt);
        if (sequence == null || sequence.length == 0) {
            cancel();
            return;
        }
        for (int motion : sequence) {
            if (motion < 0 || motion >= MOTIONS.length) {
                cancel();
                return;
            }
        }
        showMotion(0);
    }

    private void showMotion(final int index) {
        if (index == sequence.length) {
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            Intent result = new Intent();
            result.putExtra("protobufId", UUID.randomUUID().toString());
            result.putExtra("imageByte", jpeg.toByteArray());
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        prompt.setText(getString(MOTIONS[sequence[index]]) + " (" + (index + 1) + "/" + sequence.length + ")"
                + " 难度" + getIntent().getIntExtra("extra_difficulty", 0)
                + (getIntent().getBooleanExtra("extra_voice", false) ? " 语音开" : " 语音关"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMotion(index + 1);
            }
        }, 1000);
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacksAndMessages(null);
        cancel();
    }
}
