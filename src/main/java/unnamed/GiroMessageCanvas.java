/*
 * Paints a message-box image with message 22 centred along its top edge, and hands the display
 * back to the host canvas once the size reaches the host's standard size.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import application.Messages;

final class GiroMessageCanvas extends Canvas
{
	private final Display display;
	private final MainCanvas host;

	GiroMessageCanvas( MainCanvas host, Display display )
	{
		this.host = host;
		this.display = display;
	}


	public final void paint( Graphics g )
	{
		// The image is loaded again on every paint.
		DrawUtils.drawImage( g, DrawUtils.loadImage( "msgbox_giro" ), 0, 0 );

		g.setFont( host.getMidlet().getSmallestNativeFont() );
		g.drawString( Messages.getMessage( 22 ), getWidth() >> 1, 0, Graphics.HCENTER | Graphics.TOP );
	}


	public final void sizeChanged( int w, int h )
	{
		if ( MainCanvas.isStandardSizeOf( host, w, h ) )
			display.setCurrent( host );
	}
}
