/*
 * Stand-in for the phone's sound device (com.nokia.mid.sound.Sound of the Nokia UI API): it makes
 * no sound, and play writes one line to standard output that tells which tone it was given.
 */
package com.nokia.mid.sound;

public class Sound {
  public static final int FORMAT_TONE = 1;

  private final byte[] data;

  public Sound(byte[] data, int type) {
    this.data = data;
  }

  public void play(int loops) {
    StringBuffer line = new StringBuffer("Sound: tone of ").append(data.length).append(" bytes,");
    for (int i = 0; i < data.length && i < 12; i++) {
      line.append(' ').append(data[i]);
    }
    System.out.println(line.append(", ").append(loops).append(" loop(s)"));
  }
}
