package com.sensetime.liveness.motion;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.solvilor.app.start.Host;
import com.uzmap.pkg.EntranceActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivenessModuleTest {
    private final List<JSONObject> page = new ArrayList<>();
    private EntranceActivity entrance;
    private ShadowActivity.IntentForResult request;

    @Before
    public void callFromThePage() throws Exception {
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        entrance.callModule(InteractiveLivenessModule.class, "onBtnLiveness",
                new JSONObject("{\"strSequence\":\"BLINK NOD YAW MOUTH\",\"liveComplexity\":2,\"voicePrompt\":\"YES\"}"), page::add);
        request = shadowOf(entrance).getNextStartedActivityForResult();
        assertEquals(MotionLivenessActivity.class.getName(), request.intent.getComponent().getClassName());
        assertArrayEquals(new int[]{0, 3, 2, 1}, request.intent.getIntArrayExtra("extra_sequences"));
        assertEquals(2, request.intent.getIntExtra("extra_difficulty", 0));
        assertTrue(request.intent.getBooleanExtra("extra_voice", false));
    }

    @Test
    public void passedCheckReachesThePageWithTheImage() throws Exception {
        Activity liveness = Host.start(request.intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(liveness.isFinishing());
        Host.returnResult(entrance, request.intent, liveness);
        JSONObject answer = page.get(0);
        assertEquals("success", answer.getString("msg"));
        assertEquals(shadowOf(liveness).getResultIntent().getStringExtra("protobufId"), answer.getString("result"));
        assertArrayEquals(shadowOf(liveness).getResultIntent().getByteArrayExtra("imageByte"),
                Base64.decode(answer.getString("imageBase64"), Base64.NO_WRAP));
    }

    @Test
    public void cancelReachesThePageAsAnError() throws Exception {
        Activity liveness = Host.start(request.intent);
        liveness.onBackPressed();
        Host.returnResult(entrance, request.intent, liveness);
        assertEquals("error", page.get(0).getString("msg"));
        assertEquals(Activity.RESULT_CANCELED, page.get(0).getInt("result"));
    }
}
