/*
 * Runs the game as a MIDlet: startApp builds the canvas only once and shows it on every start, and
 * quitting goes through the canvas state before exitApp ends the MIDlet.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Tmpmidlet extends MIDlet
{
	/**
	 * Set by the constructor so that static exitApp can reach the running MIDlet.
	 */
	private static Tmpmidlet instance;
	public XiangqiCanvas canvas;

	public Tmpmidlet()
	{
		instance = this;
	}

	protected final void startApp()
	{
		if ( this.canvas == null )
		{
			this.canvas = new XiangqiCanvas( this );
		}
		Display.getDisplay( this ).setCurrent( this.canvas );
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp( boolean unconditional )
	{
	}

	// the canvas's loop ends on state 100 and then calls exitApp()
	public final void quit()
	{
		this.canvas.setState( (byte) 100 );
	}

	public static void exitApp()
	{
		instance.destroyApp( true );
		instance.notifyDestroyed();
	}
}
