/*
 * Keeps a text with its box, wraps it lazily and draws it in white from a first visible line.
 * setText, setFont and clear drop the cached wrap, so the next paint rebuilds it with the current
 * font and width. The scroll methods only move the first line drawn; the static wrap does the
 * splitting.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// a box of text wrapped to its width, clipped to its height and scrolled by whole lines
public final class TextBox
{
	private String text = "";
	private int x;
	private int y;
	private int width;
	private int height;
	private int lineGap;
	private Font font = Font.getDefaultFont();
	/**
	 * Cached result of wrap for text; null means paint must rebuild it, and until the first paint
	 * scrollDown does nothing.
	 */
	private Vector lines;
	private int firstLine;

	public final void setText( String text, int x, int y, int w, int h, int lineGap )
	{
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.lineGap = lineGap;
		this.lines = null;
		this.firstLine = 0;
	}

	public final void setFont( Font font )
	{
		this.font = font;
		this.lines = null;
	}

	public final void clear()
	{
		this.text = "";
		this.lines = null;
		this.firstLine = 0;
	}

	public final void scrollUp()
	{
		if ( this.firstLine > 0 )
		{
			this.firstLine--;
		}
	}

	public final void scrollDown()
	{
		// firstLine stops at the last line, so at least one line always stays drawn.
		if ( this.lines != null && this.firstLine < this.lines.size() - 1 )
		{
			this.firstLine++;
		}
	}

	public final void paint( Graphics g )
	{
		if ( this.lines == null )
		{
			this.lines = wrap( this.text, this.font, this.width );
		}
		g.setFont( this.font );
		g.setColor( 0xFFFFFF );
		g.setClip( this.x, this.y, this.width, this.height );
		// Row pitch is the font height plus the gap, e.g. height 16 and gap 2 put rows at y, y+18,
		// y+36.
		int lineHeight = this.font.getHeight() + this.lineGap;
		for ( int i = this.firstLine; i < this.lines.size(); ++i )
		{
			g.drawString( (String) this.lines.elementAt( i ), this.x, this.y + ( i - this.firstLine )
					* lineHeight, Graphics.TOP | Graphics.LEFT );
		}
		g.setClip( 0, 0, 240, 320 );
	}

	// splits text at its line breaks and wherever a line would pass width
	public static Vector wrap( String text, Font font, int width )
	{
		Vector result = new Vector();
		int start = 0;
		for ( int i = 0; i < text.length(); ++i )
		{
			char c = text.charAt( i );
			if ( c == '\n' )
			{
				result.addElement( text.substring( start, i ) );
				start = i + 1;
			}
			else if ( i > start && font.substringWidth( text, start, i + 1 - start ) > width )
			{
				// Adding char i would pass width, so the line ends before it and i opens the next
				// line; i > start keeps at least one char per line even when that char alone is
				// too wide.
				result.addElement( text.substring( start, i ) );
				start = i;
			}
		}
		// The remainder is always added, so empty text yields one empty line and a text ending in
		// a line break yields a trailing empty line.
		result.addElement( text.substring( start ) );
		return result;
	}
}
