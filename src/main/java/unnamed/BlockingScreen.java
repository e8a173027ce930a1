/*
 * Runs modal screens whose results a caller's thread waits for: the static helpers push a screen
 * of a given kind with an argument array, read its result and pop back to the previous screen.
 * beginBlocking parks the calling thread on this object's monitor until another thread calls
 * endBlocking, which wakes it. Text, image and number prompts build on that path.
 * processServerResponse chains a server-response screen with follow-up text dialogs, a restart or
 * a data reload.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import application.AppScreens;
import application.EventRecord;
import application.FixtureScreen;
import application.Messages;
import application.SettingsCode;

public abstract class BlockingScreen extends Screen
{
	/**
	 * Set by beginBlocking and cleared by endBlocking; the wait loop re-checks it, so a spurious
	 * or interrupted wake-up simply waits again.
	 */
	private boolean waiting;
	/**
	 * Only ever set to true, so after the first endBlocking every awaitDismiss returns at once.
	 */
	private boolean dismissed;


	protected BlockingScreen( MainCanvas host )
	{
		super( host );
	}


	protected abstract Object getResult();


	protected final synchronized void beginBlocking()
	{
		waiting = true;

		while( waiting )
			try
			{
				// The spinner is suspended before each wait, again after an interrupted one;
				// endBlocking resumes it.
				app.suspendSpinner();
				// wait(0) has no timeout and releases the monitor, which is what lets the
				// synchronized endBlocking run; that call must therefore come from another thread.
				wait( 0 );
			}
			catch ( InterruptedException e )
			{
			}
	}


	protected final synchronized void endBlocking()
	{
		// The spinner stays suspended while the menu is shown.
		if ( !app.isMenuShown() )
			app.resumeSpinner();

		waiting = false;
		dismissed = true;
		notifyAll();
	}


	/**
	 * Waits like beginBlocking until endBlocking, unless endBlocking has run already (a dialog
	 * closed before it was shown).
	 */
	protected final synchronized void awaitDismiss()
	{
		// Holding the monitor across this check and the wait means an endBlocking on another
		// thread cannot slip in between and be missed.
		if ( !dismissed )
		{
			app.unlockInput();
			beginBlocking();
		}
	}


	public static final int showTextDialog( MainCanvas host, String message, int style, int leftButton, int rightButton )
	{
		// Screen kind 101 receives the message, style, both button values and a false flag, and
		// must produce an Integer or this cast throws.
		return ( (Integer) invokeOnScreen
		(
			host,
			(byte) 101,

			new Object[]
			{
				message,
				new Integer( style ),
				new Integer( leftButton ),
				new Integer( rightButton ),
				new Boolean( false )
			}

		) ).intValue();
	}


	public static final int showImageDialog( MainCanvas host, Image image, int leftButton, int rightButton, String text )
	{
		// Screen kind 102 must likewise produce an Integer for the unboxing to succeed.
		return ( (Integer) invokeOnScreen
		(
			host,
			(byte) 102,

			new Object[]
			{
				image,
				new Integer( leftButton ),
				new Integer( rightButton ),
				text
			}

		) ).intValue();
	}


	public static final int runUpdate( MainCanvas host )
	{
		// Passes null records and forcedMenuType -1, so only the response's result code comes
		// back.
		return processServerResponseCode( host, null, -1 );
	}


	public static final MenuEntry processServerResponse( MainCanvas host, EventRecord[] records, int refreshMode, boolean isDialog, boolean forceRestart, boolean forceReload, int forcedMenuType )
	{
		MenuEntry returnValue = new MenuEntry(  0, "" );

		// Only a non-modal, ready current screen is handled; otherwise a result with code 0 and
		// an empty message is returned.
		if ( !host.getCurrentScreen().modal && host.getCurrentScreen().ready )
		{
			// Read before invokeOnScreen, which replaces the current screen with the response
			// screen.
			final int menuType = host.getCurrentScreen().getScreenKind();
			returnValue = (MenuEntry) invokeOnScreen
			(
				host,
				(byte) 100,

				new Object[]
				{
					new Integer( 0 ),
					"",
					records,
					new Integer( refreshMode ),
					new Boolean( isDialog ),
					new Boolean( forceRestart ),
					new Integer( menuType ),
					new Integer( forcedMenuType )
				}
			);

			// A nonzero code leads to up to three text dialogs shown one after another, each
			// waiting for its own answer; e.g. code -16000 with forceReload false skips the first,
			// and if data is ready no dialog appears at all.
			if ( returnValue.resultCode != 0 )
			{
				// In refresh mode 1, result code -1 skips all the dialogs below.
				if ( refreshMode != 1 || returnValue.resultCode != -1 )
				{
					// Data is saved before the dialogs, whose right button becomes 1 instead of 4
					// when exitApp is set.
					if ( returnValue.exitApp )
						DataStore.save();

					// Reads as resultCode != -16000 || (host.visible && forceReload), since &&
					// binds tighter than ||.
					if ( returnValue.resultCode != -16000 || host.visible && forceReload )
					{
						final boolean hasUiText = returnValue.message != null && returnValue.message.length() > 0;
						// A null or empty message falls back to message 78.
						final String message = ( hasUiText ) ? returnValue.message : Messages.getMessage( 78 );

						showTextDialog
						(
							host, message,
							2, 0, ( returnValue.exitApp ) ? 1 : 4
						);
					}

					if ( forceReload )
					{
						showTextDialog
						(
							host, Messages.getMessage( 102 ),
							2, 0, 4
						);
					}

					if ( !application.GameConfig.isDataReady() )
					{
						showTextDialog
						(
							host, Messages.getMessage( 113 ),
							2, 0, 1
						);
					}

					// The host is hidden only after the reload dialogs have been answered.
					if ( forceReload )
						host.visible = false;
				}
			}
			else
			{
				// A zero code means success: a restart takes precedence over reloading, and a
				// fixture screen is reloaded even when no data arrived.
				if ( returnValue.restartApp || returnValue.resetSetup )
					AppScreens.restartApp( false, returnValue.resetSetup );
				else if ( returnValue.dataReceived || host.getCurrentScreen() instanceof FixtureScreen )
				{
					final Screen screen = host.getCurrentScreen();
					if ( screen != null )
						screen.reloadData();
				}

				host.visible = false;
			}

			// Refresh mode 1 refreshes the current screen whenever a response was handled.
			if ( refreshMode == 1 )
				host.getCurrentScreen().finishRefresh();
		}
		return returnValue;
	}


	public static final int processServerResponseCode( MainCanvas host, EventRecord[] records, int forcedMenuType )
	{
		// Uses refresh mode 0, so the -1 shortcut and finishRefresh do not apply; forceRestart is
		// passed as true and forceReload as false.
		return processServerResponse( host, records, 0, false, true, false, forcedMenuType ).resultCode;
	}


	public static SettingsCode promptForNumber( MainCanvas host, int minMinutes, int maxMinutes, int currentMinutes, boolean vibrate, boolean sound )
	{
		// The same array is reused on every retry, so each prompt opens with currentMinutes again
		// rather than the rejected value; the second entry is 3, the digit count of 300.
		final Object[] initParams = new Object[]
		{
			new Integer( currentMinutes ),
			new Integer( String.valueOf( 300 ).length() ),
			new Boolean( vibrate ),
			new Boolean( sound )
		};

		SettingsCode choice;
		final int lowest = 2;
		final int highest = 300;

		// ask again until the value is in range or the third flag is set
		while ( true )
		{
			choice = (SettingsCode) invokeOnScreen
			(
				host,
				(byte) 104,
				initParams
			);

			// alertsOff ends the prompt whatever the minutes are; otherwise only counts from 2 to
			// 300 inclusive are accepted.
			if ( choice.alertsOff )
				break;
			else if ( choice.alertMinutes >= lowest && choice.alertMinutes <= highest )
				break;

			// Message 114 has MIN and MAX replaced by 2 and 300 before the prompt is shown again.
			showTextDialog
			(
				host,

				DrawUtils.replaceSubstring
				(
					DrawUtils.replaceSubstring
					(
						Messages.getMessage( 114 ),

						"MIN",
						String.valueOf( lowest )
					),

					"MAX",
					String.valueOf( highest )
				),

				2,
				0,
				4
			);
		}

		return choice;
	}


	/**
	 * Yielding first gives other threads a turn before the screen switch.
	 */
	private static Object invokeOnScreen( MainCanvas host, byte screenType, Object[] initParams )
	{
		Thread.yield();
		host.setScreen( screenType, initParams );

		// setScreen must leave a BlockingScreen current, or this cast throws ClassCastException;
		// the result is read before popToPrevious removes that screen.
		final BlockingScreen currentScreen = (BlockingScreen) host.getCurrentScreen();
		final Object returnValue = currentScreen.getResult();

		host.popToPrevious();
		return returnValue;
	}


	public static void drawScreenImage( MainCanvas host, Graphics g, Image image )
	{
		// Tiles over the 360-pixel-wide area down to 640 minus the overlay height, e.g. 560 rows
		// for an 80-pixel overlay.
		DrawUtils.tileImage( g, image, 0, 0, 360, 640 - host.getOverlayHeight() );
	}
}
