package com.pelrofen.idcardscancaller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.solvilor.app.start.Host;
import com.uzmap.pkg.EntranceActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdCardScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> page = new ArrayList<>();
    private EntranceActivity entrance;
    private String image;

    @Before
    public void setUp() throws Exception {
        entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        File file = File.createTempFile("card", ".png");
        file.deleteOnExit();
        try (InputStream in = getClass().getResourceAsStream("/idcard.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        image = file.getPath();
    }

    private ShadowActivity.IntentForResult scan() throws Exception {
        entrance.callModule(YAIDReaderModule.class, "startScanning", new JSONObject("{\"appkey\":\"caller-key\"}"), page::add);
        ShadowActivity.IntentForResult request = shadowOf(entrance).getNextStartedActivityForResult();
        assertEquals(ISCardScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("caller-key", request.intent.getStringExtra("EXTRA_KEY_APP_KEY"));
        return request;
    }

    /** What the scanner hands back once it accepted the key (the licence check itself never passes here). */
    private Intent scanned(boolean front, int complete) {
        ResultData card = new ResultData();
        card.front = front;
        card.complete = complete;
        card.colorImage = true;
        card.name = "张三";
        card.sex = "男";
        card.national = "汉";
        card.birthday = "1990-01-01";
        card.address = "上海市黄浦区";
        card.id = "310101199001010011";
        card.issueauthority = "上海市公安局黄浦分局";
        card.validity = "2015.01.01-2035.01.01";
        card.trimImagePath = image;
        card.idShotsPath = image;
        card.regtime = "120";
        return new Intent().putExtra("EXTRA_KEY_RESULT", card).putExtra("EXTRA_KEY_RESULT_IMAGE", image)
                .putExtra("EXTRA_KEY_RESULT_AVATAR", image);
    }

    @Test
    public void scanFromThePageIsRefusedByTheLicenceCheck() throws Exception {
        ShadowActivity.IntentForResult request = scan();
        Activity scanner = Host.start(request.intent);
        Host.returnResult(entrance, request.intent, scanner);
        assertEquals("error:appkey校验失败", page.get(0).getString("msg"));
    }

    @Test
    public void frontAndBackResultsReachThePage() throws Exception {
        shadowOf(entrance).receiveResult(scan().intent, Activity.RESULT_OK, scanned(true, 0));
        JSONObject front = page.get(0).getJSONObject("resultInfo");
        assertEquals("success", page.get(0).getString("msg"));
        assertEquals("第二代身份证", front.getString("card_name"));
        assertEquals("张三", front.getString("user_name"));
        assertEquals("310101199001010011", front.getString("user_idNumber"));
        assertEquals("图像完整", front.getString("completeness"));
        assertArrayEquals(Files.readAllBytes(new File(image).toPath()), Base64.decode(front.getString("type_image"), Base64.DEFAULT));

        shadowOf(entrance).receiveResult(scan().intent, Activity.RESULT_OK, scanned(false, -1));
        JSONObject back = page.get(1).getJSONObject("resultInfo");
        assertEquals("第二代身份证背面", back.getString("card_name"));
        assertEquals("上海市公安局黄浦分局", back.getString("issueAuthority"));
        assertEquals("2015.01.01-2035.01.01", back.getString("validity"));
        assertEquals("图像有遮挡", back.getString("completeness"));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultScreenShowsTheCardRotatesAndReturns() throws Exception {
        RecogResultActivity front = (RecogResultActivity) Host.start(scanned(true, 1).setClass(app, RecogResultActivity.class));
        assertEquals("张三", text(front, R.id.tv_label_name));
        assertEquals("310101199001010011", text(front, R.id.tv_label_id));
        assertEquals("图像完整", text(front, R.id.tv_label_complete));
        assertEquals("彩色图像", text(front, R.id.tv_label_color_image));
        assertEquals("120ms", text(front, R.id.use_time_id));
        assertEquals(View.GONE, front.findViewById(R.id.layout_back).getVisibility());
        assertEquals(2, front.vpAdapter.getCount());

        ImageView page0 = (ImageView) front.views.get(0);
        int width = ((BitmapDrawable) page0.getDrawable()).getBitmap().getWidth();
        front.findViewById(R.id.rotation_title_id).performClick();
        assertEquals(90, front.rotation[0]);
        assertEquals(((BitmapDrawable) page0.getDrawable()).getBitmap().getHeight(), width);

        front.findViewById(R.id.tv_label_img_id).performClick();
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(0.8f, front.getWindow().getAttributes().alpha, 0);
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertEquals("a tap outside or back brightens the window again", 1f, front.getWindow().getAttributes().alpha, 0);

        MainActivity.boolCheckAppKey = false;
        front.onClick(null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RecogResultActivity back = (RecogResultActivity) Host.start(scanned(false, -1).setClass(app, RecogResultActivity.class));
        assertEquals("上海市公安局黄浦分局", text(back, R.id.tv_label_issueauthority));
        assertEquals("图像有遮挡", text(back, R.id.tv_label_complete_back));
        MainActivity.boolCheckAppKey = true;
        back.onClick(null);
        assertTrue(back.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Intent noImages = scanned(true, 1).setClass(app, RecogResultActivity.class).putExtra("EXTRA_KEY_RESULT_IMAGE", "");
        ((ResultData) noImages.getSerializableExtra("EXTRA_KEY_RESULT")).trimImagePath = "";
        RecogResultActivity none = (RecogResultActivity) Host.start(noImages);
        assertEquals(0, none.vpAdapter.getCount());
        none.findViewById(R.id.rotation_title_id).performClick();
        assertFalse(none.isFinishing());
    }

    @Test
    public void callersScreenShowsTheScannersRefusal() throws Exception {
        MainActivity caller = (MainActivity) Host.start(new Intent(app, MainActivity.class));
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Host.returnResult(caller, request.intent, Host.start(request.intent));
        assertEquals("未设置appkey", Host.find(caller.findViewById(android.R.id.content), TextView.class).getText().toString());
        assertTrue(!MainActivity.boolCheckAppKey);
    }
}
