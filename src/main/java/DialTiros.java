/*
 * Draws a clock applet that splits the local day into decimal fractions, with a dial image, three
 * hands, and text lines for the fraction, the day of year, the date and the time. A timer thread
 * calls repaint() every 100 ms, so AWT calls update(). update() reads the current time through one
 * shared SimpleDateFormat, recomputes the hand tips and strings, draws them and stores them in
 * fields. paint() redraws from those stored fields without reading the clock. init() must run
 * first to set the formatter, fonts, colours and image; start() and stop() control the timer
 * thread.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/******************************************************************************
 *  Dependencies:      none
 *
 *  This applet is a dial clock / calendar.
 *  The clock background is an image file, applet params are optional.
 *
*******************************************************************************/

//----------------------------------------------//
//   DialTiros
//   An applet with ICAS printed above
//   customary day format below 
//----------------------------------------------//

public class DialTiros extends Applet implements Runnable {
  /**
   * Volatile so that the loop in run(), on its own thread, sees the null or new thread written by
   * stop() or start().
   */
  private volatile Thread timer;
  /**
   * Hand tip coordinates from the latest update(), kept so paint() can redraw the hands; they stay
   * 0 until the first update, so an earlier paint draws the hands to the top-left corner.
   */
  private int xnowTik, ynowTik;  //pixels
  private int xnowTok, ynowTok;  //pixels
  private int xnowTiros, ynowTiros; //pixels 
  private float idc, maj, majinc, min, submin;
  /**
   * Each holds 1000 plus a three-digit group of the day fraction; the 1000 keeps leading zeros
   * when the digits are cut out of its string form.
   */
  private int d1, d2;
  /**
   * Shared by update() and init(), which switch its pattern before each format call, so every
   * format must follow the applyPattern meant for it.
   */
  private SimpleDateFormat formatter;
  private String lastdate;
  /**
   * The "-" placeholders are what paint() shows before the first update().
   */
  private String formDoY = "-";
  private String formG = "-";
  private String formSMH = "-";
  private String decitFirst = "-", decitSecond = "-";
  private String displayFirst, displaySecond;
  private Font clockFaceFont, clockDeciFirstFont;
  private Date currentDate;
  private Color icasColor, customaryColor, majorColor, minorColor, subminorColor;
  private Image dialFace;
  /**
   * 201 is the middle of a 400 px dial drawn at offset 1, matching the 401 x 401 resize in init().
   */
  private int xcenter = 201;
  private int ycenter = 201;

  /**
   * Sets defaults first, then lets each applet parameter override one of them; a missing or
   * non-hex parameter leaves the default in place.
   */
  public void init() {
    ynowTiros = 0;
    xnowTiros = 0;
    ynowTok = 0;
    xnowTok = 0;
    ynowTik = 0;
    xnowTik = 0;
    formatter = new SimpleDateFormat("yyyy MMM dd EEE z HH:mm:ss.SSS DDD", Locale.getDefault());
    currentDate = new Date();
    clockFaceFont = new Font("Serif", Font.PLAIN, 14);
    clockDeciFirstFont = new Font("Serif", Font.PLAIN, 24);
    lastdate = formatter.format(currentDate);
    displayFirst = "t" + decitFirst;
    displaySecond = "tt" + decitSecond;
    majorColor = Color.blue;
    minorColor = Color.green;
    subminorColor = Color.lightGray;
    icasColor = Color.darkGray;
    customaryColor = Color.lightGray;
    dialFace = getImage(getCodeBase(), "images/dialTiros-400-ab90.gif");

    // Parsed as hex RGB, so "FF0000" gives red; new Color(int) ignores any bits above the low 24.
    try {
      //applet params
      setBackground(new Color(Integer.parseInt(getParameter("bgcolor"), 16)));
    }
    catch (NullPointerException e) {
      //bgcolor will default to browser default color
    }
    catch (NumberFormatException e) {
    }
    // A relative dface1 is resolved against the code base.
    try {
      // new URL throws for a missing or malformed dface1, where getImage(URL, String) returns null
      dialFace = getImage(new URL(getCodeBase(), getParameter("dface1")));
    }
    catch (MalformedURLException e) {
      //dialFace will default to dialTiros-400-ab90.gif
    }
    try {
      //override if parameter is an valid number
      majorColor = new Color(Integer.parseInt(getParameter("fgcolor1"), 16));
    }
    catch (NullPointerException e) {
      //majorColor will default to blue      
    }
    catch (NumberFormatException e) {
    }
    try {
      //override if parameter is an valid number
      minorColor = new Color(Integer.parseInt(getParameter("fgcolor2"), 16));
    }
    catch (NullPointerException e) {
      //minorColor will default to green 
    }
    catch (NumberFormatException e) {
    }
    try {
      subminorColor = new Color(Integer.parseInt(getParameter("fgcolor3"), 16));
    }
    catch (NullPointerException e) {
      //subminorColor returns default of lightGray 
    }
    catch (NumberFormatException e) {
    }
    try {
      //override if parameter is an valid number
      icasColor = new Color(Integer.parseInt(getParameter("fgcolor4"), 16));
    }
    catch (NullPointerException e) {
      //icasColor returns default of darkGray
    }
    catch (NumberFormatException e) {
    }
    try {
      //override if parameter is an valid number
      customaryColor = new Color(Integer.parseInt(getParameter("fgcolor5"), 16));
    }
    catch (NullPointerException e) {
      //customaryColor returns default of lightGray 
    }
    catch (NumberFormatException e) {
    }
    resize(401, 401);
  }

  /**
   * Overridden so the background is not cleared first; the dial image drawn at (1,1) covers the
   * previous hands instead.
   */
  public void update(Graphics g) {  //declare all vars valued at 0
    float idc = 0.0f;
    float maj = 0.0f;
    float majinc = 0.0f;
    float min = 0.0f;
    float submin = 0.0f;
    int s = 0;
    int m = 0;
    int h = 0;
    int fs = 0;
    //fill this, may have transparency areas of .gifs or .pngs
    g.drawImage(dialFace, 1, 1, this);
    currentDate = new Date();
    formatter.applyPattern("S");
    try {
      // Milliseconds of the second, 0 to 999; each field below has its own fixed fallback if
      // parsing fails.
      fs = Integer.parseInt(formatter.format(currentDate));
    }
    catch (NumberFormatException n) {
      fs = 2;
    }
    formatter.applyPattern("s");
    try {
      s = Integer.parseInt(formatter.format(currentDate));
    }
    catch (NumberFormatException n) {
      s = 4;
    }
    formatter.applyPattern("m");
    try {
      m = Integer.parseInt(formatter.format(currentDate));
    }
    catch (NumberFormatException n) {
      m = 6;
    }
    formatter.applyPattern("H");
    try {
      h = Integer.parseInt(formatter.format(currentDate));
    }
    catch (NumberFormatException n) {
      h = 8;
    }
    //we have TIME, traditionally local, display other time measures
    idc = (h * 3600000 + m * 60000 + s * 1000 + fs) / 86400000f;
    maj = idc * 100f;
    // Because idc is below 1, (int) idc is 0, so majinc is the whole hundredths of the day, 0 to
    // 99; at noon it is 50.
    majinc = (int) (idc * 100f - 100 * (int) (idc));
    // min is the next two decimal digits, 0 to 99, and submin the next three, 0 to 999; both are 0
    // at noon.
    min = (int) (maj * 100f - 100 * (int) maj);
    submin = (int) (maj * 1000f - 1000 * (int) (maj));
    // For idc = 0.005123, d1 = 1005 and d2 = 1000 + (5123 - 5000) = 1123.
    d1 = 1000 + (int) (idc * 1000f - 1000 * (int) (idc));
    d2 = 1000 + (int) (idc * 1000000f - 1000000 * (int) (idc) - 1000 * (d1 - 1000));
    String decitFirst = Float.toString(d1);
    String decitSecond = Float.toString(d2);
    // Float.toString(1005) is "1005.0", so substring(1, 4) gives "005", and the display reads "t
    // 005".
    displayFirst = "t " + decitFirst.substring(1, 4);
    displaySecond = "tt " + decitSecond.substring(1, 4);

    // (v * 3 / 5) * PI / 30 equals v * PI / 50, one full turn per 100 units, and -PI/2 puts 0 at
    // the top because screen y grows downward. The major hand turns once a day, the minor hand
    // once per hundredth of a day, and the subminor hand once per 86.4 s. At noon majinc 50 gives
    // an angle of PI/2, so the major tip lands at (201, 381), straight down.
    int xTik = (int) (xcenter + 180 * Math.cos((submin * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2)); //clock hand
    int yTik = (int) (ycenter + 180 * Math.sin((submin * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2));
    int xTok = (int) (xcenter + 170 * Math.cos((min * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2)); //clock hand
    int yTok = (int) (ycenter + 170 * Math.sin((min * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2));
    int xTiros = (int) (xcenter + 180 * Math.cos((majinc * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2)); //clock hand
    int yTiros = (int) (ycenter + 180 * Math.sin((majinc * 3f) / 5f * Math.PI / 30.0 - Math.PI / 2));
    //display date and time corresponding to that hand position
    formatter.applyPattern("yyyy MMM dd EEE z HH:mm:ss DDD");
    // Stored into lastdate at the end of update().
    String today = formatter.format(currentDate);

    formatter.applyPattern("DDD");
    formDoY = "DoY " + formatter.format(currentDate);
    formatter.applyPattern("yyyy MMM dd EEE");
    formG = formatter.format(currentDate);
    formatter.applyPattern("z HH:mm:ss");
    formSMH = "SMH " + formatter.format(currentDate);
    //use gregorian, terrestial time and ICAS calendar
    g.setFont(clockDeciFirstFont);
    g.setColor(icasColor);
    g.drawString(displayFirst, 70, 20);
    g.setFont(clockFaceFont);
    g.drawString(displaySecond, 300, 20);
    g.drawString(formDoY, 5, 375);
    g.setColor(customaryColor);
    g.drawString(formG, 5, 395);
    g.drawString(formSMH, 280, 395);
    g.setColor(subminorColor);
    // Drawn in order subminor, minor, major, so the major hand ends up on top.
    g.drawLine(xcenter, ycenter, xTik, yTik);
    g.setColor(minorColor);
    // Lines from several offset origins to one tip form a wedge, making the hand look wide; the
    // major hand uses offsets of 5 to 7 px against 1 to 3 px here.
    g.drawLine(xcenter, ycenter - 1, xTok, yTok); //wide clock hand
    g.drawLine(xcenter, ycenter - 2, xTok, yTok);
    g.drawLine(xcenter, ycenter - 3, xTok, yTok);
    g.drawLine(xcenter - 1, ycenter, xTok, yTok);
    g.drawLine(xcenter - 2, ycenter, xTok, yTok);
    g.drawLine(xcenter - 3, ycenter, xTok, yTok);
    g.setColor(majorColor);
    g.drawLine(xcenter, ycenter - 5, xTiros, yTiros); //wide clock hand
    g.drawLine(xcenter, ycenter - 6, xTiros, yTiros);
    g.drawLine(xcenter, ycenter - 7, xTiros, yTiros);
    g.drawLine(xcenter - 5, ycenter, xTiros, yTiros);
    g.drawLine(xcenter - 6, ycenter, xTiros, yTiros);
    g.drawLine(xcenter - 7, ycenter, xTiros, yTiros);
    // Saved so that paint() can redraw exactly this frame.
    xnowTik = xTik;
    ynowTik = yTik;
    xnowTok = xTok;
    ynowTok = yTok;
    xnowTiros = xTiros;
    ynowTiros = yTiros;
    lastdate = today;
    currentDate = null;
  }

  /**
   * Draws the same frame as update() from the stored fields, so a repaint after the window is
   * exposed shows the last computed time rather than a new one.
   */
  public void paint(Graphics g) {
    //backgound
    g.drawImage(dialFace, 1, 1, this);
    //use gregorian, terrestial time and ICAS calendar
    g.setFont(clockDeciFirstFont);
    g.setColor(icasColor);
    g.drawString(displayFirst, 70, 20);
    g.setFont(clockFaceFont);
    g.drawString(displaySecond, 300, 20);
    g.drawString(formDoY, 5, 375);
    g.setColor(customaryColor);
    g.drawString(formG, 5, 395);
    g.drawString(formSMH, 280, 395);
    g.setColor(subminorColor);
    g.drawLine(xcenter, ycenter, xnowTik, ynowTik);
    g.setColor(minorColor);
    g.drawLine(xcenter, ycenter - 1, xnowTok, ynowTok); //wide clock hand
    g.drawLine(xcenter, ycenter - 2, xnowTok, ynowTok);
    g.drawLine(xcenter, ycenter - 3, xnowTok, ynowTok);
    g.drawLine(xcenter - 1, ycenter, xnowTok, ynowTok);
    g.drawLine(xcenter - 2, ycenter, xnowTok, ynowTok);
    g.drawLine(xcenter - 3, ycenter, xnowTok, ynowTok);
    g.setColor(majorColor);
    g.drawLine(xcenter, ycenter - 5, xnowTiros, ynowTiros); //wide clock hand
    g.drawLine(xcenter, ycenter - 6, xnowTiros, ynowTiros);
    g.drawLine(xcenter, ycenter - 7, xnowTiros, ynowTiros);
    g.drawLine(xcenter - 5, ycenter, xnowTiros, ynowTiros);
    g.drawLine(xcenter - 6, ycenter, xnowTiros, ynowTiros);
    g.drawLine(xcenter - 7, ycenter, xnowTiros, ynowTiros);
  }

  /**
   * Each call makes a new thread; a thread left from an earlier start() sees timer change and
   * leaves its loop.
   */
  public void start() {
    timer = new Thread(this);
    timer.start();
  }

  /**
   * Clearing the field ends run() after at most one more sleep and repaint, since the loop checks
   * identity.
   */
  public void stop() {
    timer = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    // Runs only while this thread is the current timer; an interrupted sleep is ignored and the
    // loop carries on.
    while (timer == me) {
      try {
        Thread.currentThread().sleep(100); //1/10 second
      }
      catch (InterruptedException e) {
      }
      repaint();
    }
  }

  public String getAppletInfo() {
    return "Title: DialTiros 0.03, (ICAS-IDC) \n" + "Author: Jane Doe, 2009 UCA and prior \n" + "'ICAS in use' per www.dialclock.example";
  }

  /**
   * Each row gives a parameter name, its value type and a description, as read by applet hosts.
   */
  public String[][] getParameterInfo() {
    String[][] info = {{"bgcolor", "hexadecimal RGB number", "the background color. default is the color of your browser."},
        {"dface1", "image path and name", "400 x 400 px. default is 'images/dialTiros-400-ab90.gif'."},
        {"fgcolor1", "hexadecimal RGB number", "the color of the major unit pointer. default is blue."},
        {"fgcolor2", "hexadecimal RGB number", "the color of minor unit pointer. default is green."},
        {"fgcolor3", "hexadecimal RGB number", "the color of the subminor unit pointer. default is light gray."},
        {"fgcolor4", "hexadecimal RGB number", "the color of the ICAS text forms. default is dark gray."},
        {"fgcolor5", "hexadecimal RGB number", "the color of the customary text forms. default is light gray."}};
    return info;
  }
}
//--------------------------------------------//
//------------end of DialTiros -------------//
//--------------------------------------------//
