package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

// the start: the cover animation, a key to the title menu, and its last item quitting the MIDlet
public class QuitTest
{
	@Test
	public void coverThenTitleThenQuit() throws Exception
	{
		// Starts the emulator itself, as this class has no setup of its own.
		XiangqiCanvasTest.start();
		assertEquals( 17, XiangqiCanvasTest.state() );
		// Fire until the cover gives way to the title, state 3.
		while ( XiangqiCanvasTest.state() == 17 )
		{
			XiangqiCanvasTest.press( XiangqiCanvasTest.FIRE );
		}
		assertEquals( 3, XiangqiCanvasTest.state() );
		// Item 8 is the title's last. The two fires pass states 33 and 32, and the third sets 100,
		// on which the loop clears running.
		XiangqiCanvasTest.choose( 8 );
		XiangqiCanvasTest.pressTo( XiangqiCanvasTest.FIRE, 33 );
		XiangqiCanvasTest.pressTo( XiangqiCanvasTest.FIRE, 32 );
		XiangqiCanvasTest.press( XiangqiCanvasTest.FIRE );
		XiangqiCanvasTest.waitFor( () -> !(Boolean) XiangqiCanvasTest.get( "running" ) );
		assertEquals( 100, XiangqiCanvasTest.state() );
	}
}
