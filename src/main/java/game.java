/*
 * Runs the name-matching screen: commandAction checks the two names from the form with test and,
 * if they are valid, starts a thread whose run scores them with solve and counts Prozent up to
 * that score. paint draws a weather image, digit sprites and a progress bar from Prozent, and
 * keyPressed returns to the form only after run sets ready. The Back command shows title_, so
 * setTitle must have been called first.
 */
import com.nokia.mid.sound.Sound;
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
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class game extends FullCanvas implements Runnable, CommandListener {
  
	Display display_ =null;
	/**
	 * Percent currently shown; written by the run thread and read by paint.
	 */
	private int Prozent = 0;
	
	private MIDlet parent;
	
	//Bilder rund um die Berechnung
	private Image wetter[] = new Image[5];
	private Image clip = null, status = null;
		
	//Sounds fuer Protzbalken...
	private Sound s_stufe1, s_stufe2, s_stufe3;

	private Form Namen, error_;
	private StringItem  Fehler; 
	private TextField Name1, Name2;
	
	private Command exit_ = new Command("Quit", Command.EXIT, 1);
	private Command ok_ = new Command("Ok", Command.OK, 0);
	private Command back_ = new Command("Back", Command.BACK, 1);
	
	/**
	 * Byte codes of 'A', 'Z' and space in the default encoding; test and solve compare name bytes
	 * against them.
	 */
	private byte start, ende, leer;
	/**
	 * False while the counter animates; keyPressed ignores keys until run sets it true.
	 */
	private boolean ready = false;
	
	private Thread thread_ = null;
	private Font font_ = null;
	private int color_ = 0xFFFFFF;
	private int color_add_ = 0xffffeeef;
	private boolean sound_;
	
	private title title_;
	
	public game(Display dis, MIDlet sender) {
		parent = sender;
		display_=dis;
		Namen=new Form("Names");
		Name1 = new TextField("1. person","",20,TextField.ANY);
		Name2 = new TextField("2. person","",20,TextField.ANY);
		Namen.append(Name1);
		Namen.append(Name2);
		Namen.addCommand(ok_);
		Namen.addCommand(exit_);
		Namen.addCommand(back_);
		Fehler = new StringItem("", null);
		error_ = new Form("Error");
		error_.append(Fehler);
		error_.addCommand(back_);
		error_.setCommandListener(this);
		start = (new String("A")).getBytes()[0];
		ende = (new String("Z")).getBytes()[0];
		leer = (new String(" ")).getBytes()[0];
		font_ = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
		try {
			percent = Image.createImage("/percent.png");
			numbers = Image.createImage("/numbers.png");
			wetter[0] = Image.createImage("/wetter1.png");
			wetter[1] = Image.createImage("/wetter2.png");
			wetter[2] = Image.createImage("/wetter3.png");
			wetter[3] = Image.createImage("/wetter4.png");
			wetter[4] = Image.createImage("/wetter5.png");
			clip = Image.createImage("/clipboard.png");
			status = Image.createImage("/statusbar.png");
		} catch (IOException e) {
			System.out.println(" -- oh oh -- ");
		}
		try {
			s_stufe1 = new Sound(data_1, Sound.FORMAT_TONE);
			s_stufe2 = new Sound(data_2, Sound.FORMAT_TONE);
			s_stufe3 = new Sound(data_3, Sound.FORMAT_TONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setTitle(title ptitle) {
		title_=ptitle;
	}
  
	/**
	 * Instance initializers like these run before the constructor body, so the arrays are already
	 * filled when the Sound objects are built from them.
	 */
	byte data_1[] = {2,74,58,64,4,0,25,28,-126,-79,33,66,-108,39,66,-108,39,66,-108,39,66,-108,39,64,0};
	byte data_2[] = {2,74,58,64,4,0,19,28,-126,52,43,66,-43,33,2,52,45,82,53,0};
	byte data_3[] = {2,74,58,64,4,0,19,28,-126,49,33,66,52,39,66,-76,45,83,21,0};

	/**
	 * @param g
	 */
	public void paint(Graphics g) {
		// Each 20 percent selects the next weather image, clamped to index 4; at 47 percent, 47/20
		// = 2 picks wetter[2].
		int Stufe = (Prozent / 20), heightClip=getHeight()-clip.getHeight();
		// Bar width scales 0–100 percent to 0–72 pixels: 47 percent gives 72*47/100 = 33.
		int xStatus = (72*Prozent)/100;
		if (Stufe>4) Stufe = 4; 
		g.drawImage(wetter[Stufe],0,0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(clip,0,heightClip, Graphics.TOP|Graphics.LEFT);
		
		g.setColor(color_);
		g.setFont(font_);
		String strMessage = Prozent + "%";
		// Each character takes a 5 pixel cell, and the text is centred on the screen.
		int xString = getWidth()/2-(strMessage.length()*5)/2;
		for (int i=0; i<strMessage.length(); i++) {
			if (strMessage.charAt(i)>='0' && strMessage.charAt(i)<='9') {
				g.setClip(xString + (i*5), heightClip+7, 4, 5);
				// numbers holds 4 pixel wide digits side by side; shifting the strip left by 4
				// times the digit inside a 4 by 5 clip shows only that digit, so '7' is drawn 28
				// pixels left.
				g.drawImage(numbers,xString+(i*5) - (4*(strMessage.charAt(i)-'0')), heightClip+7, Graphics.TOP|Graphics.LEFT);
			} else {
				g.setClip(0,0, getWidth(), getHeight());
				g.drawImage(percent, xString + (i*5), heightClip+7, Graphics.TOP|Graphics.LEFT);
			}
		}
		// Clipping the bar image to xStatus pixels reveals it in proportion to the percent.
		g.setClip(15,heightClip+15,xStatus,4);
		g.drawImage(status, 15, heightClip+15, Graphics.TOP|Graphics.LEFT);
	}
	
	/**
	 * Seting Commandlistener and Information
	 */
	public void startGame(boolean sound) {
		sound_=sound;
		display_.setCurrent(Namen);
		Namen.setCommandListener(this);
	}
	
	
	private Image percent, numbers;
	
	/**
	 * @see <CODE>Runnable</CODE>
	 */
	public void run() {
		// Cleared first so keyPressed ignores keys until the count has finished.
		ready=false;
		int Stufe;
		int tmp = solve();
		Prozent=0;
		display_.setCurrent(this);
		// Counts up one percent every 50 ms, so a score of 47 takes about 2.35 seconds; the loop
		// leaves Prozent equal to the score.
		for (Prozent=0;Prozent<tmp;Prozent++) {
			repaint();
			// Raises the green component with the percent: at 47, 47*256/100 = 120, times 256
			// gives 0xFF7800.
			color_ = 0xFF0000 + Prozent*256/100*256;
			try {
				thread_.sleep(50);
			} catch (InterruptedException ex) {}
		}
		
		// The final score picks one of three tones: below 40, 40 to 79, or 80 and up.
		Stufe = Prozent / 20;
		if (Stufe > 4) Stufe = 4;
		if (sound_) {
			switch (Stufe) {
				case 0: case 1:
					s_stufe1.play(1);
					break;
				case 2: case 3:
					s_stufe2.play(1);
					break;
				case 4:
					s_stufe3.play(1);
					break;
			}
		}
		ready=true;
		repaint();
	}

	/**
	 * Computes the match percentage from the letter values of both names.
	 */
	private int solve() {
		int e0=0,e1=0,p0=0,p1=0;
		String s0 = Name1.getString().toUpperCase();
		String s1 = Name2.getString().toUpperCase();
		s0 = s0.replace('Ö', 'O');
		s0 = s0.replace('Ä', 'A');
		s0 = s0.replace('Ü', 'U');
		s1 = s1.replace('Ö', 'O');
		s1 = s1.replace('Ä', 'A');
		s1 = s1.replace('Ü', 'U');
		byte test0[] = s0.getBytes(), test1[] = s1.getBytes();
		// p0 sums letter values with A=1 to Z=26 and e0 counts the letters; spaces and other bytes
		// are skipped.
		for (int i=0;i<test0.length;i++) {
			if (test0[i] >= start && test0[i] <= ende) {
				p0 += (1 + (test0[i] - start));
				e0 += 1;
			}
		}
		for (int i=0;i<test1.length;i++) {
			if (test1[i] >= start && test1[i] <= ende) {
				p1 += (1 + (test1[i] - start));
				e1 += 1;
			}
		}
	  	// Product of the letter sums over the product of the letter counts; test requires at least
	  	// 3 letters per name, so the divisor is non-zero. ANNA (30, 4) and BOB (19, 3) give 570/12
	  	// = 47.
	  	int tmp=(p0*p1)/(e0*e1);
  		// Keeps only the last two digits, so the score is 0 to 99.
  		tmp-=((tmp/100)*100);
		return tmp;
	}
	
	/**
	 * Validates both names and sets the error text.
	 * 
	 * @return true if the names are not valid
	 */
	private boolean test() {
		String s0 = Name1.getString().toUpperCase();
		String s1 = Name2.getString().toUpperCase();
		s0 = s0.replace('Ö', 'O');
		s0 = s0.replace('Ä', 'A');
		s0 = s0.replace('Ü', 'U');
		s1 = s1.replace('Ö', 'O');
		s1 = s1.replace('Ä', 'A');
		s1 = s1.replace('Ü', 'U');
		byte test0[] = s0.getBytes(), test1[] = s1.getBytes();
		// A name made only of spaces passes these length checks but fails the letter count below.
		if (test0.length==0 || test1.length==0) {
			Fehler.setText("You have to type in both names!");
			return true;
		}
		if ((test0.length < 3 || test1.length < 3)) {
			Fehler.setText("Names must be at least 3 letters!");
			return true;
		}
		int tmp = 0;
		for (int i=0;i<test0.length;i++) {
			if ((test0[i] < start || test0[i] > ende) && test0[i]!=leer) {
			  Fehler.setText(LANGUAGE.ErrorLetters);
			  return true;
			}
			if (test0[i] >= start && test0[i] <= ende) tmp++;
		}
		if (tmp<3) {
			Fehler.setText("Names must be at least 3 letters!");
			return true;
		}
		tmp = 0;
		for (int i=0;i<test1.length;i++) {
			if ((test1[i] < start || test1[i] > ende) && test1[i]!=leer) {
				Fehler.setText(LANGUAGE.ErrorLetters);
				return true;
			}
			if (test1[i] >= start && test1[i] <= ende) tmp++;
		}
		if (tmp<3) {
			Fehler.setText("Names must be at least 3 letters!");
			return true;
		}
		return false;
	}
	
	/**
	 * <CODE>Canvas.keyPressed</CODE> for returning to the names form once the result is shown
	 * 
	 * @param <CODE>key</CODE>
	 */
	protected void keyPressed(int key) {
		// Acts only once the result is shown; any key then returns to the names form.
		if (display_.getCurrent() == this && ready) {
			display_.setCurrent(Namen);
			return;
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (displayable == Namen) {			
			if (command == ok_) {
				if (test()) {
					display_.setCurrent(error_);
					return;
				}
				System.gc();
				// A new thread per Ok; run computes the score and switches the display to this
				// canvas.
				thread_ = new Thread(this);
				thread_.start();
			}
			if (command == exit_) { new VSERV_BCI_CLASS_000(parent).showAtEnd(); return;};
			if (command == back_) { 
				display_.setCurrent(title_);
				title_.showTitle();
				return;
			}
		}
		if (displayable == error_) {
			if (command == back_) {
				display_.setCurrent(Namen);
			}
		}
	}
}
