/*
 * Exposes ID card scanning to script code as a module. jsmethod_startScanning saves the caller's
 * context, reads the options and starts ISCardScanActivity for a result. onActivityResult turns
 * the returned ResultData, or an error code, into a JSON object and hands it to that saved
 * context. The stored callback is what links the two calls, so a scan must be started through
 * jsmethod_startScanning before a result can be delivered.
 */
package com.pelrofen.idcardscancaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.pelrofen.idcardscan.sdk.CommonUtil;
import com.pelrofen.idcardscan.sdk.ISCardScanActivity;
import com.pelrofen.idcardscan.sdk.ResultData;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//======================================
// 身份证识别
//======================================
public class YAIDReaderModule extends UZModule { 

	/**
	 * Computed once, when the class loads; the scanner is told to write its images under this
	 * folder on external storage.
	 */
	public final static String	DIR_IMG_RESULT =Environment.getExternalStorageDirectory()+"/idcardscan/";

	
	/**
	 * Set by each jsmethod_startScanning call and cleared after a result is delivered.
	 */
	private UZModuleContext mJsCallback;
	private int cbId;
	
	private String custom;
	private String appkey ;
	private String subAppkey ;
	private String needShowBackButton ;
	private String customInfo ;
	private String shouldHightlightCorners ;
	private String startUpAnimation ;
	
    private static final int REQ_CODE_CAPTURE       = 100;


	public YAIDReaderModule(UZWebView webView) {
		super(webView);
	}
	
	
	/** 
	 * 启动身份证扫描，识别结果以 JSON 对象通过回调返回
	 * @param moduleContext 调用参数及回调
	 */
	public void jsmethod_startScanning(UZModuleContext moduleContext) {
		mJsCallback = moduleContext;
		cbId = moduleContext.optInt("cbId");
		
		// Each option is read as a string, and custom defaults to "YES" when it is absent.
		custom = moduleContext.optString("custom","YES"); 
		appkey = moduleContext.optString("appkey"); 
		subAppkey = moduleContext.optString("subAppkey"); 
		needShowBackButton = moduleContext.optString("needShowBackButton"); 
		customInfo = moduleContext.optString("customInfo"); 
		shouldHightlightCorners = moduleContext.optString("shouldHightlightCorners"); 
		startUpAnimation = moduleContext.optString("startUpAnimation"); 
		
	    Intent intent=new Intent(getContext(),ISCardScanActivity.class);    
	    
		// The close button is requested only when the option equals "YES" exactly; "yes" or an
		// empty value gives false.
		intent.putExtra("EXTRA_KEY_SHOW_CLOSE", TextUtils.equals(needShowBackButton, "YES"));
		intent.putExtra("EXTRA_KEY_IMAGE_FOLDER", DIR_IMG_RESULT);
		intent.putExtra("EXTRA_KEY_COLOR_MATCH", 0xff2a7df3);
		intent.putExtra("EXTRA_KEY_COLOR_NORMAL", 0xff01d2ff);

	    intent.putExtra("EXTRA_KEY_APP_KEY", appkey);
	    intent.putExtra("EXTRA_KEY_TIPS", customInfo);

	    intent.putExtra("EXTRA_KEY_COMPLETECARD_IMAGE", 1);
	    
	    startActivityForResult(intent, REQ_CODE_CAPTURE);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled, and only OK and CANCELED results; any other result
		// code delivers nothing to the script.
		if(requestCode==REQ_CODE_CAPTURE){
			if(resultCode==Activity.RESULT_OK){//成功返回
				ResultData	resultData = (ResultData) data.getSerializableExtra("EXTRA_KEY_RESULT");
				try {
					JSONObject result = new JSONObject();
					// Front results carry the personal fields, while back results carry the
					// issuing authority and validity. Both include the trimmed image as Base64
					// under type_image.
					if(resultData.isFront()){
						result.put("card_name", "第二代身份证");
						result.put("completeness", (resultData.isComplete()!=0)?"图像有遮挡":"图像完整");
						result.put("isColorImage", (!resultData.isColorImage()?"非":"是"));
						result.put("user_address",resultData.getAddress());
						result.put("user_birthday",resultData.getBirthday());
						result.put("user_idNumber",resultData.getId());
						result.put("user_name",resultData.getName());
						result.put("user_nation",resultData.getNational());
						result.put("user_sex",resultData.getSex());
						result.put("type_image",encodeBase64File(resultData.getTrimImagePath()));
					}else{
						result.put("card_name", "第二代身份证背面");
						result.put("completeness", (resultData.isComplete()!=0)?"图像有遮挡":"图像完整");
						result.put("isColorImage", (!resultData.isColorImage()?"非":"是"));
						result.put("issueAuthority",resultData.getIssueauthority());
						result.put("validity",resultData.getValidity());
						result.put("type_image",encodeBase64File(resultData.getTrimImagePath()));
					
					}
					// The script receives {"msg":"success","resultInfo":{...}}.
					JSONObject ret = new JSONObject();
					ret.put("msg", "success");
					ret.put("resultInfo", result);
					mJsCallback.success(ret,true);
					mJsCallback = null;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			
			}else if(resultCode==Activity.RESULT_CANCELED){//失败返回
				// 202 is kept only when no data Intent comes back; a data Intent without the extra
				// yields 0. Either code is turned into text by CommonUtil.commentMsg.
				int error_code =202;
                try {
                    if (data != null) {
                        error_code = data.getIntExtra("EXTRA_KEY_RESULT_ERROR_CODE", 0);
                    }
                    JSONObject ret = new JSONObject();
                    ret.put("msg", "error:"+CommonUtil.commentMsg( error_code ));
                    // Errors also go through success, so the script tells them apart by the
                    // "error:" prefix of msg.
                    mJsCallback.success(ret,true);
                    mJsCallback = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
				
			}
		}
		
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Reads the whole file into one buffer sized by available() and encodes it with
	 * Base64.DEFAULT, which breaks the output into lines with newlines. On an IOException, such as
	 * a missing file, it returns the empty string.
	 */
	private	String	encodeBase64File(String path){
		File	file = new File(path);
		String base64File ="";
		try {
			FileInputStream	inputFile = new FileInputStream( file );
			byte[]	buffer = new byte[inputFile.available()];
			inputFile.read( buffer );

			base64File += Base64.encodeToString(buffer, Base64.DEFAULT);
			inputFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return base64File;
	}

}
