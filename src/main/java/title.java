/*
 * Draws the title screen and its five-item menu on a full-screen canvas, redrawn by a thread that
 * repaints every 100 ms. paint moves through STAGE: first a zoom-in of the title image, then the
 * menu, whose drawing clears THREAD so the refresh thread stops; later redraws come from key
 * presses or a new showTitle. keyPressed moves the selection and runs the chosen action, and
 * commandAction returns from the manual and info forms through showTitle.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class title extends FullCanvas implements Runnable, CommandListener {
  private Display DISPLAY = null;
  private game GAME = null;
  
  private MIDlet PARENT;
  
  private Image TITLE = null; 
  private Image ICON_PLAY = null, ICON_INFO = null, ICON_HELP = null, ICON_SOUND_ENABLED = null, ICON_SOUND_DISABLED = null, ICON_QUIT = null;
  /**
   * 0 and 1 run the zoom animation and 2 shows the menu; it is never reset, so later showTitle
   * calls go straight to the menu.
   */
  private int STAGE = 0;
  private long TIME = 0;
  private boolean REDRAW = true;
  /**
   * Clip progress from 100 (nothing shown) down to 0 (whole image); it is set to 100 only if every
   * image loads.
   */
  private int ANIMATION_STAGE = 0; 
  private Thread THREAD = null;
  /**
   * Selected menu item, 0 to 4: play, sound, manual, info, quit.
   */
  private int CHOOSE = 0;
  private boolean SOUND = true;
  
  private Form frmAnleitung, frmInfo;
  private StringItem strAnleitung = null, strInfo = null;
  	
  title(Display display, game gamerunner, MIDlet parent) {
    PARENT = parent;
    DISPLAY=display;
    GAME=gamerunner;
    strAnleitung = new StringItem("", "Dr. Love uses the electronics of your mobile phone to detrmine how well two persons fit together. It is absolutely simple: enter their names and confirm - the result is indicated by a percent bar and a \"love weather\" prognosis.");
    strInfo = new StringItem("", "Dr. Love (c) 2002,03 by Example Studio. Visit www.studio.example for more Information! All Rights on idea, code and artwork reserved.");
    try {
      TITLE = Image.createImage("/title.png");
      ICON_PLAY = Image.createImage("/iconplay.png");
      ICON_INFO = Image.createImage("/iconinfo.png");
      ICON_HELP = Image.createImage("/iconhelp.png");
      ICON_QUIT = Image.createImage("/iconexit.png");
      ICON_SOUND_ENABLED = Image.createImage("/iconsoundon.png");
      ICON_SOUND_DISABLED = Image.createImage("/iconsoundoff.png");
      ANIMATION_STAGE = 100;
    } catch (IOException e) {
      System.out.println("Lade Fehler @ Title");
    }
    frmAnleitung = new Form("Manual");
    frmAnleitung.append(strAnleitung);
    frmAnleitung.addCommand(new Command("Back", Command.BACK, 0));
    frmAnleitung.setCommandListener(this);
    frmInfo = new Form("Info");
    frmInfo.append(strInfo);
    frmInfo.addCommand(new Command("Back", Command.BACK, 0));
    frmInfo.setCommandListener(this);    
  }

  public void paint(Graphics g) {
    switch (STAGE) {
      case 0:
        // Falls through so the first frame already draws the animation.
        STAGE = 1;
      case 1:
        showYourgamesAnimation(g);
        break;
      case 2:
        showYourgamesLogo(g);
        break;
    }
  }
  
  /**
   * Runs the Animation and switchs to the Title-Image 
   */
  private void showYourgamesAnimation(Graphics g) {
    // The background is filled only on the first frame after REDRAW is set; later frames draw on
    // top of it.
    if (REDRAW) {
      g.setColor(0xff7402);
      g.fillRect(0,0,getWidth(),getHeight()); 
      REDRAW = false;
    }
    if (ANIMATION_STAGE>=0) {
      // The clip is a window centred on the image that grows as ANIMATION_STAGE falls: for an 80
      // pixel wide title at stage 50, it starts 20 pixels in and is 40 wide.
      g.setClip(getWidth()/2-TITLE.getWidth()/2 + (ANIMATION_STAGE*(TITLE.getWidth()/2)/100),getHeight()/2-TITLE.getHeight()/2 + (ANIMATION_STAGE*(TITLE.getHeight()/2) /100),(100-ANIMATION_STAGE)*TITLE.getWidth()/100,(100-ANIMATION_STAGE)*TITLE.getHeight()/100);
      g.drawImage(TITLE,getWidth()/2-TITLE.getWidth()/2,getHeight()/2-TITLE.getHeight()/2, Graphics.TOP|Graphics.LEFT);
      // Steps of 5 give 21 drawn frames from 100 to 0 before the next paint switches to the menu.
      ANIMATION_STAGE-=5;
    } else {
      STAGE++;
      REDRAW = true;
    }
  }
  
  /**
   * Shows the Title Image with the menu icons
   */
  private void showYourgamesLogo(Graphics g) {
    g.setColor(0xE6E1DC);
    int xIcon = ICON_PLAY.getWidth()+1;
    int yIcon = ICON_PLAY.getWidth()+1;
    int xBorder = 5; // for the first Icon
    int yBorder = 5; // for the text-message
    // Icons sit 19 pixels apart from x=5, at 5, 24, 43, 62 and 81.
    int startInterval = 19; // for starting the second Icon
    g.setColor(0xff7402);
    g.fillRect(0,0,getWidth(),getHeight());
    int xVariableButton = 0;
    
    // draw the Title-Logo
    g.drawImage(TITLE,getWidth()/2-TITLE.getWidth()/2,getHeight()/2-TITLE.getHeight()/2, Graphics.TOP|Graphics.LEFT);
    // draw the Icons
    g.drawImage(ICON_PLAY,xBorder,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    if (SOUND) {
      g.drawImage(ICON_SOUND_ENABLED,xBorder+startInterval,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    } else {
      g.drawImage(ICON_SOUND_DISABLED,xBorder+startInterval,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    }
    g.drawImage(ICON_HELP,xBorder+startInterval*2,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    g.drawImage(ICON_INFO,xBorder+startInterval*3,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    g.drawImage(ICON_QUIT,xBorder+startInterval*4,getHeight()-yIcon,Graphics.LEFT|Graphics.TOP);
    
    // highlight the chosen Icon
    String strOverlay = null;
    g.setColor(0xff0000);
    switch (CHOOSE) {
      case 0:
        // The highlight frame starts one pixel left of and above the selected icon.
        g.drawRect(xBorder-1+xVariableButton,getHeight()-yIcon-1,xIcon,yIcon);
        strOverlay = "Play";
        break;
      case 1:
        g.drawRect(xBorder-1+xVariableButton+startInterval,getHeight()-yIcon-1,xIcon,yIcon);
        if (SOUND) {
          strOverlay = "Sound enabled";
        } else {
          strOverlay = "Sound disabled";
        }
        break;
      case 2:
        g.drawRect(xBorder-1+xVariableButton+startInterval*2,getHeight()-yIcon-1,xIcon,yIcon);
        strOverlay = "Manual";
        break;
      case 3:
        g.drawRect(xBorder-1+xVariableButton+startInterval*3,getHeight()-yIcon-1,xIcon,yIcon);
        strOverlay = "Info";
        break;
      case 4:
        g.drawRect(xBorder-1+xVariableButton+startInterval*4,getHeight()-yIcon-1,xIcon,yIcon);
        strOverlay = "Quit";
        break;
    }
    // draw the CHOOSE-Help-Message
    g.setColor(0x000000);
    Font font = Font.getDefaultFont();
    // The help text is centred horizontally; after it THREAD is cleared, which ends the run loop
    // after this paint.
    g.drawString(strOverlay, getWidth()/2-font.stringWidth(strOverlay)/2,yBorder+1-font.getHeight()/2, Graphics.TOP|Graphics.LEFT);
    
    // free Animationinstance
    THREAD = null;
  }
  
  /**
   * Help-Method for shopwing the current instance.
   */
  public void showTitle() {
    // Gives the game its back-reference so its Back command can return here.
    GAME.setTitle(this);
    REDRAW = true;
    DISPLAY.setCurrent(this);
    // Replacing THREAD makes any earlier refresh thread leave its loop, since each compares itself
    // with THREAD.
    THREAD = new Thread(this); THREAD.start();    
  }

  /**
   * Check repaints and refresh pictures
   */
  public void run() {
    // Runs until THREAD is replaced or set to null.
    while (Thread.currentThread() == THREAD) {
      try {
        THREAD.sleep(100);
      } catch (InterruptedException e) {
        System.out.println("-Not good-");
      }
      repaint();
      // serviceRepaints waits for paint to finish, so a THREAD cleared by the menu drawing is seen
      // on the next check.
      serviceRepaints();
    }
  }
  
  protected void keyPressed(int key) {
    switch (key) {
      // Any of these keys runs the action of the selected item.
      case FullCanvas.KEY_SEND: case FullCanvas.KEY_SOFTKEY2: case FullCanvas.KEY_SOFTKEY1: case FullCanvas.KEY_SOFTKEY3:
        if (CHOOSE==0) GAME.startGame(SOUND);
        // Toggles sound for the next game; here only the icon and its label change.
        if (CHOOSE==1) { SOUND = !SOUND; repaint(); }
        if (CHOOSE==2) DISPLAY.setCurrent(frmAnleitung);
        if (CHOOSE==3) DISPLAY.setCurrent(frmInfo);
        if (CHOOSE==4) {
          new VSERV_BCI_CLASS_000(PARENT).showAtEnd();
          return;
        }
        break;        
        
      case FullCanvas.KEY_UP_ARROW:
        CHOOSE--;
        // Wraps around: up from item 0 selects item 4.
        if (CHOOSE<0) CHOOSE+=5;
        repaint();
        break;
        
      case FullCanvas.KEY_DOWN_ARROW:
        CHOOSE++;
        // Down from item 4 wraps to item 0.
        if (CHOOSE>4) CHOOSE-=5;
        repaint();
        break;
    }    
  }

  public void commandAction(Command command, Displayable displayable) {
    // Both forms use this listener and carry only a Back command, so any command returns to the
    // title.
    showTitle();
  }
}
