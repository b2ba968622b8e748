import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.junit.Test;

/**
 * Drives DialTiros as its host does: a stub and context hand it its parameters, the project root as
 * code base (so images/ holds the face) and images through the Toolkit. Needs a display (Xvfb).
 */
public class DialTirosTest {
  /**
   * Expected colours when no fgcolor parameters are given, by index as shows() uses them: 0 to 2
   * the major, minor and subminor hands, 3 the top text and day of year, 4 the bottom date and
   * time line.
   */
  private static final Color[] DEFAULTS = {Color.blue, Color.green, Color.lightGray, Color.darkGray, Color.lightGray};
  /**
   * Counts calls to the overridden repaint(); JUnit 4 creates a fresh test instance per test
   * method, so each test starts from zero.
   */
  private final AtomicInteger repaints = new AtomicInteger();

  @Test
  public void startShowsTheClockWithTheDefaultFace() throws Exception {
    DialTiros applet = applet();
    applet.start();
    Thread.sleep(1000);
    applet.stop();
    // The range 7 to 11 leaves slack for thread start-up and sleep jitter rather than pinning an
    // exact count.
    assertTrue("repaints in a second: " + repaints.get(), repaints.get() >= 7 && repaints.get() <= 11);
    assertShowsClock(applet, Color.white, DEFAULTS);
  }

  @Test
  public void takesTheColourAndFaceParameters() throws Exception {
    // An all-red face makes any face pixel outside the hands' reach checkable as pure red.
    BufferedImage red = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
    Graphics g = red.getGraphics();
    g.setColor(Color.red);
    g.fillRect(0, 0, 400, 400);
    // The file is written under target/, which must already exist, and dface1 names it relative to
    // the code base that applet() sets to the working directory.
    ImageIO.write(red, "png", new File("target/red-face.png"));
    DialTiros applet = applet("bgcolor", "123456", "dface1", "target/red-face.png", "fgcolor1", "ff00ff",
        "fgcolor2", "00ffff", "fgcolor3", "ffff00", "fgcolor4", "000000", "fgcolor5", "ffffff");
    assertEquals(new Color(0x123456), applet.getBackground());
    assertShowsClock(applet, Color.red, Color.magenta, Color.cyan, Color.yellow, Color.black, Color.white);
  }

  @Test
  public void malformedParametersKeepTheDefaults() throws Exception {
    // No value is a bare hex number: an empty string, an unparsable URL, a colour name, '#' and
    // '0x' prefixes, spaces and a lone minus.
    DialTiros applet = applet("bgcolor", "", "dface1", "http://[", "fgcolor1", "red", "fgcolor2", "#00ff00",
        "fgcolor3", "0x0000ff", "fgcolor4", "12 34 56", "fgcolor5", "-");
    // With bgcolor ignored, no background is ever set and the applet has no parent, so AWT reports
    // null.
    assertNull(applet.getBackground());
    assertShowsClock(applet, Color.white, DEFAULTS);
  }

  @Test
  public void stopEndsTheRepaintsAndStartResumesThem() throws Exception {
    DialTiros applet = applet();
    applet.start();
    Thread.sleep(350);
    applet.stop();
    Thread.sleep(250); // the timer ends after its next sleep
    // The count must freeze once the timer has ended.
    int stopped = repaints.get();
    Thread.sleep(500);
    assertEquals(stopped, repaints.get());
    applet.start();
    Thread.sleep(500);
    applet.stop();
    assertTrue(stopped > 0 && repaints.get() > stopped);
  }

  @Test
  public void paintRedrawsTheLastUpdateWithoutReadingTheClock() throws Exception {
    DialTiros applet = applet();
    int[] updated = pixels(draw(applet, true));
    Thread.sleep(1100); // the SMH seconds move on
    // paint() must reproduce update()'s image pixel for pixel, so it draws the state stored by the
    // last update rather than the current time.
    assertArrayEquals(updated, pixels(draw(applet, false)));
  }

  @Test
  public void describesItselfAndTheParametersItReads() throws Exception {
    DialTiros applet = applet();
    assertTrue(applet.getAppletInfo().startsWith("Title: DialTiros"));
    String[] names = {"bgcolor", "dface1", "fgcolor1", "fgcolor2", "fgcolor3", "fgcolor4", "fgcolor5"};
    String[][] info = applet.getParameterInfo();
    assertEquals(names.length, info.length);
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], info[i][0]);
      // Each row follows the applet convention of name, type and description.
      assertEquals(3, info[i].length);
    }
  }

  /** A DialTiros that counts its timer's repaints, initialised by a host handing it these parameters. */
  private DialTiros applet(String... parameters) throws Exception {
    // Arguments come as name and value pairs; an odd count throws at parameters[i + 1].
    Map<String, String> given = new HashMap<>();
    for (int i = 0; i < parameters.length; i += 2) {
      given.put(parameters[i], parameters[i + 1]);
    }
    URL root = Paths.get("").toAbsolutePath().toUri().toURL();
    // Overriding repaint() lets the timer's requests be counted without a window or peer.
    DialTiros applet = new DialTiros() {
      public void repaint() {
        repaints.incrementAndGet();
      }
    };
    // One proxy serves as both stub and context, and getAppletContext returns the proxy itself.
    Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AppletStub.class, AppletContext.class},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "getCodeBase": case "getDocumentBase": return root;
            case "getParameter": return given.get(args[0]);
            case "getAppletContext": return proxy;
            case "getImage": return loaded((URL) args[0]);
            // isActive is answered explicitly because a proxy returning null for a primitive
            // boolean throws NullPointerException.
            case "isActive": return true;
            default: return null;
          }
        });
    // The stub must be set before init(), which reads its parameters and images through it.
    applet.setStub((AppletStub) host);
    applet.init();
    return applet;
  }

  private static Image loaded(URL url) throws InterruptedException {
    Image image = Toolkit.getDefaultToolkit().getImage(url);
    // MediaTracker needs a Component to observe with, and waitForAll blocks until loading ends;
    // load errors are not checked, so a missing image comes back incomplete.
    MediaTracker tracker = new MediaTracker(new Canvas());
    tracker.addImage(image, 0);
    tracker.waitForAll();
    return image;
  }

  private static BufferedImage draw(DialTiros applet, boolean update) {
    // Both drawn and expected images are 401 by 401 pixels, with the dial centred at (201, 201).
    BufferedImage image = new BufferedImage(401, 401, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    if (update) {
      applet.update(g);
    } else {
      applet.paint(g);
    }
    g.dispose();
    return image;
  }

  private static int[] pixels(BufferedImage image) {
    return image.getRGB(0, 0, 401, 401, null, 0, 401);
  }

  /** Fails unless update() draws the clock of an instant between the reads just before and after it. */
  private static void assertShowsClock(DialTiros applet, Color face, Color... colors) {
    long before = System.currentTimeMillis();
    BufferedImage drawn = draw(applet, true);
    long after = System.currentTimeMillis();
    // the applet's float day fraction may round a few milliseconds either way
    for (long ms = before - 20; ms <= after + 20; ms++) {
      if (shows(drawn, ms, face, colors)) {
        return;
      }
    }
    fail("update() did not draw the clock of " + new Date(before));
  }

  private static boolean shows(BufferedImage drawn, long ms, Color face, Color[] colors) {
    Date date = new Date(ms);
    // the first six decimals of the local day fraction
    long decimals = Math.floorMod(ms + TimeZone.getDefault().getOffset(ms), 86400000L) * 1000000L / 86400000L;
    BufferedImage want = new BufferedImage(401, 401, BufferedImage.TYPE_INT_RGB);
    Graphics g = want.getGraphics();
    g.setColor(face);
    // Row 0 and column 0 are left at the image's initial black.
    g.fillRect(1, 1, 400, 400);
    g.setFont(new Font("Serif", Font.PLAIN, 24));
    g.setColor(colors[3]);
    // Example: decimals 123456 prints "t 123" here and "tt 456" on the next line.
    g.drawString(String.format("t %03d", decimals / 1000), 70, 20);
    g.setFont(new Font("Serif", Font.PLAIN, 14));
    g.drawString(String.format("tt %03d", decimals % 1000), 300, 20);
    g.drawString("DoY " + format("DDD", date), 5, 375);
    g.setColor(colors[4]);
    g.drawString(format("yyyy MMM dd EEE", date), 5, 395);
    g.drawString("SMH " + format("z HH:mm:ss", date), 280, 395);
    // the face and text lie outside the hands' reach
    for (int x = 0; x < 401; x++) {
      for (int y = 0; y < 401; y++) {
        // Only pixels more than 185 pixels from the centre are compared, beyond the 150-pixel
        // points that hand() probes.
        if (Math.hypot(x - 201, y - 201) > 185 && drawn.getRGB(x, y) != want.getRGB(x, y)) {
          return false;
        }
      }
    }
    // 100 units a turn: major the hundredths of the day, minor the next two decimals, subminor the
    // next three; a hand drawn later may cover an earlier one
    return hand(drawn, decimals / 10000, colors[0]) && hand(drawn, decimals / 100 % 100, colors[1], colors[0])
        && hand(drawn, decimals / 10 % 1000, colors[2], colors[1], colors[0]);
  }

  private static boolean hand(BufferedImage drawn, long units, Color... colors) {
    // 100 units make a full turn starting at the top; with y growing downwards, 25 units gives
    // angle 0 and the point (351, 201).
    double angle = units * Math.PI / 50 - Math.PI / 2;
    int x = (int) Math.round(201 + 150 * Math.cos(angle));
    int y = (int) Math.round(201 + 150 * Math.sin(angle));
    // A 5 by 5 window around the point tolerates rounding and line width.
    for (int dx = -2; dx <= 2; dx++) {
      for (int dy = -2; dy <= 2; dy++) {
        for (Color color : colors) {
          // The colours of later hands are accepted too, since a hand drawn over this one may hide
          // it here.
          if (drawn.getRGB(x + dx, y + dy) == color.getRGB()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static String format(String pattern, Date date) {
    // Month and weekday names follow the JVM's default locale, and the zone shown follows its
    // default time zone.
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
  }
}
