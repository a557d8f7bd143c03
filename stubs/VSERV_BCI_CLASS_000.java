/*
 * Stand-in for the ad framework's start and end screens: it shows no ad, starts the program at
 * the start and ends the MIDlet at the end.
 */
import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {
  private final MIDlet midlet;

  public VSERV_BCI_CLASS_000(MIDlet midlet) {
    this.midlet = midlet;
  }

  public void showAtStart() {
    drlove3510 app = (drlove3510) midlet;
    app.VSERV_BCI_orgApp_Start_000();
    app.VSERV_BCI_orgApp_Start_001();
  }

  public void showAtEnd() {
    ((drlove3510) midlet).destroyApp(true);
    midlet.notifyDestroyed();
  }
}
