/*
 * Shows the outcome of an ID card scan that is passed in through the launching Intent. onCreate
 * reads the ResultData and image paths and builds a zoomable image pager of up to two pages
 * through initPagerView. It then fills either the front-side or the back-side labels and hides the
 * other layout. The pager keeps views and pathList in the same order. The rotation button and
 * setRotateImageview use currentItem, which the page listener updates, to reload and rotate the
 * visible page from its file. On the front side, tapping the ID sample image opens a popup with
 * the ID shot under the ID number, and setBackgroundAlpha dims the window meanwhile.
 */
package com.pelrofen.idcardscancaller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrofen.commonui.MyZoomImageView;
import com.pelrofen.commonui.ViewPagerAdapter;
import com.pelrofen.idcardscan.sdk.ResultData;

import java.util.ArrayList;
import java.util.List;

public class RecogResultActivity extends Activity{
    
    ViewPager vp;
    ViewPagerAdapter vpAdapter;
    List<View> views;
    RadioGroup group;
   
    /**
     * One rotation angle per pager page, indexed by currentItem; the two slots match the at most
     * two pages that initPagerView builds.
     */
    int rotation[] = new int[2];
    /**
     * Kept parallel to views: the path at index i is the source of the page at index i.
     * setRotateImageview reloads the page from here.
     */
    List<String> pathList = new ArrayList<String>();
    /**
     * Path of the ID shot shown in the popup; it is set only in the front-side branch of onCreate,
     * the same branch that attaches the click listener that reads it.
     */
    String shotPathString;
    /**
     * Index of the selected pager page; it starts at 0 and is changed only by onPageSelected.
     */
    int currentItem;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_recog);

        Intent intent = getIntent();
        String str_out_path = intent.getStringExtra("EXTRA_KEY_RESULT_IMAGE");
        Bitmap	bitmap ;
        TextView use_time = findViewById(R.id.use_time_id);
        
        // The cast assumes the caller stored a ResultData under this key; regtime from it is shown
        // with an "ms" suffix on whichever side is displayed.
        ResultData resultData = (ResultData)intent.getSerializableExtra("EXTRA_KEY_RESULT");
        String regtime = resultData.getRegtime();
        
        // Built before either side's labels, so the pager exists for both sides; the trimmed image
        // becomes page 0 and the result image page 1 when both paths are present.
        initPagerView(str_out_path,resultData.getTrimImagePath());
        
        Log.e("RecogResultActivity", "image angel >>> "+resultData.getAngel());
        View	front = findViewById(R.id.layout_front);
        View	back = findViewById(R.id.layout_back);
        if(resultData.isFront()){
            use_time.setText(regtime+"ms");
            
        	front.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			
			( (TextView)findViewById(R.id.tv_label_name) ).setText(resultData.getName());
			( (TextView)findViewById(R.id.tv_label_sex) ).setText(resultData.getSex());
			( (TextView)findViewById(R.id.tv_label_national) ).setText(resultData.getNational());
			( (TextView)findViewById(R.id.tv_label_birthday) ).setText(resultData.getBirthday());
			( (TextView)findViewById(R.id.tv_label_address) ).setText(resultData.getAddress());
			// Kept in a field because the popup listener anchors to it; it is assigned only here,
			// before that listener is attached below.
			tv_label_id= findViewById(R.id.tv_label_id); 
			 tv_label_id.setText(resultData.getId());
			 ( (TextView)findViewById(R.id.tv_label_complete)).setText( getCompleteTips(resultData.isComplete()));
			 ( (TextView)findViewById(R.id.tv_label_color_image)).setText( resultData.isColorImage() ? R.string.color_image_yes:R.string.color_image_no);  
			
			 
			 
			 
			 ImageView iv_label_id_sample= findViewById(R.id.tv_label_img_id);
			shotPathString=resultData.getIdShotsPath(); 
			iv_label_id_sample.setOnClickListener(onClickListenerTrim);
			 
			
			 // The avatar is shown only when the extra is non-empty and the file decodes;
			 // otherwise the view is hidden, so a missing or unreadable avatar leaves no empty
			 // frame.
			 String avatar_path = intent.getStringExtra("EXTRA_KEY_RESULT_AVATAR");
			 ImageView img_avatar=findViewById(R.id.img_avatar);
			 if(!TextUtils.isEmpty(avatar_path)){
				 bitmap=loadBitmap(avatar_path);
					if(bitmap != null){
						img_avatar.setImageBitmap(bitmap);
						img_avatar.setVisibility(View.VISIBLE);
					}else{
						img_avatar.setVisibility(View.GONE);
					}
			 }else{
				 img_avatar.setVisibility(View.GONE);
			 }
					
		}else{
		      ( (TextView)findViewById(R.id.use_time_id_back) ).setText(regtime+"ms");
			
			front.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			
			( (TextView)findViewById(R.id.tv_label_issueauthority) ).setText(resultData.getIssueauthority());
			( (TextView)findViewById(R.id.tv_label_validity) ).setText(resultData.getValidity());
			( (TextView)findViewById(R.id.tv_label_complete_back)).setText( getCompleteTips(resultData.isComplete()));
			 ( (TextView)findViewById(R.id.tv_label_color_image_back)).setText( resultData.isColorImage() ? R.string.color_image_yes:R.string.color_image_no);  
	
        }
        
		
	}
	


	/**
	 * Shows the ID shot in a popup below the ID number and dims the window to 0.8. However the
	 * popup is dismissed (a tap on it, outside it, or back), alpha 1 is restored and the dim
	 * cleared. If the shot fails to decode, the popup opens without an image.
	 */
	View.OnClickListener onClickListenerTrim=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Inflated without a parent; the PopupWindow below wraps its content.
			RelativeLayout loadinglayout= (RelativeLayout) LayoutInflater.from(RecogResultActivity.this).inflate(R.layout.cui_view_loadingdialog, null);
			final PopupWindow mLoadingWindow = new PopupWindow(
					loadinglayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			ImageView loadimage = loadinglayout.findViewById(R.id.loading_image);
			// A failed decode returns null, and the popup's image view is then left as inflated.
			Bitmap bitmap=loadBitmap(	shotPathString);
			if(bitmap != null){
				loadimage.setImageBitmap(bitmap);
				
			}
			setBackgroundAlpha(0.8f);
			// Registered before the popup is shown, so every way of dismissing it restores the
			// window alpha.
			mLoadingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setBackgroundAlpha(1f);
				}
			});
			mLoadingWindow.showAsDropDown(tv_label_id);
			mLoadingWindow.setOutsideTouchable(true);
			mLoadingWindow.setTouchable(true);
			mLoadingWindow.setFocusable(true);
			
			loadinglayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("setBackgroundAlpha","1f");
					mLoadingWindow.dismiss();
				}
			});
		}
	};
	
	
	
    /**
     * When MainActivity.boolCheckAppKey is false it first starts MainActivity and then finishes;
     * otherwise it only finishes.
     */
    public void onClick(View v){
        
		
		if(!MainActivity.boolCheckAppKey){
			
			Intent intent=new Intent(RecogResultActivity.this,MainActivity.class);
			startActivity(intent);
			RecogResultActivity.this.finish();
			
		}else{
			RecogResultActivity.this.finish();
		}
		
    }
    
    
    
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener(){
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
        } };
    
    
  

/**
 * Anchor for the ID shot popup; it stays null on the back side, where the popup listener is never
 * attached.
 */
TextView tv_label_id;
    
    
	/**
	 * Decodes with RGB_565, which uses two bytes per pixel instead of the default four and so
	 * halves the memory for large card images. Any exception or OutOfMemoryError is printed and
	 * becomes a null return, so every caller checks for null before use.
	 */
	public static Bitmap loadBitmap( String pathfile) {
		Bitmap bitmap = null;
		try {
	    	BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        bitmap = BitmapFactory.decodeFile( pathfile, opts );
		}catch(Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError oom) {
			oom.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Maps the integer quality code to a message: 1, 0 and -1 through -4 each select their own
	 * string resource. Any other code, say 5, is shown as the bare text "5".
	 */
	private	String	getCompleteTips(int complete)
	{
		if(complete == 0){
			return getString(R.string.no_support_feature);
		}else if(complete == 1){
			return getString(R.string.image_quality_ok);
		}else if(complete== -1){
			return getString(R.string.image_shield);
		}else if(complete== -2){
			return getString(R.string.avatar_reflective);
		}else if(complete== -3){
			return getString(R.string.image_emblem_shield);
		}else if(complete== -4){
			return getString(R.string.image_avatar_shield);
		}else{
			return complete+"";
		}
	}
	
	
	
	
	
	
	
	
	
	        /**
	         * Builds up to two MyZoomImageView pages that share one set of 20-pixel margins, adds
	         * each path to pathList in the same order as views, and then wires up the pager and
	         * the rotation button. If either path is empty, that page is skipped and the radio
	         * group is hidden, so the indicator appears only when there are two pages. With both
	         * paths empty, views is empty and setRotateImageview returns at once.
	         */
	        public	void	initPagerView(String out_path,String trimPath){
        
        
        vp = findViewById(R.id.viewpager);
        group = findViewById(R.id.RadioGroup);
        group.setOnCheckedChangeListener(this.listener);
        
        views = new ArrayList<View>();
        {
            LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20,20, 20, 20);
            
            
            if(!TextUtils.isEmpty(trimPath)){
                pathList.add(trimPath);
                MyZoomImageView iv = new MyZoomImageView(this);
                iv.setLayoutParams(params);
                Bitmap bitmap=loadBitmap(	trimPath);
                // An undecodable file still gets a page, which keeps views and pathList aligned;
                // the page just shows no image.
                if(bitmap != null){
                    iv.setImageBitmap(bitmap);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.initUI();
                views.add(iv);
            }else{
                group.setVisibility(View.GONE);
            }

            
            
            if(!TextUtils.isEmpty(out_path)){
                pathList.add(out_path);
                MyZoomImageView iv = new MyZoomImageView(this);
                iv.setLayoutParams(params);
                Bitmap bitmap=loadBitmap(	out_path);
                if(bitmap != null){
                    iv.setImageBitmap(bitmap);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.initUI();
                views.add(iv);
            }else{
                group.setVisibility(View.GONE);
            }

            
        }
        
        vpAdapter = new ViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps the radio indicator in step with the pager by checking the RadioGroup child at
            // the same position.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
                
                // The rotation button and setRotateImageview act on whichever page this marks as
                // current.
                currentItem = position;
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        
        
        // Example: starting at 0, four clicks give 90, 180 and 270, and then 360, which resets the
        // angle to 0 and shows the original image again.
        findViewById(R.id.rotation_title_id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// rotate the current page by 90 degrees, wrapping back to 0 at 360
				rotation[currentItem]+=90;
				if(rotation[currentItem] < 360){
					setRotateImageview(rotation[currentItem]);
				}else{
					rotation[currentItem]=0;
					setRotateImageview(rotation[currentItem]);
				}
				
				
			}
		});

	}

	
	
	/**
	 * Rotates a freshly decoded copy of the file rather than the displayed bitmap, so the angle is
	 * absolute: passing 180 always shows the file turned 180 degrees, whatever was shown before.
	 * For example, 90 applied to a 400x250 image yields a 250x400 bitmap. Nothing happens when
	 * there are no pages or when the file fails to decode.
	 */
	public	void setRotateImageview(int degrees){
		if(views.isEmpty()){
			return;
		}
		MyZoomImageView iv =(MyZoomImageView) views.get(currentItem);
		Bitmap bmp =loadBitmap(	pathList.get(currentItem));
		if(bmp == null){
			return;
		}
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		iv.setImageBitmap( Bitmap.createBitmap(bmp, 0, 0,
				bmp.getWidth(), bmp.getHeight(), matrix,
				true) );


		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.initUI();
	}
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Any value other than exactly 1f sets FLAG_DIM_BEHIND and applies that alpha, as 0.8 does
	 * when the popup opens. Exactly 1f clears the flag, which undoes the dimming on dismissal. The
	 * changed attributes take effect only when they are passed back through setAttributes.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if( bgAlpha == 1f ) {
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		}else {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
		}
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
}
