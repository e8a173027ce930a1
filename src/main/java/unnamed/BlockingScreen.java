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
	private boolean waiting;
	private boolean dismissed;


	protected BlockingScreen( MainCanvas host )
	{
		super( host );
	}


	protected abstract Object getResult();


	protected final synchronized void beginBlocking()
	{
		waiting = true;

		// Looping instead of waiting once keeps the caller blocked through interrupts and spurious
		// wakeups until endBlocking clears the flag.
		while( waiting )
			try
			{
				app.suspendSpinner();
				wait( 0 );
			}
			catch ( InterruptedException e )
			{
			}
	}


	protected final synchronized void endBlocking()
	{
		// The game is resumed only when no menu is shown.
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
	protected final synchronized void scheduleDismiss()
	{
		if ( !dismissed )
		{
			app.unlockInput();
			beginBlocking();
		}
	}


	public static final int showTextDialog( MainCanvas host, String message, int leftButton, int middleButton, int rightButton )
	{
		return ( (Integer) invokeOnScreen
		(
			host,
			(byte) 101,

			new Object[]
			{
				message,
				new Integer( leftButton ),
				new Integer( middleButton ),
				new Integer( rightButton ),
				new Boolean( false )
			}

		) ).intValue();
	}


	public static final int showImageDialog( MainCanvas host, Image image, int leftButton, int middleButton, String text )
	{
		return ( (Integer) invokeOnScreen
		(
			host,
			(byte) 102,

			new Object[]
			{
				image,
				new Integer( leftButton ),
				new Integer( middleButton ),
				text
			}

		) ).intValue();
	}


	public static final int showDefaultDialog( MainCanvas host )
	{
		return processServerResponseCode( host, null, -1 );
	}


	public static final MenuEntry processServerResponse( MainCanvas host, EventRecord[] situations, int pageIndex, boolean isDialog, boolean forceRestart, boolean forceRestartGame, int forcedMenuType )
	{
		MenuEntry returnValue = new MenuEntry(  0, "" );

		// Only a non-modal, ready current screen is handled; otherwise an entry with index 0 and
		// an empty label is returned.
		if ( !host.getCurrentScreen().modal && host.getCurrentScreen().ready )
		{
			final int menuType = host.getCurrentScreen().getScreenKind();
			returnValue = (MenuEntry) invokeOnScreen
			(
				host,
				(byte) 100,

				new Object[]
				{
					new Integer( 0 ),
					"",
					situations,
					new Integer( pageIndex ),
					new Boolean( isDialog ),
					new Boolean( forceRestart ),
					new Integer( menuType ),
					new Integer( forcedMenuType )
				}
			);

			if ( returnValue.index != 0 )
			{
				// On page 1, index -1 skips all the dialogs below.
				if ( pageIndex != 1 || returnValue.index != -1 )
				{
					if ( returnValue.checked )
						DataStore.save();

					// Reads as index != -16000 || (host.visible && forceRestartGame), since &&
					// binds tighter than ||.
					if ( returnValue.index != -16000 || host.visible && forceRestartGame )
					{
						final boolean hasUiText = returnValue.label != null && returnValue.label.length() > 0;
						// A null or empty label falls back to message 78.
						final String message = ( hasUiText ) ? returnValue.label : Messages.getMessage( 78 );

						showTextDialog
						(
							host, message,
							2, 0, ( returnValue.checked ) ? 1 : 4
						);
					}

					if ( forceRestartGame )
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

					if ( forceRestartGame )
						host.visible = false;
				}
			}
			else
			{
				if ( returnValue.visible || returnValue.enabled )
					AppScreens.restartGame( false, returnValue.enabled );
				else if ( returnValue.marked || host.getCurrentScreen() instanceof FixtureScreen )
				{
					final Screen screen = host.getCurrentScreen();
					if ( screen != null )
						screen.reloadData();
				}

				host.visible = false;
			}

			// Page 1 refreshes the current screen whenever a response was handled.
			if ( pageIndex == 1 )
				host.getCurrentScreen().finishRefresh();
		}
		return returnValue;
	}


	public static final int processServerResponseCode( MainCanvas host, EventRecord[] situations, int forcedMenuType )
	{
		return processServerResponse( host, situations, 0, false, true, false, forcedMenuType ).index;
	}


	public static SettingsCode promptForNumber( MainCanvas host, int boughtCount, int unitPrice, int supplyCount, boolean skipping, boolean userToSelectMaxByDefault )
	{
		// The second value is the digit count of 300, which is 3.
		final Object[] initParams = new Object[]
		{
			new Integer( supplyCount ),
			new Integer( String.valueOf( 300 ).length() ),
			new Boolean( skipping ),
			new Boolean( userToSelectMaxByDefault )
		};

		SettingsCode sanitize;
		final int minimumForBuying = 2;
		final int maximumForBuying = 300;

		// ask again until the value is in range or the third flag is set
		while ( true )
		{
			sanitize = (SettingsCode) invokeOnScreen
			(
				host,
				(byte) 104,
				initParams
			);

			// thirdFlag ends the prompt whatever the count is; otherwise only counts from 2 to 300
			// inclusive are accepted.
			if ( sanitize.thirdFlag )
				break;
			else if ( sanitize.count >= minimumForBuying && sanitize.count <= maximumForBuying )
				break;

			// Message 114 with MIN and MAX replaced by 2 and 300.
			showTextDialog
			(
				host,

				DrawUtils.replaceSubstring
				(
					DrawUtils.replaceSubstring
					(
						Messages.getMessage( 114 ),

						"MIN",
						String.valueOf( minimumForBuying )
					),

					"MAX",
					String.valueOf( maximumForBuying )
				),

				2,
				0,
				4
			);
		}

		return sanitize;
	}


	private static Object invokeOnScreen( MainCanvas host, byte screenType, Object[] initParams )
	{
		Thread.yield();
		host.setScreen( screenType, initParams );

		// The screen shown for screenType must be a BlockingScreen, or the cast fails.
		final BlockingScreen currentScreen = (BlockingScreen) host.getCurrentScreen();
		// The result is read while the blocking screen is still current, before popToPrevious
		// removes it.
		final Object returnValue = currentScreen.getResult();

		host.popToPrevious();
		return returnValue;
	}


	public static void drawScreenImage( MainCanvas host, Graphics g, Image image )
	{
		DrawUtils.tileImage( g, image, 0, 0, 360, 640 - host.getOverlayHeight() );
	}
}
