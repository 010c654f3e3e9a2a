package com;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// the story's dialogue, typed a page at a time, and the slowly scrolling chapter texts
public final class StoryScript
{
	private static final int CHARS_PER_FRAME = 2;
	private static String line;
	private static Vector lines = new Vector();
	private static int linesPerPage = 1;
	private static int page;
	private static int typed;
	private static boolean lineDone;
	private static String scrollText;
	private static Vector scrollLines;
	private static int scrollOffset;

	private StoryScript()
	{
	}

	// the first char of text is the speaker's id; the rest is shown a page of h pixels at a time
	public static void drawDialogText(
			Graphics g,
			String text,
			int color,
			int shadowColor,
			int x,
			int y,
			int w,
			int h )
	{
		// Compared by reference: only a different String object re-wraps and restarts typing, so
		// passing the same object every frame keeps the progress.
		if ( text != line )
		{
			line = text;
			lineDone = false;
			lines = TextBox.wrap( text.substring( 1 ), ResourceLoader.dialogFont, w );
			// At least one line per page, so a box shorter than a line still shows text and paging
			// still ends.
			linesPerPage = Math.max( 1, h / ResourceLoader.dialogLineHeight );
			page = 0;
			typed = 0;
		}
		if ( !isPageDone() )
		{
			// Typing advances with each draw call, so its speed follows the frame rate. It may
			// pass pageChars by one, which isPageDone's >= allows.
			typed += CHARS_PER_FRAME;
		}
		g.setFont( ResourceLoader.dialogFont );
		g.setClip( x, y, w + 1, h + 1 );
		int left = typed;
		// The typed count is spent line by line, so a line starts only once the ones above it are
		// full.
		for ( int i = page * linesPerPage; i < lines.size() && i < ( page + 1 ) * linesPerPage && left > 0; ++i )
		{
			String shown = (String) lines.elementAt( i );
			if ( shown.length() > left )
			{
				shown = shown.substring( 0, left );
			}
			left -= shown.length();
			int lineY = y + ( i - page * linesPerPage ) * ResourceLoader.dialogLineHeight;
			g.setColor( shadowColor );
			g.drawString( shown, x + 1, lineY + 1, Graphics.TOP | Graphics.LEFT );
			g.setColor( color );
			g.drawString( shown, x, lineY, Graphics.TOP | Graphics.LEFT );
		}
		g.setClip( 0, 0, 240, 320 );
	}

	private static int pageChars()
	{
		int count = 0;
		for ( int i = page * linesPerPage; i < lines.size() && i < ( page + 1 ) * linesPerPage; ++i )
		{
			count += ( (String) lines.elementAt( i ) ).length();
		}
		return count;
	}

	public static boolean isPageDone()
	{
		return typed >= pageChars();
	}

	public static void showAll()
	{
		typed = pageChars();
	}

	// false when the line has no further page
	public static boolean nextPage()
	{
		if ( ( page + 1 ) * linesPerPage < lines.size() )
		{
			page++;
			typed = 0;
			return true;
		}
		// Set only once the last page is passed; hasNext reports it.
		lineDone = true;
		return false;
	}

	// the line starts over from its first page, typed anew or shown whole
	public static void reset( boolean shownWhole )
	{
		page = 0;
		typed = shownWhole ? pageChars() : 0;
	}

	public static boolean hasNext()
	{
		return lineDone;
	}

	public static int speakerId()
	{
		// The speaker's id is the first char's code, or 0 before any line was drawn.
		return line == null ? 0 : line.charAt( 0 );
	}

	// text wrapped in the box, scrolling up slowly when it is taller than the box
	public static void drawText( Graphics g, String text, int x, int y, int w, int h )
	{
		if ( text != scrollText )
		{
			scrollText = text;
			scrollLines = TextBox.wrap( text, ResourceLoader.textFont, w );
			scrollOffset = 0;
		}
		int lineHeight = ResourceLoader.textFont.getHeight();
		int overflow = scrollLines.size() * lineHeight - h;
		if ( overflow > 0 )
		{
			// Counted in half pixels, so the text rises one pixel every two frames. With an
			// overflow of 20 and a line height of 16, the offset wraps at 72: the text rises 36
			// pixels, one line past its end, then jumps back to the top.
			scrollOffset = ( scrollOffset + 1 ) % ( 2 * ( overflow + lineHeight ) );
		}
		g.setFont( ResourceLoader.textFont );
		g.setColor( 0xFFFFFF );
		g.setClip( x, y, w, h );
		for ( int i = 0; i < scrollLines.size(); ++i )
		{
			g.drawString( (String) scrollLines.elementAt( i ), x, y + i * lineHeight - scrollOffset / 2,
					Graphics.TOP | Graphics.LEFT );
		}
		g.setClip( 0, 0, 240, 320 );
	}

	public static void resetScroll()
	{
		scrollOffset = 0;
	}
}
