/*
 * Static helpers for the screens: fonts, PNG images loaded from the application's resources once
 * and kept by name, drawing of image regions and digit strips, the mapping of key codes to bit
 * flags, and error reporting by stack trace.
 */
package com;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
	public static Font slotFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
	public static Font textFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
	public static Font dialogFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
	/**
	 * Read from dialogFont once, when the class loads.
	 */
	public static int dialogLineHeight = dialogFont.getHeight();
	private static Hashtable images = new Hashtable();

	private ResourceLoader()
	{
	}

	public static Image getImage( String name )
	{
		Image image = (Image) images.get( name );
		// A failed load is reported and gives null without caching, so the next call tries again.
		if ( image == null )
		{
			try
			{
				image = Image.createImage( "/" + name + ".png" );
				images.put( name, image );
			}
			catch ( Exception ex )
			{
				handleError( ex );
			}
		}
		return image;
	}

	public static void clearCache()
	{
		// Empties the cache; the next getImage for any name loads it afresh.
		images.clear();
	}

	public static void drawRegion(
			Graphics g,
			Image image,
			int sx,
			int sy,
			int w,
			int h,
			int transform,
			int x,
			int y )
	{
		g.drawRegion( image, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT );
	}

	// draws value with its digits cut from a strip of ten digits 0..9
	public static void drawNumberStrip(
			Graphics g,
			Image strip,
			int digitW,
			int digitH,
			int transform,
			int value,
			int x,
			int y )
	{
		// Each digit d is cut from x = d * digitW: 307 with 8-pixel digits uses x 24, 0 and 56,
		// drawn 8 pixels apart.
		String digits = String.valueOf( value );
		for ( int i = 0; i < digits.length(); ++i )
		{
			drawRegion( g, strip, ( digits.charAt( i ) - '0' ) * digitW, 0, digitW, digitH, transform, x + i
					* digitW, y );
		}
	}

	public static int mapKey( int keyCode )
	{
		// Codes -1 to -5 give bits 0 to 4, -6 and -7 give bits 20 and 21, digits 0..9 give bits
		// 8..17 ('5' gives 1 << 13), * and # give bits 18 and 19, and any other code gives bit 22.
		switch ( keyCode )
		{
			case -1:
				return 1 << 0;
			case -2:
				return 1 << 1;
			case -3:
				return 1 << 2;
			case -4:
				return 1 << 3;
			case -5:
				return 1 << 4;
			case -6:
				return 1 << 20;
			case -7:
				return 1 << 21;
			case '*':
				return 1 << 18;
			case '#':
				return 1 << 19;
			default:
				if ( keyCode >= '0' && keyCode <= '9' )
				{
					return 1 << ( 8 + keyCode - '0' );
				}
				return 1 << 22;
		}
	}

	public static void handleError( Exception ex )
	{
		ex.printStackTrace();
	}
}
