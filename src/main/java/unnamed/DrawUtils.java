package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * General-purpose helpers for drawing, string handling and device properties.
 *
 */
public final class DrawUtils
{
	private static Player midiPlayer = null;


	/**
	 * Returns true if the device supports the PIM API, otherwise false.
	 */
	public static boolean isPimSupported()
	{
		return ( System.getProperty( "microedition.pim.version" ) == null ) ? false : true;
	}


	/**
	 * Reads stored string number 6. A stored value of "-1" is returned
	 * as an empty string instead.
	 *
	 * @return The stored string, or an empty string if it is "-1".
	 */
	public static String readLanguageId()
	{
		final String languageId = DataStore.readString( (byte) 6 );

		// substitute an empty string for the "-1" marker
		return languageId.equals( "-1" ) ? "" : languageId;
	}


	/**
	 * Gets the device's default language code, containing the first two characters of
	 * the system's locale. An exception handler is included, just in case something
	 * strange happens. If an error does occur, a blank string is returned.
	 *
	 * @return The system's default language code, or an empty string in case of an error.
	 */
	public static String getLocaleLanguage()
	{
		try
		{
			// "en-US" gives "en". A missing property, or one shorter than two characters, throws,
			// and the catch returns an empty string.
			return System.getProperty( "microedition.locale" ).substring( 0, 2 );
		}
		catch ( Throwable ex )
		{
			return "";
		}
	}


	/**
	 * Checks if the given coordinates lie inside a rectangle.
	 *
	 * @param pointX The x-coordinate to check.
	 * @param pointY The y-coordinate to check.
	 * @param boxX The x-coordinate of the rectangle.
	 * @param boxY The y-coordinate of the rectangle.
	 * @param boxWidth The width of the rectangle.
	 * @param boxHeight The height of the rectangle.
	 *
	 * @return True if the point lies inside the rectangle.
	 */
	public static boolean isPointInRect( int pointX, int pointY, int boxX, int boxY, int boxWidth, int boxHeight )
	{
		final int insideX = pointX - boxX;
		final int insideY = pointY - boxY;

		// Both edges are inclusive: with boxX 10 and boxWidth 20, x values 10 through 30 count as
		// inside, which is boxWidth + 1 columns.
		return ( insideX >= 0 && insideX <= boxWidth && insideY >= 0 && insideY <= boxHeight );
	}


	/**
	 * Shows three frames from the given image array at the given coordinates,
	 * waiting 100 milliseconds after each frame.
	 *
	 * @param host The MainCanvas instance.
	 * @param drawX The x-coordinate of the top-left corner.
	 * @param drawY The y-coordinate of the top-left corner.
	 * @param images The array of image objects to animate.
	 * @param imageCount Not used.
	 * @param delayMillis Not used.
	 *
	 */
	public static void animateFrames( MainCanvas host, int drawX, int drawY, Image[] images, int imageCount, long delayMillis )
	{
		// animate three times
		for ( int cycle = 0; cycle < 3; ++cycle )
		{
			// Always shows three frames whatever images.length is; a two-image array shows 0, 1,
			// 0. The array must not be empty, or the modulo divides by zero.
			final Image nextFrame = images[ cycle % images.length ];
			drawImage( host.getGraphics(), nextFrame, drawX, drawY );

			host.flushGraphics( drawX, drawY, nextFrame.getWidth(), nextFrame.getHeight() );
			// Blocks the calling thread for about 300 ms in total.
			MainCanvas.sleepMillis( 100L );
		}
	}


	/**
	 * Loads an image from resources into an Image object.
	 *
	 * @param imageName The name of the image to load.
	 *
	 * @return The image loaded into an Image object, or null
	 *         if an error has occurred during the loading process.
	 */
	public static Image loadImage( String imageName )
	{
		try
		{
			// Every image comes from the fixed 360x640 resource folder; "msgbox_giro" resolves to
			// /png/360x640/msgbox_giro.png.
			return Image.createImage( "/png/360x640/" + imageName + ".png" );
		}
		catch ( Throwable ex )
		{
			return null;
		}
	}


	/**
	 * Loads a portion of the given image into an Image object.
	 *
	 * @param image The image to load.
	 * @param x The x-coordinate of the top-left corner of the image.
	 * @param y The y-coordinate of the top-left corner of the image.
	 * @param width The width of the subimage.
	 * @param height The height of the subimage.
	 *
	 * @return The loaded subimage, or null if an error occurred during
	 *         the loading process.
	 */
	public static Image cropImage( Image image, int x, int y, int width, int height )
	{
		try
		{
			return Image.createImage( image, x, y, width, height, Sprite.TRANS_NONE );
		}
		catch ( Throwable ex )
		{
			return null;
		}
	}


	/**
	 * Draws the given image at the given coordinates
	 *
	 * @param g Graphics context to draw to.
	 * @param image The image that is to be drawn.
	 * @param drawX The x-coordinate of the top-left corner.
	 * @param drawY The y-coordinate of the top-left corner.
	 */
	public static void drawImage( Graphics g, Image image, int drawX, int drawY )
	{
		// Draw the image only if it's non-null
		if ( image != null )
			g.drawImage( image, drawX, drawY, Graphics.LEFT | Graphics.TOP );
	}


	/**
	 * Draws a given region of the specified image at the given coordinates.
	 * Any exception thrown while drawing is ignored.
	 *
	 * @param g Graphics context to draw to.
	 * @param image The image that is to be drawn.
	 * @param regionX The x-coordinate of the top-left corner of the region.
	 * @param regionY The y-coordinate of the top-left corner of the region.
	 * @param regionWidth The width of the region.
	 * @param regionHeight The height of the region.
	 * @param drawX The x-coordinate of the top-left corner.
	 * @param drawY The y-coordinate of the top-left corner.
	 */
	public static void drawImageRegion( Graphics g, Image image, int regionX, int regionY, int regionWidth, int regionHeight, int drawX, int drawY )
	{
		try
		{
			// Draw the image region only if it's non-null
			if ( image != null )
				g.drawRegion( image, regionX, regionY, regionWidth, regionHeight, Sprite.TRANS_NONE, drawX, drawY, Graphics.LEFT | Graphics.TOP );
		}
		catch ( Throwable ex )
		{
			// Do not do anything special when exception occurs
		}
	}


	/**
	 * Tiles the given image over the full canvas width, starting at the
	 * top-left corner and reaching down to the given height.
	 *
	 * @param g Graphics context to draw to.
	 * @param image The image that is to be drawn.
	 * @param tileX Not used.
	 * @param tileY Not used.
	 * @param areaWidth Not used.
	 * @param areaHeight The height of the display area.
	 */
	public static void tileImage( Graphics g, Image image, int tileX, int tileY, int areaWidth, int areaHeight )
	{
		// Sanity check of parameters
		if ( image == null )
			return;

		// Extract the tile image's parameters
		final int imageHeight = image.getHeight();
		final int imageWidth = image.getWidth();

		// Set the clipping area
		g.setClip( 0, 0, 360, areaHeight );

		// Calculate the number of tiles required to fill the area
		int tileCountX = ( 359 / imageWidth ) + 1;
		// Both counts round up: 100-pixel-wide tiles give 359 / 100 + 1 = 4 columns (400 pixels
		// across the 360 width), and areaHeight 600 with 64-pixel tiles gives 599 / 64 + 1 = 10
		// rows.
		int tileCountY = ( ( areaHeight - 1 ) / imageHeight ) + 1;

		// After drawing, the clip is always set to the full 360 x 640 screen, not back to the
		// caller's previous clip.
		int drawY = 0;
		int drawX = 0;

		// Draw the rows
		if ( image != null )
			for ( int rows = 0; rows < tileCountY; ++rows )
			{
				//draw the columns in current row
				for ( int columns = 0; columns < tileCountX; ++columns )
				{
					drawImage( g, image, drawX, drawY );
					drawX += image.getWidth();
				}
				drawX = 0;
				drawY += image.getHeight();
			}

		// Restore the clipping area
		g.setClip( 0, 0, 360, 640 );
	}


	/**
	 * Fill a region with a color gradient
	 *
	 * @param g Graphics context to draw to.
	 * @param topColor The color at the top of the gradient.
	 * @param bottomColor The color at the bottom of the gradient.
	 * @param x The x-position of the region start.
	 * @param y The y-position of the region start.
	 * @param width The width of the region.
	 * @param height The height of the region.
	 */
	public static final void fillGradient( Graphics g, int topColor, int bottomColor, int x, int y, int width, int height )
	{
		int lastY;
		int thisY = y;
		int stepHeight = 0;

		final int red1 = ( topColor >> 16 ) & 0xFF;
		final int green1 = ( topColor >> 8 ) & 0xFF;
		final int blue1 = topColor & 0xFF;

		final int red2 = ( bottomColor >> 16 ) & 0xFF;
		final int green2 = ( bottomColor >> 8 ) & 0xFF;
		final int blue2 = bottomColor & 0xFF;

		int deltaRed = red2 - red1;
		int deltaGreen = green2 - green1;
		int deltaBlue = blue2 - blue1;

		// A height of zero or less draws nothing, so the divisions by height never run with zero.
		for ( int i = 1; i <= height; i++ )
		{
			lastY = thisY;
			// (height * i) / height equals i, so each band is exactly one pixel high and thisY
			// runs from y + 1 to y + height.
			thisY = ( y + ( ( height * i ) / height ) );
			stepHeight = thisY - lastY;

			// At i == height each channel equals the bottom colour exactly; red going from 0x53 to
			// 0x29 over 10 rows is 0x53 + (-42 * i) / 10, ending at 0x29.
			g.setColor
			(
				red1 + ( ( deltaRed * i ) / height ),
				green1 + ( ( deltaGreen * i ) / height ),
				blue1 + ( ( deltaBlue * i ) / height )
			);

			g.fillRect( x, lastY, width, stepHeight );
		}
	}


	/**
	 * Draws a rectangular frame of the given thickness
	 *
	 * @param g Graphics context to draw to.
	 * @param borderColor The color of the border.
	 * @param x The x-position of the start of the top edge.
	 * @param y The y-position of the start of the top edge.
	 * @param width The width of the border.
	 * @param height The height of the border.
	 * @param thickness The thickness of the border.
	 */
	public static void drawBorder( Graphics g, int borderColor, int x, int y, int width, int height, int thickness )
	{
		g.setColor( borderColor );

		g.fillRect
		(
			x, y,
			width, thickness
		);

		g.fillRect
		(
			x, y + height - thickness,
			width, thickness
		);

		// The side bars start below the top bar and are height - 2 * thickness tall, so no pixel
		// is filled twice; height must be at least 2 * thickness or the sides are not drawn.
		g.fillRect
		(
			x, y + thickness,
			thickness, height - ( 2 * thickness )
		);

		g.fillRect
		(
			x + width - thickness, y + thickness,
			thickness, height - ( 2 * thickness )
		);
	}


	/**
	 * Draws a 35 pixel high panel with a 2 pixel border and a filled inside.
	 * The last two parameters are not used.
	 */
	public static void drawHeaderPanel( Graphics g, int innerColor, int borderColor, int x, int y, int width, int height, int headerHeight )
	{
		drawBorder( g, borderColor, x, y, width, 35, 2 );

		g.setColor( innerColor );
		// The inner fill is 35 - 2 * 2 = 31 high and width - 4 wide, fitting exactly inside the
		// 2-pixel border.
		g.fillRect( x + 2, y + 2, width - 4, 31 );
	}


	/**
	 * Draws text vertically centred in the given area, clipped to that area.
	 * The previous clip is restored afterwards.
	 */
	public static void drawClippedText( Graphics g, String text, TextLayout layout, int color, int x, int y, int width, int height, int align )
	{
		final int originalX = g.getClipX();
		final int originalY = g.getClipY();
		final int originalWidth = g.getClipWidth();
		final int originalHeight = g.getClipHeight();

		// clipRect intersects with the existing clip, so the text stays inside both areas; the
		// saved clip is put back at the end.
		g.clipRect( x, y, width, height );

		layout.setGraphics( g );
		layout.setTextColor( color );
		// Centres one line; height 40 and line height 20 give y + 10.
		layout.drawAlignedText
		(
			text, x,
			y + ( ( height - layout.getLineHeight() ) / 2 ),
			width,
			align
		);

		g.setClip( originalX, originalY, originalWidth, originalHeight );
	}


	/**
	 * Draws a black-framed box with a gradient header holding the label in
	 * white, and a white body below it. The last two parameters are not used.
	 */
	public static void drawButton( Graphics g, TextLayout layout, String label, int headerHeight, int x, int y, int width, int height, int maximumWidth, int backgroundColor )
	{
		final int originalColor = g.getColor();
		final Graphics originalGraphics = layout.getGraphics();
		final int originalTextColor = layout.getTextColor();

		g.setColor( 0x000000 );
		// drawRect covers width + 1 by height + 1 pixels, so width - 1 keeps the frame inside the
		// box; the inner area then shrinks by one pixel on each side.
		g.drawRect( x, y, width - 1, height - 1 );

		x += 1;
		y += 1;
		width -= 2;
		height -= 2;

		fillGradient( g,
			0x5353D5,
			0x2929A7,
			x, y,
			width,
			headerHeight
		);

		layout.setGraphics( g );
		layout.setTextColor( 0xFFFFFF );
		layout.drawString
		(
			label,
			2 + x,
			y + ( ( headerHeight - layout.getLineHeight() ) / 2 )
		);

		layout.setTextColor( originalTextColor );
		// Hands the layout back the Graphics it held on entry.
		layout.setGraphics( originalGraphics );

		g.setColor( 0xFFFFFF );
		// The body fills the inner height left below the header.
		g.fillRect( x, y + headerHeight, width, height - headerHeight );

		g.setColor( originalColor );
	}


	/**
	 * Flushes the back buffer in full-height vertical strips, moving step by
	 * step from one x-position to another.
	 *
	 * @param host The MainCanvas instance.
	 * @param startX The x-position the wipe starts at.
	 * @param endX The x-position the wipe ends at.
	 * @param wipeX Not used.
	 * @param wipeY Not used.
	 * @param stepCount The amount of intermediate steps.
	 * @param stepDelay The delay between steps, in milliseconds.
	 */
	public static void wipeScreen( MainCanvas host, int startX, int endX, int wipeX, int wipeY, int stepCount, int stepDelay )
	{
		final int deltaX = endX - startX;

		int nextX = startX;
		int drawX = startX;

		for ( int stepNumber = 1; stepNumber <= stepCount; ++stepNumber )
		{
			// Each step flushes only the strip between the previous and the new x; from 0 to 360
			// in 4 steps the strips are 0-90, 90-180, 180-270 and 270-360.
			nextX = startX + ( ( stepNumber * deltaX ) / stepCount );

			final int stripWidth = Math.abs( nextX - drawX );

			// Moving left, the strip lies left of the previous x; from 360 towards 0 in 4 steps
			// the first strip starts at x 270 with width 90.
			if ( deltaX < 0 )
				drawX -= stripWidth;

			// The strip always spans the full 640-pixel height.
			host.flushGraphics( drawX, 0, stripWidth, 640 );
			drawX = nextX;
			MainCanvas.sleepMillis( stepDelay );
		}
	}


	/**
	 * Replaces a portion of a string with another string.
	 *
	 * @param text The string to replace a portion of.
	 * @param toReplace The portion of the string to replace.
	 * @param replaceWith The string to replace the original portion with.
	 *
	 * @return The original string with a portion replaced with another string.
	 */
	public static String replaceSubstring( String text, String toReplace, String replaceWith )
	{
		final int originalLength = text.length();
		final int searchLength = toReplace.length();

		final StringBuffer stringToBuild = new StringBuffer();

		for ( int i = 0; i < originalLength; i++ )
		{
			int length = 0;
			boolean isEqual = true;

			// Tries to match toReplace at position i, advancing i over each matching character.
			while ( i < originalLength && length < searchLength && isEqual )
				if ( text.charAt( i ) == toReplace.charAt( length ) )
				{
					i++;
					length++;
				}
				else
					isEqual = false;

			if ( length == searchLength )
			{
				stringToBuild.append( replaceWith );
				// The match loop already left i past the match; stepping back one offsets the
				// loop's i++. "aXYb" with XY replaced by Z gives "aZb".
				i--;
			}
			else
			{
				// No match at this start: its first character is kept and the search goes on
				// from the next one, so a match may begin inside a partial one.
				i -= length;
				stringToBuild.append( text.charAt( i ) );
			}
		}
		return stringToBuild.toString();
	}


	/**
	 * Blends pixel by pixel from the end image towards the start image over a
	 * given amount of steps, drawing and flushing each step.
	 *
	 * @param host The MainCanvas instance.
	 * @param drawX The x-coordinate of the top-left corner.
	 * @param drawY The y-coordinate of the top-left corner.
	 * @param toImage The image reached at the last step.
	 * @param fromImage The image the blend begins from.
	 * @param stepCount The amount of intermediate steps.
	 * @param stepDelay The delay between steps, in milliseconds.
	 */
	public static void crossfadeImages( MainCanvas host, int drawX, int drawY, Image toImage, Image fromImage, int stepCount, int stepDelay )
	{
		final int imageWidth = toImage.getWidth();
		final int imageHeight = toImage.getHeight();

		// Sized from toImage; fromImage must be at least as large, since getRGB reads the same
		// area from both.
		final int[] toPixels = new int[ imageWidth * imageHeight ];
		final int[] fromPixels = new int[ imageWidth * imageHeight ];
		final int[] blendPixels = new int[ imageWidth * imageHeight ];

		toImage.getRGB( toPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight );
		fromImage.getRGB( fromPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight );

		for ( int stepNumber = 1; stepNumber <= stepCount; ++stepNumber )
		{
			for ( int currentPixel = 0; currentPixel < blendPixels.length; ++currentPixel )
			{
				final int toPixel = toPixels[ currentPixel ];
				final int fromPixel = fromPixels[ currentPixel ];

				// Per channel: new + (original - new) * step / stepCount. This stays between the
				// two values, so no channel leaves 0..255, and at the last step the result equals
				// toImage. The '+' binds tighter than '<<', and '<<' tighter than '|'.
				blendPixels[ currentPixel ] =
					( fromPixel >> 24 & 0xFF ) + ( ( ( ( toPixel >> 24 & 0xFF ) - ( fromPixel >> 24 & 0xFF ) ) * stepNumber ) / stepCount ) << 24 |
					( fromPixel >> 16 & 0xFF ) + ( ( ( ( toPixel >> 16 & 0xFF ) - ( fromPixel >> 16 & 0xFF ) ) * stepNumber ) / stepCount ) << 16 |
					( fromPixel >> 8 & 0xFF ) + ( ( ( ( toPixel >> 8 & 0xFF ) - ( fromPixel >> 8 & 0xFF ) ) * stepNumber ) / stepCount ) << 8 |
					( fromPixel >> 0 & 0xFF ) + ( ( ( ( toPixel >> 0 & 0xFF ) - ( fromPixel >> 0 & 0xFF ) ) * stepNumber ) / stepCount );
			}

			// With processAlpha true, the blended alpha channel takes effect.
			host.getGraphics().drawRGB( blendPixels, 0, imageWidth, drawX, drawY, imageWidth, imageHeight, true );

			host.flushGraphics( drawX, drawY, imageWidth, imageHeight );
			MainCanvas.sleepMillis( stepDelay );
		}
	}


	/**
	 * Flushes a rectangle that grows in ten steps around the centre of an
	 * area of the given size placed at the top-left corner.
	 *
	 * @param host The MainCanvas instance.
	 * @param wipeX Not used.
	 * @param wipeY Not used.
	 * @param wipeWidth The width of the animated area.
	 * @param wipeHeight The height of the animated area.
	 * @param divisionCount Not used.
	 */
	public static void animateReveal( MainCanvas host, int wipeX, int wipeY, int wipeWidth, int wipeHeight, int divisionCount )
	{
		final int halfWidth = wipeWidth / 2;
		final int halfHeight = wipeHeight / 2;


		for ( int i = 1; i <= 10; ++i )
		{
			// A rectangle centred on (wipeWidth / 2, wipeHeight / 2) grows to the full area at i
			// == 10; with width 360, step 1 flushes from x 162 with width 36.
			final int targetX = halfWidth - ( ( i * halfWidth ) / 10 );
			final int targetY = halfHeight - ( ( i * halfHeight ) / 10 );
			final int targetWidth =  ( i * wipeWidth ) / 10;
			final int targetHeight =  ( i * wipeHeight ) / 10;

			host.flushGraphics( targetX, targetY, targetWidth, targetHeight );
			// Ten 10 ms pauses, about 100 ms in total.
			MainCanvas.sleepMillis( 10 );
		}
	}


	/**
	 * Splits a byte array into a vector of byte arrays at each ';' byte.
	 * Empty parts are skipped.
	 *
	 * @param message The message to split.
	 * @param delimiter Not used.
	 * @return A vector containing each of the split byte arrays.
	 */
	public static Vector splitBySemicolon( byte[] message, byte delimiter )
	{
		final Vector splitData = new Vector( 10 );

		int length, partStart;
		for ( int i = 0; i < message.length; )
		{
			length = 0;
			partStart = i;
			// 59 is ';'. Leading or consecutive separators give length 0 and add nothing.
			while( i < message.length && message[ i ] != 59 )
			{
				length++;
				i++;
			}
			if ( length > 0 )
			{
				byte part[] = new byte[ length ];
				System.arraycopy( message, partStart, part, 0, length );
				splitData.addElement( part );
			}
			// Steps over the separator, or past the end.
			i++;
		}
		return splitData;
	}


	/**
	 * Splits a string at '|' characters. At most five parts are taken from
	 * the front; once five have been taken, the rest of the string is added
	 * as a sixth part.
	 *
	 * @param value The string to split.
	 * @param separator Not used.
	 * @param partCount Not used.
	 * @return An array containing each of the split string subparts.
	 */
	public static String[] splitPipeFields( String value, int separator, int partCount )
	{
		final Vector parsedParameters = new Vector( 10 );
		final int maxPipeCount = 5;

		int startIndex = 0;
		int pipeIndex = value.indexOf( '|', startIndex );

		// "a|b|c|d|e|f|g" gives a, b, c, d, e and "f|g". With fewer than five pipes, text after
		// the last pipe is not added: "a|b|c" gives only a and b, and a string without '|' gives
		// an empty array.
		while ( pipeIndex != -1 && parsedParameters.size() < maxPipeCount )
		{
			parsedParameters.addElement( value.substring( startIndex, pipeIndex ) );
			startIndex = pipeIndex + 1;

			// after the fifth part the remainder becomes the last part
			if( maxPipeCount == parsedParameters.size() )
				parsedParameters.addElement( value.substring( startIndex ) );

			pipeIndex = value.indexOf( '|', startIndex );
		}

		final String result[] = new String[ parsedParameters.size() ];
		parsedParameters.copyInto( result );

		return result;
	}


	/**
	 * Splits a byte array at '|' bytes into the given amount of parts.
	 * Empty and missing parts are stored as null.
	 *
	 * @param data The array of bytes to split.
	 * @param separator Not used.
	 * @param partCount The amount of subparts to split the array into.
	 * @return A vector containing each of the split byte subparts.
	 */
	public static Vector splitPipeBytes( byte[] data, byte separator, int partCount )
	{
		final Vector parts = new Vector( 6 );

		int partLength = 0;
		int partStart = 0;

		// The result always holds exactly partCount elements when partCount is positive; "ab||c"
		// with partCount 4 gives ab, null, c, null. Bytes past the last requested part are ignored.
		for ( int readpos = 0; readpos < data.length && partCount > 0; readpos++, partCount-- )
		{
			partLength = 0;
			partStart = readpos;
			// 124 is '|'.
			while ( readpos < data.length && data[ readpos ] != 124 )
			{
				partLength++;
				readpos++;
			}
			if ( partLength > 0 )
			{
				final byte part[] = new byte[ partLength ];
				System.arraycopy( data, partStart, part, 0, partLength );
				parts.addElement( part );
			}
			else
				parts.addElement( null );
		}
		// Pads with null up to the requested count.
		for ( ; partCount > 0; partCount-- )
			parts.addElement( null );

		return parts;
	}


	/**
	 * Converts the first bytes of a byte array to a string.
	 *
	 * @param data The array of bytes to decode.
	 * @param start Not used; reading always begins at index 0.
	 * @param size The size of the string.
	 * @return The decoded string.
	 */
	public static String bytesToString( byte[] data, int start, int size )
	{
		// data must hold at least size bytes; decoding uses the platform's default character
		// encoding.
		byte convert[] = new byte[ size ];
		for ( int i = 0; i < convert.length; i++ )
			convert[ i ] = data[ i ];
		return new String( convert );
	}


	/**
	 * Finds the index of the next '^' byte in the byte array.
	 *
	 * @param data The array of bytes to search in.
	 * @param separator Not used.
	 * @param start The location to start searching from in the byte array.
	 * @return The index of the located character, or -1 if the character was not found.
	 */
	public static int indexOfCaret( byte[] data, char separator, int start )
	{
		int i = start;
		// 94 is '^'. A start at or beyond the end returns -1.
		while( i < data.length && data[ i ] != 94 )
			i++;
		if ( i < data.length )
			return i;
		return -1;
	}


	/**
	 * Plays the given MIDI resource for 1.75 seconds, unless a sound is
	 * already playing. Errors are ignored.
	 *
	 * @param resourcePath The resource path of the MIDI file.
	 */
	public static void playMidiResource( String resourcePath )
	{
		// A non-null player means another call is playing, so this call does nothing.
		if ( midiPlayer == null )
			try
			{
				// getClass() here is String's class, so the path is resolved against it; only a
				// path starting with '/' names a resource from the application root.
				midiPlayer = Manager.createPlayer( resourcePath.getClass().getResourceAsStream( resourcePath ), "audio/midi" );
				midiPlayer.start();
				// Blocks the calling thread for 1.75 seconds before the player is released.
				Thread.sleep( 1750 );
				midiPlayer.deallocate();
				midiPlayer.close();
				midiPlayer = null;
			}
			catch ( Exception ex )
			{
				// A failed start or sleep releases the player too, so later calls can play.
				if ( midiPlayer != null )
					midiPlayer.close();
				midiPlayer = null;
			}

	}


	/**
	 * Attempts to retrieve the phone's model name, and return it.
	 *
	 * @param midlet The MIDlet object to get the model name from.
	 * @return The phone model, or an empty string if not found.
	 */
	public static String getDeviceModel( MIDlet midlet )
	{
		// Sources are tried in order and the first non-null one wins; if none is set, an empty
		// string is returned.
		String model = System.getProperty( "device.model" );

		if ( model == null )
			model = midlet.getAppProperty( "device.model" );

		if ( model == null )
			model = System.getProperty( "microedition.platform" );

		if ( model == null )
			model = midlet.getAppProperty( "microedition.platform" );

		return ( model == null ) ? "" : model;
	}


	/**
	 * Attempts to retrieve the device's IMEI and return it.
	 *
	 * @return The value of the device's IMEI, or an empty string if not found.
	 */
	public static String getImei()
	{
		// Property names are tried in this order until one is set.
		String imei = System.getProperty( "com.nokia.mid.imei" );

		if ( imei == null )
			imei = System.getProperty( "com.nokia.IMEI" );

		if ( imei == null )
			imei = System.getProperty( "com.phone.IMEI" );

		if ( imei == null )
			imei = System.getProperty( "IMEI" );

		return ( imei == null ) ? "" : imei;
	}


	/**
	 * Attempts to retrieve the device's IMSI and return it.
	 *
	 * @return The value of the device's IMSI, an empty string if not found.
	 */
	public static String getImsi()
	{
		final String imsi = System.getProperty( "com.nokia.mid.imsi" );

		return ( imsi == null ) ? "" : imsi;
	}


	/**
	 * Attempts to retrieve the device's networkID and return it.
	 *
	 * @return The value of the device's networkID, or an empty string if not found.
	 */
	public static String getNetworkId()
	{
		final String netwId = System.getProperty( "com.nokia.mid.networkid" );

		return ( netwId == null ) ? "" : netwId;
	}


	/**
	 * Attempts to retrieve the device's country code and return it.
	 *
	 * @return The value of the device's country code, or an empty string if not found.
	 */
	public static String getCountryCode()
	{
		final String countryCode = System.getProperty( "com.nokia.mid.countrycode" );

		return ( countryCode == null ) ? "" : countryCode;
	}
}
