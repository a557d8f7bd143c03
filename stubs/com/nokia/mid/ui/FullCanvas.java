/*
 * Replacement for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas), which no registry
 * serves: only the members that title and game use, on MIDP 2.0's full screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen. The key codes are the ones the host delivers for those
 * keys (MicroEmulator's default device); KEY_SEND has a value of its own.
 */
public abstract class FullCanvas extends Canvas {
  public static final int KEY_SEND = -10;
  public static final int KEY_SOFTKEY1 = -6;
  public static final int KEY_SOFTKEY2 = -7;
  public static final int KEY_SOFTKEY3 = -5;
  public static final int KEY_UP_ARROW = -1;
  public static final int KEY_DOWN_ARROW = -2;

  protected FullCanvas() {
    setFullScreenMode(true);
  }
}
