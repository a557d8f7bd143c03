/*
 * Drives the drlove3510 MIDlet through a headless MicroEmulator and checks its behaviour from
 * outside the MIDlet. Key presses and command actions go in through the bridge's display access.
 * Results are read back from the current Displayable, from pixels of the emulator's screen image,
 * and from the program's private fields and methods by reflection. Each test polls with await
 * (every 20 ms, up to 10 seconds) rather than expecting a change to show as soon as a key or
 * command call returns. Helpers such as menu and names wait for a known screen before acting, so
 * calls follow the order a user would take.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts drlove3510 in MicroEmulator (headless) as the host does, and drives it with the keys and
 * commands of MicroEmulator's default device.
 */
public class drlove3510Test {
  /**
   * Negative key codes as the emulated device reports them for up, down and select; key() sends
   * them unchanged.
   */
  static final int UP = -1, DOWN = -2, SELECT = -5;
  /**
   * Plain RGB values without an alpha byte, because pixel() masks alpha off before comparing.
   */
  static final int ORANGE = 0xff7402, PLAY_ICON = 0x00a000, STATUS_BAR = 0xdc0000;

  @Before
  public void start() {
    // The emulator keeps one device, and so one screen image, for every start in this JVM: clear
    // what the last test left there.
    if (DeviceFactory.getDevice() != null && screen() != null) {
      // The guard skips clearing on the first start, when no device or screen image exists yet;
      // the cleared 176 by 220 area covers every pixel coordinate these tests read.
      screen().getImage().getGraphics().clearRect(0, 0, 176, 220);
    }
    // Loading the MIDlet with the system class loader lets instanceof and casts against title,
    // game and drlove3510 in this test match the running objects.
    Headless.main(new String[] {"--appclassloader", "system", "drlove3510"});
  }

  @Test
  public void startPlaysTheRevealThenShowsTheMenuWithPlay() {
    boolean revealSeen = false;
    long end = System.currentTimeMillis() + 10000;
    // Every frame seen before the play icon appears is checked for the reveal, so a reveal that
    // finished between two polls would go unseen.
    while (pixel(13, 211) != PLAY_ICON) {
      // A reveal frame: the logo's centre is drawn while its corner is not yet.
      revealSeen |= pixel(88, 110) == 0xffffff && pixel(41, 87) == ORANGE;
      if (System.currentTimeMillis() > end) fail("the menu did not show");
      sleep(20);
    }
    assertTrue("the reveal animation ran before the menu", revealSeen);
    assertEquals(0xff0000, pixel(4, 210));
    assertEquals("Play", label());
  }

  @Test
  public void upAndDownMoveTheHighlightAndWrap() {
    menu();
    // Up from Play wraps to Quit, and down from there wraps back to Play; the next item after Play
    // is the sound icon.
    key(UP);
    awaitLabel("Quit");
    key(DOWN);
    awaitLabel("Play");
    key(DOWN);
    awaitLabel("Sound enabled");
  }

  @Test
  public void soundIconSwitchesTheToneOfEachTier() {
    menu();
    key(DOWN);
    key(SELECT);
    awaitLabel("Sound disabled");
    // Moves the highlight back to Play, because tones() opens the names form by selecting whatever
    // is highlighted.
    key(UP);
    // With sound off, the result prints no Sound: line, so the collected string is empty.
    assertEquals("", tones("Abe", "Abe"));
    key(DOWN);
    key(SELECT);
    awaitLabel("Sound enabled");
    key(UP);
    game g = gameOf();
    // The first argument is only the failure message; the expected line is built by tone() from
    // the game's own byte array.
    assertEquals("39", tone(g.data_1), tones("Maria", "Ida"));
    assertEquals("79", tone(g.data_2), tones("Lisa", "Otto"));
    assertEquals(tone(g.data_3), tones("Juergen", "Maria"));
  }

  @Test
  public void manualAndInfoGoBackToTheMenuWithoutTheReveal() {
    menu();
    key(DOWN);
    key(DOWN);
    // After Play and the sound icon the highlight is on Manual, and the key(DOWN) at the end of
    // each pass moves it on, so the second pass opens Info.
    for (String name : new String[] {"Manual", "Info"}) {
      key(SELECT);
      await(name + " form", () -> current() instanceof Form && name.equals(current().getTitle()));
      long back = System.currentTimeMillis();
      command("Back");
      menu();
      // A return within one second is taken as the menu appearing without the reveal.
      assertTrue("no reveal again", System.currentTimeMillis() - back < 1000);
      // The highlight stays on the item that was opened.
      assertEquals(name, label());
      key(DOWN);
    }
  }

  @Test
  public void playOpensTheNamesFormAndBackReturnsToTheMenu() {
    names();
    command("Back");
    await("menu", () -> current() instanceof title);
    assertEquals("Play", label());
  }

  @Test
  public void invalidNamesShowTheErrorFormAndBackReturns() {
    Form names = names();
    // Each row holds the first name, the second name and the expected error text; the loop also
    // checks that Back restores the same names form object.
    String[][] cases = {
      {"", "Eva", "You have to type in both names!"},
      {"Eva", "A B", "Names must be at least 3 letters!"},
      {"Eva2", "Tom", LANGUAGE.ErrorLetters},
    };
    for (String[] c : cases) {
      type(names, c[0], c[1]);
      command("Ok");
      await("Error form", () -> current() instanceof Form && "Error".equals(current().getTitle()));
      assertEquals(c[2], ((StringItem) ((Form) current()).get(0)).getText());
      command("Back");
      await("names form", () -> current() == names);
    }
  }

  @Test
  public void okCountsUpToTheResultAndAnyKeyReturnsToTheNamesForm() throws Exception {
    Form names = names();
    type(names, "Jörg", "änne");
    command("Ok");
    await("result", () -> current() instanceof game);
    key(SELECT);
    // A select pressed during the count-up must be ignored, so 150 ms later the result screen is
    // still current.
    sleep(150);
    assertTrue("keys do nothing while it counts", current() instanceof game);
    await("count-up", () -> (Boolean) field(current(), "ready"));
    // (15+15+18+7)/4 * (1+14+14+5)/4 = 106 keeps 06.
    assertEquals(6, field(current(), "Prozent"));
    // 72 * 6 = 432, and 432 / 100 gives 4 in integer division, so the bar spans 4 pixels.
    await("bar of 72*6/100 px", () -> barLength() == 4);
    key(SELECT);
    await("names form", () -> current() == names);
  }

  @Test
  public void quitFromTheMenuAndFromTheNamesFormEndsTheMIDlet() {
    menu();
    key(UP);
    key(SELECT);
    await("MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof drlove3510));
    // Called directly to launch a fresh instance for the second half, since the first one has
    // ended.
    start();
    names();
    command("Quit");
    await("MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof drlove3510));
  }

  @Test
  public void startAppAfterPauseAppShowsTheTitleMenuAgain() throws Exception {
    Displayable before = menu();
    names();
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    // After pause and start, the menu must be a new Displayable and not the one shown before.
    assertNotSame(before, menu());
    assertEquals("Play", label());
  }

  @Test
  public void namesAreCheckedByTheirLettersAfterTheUmlautMapping() throws Exception {
    game g = gameOf();
    // These tests call the private test and solve methods on the game held by the menu, without
    // pressing Ok.
    Form names = (Form) field(g, "Namen");
    String[][] rejected = {
      {"Al", "Eva", "Names must be at least 3 letters!"},
      {"A B", "Eva", "Names must be at least 3 letters!"},
      {"Anna", "Ann-Kathrin", LANGUAGE.ErrorLetters},
    };
    for (String[] c : rejected) {
      type(names, c[0], c[1]);
      // test() returns true when the names are rejected and leaves the reason in the error_ form.
      assertTrue(c[0] + "/" + c[1], (Boolean) call(g, "test"));
      assertEquals(c[2], ((StringItem) ((Form) field(g, "error_")).get(0)).getText());
    }
    type(names, "jürgen özil", "Ärne");
    assertFalse("umlauts and spaces pass", (Boolean) call(g, "test"));
  }

  @Test
  public void scoreKeepsTheLastTwoDigitsAndMapsUmlauts() throws Exception {
    game g = gameOf();
    Form names = (Form) field(g, "Namen");
    type(names, "ZZZ", "zzz");
    assertEquals("26*26 = 676 keeps 76", 76, call(g, "solve"));
    type(names, "Über", "über");
    assertEquals("(21+2+5+18)/4 squared: 132 keeps 32", 32, call(g, "solve"));
  }

  // --- driving the host ---

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return display().getCurrent();
  }

  static void key(int code) {
    // Press and release are sent back to back as one full key stroke.
    display().keyPressed(code);
    display().keyReleased(code);
  }

  static void command(String label) {
    try {
      // getCommands is not part of the public MIDP API, so it is looked up as a declared method
      // and made accessible to find a command by its label.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      for (Object c : (Vector<?>) commands.invoke(current())) {
        if (((Command) c).getLabel().equals(label)) {
          display().commandAction((Command) c, current());
          return;
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    // Reached only when no command on the current screen has the label.
    fail("no command " + label + " on " + current());
  }

  static Displayable menu() {
    // Being a title instance is not enough: the play icon's pixel shows that the menu has actually
    // been drawn.
    await("menu", () -> current() instanceof title && pixel(13, 211) == PLAY_ICON);
    return current();
  }

  static Form names() {
    menu();
    key(SELECT);
    await("names form", () -> current() instanceof Form && "Names".equals(current().getTitle()));
    return (Form) current();
  }

  static void type(Form names, String first, String second) {
    ((TextField) names.get(0)).setString(first);
    ((TextField) names.get(1)).setString(second);
  }

  /** Plays one result from the names form and returns the tone lines it printed. */
  static String tones(String first, String second) {
    type(names(), first, second);
    // System.out is swapped only while the result plays, and the finally block restores it even
    // when an await fails.
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      command("Ok");
      await("result", () -> current() instanceof game);
      await("count-up", () -> (Boolean) field(current(), "ready"));
    } finally {
      System.setOut(out);
    }
    key(SELECT);
    // Any Form counts here, since the result returns to the names form.
    await("names form", () -> current() instanceof Form);
    // Leaves the names form for the menu, so a following tones() call can start from there.
    command("Back");
    StringBuilder lines = new StringBuilder();
    // Matching lines are joined without separators, so two tone lines would run together in one
    // string.
    for (String line : printed.toString().split("\n")) {
      if (line.startsWith("Sound:")) lines.append(line.trim());
    }
    return lines.toString();
  }

  static String tone(byte[] data) {
    StringBuilder line = new StringBuilder("Sound: tone of " + data.length + " bytes,");
    // Reads the first 12 bytes, so data shorter than that throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 12; i++) line.append(' ').append(data[i]);
    return line.append(", 1 loop(s)").toString();
  }

  // --- reading the screen ---

  static J2SEMutableImage screen() {
    return (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
  }

  static int pixel(int x, int y) {
    // Returns 0 before any screen image exists; coordinates outside the image make getRGB throw.
    return screen() == null ? 0 : ((BufferedImage) screen().getImage()).getRGB(x, y) & 0xffffff;
  }

  static int barLength() {
    // Counts consecutive status-bar pixels on row 211 from x = 15; a bar covering x 15 to 18 stops
    // at 19 and gives 4.
    int x = 15;
    while (pixel(x, 220 - 24 + 15) == STATUS_BAR) x++;
    return x - 15;
  }

  /** The text that the title menu draws over the icons. */
  static String label() {
    final String[] drawn = {null};
    // The stub records only the last string drawn, which is the label; on a non-title screen
    // nothing is painted and null is returned.
    if (current() instanceof title) ((title) current()).paint(new Graphics() {
      public void setColor(int rgb) {}
      public void fillRect(int x, int y, int width, int height) {}
      public void drawRect(int x, int y, int width, int height) {}
      public void drawImage(Image image, int x, int y, int anchor) {}
      public void drawString(String s, int x, int y, int anchor) {
        drawn[0] = s;
      }
    });
    return drawn[0];
  }

  static void awaitLabel(String expected) {
    await("label " + expected, () -> expected.equals(label()));
  }

  // --- the program's own state ---

  static game gameOf() {
    menu();
    // The game is reached through the menu's GAME field, so the menu must be showing first.
    return (game) field(current(), "GAME");
  }

  static Object field(Object o, String name) {
    try {
      // getDeclaredField searches only the object's own class, not its superclasses.
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static Object call(Object o, String name) throws Exception {
    Method m = o.getClass().getDeclaredMethod(name);
    m.setAccessible(true);
    // Only no-argument methods can be called; exceptions they throw come out wrapped in
    // InvocationTargetException.
    return m.invoke(o);
  }

  static void await(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 10000;
    // A condition that already holds returns at once; failure comes only after the deadline has
    // passed with the condition still false.
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      sleep(20);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
