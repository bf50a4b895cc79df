/*
 * Draws a custom keyboard over the stock KeyboardView rendering and adds repeated delete on long
 * press. setPEKeyboard hands the key list to the native library, so initialisePeJnilib must run
 * before it. releaseKeyboard later blanks some keys and tells the library to drop them. onDraw
 * picks a background per key from the keyboard type and key mode, then draws the label or icon, or
 * a magnified preview bubble for a pressed key. onTouchEvent watches the delete key's rectangle,
 * and a worker thread posts messages to mHandler, which calls the long-touch listener on the
 * view's thread.
 */
package com.melvitix.powerenter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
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

/**
 * @title: 自定义键盘dialog
 */
public class PEDialogKeyboardView extends KeyboardView {

  private PEKeyboard mPeKeyboard;
  private int mKbdType;
  private Drawable deleteDrawable;
  private int mKeyMode;
  private int textColor;

  public PEDialogKeyboardView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    deleteDrawable = getResources().getDrawable(R.drawable.icon_key_delete);
  }

  /**
   * Created by initialisePeJnilib; setPEKeyboard and releaseKeyboard both call into it, so it must
   * exist before either runs.
   */
  private PEJniLib peJniLib;

  public void initialisePeJnilib(String name) {
    peJniLib = new PEJniLib(name);
  }

  /**
   * Requires initialisePeJnilib first; type is later compared against the PEKeyboardAttribute
   * keyboard types in onDraw to choose the drawing branch.
   */
  public void setPEKeyboard(PEKeyboard keyboard, int type) {
    mPeKeyboard = keyboard;
    peJniLib.getKeysDetails(mPeKeyboard.getKeys());
    mKbdType = type;
    setKeyboard(mPeKeyboard);
  }

  public void releaseKeyboard() {
    List<Keyboard.Key> keys = mPeKeyboard.getKeys();
    for (Keyboard.Key key : keys) {
      // Only keys coded above 200 are blanked: the delete, shift, finish and empty codes in
      // PEKeyCode lie between 101 and 138 and keep their codes, while KEY_CODE_SPACE (126100) is
      // blanked. A code of 0 also makes drawKeyBackground skip the key's drawable state.
      if (key.codes[0] > 200) {
        key.label = "";
        key.codes[0] = 0;
      }
    }
    peJniLib.releaseKeysDetails();
  }

  public void setKeyboardMode(int mode) {
    // Out-of-range values fall back to 0, so both 3 and -1 become 0.
    if (mode > 2 || mode < 0) {
      mode = 0;
    }
    mKeyMode = mode;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public interface deleteKeyLongTouchLister {
    void deleteLongTouchAction(Keyboard.Key keyOfDelete);
  }

  public interface keyboardHeightListener {
    void keyboardHeightHasChanged(int height);
  }

  private keyboardHeightListener mKeyboardHeightListener;

  public void setKeyboardHeightListener(keyboardHeightListener keyboardHeightListener) {
    mKeyboardHeightListener = keyboardHeightListener;
  }

  /**
   * Reports every new height to the listener, so setKeyboardHeightListener must be called before
   * the view is laid out.
   */
  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mKeyboardHeightListener.keyboardHeightHasChanged(h);
  }

  /**
   * super.onDraw paints the stock keys first and the loops below paint over them; any key the
   * loops skip keeps its stock look.
   */
  @Override public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int keyPosition = 0;
    List<Keyboard.Key> keys = null;
    if (mPeKeyboard != null) {
      keys = mPeKeyboard.getKeys();
    } else {
      keys = getKeyboard().getKeys();
    }
    if (mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_PURE_NUMBER
        || mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER
        || mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_NUMBER_2) {
      if (keys == null) {
        return;
      }
      for (Keyboard.Key key : keys) {
        if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
            || key.codes[0] == PEKeyCode.KEY_CODE_FINISH
            || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT_2
            || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT) {
          drawKeyBackground(R.drawable.bg_number_key_state_reverse, canvas, key);
          drawKeyContent(canvas, key);
        } else if (key.codes[0] == PEKeyCode.KEY_CODE_EMPTY) {
          drawKeyBackground(R.drawable.img_number_keyboard_pressed, canvas, key);
          drawKeyContent(canvas, key);
        } else {
          // Ordinary number keys use a fixed normal image in KDOWN_NOCHANGE and a state drawable
          // in every other mode, so each number key is repainted whatever the mode.
          if (mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE) {
            drawKeyBackground(R.drawable.img_number_keyboard_normal, canvas, key);
            drawKeyContent(canvas, key);
          } else {
            drawKeyBackground(R.drawable.bg_number_key_state, canvas, key);
            drawKeyContent(canvas, key);
          }
        }
      }
    } else if (mKbdType == PEKeyboardAttribute.KEYBOARD_TYPE_SYMBOL) {
      if (keys == null) {
        return;
      }
      for (Keyboard.Key key : keys) {
        // keyPosition is the 1-based index of the key in the list; drawPreview uses it to spot the
        // keys at row edges.
        keyPosition++;
        if (key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE || key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
          drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
          drawKeyContent(canvas, key);
        } else if (key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT
            || key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT
            || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT) {
          drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
          drawKeyContent(canvas, key);
        } else {
          // In KDOWN_CHANGE an ordinary key is repainted only while pressed, as a preview bubble;
          // in any mode other than the two named here it is left as super.onDraw drew it.
          if (mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE) {
            if (key.pressed) {
              drawPreview(canvas, key, keyPosition);
            }
          } else if (mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE) {
            drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
            drawKeyContent(canvas, key);
          }
        }
      }
    } else {
      if (keys != null) {
        for (Keyboard.Key key : keys) {

          keyPosition++;
          if (key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE
              || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE
              || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE) {
            drawKeyBackground(R.drawable.bg_key_state_reverse, canvas, key);
            drawKeyContent(canvas, key);
          } else if (key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT
              || key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT
              || key.codes[0] == PEKeyCode.KEY_CODE_LOWERCASE_SHIFT_2
              || key.codes[0] == PEKeyCode.KEY_CODE_CAPITAL_SHIFT_2
              || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT_2
              || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_SHIFT
              || key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_SHIFT
              || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_SHIFT
              || key.codes[0] == PEKeyCode.KEY_CODE_FINISH) {
            drawKeyBackground(R.drawable.img_keyboard_pressed, canvas, key);
            drawKeyContent(canvas, key);
          } else if (key.codes[0] == PEKeyCode.KEY_CODE_SPACE) {  // 空格键
            drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
            drawKeyContent(canvas, key);
          } else {
            if (mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_CHANGE) {
              if (key.pressed) {
                drawPreview(canvas, key, keyPosition);
              }
            } else if (mKeyMode == PEKeyboardAttribute.SOFT_KBD_MODE_KDOWN_NOCHANGE) {
              drawKeyBackground(R.drawable.img_keyboard_normal, canvas, key);
              drawKeyContent(canvas, key);
            }
          }
        }
      }
    }
  }

  private void drawKeyBackground(int i, Canvas canvas, Keyboard.Key key) {
    Drawable drawable = getContext().getResources().getDrawable(i);
    int[] states = key.getCurrentDrawableState();
    // Keys whose code was zeroed by releaseKeyboard keep the drawable's default state, so they
    // never show as pressed.
    if (key.codes[0] != 0) {
      drawable.setState(states);
    }
    drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
    drawable.draw(canvas);
  }

  private void drawKeyContent(Canvas canvas, Keyboard.Key key) {
    if (key.label != null && key.label.toString().length() != 0) {
      Paint keyPaint = new Paint();
      Rect textRect = new Rect();
      keyPaint.setAntiAlias(true);
      keyPaint.setTextSize(getLabelTextSize());
      keyPaint.setTypeface(Typeface.DEFAULT);
      keyPaint.setColor(Color.BLACK);
      keyPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), textRect);
      Paint.FontMetrics fontMetrics = keyPaint.getFontMetrics();
      // Text is centred horizontally by its measured width, and the baseline sits below the key's
      // mid-line by half of (ascent minus descent): for y 0, height 100, ascent -30 and descent 8
      // the baseline is 50 + 11 = 61.
      canvas.drawText(key.label.toString(),
          key.x + key.width / 2 - keyPaint.measureText(key.label.toString()) / 2,
          key.y + key.height / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2,
          keyPaint);
    }
    if (key.icon != null) {
      Rect bounds = key.icon.getBounds();
      // Recentres the icon on the key while keeping the width and height its bounds already have.
      key.icon.setBounds(key.x + key.width / 2 - bounds.width() / 2,
          key.y + key.height / 2 - bounds.height() / 2,
          key.x + key.width / 2 + bounds.width() / 2,
          key.y + key.height / 2 + bounds.height() / 2);
      int[] states = key.getCurrentDrawableState();
      key.icon.setState(states);
      key.icon.draw(canvas);
    }
  }

  /**
   * The bubble rises 1.5 key heights above the key (height / 0.4 * 0.6), so with the key itself it
   * is 2.5 heights tall and the key fills its bottom 40%; it is always twice the key width.
   * Positions 1 and 11 get a bubble starting at the key's left edge, 10 and 20 one ending at its
   * right edge, and all others one reaching half a width to the left.
   */
  private void drawPreview(Canvas canvas, Keyboard.Key key, int keyPosition) {
    if (key.pressed) {
      if (keyPosition == 1 || keyPosition == 11) {
        Drawable drawable =
            getContext().getResources().getDrawable(R.drawable.img_preview_left);
        drawable.setBounds(key.x, key.y - (int) (key.height / 0.4 * 0.6),
            key.x + (int) (key.width / 0.5), key.y + key.height);
        drawable.draw(canvas);
      } else if (keyPosition == 10 || keyPosition == 20) {
        Drawable drawable =
            getContext().getResources().getDrawable(R.drawable.img_preview_right);
        drawable.setBounds(key.x - (int) (key.width / 0.5 * 0.5),
            key.y - (int) (key.height / 0.4 * 0.6), key.x + (int) (key.width),
            key.y + key.height);
        drawable.draw(canvas);
      } else {
        Drawable drawable =
            getContext().getResources().getDrawable(R.drawable.img_preview_centre);
        drawable.setBounds(key.x - (int) (key.width / 0.5 * 0.25),
            key.y - (int) (key.height / 0.4 * 0.6),
            key.x + (int) (key.width / 0.5 * 0.75), key.y + key.height);
        drawable.draw(canvas);
      }
      if (key.label != null) {
        Paint textPaint = new Paint();
        Rect textRect = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getLabelTextSize() * 1.6f);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.BLACK);
        textPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(),
            textRect);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With centre alignment x is the bubble's middle: x + width for left bubbles, x for right
        // ones (spanning x - width to x + width), x + width / 2 for centred ones. The text centre
        // is 0.7 key heights below the bubble top; for height 40 that is 60 - 28 = 32 pixels above
        // the key.
        if (keyPosition == 1 || keyPosition == 11) {
          canvas.drawText(key.label.toString(),
              key.x + (int) (key.width / 0.5) / 2,
              key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4
                  * 0.28) + (Math.abs(fm.ascent) - fm.descent) / 2, textPaint);
        } else if (keyPosition == 10 || keyPosition == 20) {
          canvas.drawText(key.label.toString(),
              key.x + key.width - (int) (key.width / 0.5) / 2,
              key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4
                  * 0.28) + (Math.abs(fm.ascent) - fm.descent) / 2, textPaint);
        } else {
          canvas.drawText(key.label.toString(), key.x + key.width / 2,
              key.y - (float) (key.height / 0.4 * 0.6) + (float) (key.height / 0.4
                  * 0.28) + (Math.abs(fm.ascent) - fm.descent) / 2, textPaint);
        }
      }
    }
  }

  /**
   * Reads KeyboardView's private mLabelTextSize by reflection so custom labels match the stock
   * size; if the field is missing or unreadable the size stays 0.
   */
  private int getLabelTextSize() {
    int size = 0;
    try {
      Field labelTextSizeField = KeyboardView.class.getDeclaredField("mLabelTextSize");
      labelTextSizeField.setAccessible(true);
      size = (Integer) labelTextSizeField.get(this);
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return size;
  }

  /// delete key long touch -------------- ------------- ------------------ ---------------- ---------------

  @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouchEvent(MotionEvent event) {
    float x = event.getX();
    float y = event.getY();

    // Requires setPEKeyboard to have run and the keyboard to contain a delete key.
    Keyboard.Key keyOfDelete = mPeKeyboard.getDeleteKey();
    RectF rectFOfDeleteKey = new RectF(keyOfDelete.x, keyOfDelete.y,
        keyOfDelete.x + keyOfDelete.width, keyOfDelete.y + keyOfDelete.height);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        boolean near = rectFOfDeleteKey.contains(x, y);
        // A press counts only when a long-touch listener is set; without one the delete key
        // behaves like any other key.
        if (near && mDeleteKeyLongTouchLister != null) {
          downTouchDeleteKey = true;
          // The flag also marks a running worker, so a down while it is still set starts no second
          // thread.
          if (!longTouchDeleteKey) {
            longTouchDeleteKey = true;
            new Thread(new Runnable() {
              @Override public void run() {
                // Waits 700 ms in 14 steps of 50 ms, leaving early once the flag clears, then
                // sends message 101 every 100 ms until it clears; each message triggers one delete
                // through the listener.
                for (int i = 0; i < 700; i += 50) {
                  if (!longTouchDeleteKey) break;
                  try {
                    Thread.sleep(50);
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
                while (longTouchDeleteKey) {
                  Message message = new Message();
                  message.what = 101;
                  mHandler.sendMessage(message);
                  try {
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
        // Sliding off the delete key ends both the press and the repeat; staying on it keeps the
        // repeat going.
        if (downTouchDeleteKey && rectFOfDeleteKey.contains(x, y)) {
          longTouchDeleteKey = true;
        } else if (downTouchDeleteKey) {
          downTouchDeleteKey = false;
          longTouchDeleteKey = false;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        downTouchDeleteKey = false;
        longTouchDeleteKey = false;
        break;
    }
    // The event always goes on to KeyboardView, so a plain tap still delivers the delete key's
    // normal code.
    return super.onTouchEvent(event);
  }

  private boolean downTouchDeleteKey = false;
  /**
   * volatile because the worker thread polls it while the UI thread sets and clears it;
   * downTouchDeleteKey is only touched from onTouchEvent.
   */
  private volatile boolean longTouchDeleteKey = false;

  /**
   * Built without an explicit Looper, so it binds to the thread that constructs the view and runs
   * the listener there rather than on the worker thread.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {
    @Override public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 101:
          mDeleteKeyLongTouchLister.deleteLongTouchAction(mPeKeyboard.getDeleteKey());
          break;
      }
      return false;
    }
  });

  private deleteKeyLongTouchLister mDeleteKeyLongTouchLister;

  public void setDeleteKeyLongTouchLister(deleteKeyLongTouchLister deleteKeyLongTouchLister) {
    mDeleteKeyLongTouchLister = deleteKeyLongTouchLister;
  }
}
