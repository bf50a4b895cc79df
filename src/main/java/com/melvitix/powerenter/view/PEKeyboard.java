/*
 * Keyboard that remembers its delete key, taken as the first key whose primary code matches any of
 * the three delete codes in PEKeyCode.
 */
package com.melvitix.powerenter.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class PEKeyboard extends Keyboard {

  private Key deleteKey;

  public PEKeyboard(Context context, int layoutTemplateResId) {
    super(context, layoutTemplateResId);
  }

  public PEKeyboard(Context context, int layoutTemplateResId, int modeId, int width, int height) {
    super(context, layoutTemplateResId, modeId, width, height);
  }

  /**
   * Scans only while nothing is cached; with no delete key it returns null and scans again on
   * every call.
   */
  public Key getDeleteKey() {
    if (deleteKey == null) {
      for (Key key : getKeys()) {
        if (key.codes[0] == PEKeyCode.KEY_CODE_SYMBOL_DELETE || key.codes[0] == PEKeyCode.KEY_CODE_NUMBER_DELETE || key.codes[0] == PEKeyCode.KEY_CODE_LETTER_DELETE) {
          deleteKey = key;
          break;
        }
      }
    }
    return deleteKey;
  }
}
