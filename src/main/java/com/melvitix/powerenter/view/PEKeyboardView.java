/*
 * A custom Android KeyboardView that paints every key itself on top of the framework's own
 * drawing. It picks a background drawable from the key code, the keyboard type and the key mode,
 * and in one mode it draws an enlarged preview bubble above a pressed key. Calls must come in
 * order: initialisePeJnilib, then setPEKeyboard (which hands the key list to the native library),
 * and releaseKeyboard when done. A height listener must be registered before layout. Holding the
 * delete key starts a background thread that, after about 700 ms, posts a message every 100 ms to
 * a Handler, which calls the long-touch listener; the shared volatile flag longTouchDeleteKey
 * tells that thread when to stop.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.powerenter.PEJniLib;
import com.melvitix.powerenter.PEKeyboardAttribute;
import com.melvitix.powerenter.R;

import java.lang.reflect.Field;
import java.util.List;

public class PEKeyboardView extends KeyboardView {
	/**
	 * Only called by the Handler on each repeat tick; if it is null, onTouchEvent never starts
	 * long-press detection.
	 */
	private deleteKeyLongTouchLister mDeleteKeyLongTouchLister;
	private keyboardHeightListener mKeyboardHeightListener;
	private PEKeyboard mPeKeyboard;
	/**
	 * Selects which of the three drawing branches onDraw takes.
	 */
	private int mKbdType;
	private Drawable deleteDrawable;
	private int textColor;
	/**
	 * Created by initialisePeJnilib; setPEKeyboard and releaseKeyboard use it without a null
	 * check, so it must exist before either is called.
	 */
	private PEJniLib peJniLib;
	
	/**
	 * Kept within 0 to 2 by setKeyboardMode; onDraw compares it against the SOFT_KBD_MODE
	 * constants.
	 */
	private int mKeyMode;

	public PEKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		deleteDrawable = getResources()
				.getDrawable(R.drawable.icon_key_delete);
	}
	
	/**
	 * Must run before setPEKeyboard or releaseKeyboard.
	 */
	public void initialisePeJnilib(String name) {
		peJniLib = new PEJniLib(name);
	}

	/**
	 * 设置键盘
	 * @param pekeyboard
	 * @param kbdType
	 */
	public void setPEKeyboard(PEKeyboard pekeyboard, int kbdType) {
		// Stored first because onDraw, onTouchEvent and the Handler all read mPeKeyboard rather
		// than the superclass keyboard.
		mPeKeyboard = pekeyboard;
		peJniLib.getKeysDetails(mPeKeyboard.getKeys());
		mKbdType = kbdType;
		setKeyboard(mPeKeyboard);
	}
	
	/**
	 * 结束时释放资源，这样键值才不会相互影响
	 */
	public void releaseKeyboard(){
		// Keys whose first code is above 200 are blanked. For example, code 201 becomes code 0
		// with an empty label, while code 200 is kept. A zero code makes drawKeyBackground skip
		// setState, and an empty label is not drawn by drawKeyContent.
		List<Key> keys = mPeKeyboard.getKeys();
		for (Key key : keys) {
			if(key.codes[0]>200){
				key.label = "";
				key.codes[0]=0;
			}
		}
		peJniLib.releaseKeysDetails();
	}
	
	/**
	 * Out-of-range values fall back to 0. For example, 3 gives 0, -1 gives 0 and 2 gives 2.
	 */
	public void setKeyboardMode(int keyMode) {
		//若无此模式，则默认为普通模式
		mKeyMode = keyMode > 2 || keyMode < 0 ? 0 : keyMode;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called without a null check, so setKeyboardHeightListener must be called before the
		// first layout pass.
		mKeyboardHeightListener.keyboardHeightHasChanged(h);
	}

	public void onDraw(Canvas canvas) {

		// The superclass draws first, so everything below paints over its key images.
		super.onDraw(canvas);

		// 动态绘制键盘
		List<Key> keys = null;
		if (mPeKeyboard != null) {
			keys = mPeKeyboard.getKeys();
		} else {
			keys = getKeyboard().getKeys();
		}

		// On number keyboards every key gets a background and content. Delete, finish and shift
		// keys use the reversed background, the empty key uses the pressed image, and the rest
		// depend on mKeyMode.
		if(mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_PURE_NUMBER
				|| mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER
				|| mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER_2){
			if (keys == null) 
				return;
			for (Key key : keys) {
				if(key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE ||
						key.codes[0] == PEKeyCode.KEY_CODE_FINISH ||
								key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT_2 ||
										key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT ){
					drawKeyBackground(R.drawable.bg_number_key_state_reverse, canvas, key);
					drawKeyContent(canvas, key);
				}else if(key.codes[0] == PEKeyCode.KEY_CODE_EMPTY){
					drawKeyBackground(R.drawable.img_number_keyboard_pressed, canvas, key);
					drawKeyContent(canvas, key);
				}else{
					if(mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE){
						drawKeyBackground(R.drawable.img_number_keyboard_normal, canvas, key);
						drawKeyContent(canvas, key);
					}else{
						drawKeyBackground(R.drawable.bg_number_key_state, canvas, key);
						drawKeyContent(canvas, key);
					}
				}
			}
		}else if(mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_SYMBOL){
			if (keys == null) 
				return;
			// 按键序号，用于确定预览图的位置
			int keyPosition = 1;
			for (Key key : keys) {
				if(key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE || 
						key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
					drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
					drawKeyContent(canvas, key);
				}else if(key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT) {
					drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
					drawKeyContent(canvas, key);
				}else{
					// In KDOWN_CHANGE mode an ordinary key gets no custom background and gets a
					// preview only while pressed. In KDOWN_NOCHANGE mode it gets the normal image.
					// In any other mode nothing extra is drawn over the superclass output.
					if(mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE){
						if(key.pressed){
							drawPreview(canvas,key,keyPosition);
						}
					}else if(mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE){
						drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
						drawKeyContent(canvas, key);
					}
				}
				// Incremented for every key, special keys included, so the position always equals
				// the list index plus one.
				keyPosition++;
			}
		}else{
			if (keys == null) 
				return;
			// 按键序号，用于确定预览图的位置
			int keyPosition = 1;
			for (Key key : keys) {
				
				if(key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE || 
						key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE ||
						key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
					drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
					drawKeyContent(canvas, key);
				}else if(key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT_2 ||
						key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT_2 ||
						key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT_2 ||
						key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT ||
						key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
					drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
					drawKeyContent(canvas, key);
				}else if(key.codes[0] == PEKeyCode.KEY_CODE_SPACE){
					drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
					drawKeyContent(canvas, key);
				}else{
					if(mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE){
						if(key.pressed){
							drawPreview(canvas,key,keyPosition);
						}
					}else if(mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE){
						drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
						drawKeyContent(canvas, key);
					}
				}
				keyPosition++;
			}
		}
	}

	/**
	 * The drawable is loaded on each call and stretched to the key's rectangle. The key's drawable
	 * state is applied only when its first code is nonzero, so keys zeroed by releaseKeyboard keep
	 * the default state.
	 */
	private void drawKeyBackground(int id, Canvas canvas, Key key) {
		Drawable dw = getContext().getResources().getDrawable(id);
		int[] drawableState = key.getCurrentDrawableState();
		if (key.codes[0] != 0) {
			dw.setState(drawableState);
		}
		dw.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
		dw.draw(canvas);
	}

	private void drawKeyContent(Canvas canvas, Key key) {
		String digit;
		// The label is centred. x is the key centre minus half the measured text width. The
		// baseline is the vertical centre plus (|ascent| - descent) / 2. For example, with y=0,
		// height 100, ascent -30 and descent 8, the baseline is 50 + 11 = 61.
		if (key.label != null && key.label.toString().length() != 0) {

			final Paint mPaint = new Paint();
			Rect textRect = new Rect();
			mPaint.setAntiAlias(true);

			// Uses the superclass's private label size, or 0 if reflection fails.
			mPaint.setTextSize(getLabelTextSize());
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setColor(Color.BLACK);
			digit = key.label.toString();
			mPaint.getTextBounds(digit, 0, digit.length(), textRect);
			FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(key.label.toString(), key.x + key.width / 2
					- mPaint.measureText(key.label.toString()) / 2, key.y
					+ key.height / 2 + (Math.abs(fm.ascent) - fm.descent) / 2,
					mPaint);
		}
		if (key.icon != null) {
			// Re-centres the icon on the key while keeping its current bounds size, then applies
			// the key's drawable state before drawing.
			Rect bounds = key.icon.getBounds();
			key.icon.setBounds(key.x + key.width / 2 - bounds.width() / 2,
					key.y + key.height / 2 - bounds.height() / 2, key.x
							+ key.width / 2 + bounds.width() / 2,
					key.y + key.height / 2 + bounds.height() / 2);

			int[] drawableState = key.getCurrentDrawableState();
			key.icon.setState(drawableState);
			key.icon.draw(canvas);
		}
	}

	/**
	 * 画预览图
	 */
    private void drawPreview(Canvas canvas,Key key,int keyPosition) {
        // Every bubble spans from 1.5 key heights above the key (height / 0.4 * 0.6) down to the
        // key's bottom, and is two keys wide. For example, height 80 gives a top at key.y - 120
        // and a bottom at key.y + 80.
        if(key.pressed){
            Drawable dw ;
            final Paint mPaint ;
            Rect textRect ;
            FontMetrics fm;
            // The left bubble starts at key.x and the right bubble ends at key.x + width, so
            // neither extends beyond the outer side of its key. The centre bubble extends half a
            // key width on each side.
            if(keyPosition == 1||keyPosition==11){
                dw = getContext().getResources().getDrawable
						(R.drawable.img_preview_left);
                dw.setBounds(key.x, key.y-(int) (key.height / 0.4 * 0.6),
                        key.x + (int)(key.width/0.5), key.y + key.height);
                dw.draw(canvas);
            }else if(keyPosition == 10||keyPosition == 20){
                dw = getContext().getResources().getDrawable
						(R.drawable.img_preview_right);
                dw.setBounds(key.x-(int)(key.width/0.5*0.5), key.y-(int) (key.height / 0.4 * 0.6),
                        key.x + key.width, key.y + key.height);
                dw.draw(canvas);
            }else{
                dw = getContext().getResources().getDrawable
						(R.drawable.img_preview_centre);
                // 根据绘画出来的按键图片做等比例缩小，使看起来更协调
                dw.setBounds(key.x-(int)(key.width/0.5*0.25), key.y-(int) (key.height / 0.4 * 0.6),
                        key.x + (int)(key.width/0.5*0.75), key.y + key.height);
                dw.draw(canvas);
            }
            if (key.label != null) {
                mPaint = new Paint();
                textRect = new Rect();
                mPaint.setAntiAlias(true);
                // The preview text is 1.6 times the normal label size.
                mPaint.setTextSize(getLabelTextSize()*1.6f);
                mPaint.setTypeface(Typeface.DEFAULT);
                mPaint.setColor(Color.BLACK);
                String digit = key.label.toString();
                mPaint.getTextBounds(digit, 0, digit.length(), textRect);
                fm = mPaint.getFontMetrics();
                mPaint.setTextAlign(Paint.Align.CENTER);
                // With centre alignment, x is the bubble's middle: key.x + width for the left
                // bubble, key.x for the right and key.x + width / 2 for the centre. The baseline
                // is the bubble top plus 0.7 key heights plus the half ascent/descent correction.
                // For example, height 80 gives key.y - 120 + 56 = key.y - 64 before the
                // correction.
                if(keyPosition == 1||keyPosition==11){
                    canvas.drawText(key.label.toString(), key.x + (int)(key.width/0.5)/2 ,
                            key.y-(float) (key.height / 0.4 * 0.6)+(float) (key.height / 0.4 * 0.28)+
                                    (Math.abs(fm.ascent) - fm.descent) / 2, mPaint);
                }else if(keyPosition == 10||keyPosition == 20){
                    canvas.drawText(key.label.toString(), key.x+key.width-(int)(key.width/0.5)/2,
                            key.y-(float) (key.height / 0.4 * 0.6)+(float) (key.height / 0.4 * 0.28)+
                                    (Math.abs(fm.ascent) - fm.descent) / 2, mPaint);
                }else{
                    canvas.drawText(key.label.toString(), key.x + key.width / 2 ,
                            key.y-(float) (key.height / 0.4 * 0.6)+(float) (key.height / 0.4 * 0.28)
                                  + (Math.abs(fm.ascent) - fm.descent) / 2, mPaint);
                }
            }
        }
     }

	/**
	 * 返回KeyboardView绘制Key里面文字的大小
	 */
	private int getLabelTextSize() {
		// Reads KeyboardView's private mLabelTextSize by reflection; any failure yields 0.
		try {
			Field field = KeyboardView.class.getDeclaredField("mLabelTextSize");
			field.setAccessible(true);
			return (Integer) field.get(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除按钮是否被按住
	 */
	private boolean downTouchDeleteKey = false;
	
	/**
	 * 删除按钮是否被长按
	 */
	private volatile boolean longTouchDeleteKey = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Requires setPEKeyboard to have run, because the delete key is looked up on every event.
		Key key = mPeKeyboard.getDeleteKey();
		final RectF r = new RectF(key.x, key.y, key.x + key.width,
				key.y + key.height);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A thread starts only when the press lands on the delete key, a listener is set and
			// no long press is already flagged, so repeated DOWN events do not start a second
			// thread.
			if (r.contains(x, y) && mDeleteKeyLongTouchLister != null) {
				downTouchDeleteKey = true;
				if (longTouchDeleteKey == false) {
					longTouchDeleteKey = true;
					new Thread(new Runnable() {
						public void run() {
							// 按住700ms后开始连续删除
							for (int j = 0; j < 700; j = j + 50) {
								if (longTouchDeleteKey) {
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									break;
								}
							}
							// Each pass posts message 101 and then sleeps 100 ms, so after the
							// flag clears the thread exits once its current sleep ends.
							while (longTouchDeleteKey == true) {
								try {
									Message msg = new Message();
									msg.what = 101;
									mHandler.sendMessage(msg);
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();

				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Leaving the key clears both flags. Because downTouchDeleteKey is then false, sliding
			// back onto the key does not resume repeating.
			if (downTouchDeleteKey) {
				if (!r.contains(x, y)) {
					downTouchDeleteKey = false;
					longTouchDeleteKey = false;
				} else {
					longTouchDeleteKey = true;
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		// Up and cancel end any long press by clearing the flag the thread polls.
		case MotionEvent.ACTION_UP:
			downTouchDeleteKey = false;
			longTouchDeleteKey = false;
			break;

		}
		
		// The event is always passed on, so the normal key press handling, including a single
		// delete, still happens.
		return super.onTouchEvent(event);
	}

	/**
	 * Created with the thread that constructs the view, so the listener runs there rather than on
	 * the worker thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 101 is acted on; returning false lets Handler.handleMessage run as
			// well.
			if (msg.what == 101) {
				mDeleteKeyLongTouchLister.deleteLongTouchAction(mPeKeyboard
						.getDeleteKey());
			}
			return false;
		}
	});

	public void setDeleteKeyLongTouchLister(deleteKeyLongTouchLister mDeleteKeyLongTouchLister) {
		this.mDeleteKeyLongTouchLister = mDeleteKeyLongTouchLister;
	}

	/**
	 * Receives the delete key each time the repeat fires.
	 */
	public interface deleteKeyLongTouchLister {
		/*
		 * deleteLongTouchAction：删除按钮停留时间超过700ms
		 */
		void deleteLongTouchAction(Key DeleteKey);
	}

	public void setKeyboardHeightListener(keyboardHeightListener mKeyboardHeightListener) {
		this.mKeyboardHeightListener = mKeyboardHeightListener;
	}

	public interface keyboardHeightListener {
		/**
		 * Receives the new view height from onSizeChanged.
		 */
		void keyboardHeightHasChanged(int height);
	}

}
