/*
 * Builds the MIDlet that shares one Display between a game canvas and a title canvas.
 * VSERV_BCI_orgApp_Start_000 creates both and VSERV_BCI_orgApp_Start_001 shows the title, so they
 * must run in that order; startApp hands a config table to VservManager only on its first call.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class drlove3510 extends MIDlet {
  private Display DISPLAY;
  private title TITLE;
  private game GAME;
  
  static Hashtable configHashTable;
  /**
   * Static flag: the first startApp sets it, and each later startApp goes to startMainApp instead.
   */
  static boolean isStartInstanceRunning;
  
  /**
   * Starts the Title-Animation
   */
  public void VSERV_BCI_orgApp_Start_001() {
    TITLE.showTitle();
  }
  
  /**
   * Not used
   */

  public void pauseApp() {
  }

  /**
   * Not used
   * 
   * @param unconditional
   */
  public void destroyApp(boolean unconditional) {
  }

  /**
   * Creates the Display and instantiate the Classes
   */
  public void VSERV_BCI_orgApp_Start_000() {
    DISPLAY=null;
    TITLE=null;
	GAME=null;
	System.gc();  
	DISPLAY=Display.getDisplay(this);
    GAME=new game(DISPLAY, this);
    // Built after GAME because it receives the game instance.
    TITLE=new title(DISPLAY, GAME, this);
  }

  /**
   * Shows the start screen of the ad framework.
   */
  protected void startMainApp() {
    new VSERV_BCI_CLASS_000(this).showAtStart();
  }

  public void constructorMainApp() {
  }

  protected void startApp() {
    if (isStartInstanceRunning) {
      startMainApp();
    } else {
      isStartInstanceRunning = true;
      configHashTable = new Hashtable();
      configHashTable.put("showAt", "both");
      configHashTable.put("appId", "1745");
      configHashTable.put("viewMandatory", "true");
      new VservManager(this, configHashTable).showAtStart();
    }
  }

}
