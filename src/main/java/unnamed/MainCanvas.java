/*
 * Full-screen game canvas that owns one off-screen Graphics buffer, a stack of Screen objects
 * linked through getParent, and a ContextMenuPanel overlay painted over the top screen.
 * startLoading hands start-up to a StartupThread, and boot locks input, draws the splash and a
 * progress bar, and preloads messages, classes, fonts, the overlay and the spinner sprite before
 * starting the app and unlocking. setScreen pushes screens, and popToPrevious, replaceScreen,
 * popScreens and popToHome remove them; each switch that shows a screen paints and flushes it,
 * then marks it ready last. Pointer events on non-modal screens take the input lock and run on
 * worker threads, while modal screens are handled on the calling thread.
 */
package unnamed;

import application.AppScreens;
import application.EventRecord;
import application.MainScreen;
import application.Messages;
import application.Midlet;
import application.GameConfig;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class MainCanvas extends GameCanvas implements EventHandler {
 
  private Midlet midlet;
  /**
   * Off-screen buffer from GameCanvas; drawing here shows only after flushGraphics.
   */
  private Graphics buffer;
  
  /**
   * Top of the screen stack; null before the first setScreen and while popToHome unwinds.
   */
  private Screen currentScreen;
  /**
   * Created in boot; the pointer handlers and the screen-switching methods dereference it, so they
   * rely on boot having passed that step.
   */
  private ContextMenuPanel overlay;

  public boolean menuReloadPending = false;
  public boolean visible = true;
  public boolean busy = false;

  // pointer handling
  private int pointerX;
  private int pointerY;
  /**
   * Nesting depth of lockInput calls; isInputLocked reads only this count.
   */
  private int inputLockCount = 0;
  /**
   * Separate flag read by pointerDragged; it starts true and is cleared only by unlockInput
   * reaching zero or by clearInputLocked.
   */
  private boolean inputLocked = true;
  /**
   * Static, so it is shared across canvases; set on press, cleared after each release.
   */
  private static boolean pointerDown = false;

  /**
   * Read and written only through getTickStamp and setTickStamp.
   */
  private static long lastTick = 0L;
  /**
   * Grows with every logLine call; no member of this class reads or trims it.
   */
  private static final StringBuffer logBuffer = new StringBuffer();

  /**
   * Static alarm timer and task shared by all canvases; cancelAlarms cancels and clears both.
   */
  private static Timer alarmTimer;
  private static TimerTask alarmTask;

  // Spinner animation
  private Sprite spinner;
  private Timer animTimer;
  /**
   * A non-null animTask means the spinner is running; spinnerTick compares against it to drop
   * ticks from a cancelled task.
   */
  private TimerTask animTask;
  /**
   * True only when suspendSpinner stopped a running spinner, so resumeSpinner restarts just that
   * case.
   */
  private boolean spinnerHeld = false;
  
  public MainCanvas(Midlet midlet) {
      // false means key events still reach the key callbacks instead of being suppressed.
      super(false);
      this.setFullScreenMode(true);
      this.midlet = midlet;
      // super is needed because getGraphics is overridden below to return this same buffer.
      this.buffer = super.getGraphics();
      this.currentScreen = null;
      this.buffer.setFont(midlet.getSmallestNativeFont());
  }
  
  public final Midlet getMidlet() {
      return midlet;
  }

  /**
   * GameCanvas.getGraphics returns a new Graphics on each call; this override hands out the one
   * shared buffer, so font and colour changes persist between callers.
   */
  public final Graphics getGraphics() {
      return buffer;
  }
  
  public final Screen getCurrentScreen() {
      return currentScreen;
  }
  
  public final void startLoading() {
      new StartupThread(this).start();
  }
  
  /**
   * Draws a one-pixel-high bar at y 587 starting at x 15, scaled so 100 percent spans 330 pixels;
   * e.g. 50 gives 50 * 330 / 100 = 165 pixels. Only that strip is flushed, and earlier bars are
   * not cleared, so rising values extend the same line.
   */
  private void drawProgress(int progress) {
      if (GameConfig.isBootProgressHidden())
          return;

      int width = progress * 330 / 100;
      buffer.setColor(16777215);
      buffer.fillRect(15, 587, width, 1);
      this.flushGraphics(15, 587, width, 1);
  }
  
  public final void pointerPressed(int x, int y) {
      // Taps before the first screen exists are dropped.
      if(this.currentScreen == null)
          return;

      // Set before dispatch so isPointerDown reads true while the press is handled.
      pointerDown = true;
      pointerX = x;
      pointerY = y;
      
      // Modal screens handle the press on this thread. Other screens need to be fully set up
      // (ready) and unlocked. The lock is taken before the worker starts, so a second tap cannot
      // start another one.
      if(this.currentScreen.modal) {
          handlePress(x, y);
      }
      else {
        // handle the tap in a separate thread
        if(this.currentScreen.ready && !this.isInputLocked()) {
            this.lockInput();
            new BoardInitThread(this, x, y).start();
        }
      }
  }

  /**
   * Reads the inputLocked flag rather than the counter, so drags stay blocked from construction
   * until the first unlockInput brings the count to zero.
   */
  public final void pointerDragged(int x, int y) {
      // drags are ignored while input is locked, otherwise they are
      // handled in a separate thread
      if(inputLocked)
          return;
      
      // Set before the worker starts so the next drag event cannot start another one.
      inputLocked = true;
      
      new BoardMoveThread(this, x, y).start();
  }

  protected final void pointerReleased(int x, int y) {
      if(this.currentScreen == null)
          return;

      // Like presses, modal releases run here, and other releases need a ready, unlocked screen
      // and take the lock first.
      if(this.currentScreen.modal) {
          handleRelease(x, y);
      }
      else {
        // handle the release in a separate thread
        if(this.currentScreen.ready && !this.isInputLocked()) {
            this.lockInput();
            new BoardRedrawThread(this, x, y).start();
        }
      }
      
      // Cleared even when the release itself was ignored.
      pointerDown = false;
  }
  
  /**
   * The overlay gets the press first; if it declines and its menu is open, the menu gets it; a
   * press outside an open menu closes the menu and then goes to the screen. Any throwable stops
   * handling at that point and is swallowed.
   */
  private void handlePress(int x, int y) {
      try {
          if(overlay.handlePress(x, y)) {
              /* ok, event handled */
          }
          else if(overlay.isOpen()) {
              if(overlay.forwardPress(x, y)) {
                  /* ok, event handled */
              }
              else {
                  // The closed menu is flushed, and onStart runs before onTap so the screen is
                  // running again when it receives the tap.
                  overlay.close(true);
                  this.flushGraphics();
                  currentScreen.onStart();
                  currentScreen.onTap(x, y);
              }
          }
          else {
              currentScreen.onTap(x, y);
          }
          
          // The callback gets state 19 while a menu stays open, otherwise the screen's own state.
          overlay.fireCallback(overlay.isOpen() ? 19 : currentScreen.getState(), true);
      }
      catch(Throwable t) {
          // errors while handling a tap are ignored
      }
  }
  
  private void handleRelease(int x, int y) {
      // An open menu takes releases in place of the screen.
      if(overlay.isOpen())
          overlay.forwardRelease(x, y);
      else
          currentScreen.onRelease(x, y);
  }
  
  /**
   * boot registers this canvas as the overlay listener; a screen that implements EventHandler gets
   * the events, and AppScreens.handleCommand gets them otherwise.
   */
  public final void onEvent(int eventId, Object cookie) {
      if(this.currentScreen instanceof EventHandler)
          ((EventHandler) this.currentScreen).onEvent(eventId, cookie);
      else
          AppScreens.handleCommand(eventId, cookie);
  }
    
  /**
   * Runs one show, paint, hide cycle on the screen below so its picture is in the buffer before an
   * UpdateScreen paints over it; a missing parent or any error is swallowed.
   */
  private static void paintParent(Screen s) {
      try {
          s.getParent().onShow();
          s.getParent().onPaint();
          s.getParent().onHide();
      }
      catch(Throwable t) {
          // errors are ignored
      }
  }
  
  /**
   * Unwinds the whole stack. The top screen is fully destroyed, and each ancestor only gets onHide
   * and onDestroy. currentScreen ends null, so state 1 is built as a new root.
   */
  public final void popToHome() {
      try {
          if(this.currentScreen != null) {
            destroyScreen(this.currentScreen);
            
            for(;;) {
              // Ancestors were already stopped by setScreen when they were covered, so they get
              // only onHide and onDestroy.
              this.currentScreen = this.currentScreen.getParent();
              
              if(this.currentScreen == null)
                  break;
              
              this.currentScreen.onHide();
              this.currentScreen.onDestroy();
            }
          }
                  
          System.gc();
          // With currentScreen null, the new state 1 screen gets a null parent.
          setScreen((byte)1, null);
      }
      catch(Throwable exception) {
          // Failures show only a generic fatal alert.
          showFatalError(midlet, exception);
      }
  }
  
  /**
   * Pushes a screen built for newState on top of the current one and returns false on failure. The
   * old screen is marked not ready before anything else, so pointer handlers ignore it during the
   * switch.
   */
  public final boolean setScreen(byte newState, Object[] params) {
      // kept here so that it can be destroyed if building it fails
      Screen newScreen = null;
      boolean success = false;
      
      try {
          int transitionMode;
          
          if(this.currentScreen != null) {
              this.currentScreen.ready = false;
              this.currentScreen.onStop();
          }
          
          newScreen = AppScreens.createScreen(newState, params);
          
          // Blocking screens and screens without wipeTransition use mode 2, a plain paint. The
          // others use wipe mode 1 and show the spinner while the screen is shown and laid out;
          // yielding lets the timer thread draw a first frame.
          if((newScreen instanceof BlockingScreen) || !newScreen.wipeTransition) {
              transitionMode = 2;
          }
          else {
              transitionMode = 1;
              this.startSpinner();
              Thread.yield();
          }
          
          newScreen.onShow();
          // The old top becomes the new screen's parent, so popToPrevious can return to it.
          newScreen.setParent(this.currentScreen);
          // The reset comes before layout so the new screen sets up the overlay from scratch.
          overlay.reset();
          newScreen.layout(overlay);
          drawTransition(newScreen, transitionMode);
          overlay.paint(newScreen);
          this.flushGraphics();
          overlay.startTimer(newScreen.getState());
          
          // The old screen is hidden only after the new one is on screen.
          if(this.currentScreen != null)
              this.currentScreen.onHide();
          
          this.currentScreen = newScreen;
          this.currentScreen.onStart();
          this.currentScreen.setScreenKind(newState);
          // Marking the screen ready comes last, so input reaches it only once it is fully set up.
          this.currentScreen.ready = true;
          
          success = true;
      }
      catch(IllegalStateException is) {
          this.stopSpinner();
          destroyScreen(newScreen);
          BlockingScreen.showTextDialog(this, is.getMessage(), 1, 0, this.currentScreen == null ? 1 : 4);
      }
      catch(Throwable t) {
          try {
              this.stopSpinner();
              destroyScreen(newScreen);
              midlet.displayFatalErrorAlert(Messages.getMessage(93));
              DataStore.close();
          }
          catch(AppException exception) {
              // nothing more can be done
          }
      }
      
      return success;
  }
   
  /**
   * Returns to the parent screen, or exits the MIDlet at the bottom of the stack. A visible,
   * non-blocking screen leaves with a wipe (mode 0), and the overlay timer restarts only when a
   * non-blocking screen is left. An IllegalStateException unwinds everything through popToHome.
   */
  public final boolean popToPrevious() {
      boolean success = false;
      
      try {
          Screen newScreen;
          
          if((newScreen = this.currentScreen.getParent()) != null) {
              // Example: leaving a visible non-blocking screen with wipeTransition set gives mode
              // 0 and restarts the overlay timer, while leaving a BlockingScreen gives mode 2
              // without a timer restart.
              int transitionMode = !(this.currentScreen instanceof BlockingScreen) && this.currentScreen.wipeTransition ? 0 : 2;
              int restartOverlayTimer = !(this.currentScreen instanceof BlockingScreen) ? 1 : 0;
          
              destroyScreen(this.currentScreen);
              overlay.reset();
              // Clearing the field before gc leaves the destroyed screen reachable only through
              // newScreen.
              this.currentScreen = null;
              System.gc();
              
              this.currentScreen = newScreen;
                
              // An UpdateScreen first gets its own parent painted underneath it.
              if(this.currentScreen instanceof UpdateScreen)
                  paintParent(this.currentScreen);
              
              this.currentScreen.onShow();
              this.currentScreen.layout(overlay);
              drawTransition(this.currentScreen, transitionMode);
              overlay.paint(this.currentScreen);
              this.flushGraphics();
                  
              if(restartOverlayTimer != 0)
                  overlay.startTimer(this.currentScreen.getState());
            
              this.currentScreen.onStart();
              this.currentScreen.ready = true;
              success = true;
          }
          else
              // this is the bottom of the stack
              midlet.notifyDestroyed();
      }
      catch(IllegalStateException is) {
          stopSpinner();
          // State errors unwind the whole stack and rebuild the home screen.
          this.popToHome();
      }
      catch(Throwable t) {
          stopSpinner();
          showFatalError(midlet, t);
      }
      return success;
  }
  
  /**
   * Swaps the top screen for an already built one, in the same order as popToPrevious; no parent
   * link is set here, and null ends the MIDlet instead.
   */
  public final boolean replaceScreen(Screen newScreen) {
      boolean success = false;
      
      try {
          if(newScreen == null) {
              midlet.notifyDestroyed();
          }
          else {
              // With no current screen this check throws, which ends in the generic fatal alert
              // below.
              int transitionMode = !(this.currentScreen instanceof BlockingScreen) && this.currentScreen.wipeTransition ? 0 : 2;
              int restartOverlayTimer = !(this.currentScreen instanceof BlockingScreen) ? 1 : 0;
              
              destroyScreen(this.currentScreen);
              overlay.reset();
              this.currentScreen = null;
              
              System.gc();
              
              this.currentScreen = newScreen;
                
              if(this.currentScreen instanceof UpdateScreen)
                  paintParent(this.currentScreen);
              
              this.currentScreen.onShow();
              this.currentScreen.layout(overlay);
              drawTransition(this.currentScreen, transitionMode);
              overlay.paint(this.currentScreen);
              this.flushGraphics();
              
              if(restartOverlayTimer != 0)
                  overlay.startTimer(this.currentScreen.getState());
              
              this.currentScreen.onStart();
              this.currentScreen.ready = true;
              success = true;
          }
      }
      catch(IllegalStateException is) {
          stopSpinner();
          popToHome();
      }
      catch(Throwable t) {
          stopSpinner();
          showFatalError(midlet, t);
      }
      return success;
  }
  
  /**
   * Order is onStop, onHide, onDestroy; null is accepted and does nothing.
   */
  private static void destroyScreen(Screen toDestroy) {
      if(toDestroy != null) {
          toDestroy.onStop();
          toDestroy.onHide();
          toDestroy.onDestroy();
      }
  }
  
  /**
   * Stops early when the stack runs out, and a count of zero or less pops nothing. The overlay is
   * reset either way. The remaining top screen is marked ready but not repainted here.
   */
  public final void popScreens(int count) {
      // pop N screens without displaying any of them
      for(int counter = 1; counter <= count && this.currentScreen != null; counter++) {
          destroyScreen(this.currentScreen);
          // getParent is still read after the screen is destroyed, so destruction must leave the
          // parent link intact.
          this.currentScreen = this.currentScreen.getParent();
      }
      
      overlay.reset();
      
      if(this.currentScreen != null) {
          this.currentScreen.ready = true;
      }
      
      System.gc();
  }
  
  /**
   * Mode 0 and mode 1 both reload the wipe step count and delay from GameConfig, so changed
   * settings apply to the next wipe, and pass their start and end positions in opposite order; any
   * other mode only paints, adding animateReveal for an UpdateScreen.
   */
  private void drawTransition(Screen screen, int transitionMode) {
      switch(transitionMode) {
          case 0:{
              GameConfig.loadConfig();
              int wipeSteps = GameConfig.getWipeSteps();
              int wipeDelay = GameConfig.getWipeDelay();
              
              // A MainScreen paints through paintAll before the wipe and gets onResume after it.
              if(screen instanceof MainScreen) {
                  // MainScreen requires a special handling
                  ((MainScreen) screen).paintAll(false, true);
                  DrawUtils.wipeScreen(this, 360, 0, 0, 640, wipeSteps, wipeDelay);
                  ((MainScreen) screen).onResume();
              }
              else {
                  screen.onPaint();
                  DrawUtils.wipeScreen(this, 360, 0, 0, 640, wipeSteps, wipeDelay);
              }
              break;
          }
          case 1:{
              // The spinner is stopped before painting so its timer cannot draw over the incoming
              // screen.
              this.stopSpinner();
              GameConfig.loadConfig();
              int wipeSteps = GameConfig.getWipeSteps();
              int wipeDelay = GameConfig.getWipeDelay();
              screen.onPaint();
              DrawUtils.wipeScreen(this, 0, 360, 0, 640, wipeSteps, wipeDelay);
              break;
          }
          default:{
              screen.onPaint();

              if(screen instanceof UpdateScreen)
                  DrawUtils.animateReveal(this, 0, 0, this.getWidth(), this.getHeight(), 10);
              break;
          }
      }
  }
  
  public final void startCurrent() {
      currentScreen.onStart();
  }
  
  public final void stopCurrent() {
      currentScreen.onStop();
  }
  
  /**
   * The overlay is painted after the screen so it stays on top; nothing is flushed here.
   */
  public final void repaintCurrent() {
      currentScreen.onPaint();
      overlay.paint(currentScreen);
  }

  private static void showFatalError(Midlet midlet, Throwable error) {
      // only a generic message is shown, the error itself is not
      midlet.displayFatalErrorAlert(Messages.getMessage(94));
  }
  
  public static void sleepMillis(long period) {
      // Zero or negative periods return at once; an interrupted sleep returns early without error.
      if(period <= 0L)
          return;
      
      try {
          Thread.sleep(period);
      }
      catch (Exception t) {
          ;
      }
  }
  
  public final int getOverlayHeight() {
      return overlay.getHeight();
  }
  
  public static void logLine(Object text) {
      logBuffer.append(text);
      logBuffer.append('\n');
  }
  
  /**
   * Calls nest, and each one needs a matching unlockInput before the count reaches zero.
   */
  public final void lockInput() {
      // increment the depth counter
      ++inputLockCount;
      
      inputLocked = true;
  }
  
  public final void unlockInput() {
      // decrement the depth counter
      --inputLockCount;
      
      // Clamped at zero, so extra unlocks cannot drive the count negative or leave a later lock
      // ineffective.
      if(inputLockCount <= 0) {
          inputLockCount = 0;
          inputLocked = false;
      }
  }
  
  public final boolean isInputLocked() {
      if(inputLockCount > 0)
          return true;
      
      return false;
  }
  
  public final void exit() {
      midlet.notifyDestroyed();
  }
  
  public final ContextMenuPanel getOverlay() {
      return overlay;
  }

  /**
   * Does nothing when the sprite failed to load in boot or a task is already running; the timer
   * fires at once and then every 250 ms, each tick drawing one frame.
   */
  public final synchronized void startSpinner() {
      if(spinner == null)
          return;
      
      if(animTask != null)
          return;
      
      animTimer = new Timer();
      animTask = new SpinnerTask(this);
      spinner.setFrame(0);
      animTimer.schedule(animTask, 0L, 250L);
  }

  /**
   * Synchronized with stopSpinner, so a tick already waiting when the timer is cancelled finds
   * animTask cleared and draws nothing.
   */
  private synchronized void spinnerTick(TimerTask thatTask) {
      // ticks from a task other than the current one are ignored
      if(animTask != thatTask)
          return;
      
      spinner.paint(this.buffer);
      spinner.nextFrame();
      // Only the sprite's rectangle is flushed, leaving the rest of the screen untouched.
      this.flushGraphics(spinner.getX(), spinner.getY(), spinner.getWidth(), spinner.getHeight());
  }

  public final synchronized void stopSpinner() {
      if(spinner == null)
          return;
      
      if(animTask == null)
          return;
      
      animTimer.cancel();
      animTimer = null;
      animTask = null;
  }

  /**
   * Called on every turn of a blocking screen's wait: a running spinner is stopped so that it
   * cannot draw over the dialog, and remembered for resumeSpinner.
   */
  public final synchronized void suspendSpinner() {
      if(animTask != null) {
          spinnerHeld = true;
          stopSpinner();
      }
  }

  /**
   * Restarts only a spinner that suspendSpinner stopped.
   */
  public final synchronized void resumeSpinner() {
      if(spinnerHeld) {
          spinnerHeld = false;
          startSpinner();
      }
  }

  public final boolean isMenuShown() {
      return overlay.isOpen();
  }
  
  /**
   * The period is in milliseconds; e.g. 15 minutes gives 15 * 60 * 1000 = 900000, first fired
   * after one period and then repeated. The product is computed in int, so it holds up to 35791
   * minutes, and zero makes Timer.schedule throw IllegalArgumentException.
   */
  public static void scheduleAlarms(MainCanvas canvas, EventRecord[] records, int minutes) {
      alarmTimer = new Timer();
      alarmTask = new RefreshTask(canvas, records);
      long period = minutes * 60 * 1000;
      
      alarmTimer.schedule(alarmTask, period, period);
  }
  
  /**
   * Null-safe, so repeated calls are harmless.
   */
  public static void cancelAlarms() {
      if(alarmTimer != null)
          alarmTimer.cancel();
      
      if(alarmTask != null)
          alarmTask.cancel();
      
      alarmTimer = null;
      alarmTask = null;
  }
  
  public static long getTickStamp() {
      return lastTick;
  }
  
  public static void setTickStamp(long tick) {
      lastTick = tick;
  }

  /**
   * platformRequest returning true means the platform can serve the request only after the MIDlet
   * exits.
   */
  public final void openUrl(String url) {
      try {
          if(midlet.platformRequest(url) == true) {
              // the platform needs the MIDlet to exit to serve the request
              this.exit();
          }
      }
      catch(ConnectionNotFoundException connectionNotFoundException) {
          // The URL replaces the XXX marker in message 19, followed by the exception text.
          midlet.displayAlert(
                  Messages.getMessage(10),
                  DrawUtils.replaceSubstring(Messages.getMessage(19), "XXX", url)
                          + "\n\n" + connectionNotFoundException.toString(),
                  AlertType.ERROR,
                  false);
      }
  }
  
  public final void vibrate(int lengthMillis) {
      // the requested length is ignored
      midlet.vibrate(5);
  }

  public static boolean isPointerDown() {
      return pointerDown;
  }
  
  /**
   * GameCanvas calls this on a display size change; boot also calls applySize directly.
   */
  public final void sizeChanged(int w, int h) {
      this.applySize(w, h);
  }
  
  private void applySize(int w, int h) {
      // Supported sizes change nothing, and an unsupported one replaces this canvas on the display
      // with an error canvas.
      if(!isStandardSize(w, h)) {
          // show a canvas telling the screen size is not supported
          Display display = Display.getDisplay(midlet);
          GiroMessageCanvas errorCanvas = new GiroMessageCanvas(this, display);
          errorCanvas.setFullScreenMode(true);
          display.setCurrent(errorCanvas);
          return;
      }
  }
  
  private static boolean isStandardSize(int width, int height) {
          // a 640x360 (landscape) screen is not supported
          boolean result = true;
          
          // Only this exact pair is rejected; every other size, including 360x640, passes.
          if(width == 640 && height == 360)
              result = false;
                
          return result;
  }
  
  /**
   * Input is locked first so taps during loading are dropped, and the overlay is built before
   * AppScreens.startApp because screen switching uses it. Any failure, checked or not, is rethrown
   * unchanged through sneakyThrow, and input then stays locked because unlockInput is skipped.
   */
  static void boot(MainCanvas myCanvas) {
      try {
          FadeAnimation splashFading;
          
          myCanvas.lockInput();
       
          DrawUtils.drawImage(myCanvas.buffer, DrawUtils.loadImage("splash"), 0, 0);
          myCanvas.flushGraphics();
        
          DataStore.init();
          GameConfig.loadConfig();
          
          if(GameConfig.isSplashFadeOn()) {
              // The fade runs while the loading below continues and is ended at 100 percent.
              splashFading = new FadeAnimation(myCanvas, DrawUtils.loadImage("splash"), DrawUtils.loadImage("splash_logo_nokia_goal"), 44, 281);
              splashFading.start();
          }
          else {
              // just display the logos, no animation
              splashFading = null;
              DrawUtils.drawImage(myCanvas.buffer, DrawUtils.loadImage("splash_logo_nokia_goal"), 44, 281);
              myCanvas.flushGraphics();
          }
          
          AppScreens.setCanvas(myCanvas);
          myCanvas.drawProgress(10);

          // load messages
          Messages.loadCache();

          myCanvas.drawProgress(20);

          // preload classes
          Class.forName("unnamed.ItemList");
          myCanvas.drawProgress(23);
          Class.forName("application.MainScreen");
          myCanvas.drawProgress(26);

          Class.forName("unnamed.ScrollBar");
          myCanvas.drawProgress(29);

          Class.forName("unnamed.MenuItem");
          myCanvas.drawProgress(32);
          Class.forName("application.ScrollList");
          myCanvas.drawProgress(35);

          Class.forName("application.FixtureScreen");
          myCanvas.drawProgress(38);

          Class.forName("application.BallListCanvas");
          myCanvas.drawProgress(41);

          Class.forName("application.ItemRow");
          myCanvas.drawProgress(44);
          Class.forName("application.MatchScreen");
          myCanvas.drawProgress(47);

          Class.forName("application.MessageScreen");
          myCanvas.drawProgress(50);

          Class.forName("application.ItemBrowser");
          myCanvas.drawProgress(53);

          Class.forName("application.CountryScreen");
          myCanvas.drawProgress(56);

          Class.forName("application.MenuScreen");
          myCanvas.drawProgress(59);

          // creates all the fonts that will be used
          AppScreens.initFonts(myCanvas.buffer);

          myCanvas.drawProgress(70);

          // create the button bar once
          try {
              // A load failure becomes a RuntimeException carrying only the cause's text.
              myCanvas.overlay = new ContextMenuPanel(myCanvas, DrawUtils.loadImage("botonera"), null, 16777215);
              myCanvas.overlay.setListener(myCanvas);
          }
          catch(Exception e) {
              throw new RuntimeException("Error loading button bar: " + e.toString());
          }
          
          myCanvas.drawProgress(80);
          Image spinnerImage = DrawUtils.loadImage("reloj");
          
          // A missing image leaves spinner null, and startSpinner and stopSpinner then do nothing.
          if(spinnerImage != null) {
              // The image holds four frames side by side; the sprite is centred on 360x640, e.g. a
              // 64-pixel frame sits at ((360 - 64) / 2, (640 - 64) / 2) = (148, 288).
              myCanvas.spinner = new Sprite(spinnerImage, spinnerImage.getWidth() / 4, spinnerImage.getHeight());
              myCanvas.spinner.setPosition((360 - myCanvas.spinner.getWidth()) / 2, (640 - myCanvas.spinner.getHeight()) / 2);
          }
          
          myCanvas.drawProgress(90);
          // pre-load the pages
          AppScreens.loadHomeEntries();
          
          myCanvas.drawProgress(100);
          
          if(splashFading != null)
              splashFading.finish();
          
          // check if this screen size can be supported
          myCanvas.applySize(myCanvas.getWidth(), myCanvas.getHeight());
          AppScreens.startApp();
          myCanvas.unlockInput();
      }
      catch(Throwable undeclared) {
          throw sneakyThrow(undeclared);
      }
  }

  /**
   * These package-level helpers let the worker threads and timer tasks reach private state and
   * methods.
   */
  static void handlePressOf(MainCanvas canvas, int x, int y) {
      canvas.handlePress(x, y);
  }

  static int getPointerX(MainCanvas canvas) {
      return canvas.pointerX;
  }

  static int getPointerY(MainCanvas canvas) {
      return canvas.pointerY;
  }

  /**
   * Returns the value stored, so a caller can assign and use it in one expression.
   */
  static int setPointerX(MainCanvas canvas, int pointerX) {
      canvas.pointerX = pointerX;
      return pointerX;
  }

  static int setPointerY(MainCanvas canvas, int pointerY) {
      canvas.pointerY = pointerY;
      return pointerY;
  }

  // always unlocks, whatever the flag
  static boolean clearInputLocked(MainCanvas canvas, boolean flag) {
      canvas.inputLocked = false;
      return false;
  }

  static void handleReleaseOf(MainCanvas canvas, int x, int y) {
      canvas.handleRelease(x, y);
  }

  static void spinnerTickOf(MainCanvas canvas, TimerTask task) {
      canvas.spinnerTick(task);
  }

  static boolean isStandardSizeOf(MainCanvas canvas, int w, int h) {
      return isStandardSize(w, h);
  }

  /**
   * The cast to T is unchecked and erased, so the original throwable propagates unchanged without
   * a throws clause; the RuntimeException return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}
