/*
 * Scrolls an image through a fixed window one strip at a time on a background thread, drawing into
 * the host's graphics and flushing only the window. prepareStrip must run before start to size the
 * strips. start paints the current position and launches the thread, stop ends it, and run loops
 * strip animations with a pause between them. All timing state is guarded by this object's
 * monitor, whose waits stop can cut short with notifyAll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScroller implements Runnable
{
	private int drawX = 9;
	private int drawY = 518;

	private long initialDelay, cycleDelay, stepInterval;
	private Thread thread = null;
	private boolean stopRequested;

	private MainCanvas owner;
	private Graphics g;
	private Image image;
	private int imageWidth, imageHeight;
	private int stripHeight = 54;
	private int stripProgress, stripY, stripCount;


	public ImageScroller( MainCanvas host, Image image, int drawX, int drawY, int stripHeight )
	{
		this.owner = host;
		// Drawing goes to the graphics captured here and becomes visible through flushGraphics on
		// the owner.
		this.g = host.getGraphics();
		this.image = image;
		this.drawX = drawX;
		this.drawY = drawY;
		this.stripHeight = stripHeight;
	}


	public final void prepareStrip()
	{
		try
		{
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
			stripY = imageHeight - stripHeight;
			stripCount = imageHeight / stripHeight;
			stripProgress = 0;

			// A height that is not a whole number of strips drops the image, so start does not
			// launch and drawing does nothing; e.g. 162 rows by 54 gives 3 strips with stripY
			// starting at 108.
			if ( imageHeight % stripHeight != 0 )
				image = null;
		}
		catch ( Exception ex )
		{
			image = null;
		}
	}


	public final void release()
	{
		stop();
		image = null;
	}


	public final void paintFrame()
	{
		try
		{
			if ( stripY == 0 )
			{
				DrawUtils.drawImageRegion( g, image, 0, 0, imageWidth, stripHeight - stripProgress, drawX, drawY + stripProgress );
				DrawUtils.drawImageRegion( g, image, 0, imageHeight - stripProgress, imageWidth, stripProgress, drawX, drawY );
			}
			else
				DrawUtils.drawImageRegion( g, image, 0, stripY - stripProgress, imageWidth, stripHeight, drawX, drawY );
		}
		catch ( Exception ex )
		{
		}
	}


	private synchronized void runStripAnimation( int stripY )
	{
		// Each step shifts the view by one row; stopping midway keeps stripProgress, so the next
		// start paints and resumes from the partial position.
		while ( stripProgress < stripHeight && !stopRequested )
		{
			++stripProgress;

			// At stripY 0 the view wraps: the top strip slides down while the image's last
			// stripProgress rows enter above it.
			if ( stripY == 0 )
			{
				DrawUtils.drawImageRegion( g, image, 0, 0, imageWidth, stripHeight - stripProgress, drawX, drawY + stripProgress );
				DrawUtils.drawImageRegion( g, image, 0, imageHeight - stripProgress, imageWidth, stripProgress, drawX, drawY );
			}
			else
				DrawUtils.drawImageRegion( g, image, 0, stripY - stripProgress, imageWidth, stripHeight, drawX, drawY );

			owner.flushGraphics( drawX, drawY, imageWidth, stripHeight );

			try
			{
				// A zero interval is skipped because wait(0) would block until notified.
				if ( stepInterval > 0 )
					wait( stepInterval );
			}
			catch ( InterruptedException ex )
			{
			}
		}

		if ( stripProgress == stripHeight )
			stripProgress = 0;
	}


	public final synchronized void start( long initialDelay, long cycleDelay, long stepInterval )
	{
		paintFrame();

		// With one strip or fewer there is nothing to scroll.
		if ( thread == null && image != null && stripCount > 1 )
		{
			stopRequested = false;

			// the cycle delay and step interval are fixed
			this.initialDelay = initialDelay;
			this.cycleDelay = 3000;
			this.stepInterval = 10;

			thread = new Thread( this );
			thread.setPriority( Thread.MIN_PRIORITY );
			thread.start();
		}
	}


	public final synchronized void stop()
	{
		if ( thread != null )
		{
			stopRequested = true;
			thread = null;
			notifyAll();
		}
	}


	public final synchronized void run()
	{
		try
		{
			if ( initialDelay > 0 )
				wait( initialDelay );

			// stop nulls thread, so this check ends the loop; an InterruptedException from a wait
			// also ends the run through the catch.
			while ( Thread.currentThread() == thread )
			{
				try
				{
					runStripAnimation( stripY );

				}
				finally
				{
					// stripY moves up one strip per finished cycle and wraps after 0; with 3
					// strips it goes 108, 54, 0, 108.
					if ( !stopRequested )
					{
						if ( stripY == 0 )
							stripY = imageHeight;

						stripY -= stripHeight;
					}
				}

				if ( Thread.currentThread() == thread && cycleDelay > 0 )
					wait( cycleDelay );
			}
		}
		catch ( Exception ex )
		{
		}
		// A start after stop may already have set a new thread; only this run's own is cleared.
		if ( thread == Thread.currentThread() )
			thread = null;
		notifyAll();
	}


	public final int getDrawX()
	{
		return drawX;
	}

	public final int getDrawY()
	{
		return drawY;
	}

	public final int getImageWidth()
	{
		return imageWidth;
	}

	public final int getStripHeight()
	{
		return stripHeight;
	}
}
