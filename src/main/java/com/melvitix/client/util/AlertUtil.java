/*
 * Builds and shows a modal two-button dialog from a fixed layout. createDialog makes a
 * non-cancelable Dialog sized to nine tenths of the screen width. showDialog inflates the layout,
 * fills in the title, content and button text, and wires the buttons so each one dismisses the
 * dialog before calling its listener. It shows the dialog only while the activity is not
 * finishing. The showTip overloads are one-button shortcuts: they pass no cancel listener, which
 * hides the cancel button and its divider.
 */
package com.melvitix.client.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvitix.client.R;

public class AlertUtil {
    /**
     * 创建自定义样式的Dialog对话框
     * @param context 上下文
     * @param layout 对话框样式布局
     * @param styleId 对话框样式主题
     * @return 对话框对象
     */
	public static Dialog createDialog(Context context, View layout, int styleId) {
		Dialog myDialog = new Dialog(context, styleId);
		// Back presses and outside touches do not close the dialog, so only the button handlers
		// dismiss it.
		myDialog.setCancelable(false);
		myDialog.setContentView(layout);
		if (myDialog.getWindow() != null) {
			WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
			// The multiply runs before the integer divide, so no precision is lost: a
			// 1080-pixel-wide screen gives 1080*9/10 = 972.
			params.width = Util.getScreenWidth(context) * 9 / 10;
			myDialog.getWindow().setAttributes(params);
		}
		return myDialog;
	}

	/**
	 * @param context
	 * @param title     标题
	 * @param content 	内容
	 * @param submit 	确定按钮显示内容
	 * @param cancel 	取消按钮显示内容
	 * @param sub 		确定事件接口
	 * @param cancelListener 取消事件接口
	 */
	public static void showDialog(
			Activity context,
			String title,
			String content,
			String submit, String cancel, final SubmitClickListener sub,final CancelClickListener cancelListener) {
		View dialog_view =View.inflate(context.getApplicationContext(), R.layout.dialog_define_layout, null);
		final Dialog dialog = createDialog(context, dialog_view, R.style.dialog);
		dialog.setContentView(dialog_view);
		TextView tvTitle = dialog_view.findViewById(R.id.title);
		TextView tvContent = dialog_view.findViewById(R.id.content);
		TextView tvSubmit = dialog_view.findViewById(R.id.submit);
		TextView tvcancel = dialog_view.findViewById(R.id.cancel);
		View lineCancel = dialog_view.findViewById(R.id.line);
		if (StringUtil.isEmpty(title)) {
			tvTitle.setText("");
		} else {
			tvTitle.setText(title);
		}
		// A null content leaves the layout's own text in place, while an empty title or button
		// label is set to an empty string.
		if(content != null){
			tvContent.setText(content);
		}
		if (StringUtil.isEmpty(submit)) {
			tvSubmit.setText("");
		} else {
			tvSubmit.setText(submit);
		}
		if (StringUtil.isEmpty(cancel)) {
			tvcancel.setText("");
		} else {
			tvcancel.setText(cancel);
		}
		// With no cancel listener the cancel button and its divider are removed, leaving a
		// single-button dialog.
		if(cancelListener == null){
			tvcancel.setVisibility(View.GONE);
			lineCancel.setVisibility(View.GONE);
		}else{
			tvcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					cancelListener.onClick();
				}
			});
		}
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (sub != null){
					sub.onClick();
				}
			}
		});
		// Showing a window for a finishing activity fails with a bad-token error, so in that case
		// the dialog is built but never shown.
		if(!context.isFinishing()){
			dialog.show();
		}
	}
	public static void showTip(Activity activity, String content) {
		showDialog(activity, null,content,"确定",null,null,null);
	}

	public static void showTip(Activity activity, String title, String content, SubmitClickListener submi) {
		showDialog(activity, title,content,"确定",null,submi,null);
	}

	public static interface SubmitClickListener {
		public void onClick();
	}
	public static interface CancelClickListener {
		public void onClick();
	}

	public static interface SubClickListener {
		public void onClick(String Text);
	}

	public static interface OkClickListener {
		public void onClick(String Phone_Num, String UserName, String SMS_CODE);
	}
}
