/*
 * Stand-in for the ad framework's start manager: it shows no ad and starts the program as
 * VSERV_BCI_CLASS_000 does.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
  private final MIDlet midlet;

  public VservManager(MIDlet midlet, Hashtable config) {
    this.midlet = midlet;
  }

  public void showAtStart() {
    new VSERV_BCI_CLASS_000(midlet).showAtStart();
  }
}
