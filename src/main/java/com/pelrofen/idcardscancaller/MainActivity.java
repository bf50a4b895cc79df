/*
 * Starts the card scan activity for a result as soon as it is created, passing on the caller's
 * appkey extra together with an image folder and a fixed option. An OK result with data goes,
 * extras unchanged, to the result activity; anything else shows the text commentMsg gives for the
 * returned error code, or for the no-result code when data or its code is missing.
 */
package com.pelrofen.idcardscancaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;

/**
 * 身份证识别入口：启动扫描，识别成功后打开结果页，失败时显示错误信息
 */
public class MainActivity extends Activity {

	/** 扫描SDK是否接受了appkey */
	public static boolean boolCheckAppKey = false;

	private static final int REQ_CODE_CAPTURE = 100;

	private TextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvMessage = new TextView(this);
		setContentView(tvMessage);

		Intent intent = new Intent(this, ISCardScanActivity.class);
		intent.putExtra("EXTRA_KEY_APP_KEY", getIntent().getStringExtra("appkey"));
		intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", YAIDReaderModule.DIR_IMG_RESULT);
		intent.putExtra("EXTRA_KEY_COMPLETECARD_IMAGE", 1);
		startActivityForResult(intent, REQ_CODE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQ_CODE_CAPTURE) {
			return;
		}
		// Set on every scan result, so it is true after an OK even when data is null.
		boolCheckAppKey = resultCode == RESULT_OK;
		if (boolCheckAppKey && data != null) {
			Intent intent = new Intent(this, RecogResultActivity.class);
			intent.putExtras(data);
			startActivity(intent);
		} else {
			int errorCode = data == null ? CommonUtil.ERROR_NO_RESULT
					: data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", CommonUtil.ERROR_NO_RESULT);
			tvMessage.setText(CommonUtil.commentMsg(errorCode));
		}
	}
}
