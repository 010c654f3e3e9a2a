/*
 * Drives the real MIDlet headless in MicroEmulator, pressing keys on its canvas and reading
 * private fields by reflection. One canvas and the game's static fields are shared by all tests,
 * and toTitle puts each test back on title state 3 first. Most steps end in waitFor, since state
 * changes happen on the canvas's own thread. pick and play turn board squares into cursor moves,
 * and playToWin lets a depth-6 search choose the player's moves.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.Headless;

// the jobs of the game, played with keys on the canvas of the MIDlet running in MicroEmulator;
// the pause menu's help is opened before the title's
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class XiangqiCanvasTest
{
	/**
	 * Key codes handed straight to keyPressed; digit keys are passed as their chars, as with '8'
	 * and '2'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
	static XiangqiCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		// The system class loader lets the tests read the same static fields the MIDlet writes;
		// the record store lives in memory and the screen is 240 by 320.
		Headless.main( new String[] { "--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320",
				"com.Tmpmidlet" } );
		// instance is set in the constructor but canvas only in startApp, so both must be seen
		// before going on.
		waitFor( () -> field( Tmpmidlet.class, null, "instance" ) != null
				&& ( (Tmpmidlet) field( Tmpmidlet.class, null, "instance" ) ).canvas != null );
		canvas = ( (Tmpmidlet) field( Tmpmidlet.class, null, "instance" ) ).canvas;
	}

	/**
	 * owner is null for a static field such as Tmpmidlet.instance.
	 */
	static Object field( Class type, Object owner, String name ) throws Exception
	{
		Field f = type.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( owner );
	}

	static Object get( String name ) throws Exception
	{
		return field( XiangqiCanvas.class, canvas, name );
	}

	static int state() throws Exception
	{
		return (Byte) get( "gameState" );
	}

	static ChessGame game() throws Exception
	{
		return (ChessGame) get( "currentGame" );
	}

	static void waitFor( Callable<Boolean> condition ) throws Exception
	{
		// Polls every 20 ms and fails the test after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while ( !condition.call() )
		{
			assertTrue( "timed out", System.currentTimeMillis() < end );
			Thread.sleep( 20 );
		}
	}

	static void press( int key ) throws Exception
	{
		canvas.keyPressed( key );
		// Holding the key 200 ms gives the canvas loop time to see it down before the release.
		Thread.sleep( 200 );
		canvas.keyReleased( key );
	}

	static void pressTo( int key, int wantedState ) throws Exception
	{
		press( key );
		waitFor( () -> state() == wantedState );
	}

	// the title item, reached with the down key
	static void choose( int item ) throws Exception
	{
		// Presses down from wherever the cursor stands, which may be left over from an earlier
		// test.
		while ( (Integer) get( "titleCursor" ) != item )
		{
			press( DOWN );
		}
	}

	@Before
	public void toTitle() throws Exception
	{
		// Jumps straight to the title; fields such as titleCursor keep their values.
		canvas.setState( (byte) 3 );
		waitFor( () -> state() == 3 );
	}

	// moves the cursor to the point and presses fire
	static void pick( int sq ) throws Exception
	{
		ChessGame game = game();
		// The board is drawn flipped when the player is black: square 81 (row 9, column 0) becomes
		// cursor x 8, y 0.
		int x = game.playerSide == 0 ? sq % 9 : 8 - sq % 9;
		int y = game.playerSide == 0 ? sq / 9 : 9 - sq / 9;
		// The cursor is walked one press per point, columns first, then rows.
		while ( (Integer) field( ChessGame.class, game, "cursorX" ) != x )
		{
			press( (Integer) field( ChessGame.class, game, "cursorX" ) < x ? RIGHT : LEFT );
		}
		while ( (Integer) field( ChessGame.class, game, "cursorY" ) != y )
		{
			press( (Integer) field( ChessGame.class, game, "cursorY" ) < y ? DOWN : UP );
		}
		press( FIRE );
	}

	static void play( int move ) throws Exception
	{
		// savedStep is read before the two picks; a larger value shows the move was taken.
		int step = ChessGame.savedStep;
		// The from square sits above the low 8 bits and the to square in them.
		pick( move >> 8 );
		pick( move & 0xFF );
		waitFor( () -> ChessGame.savedStep > step );
	}

	// plays the player's moves found by a deep search until the game is won, then leaves it
	static void playToWin() throws Exception
	{
		ChessGame game = game();
		while ( game.phase == 0 )
		{
			// Phase 0 is play in progress; waits until the phone has answered and it is the
			// player's turn, or the game ended.
			waitFor( () -> game.phase != 0 || ChessGame.savedTurn == game.playerSide );
			if ( game.phase == 0 )
			{
				// Searching a copy leaves the game's own position untouched.
				play( new Board( game.board.position.copy() ).bestMove( 6 ) );
			}
		}
		// Phase 1 is taken as the player's win; fire leaves the result screen.
		assertEquals( 1, game.phase );
		press( FIRE );
	}

	// puts a position into the running game, as the load screen does
	static void setPosition( String layout ) throws Exception
	{
		game().board.position.cells = ChessGame.parse( layout );
		// Turn 0 makes red the side to move.
		ChessGame.savedTurn = 0;
	}

	// the key help is drawn in white on the plain background
	static void assertHelpTextDrawn() throws Exception
	{
		Thread.sleep( 200 );
		// Reads a 200 by 60 block at (20, 60) of the back buffer; any pure white pixel counts as
		// text.
		int[] pixels = new int[200 * 60];
		( (javax.microedition.lcdui.Image) get( "backBuffer" ) ).getRGB( pixels, 0, 200, 20, 60, 200, 60 );
		boolean text = false;
		for ( int i = 0; i < pixels.length; ++i )
		{
			text |= ( pixels[i] & 0xFFFFFF ) == 0xFFFFFF;
		}
		assertTrue( text );
	}

	@Test
	public void titleCursorHelpAndLeaving() throws Exception
	{
		press( DOWN );
		// The digit 8 moves down like the down key, so up returns to item 1.
		press( '8' );
		press( UP );
		assertEquals( 1, get( "titleCursor" ) );
		// The digit 2 moves up to item 0, and up from item 0 wraps round to item 8.
		press( '2' );
		press( UP );
		assertEquals( 8, get( "titleCursor" ) );
		press( UP );
		press( UP );
		// Two more ups reach item 6, the help in state 5.
		pressTo( FIRE, 5 );
		assertHelpTextDrawn();
		pressTo( SOFT2, 3 );
		choose( 4 );
		pressTo( FIRE, 31 );
		pressTo( SOFT2, 3 );
	}

	@Test
	public void storyChapterFromDialogueThroughPuzzleToNextChapter() throws Exception
	{
		// Item 0 leads through states 24 and 26 to dialogue in state 27.
		choose( 0 );
		pressTo( FIRE, 24 );
		pressTo( FIRE, 26 );
		waitFor( () -> state() == 27 );
		int expected = 0;
		while ( state() == 27 )
		{
			int line = (Integer) get( "dialogId" );
			// Each fire keeps the same line (another page) or goes on to the next one.
			assertTrue( line == expected || line == expected + 1 );
			expected = line;
			waitFor( () -> StoryScript.isPageDone() );
			press( FIRE );
		}
		assertEquals( 13, expected );
		assertEquals( 99, state() );
		assertEquals( 0, game().opening );
		playToWin();
		waitFor( () -> state() == 27 );
		assertEquals( 16, get( "dialogId" ) );
		while ( state() != 26 )
		{
			waitFor( () -> StoryScript.isPageDone() );
			press( FIRE );
		}
		assertEquals( 2, get( "currentPhase" ) );
		waitFor( () -> state() == 27 );
		assertEquals( 25, get( "dialogId" ) );
	}

	@Test
	public void puzzleFromTheListIsWonAndReturnsToTheList() throws Exception
	{
		choose( 2 );
		pressTo( FIRE, 21 );
		pressTo( FIRE, 99 );
		playToWin();
		waitFor( () -> state() == 21 );
	}

	@Test
	public void freePlayPhoneAnswersAndMoveIntoCheckIsRefused() throws Exception
	{
		choose( 3 );
		pressTo( FIRE, 8 );
		pressTo( SOFT1, 99 );
		byte[] before = game().board.position.cells.clone();
		// The cannon on row 7 moves from column 7 to the centre column.
		play( Position.move( 7 * 9 + 7, 7 * 9 + 4 ) );
		waitFor( () -> ChessGame.savedStep == 2 );
		assertEquals( 0, ChessGame.savedTurn );
		int changed = 0;
		// Only rows 0 to 4, black's half, are compared to see the phone's reply.
		for ( int sq = 0; sq < 45; ++sq )
		{
			changed += game().board.position.cells[sq] != before[sq] ? 1 : 0;
		}
		assertTrue( changed > 0 );
		setPosition( "4k4/4r4/9/9/9/9/9/9/4R4/4K4" );
		byte[] pinned = game().board.position.cells.clone();
		// The chariot stands between the generals, so moving it aside is refused with a notice and
		// the board stays the same.
		pick( 8 * 9 + 4 );
		pick( 8 * 9 );
		assertTrue( ChessGame.showNotice );
		assertArrayEquals( pinned, game().board.position.cells );
	}

	static int pieces( int side ) throws Exception
	{
		int count = 0;
		for ( int sq = 0; sq < 90; ++sq )
		{
			int piece = game().board.position.cells[sq];
			count += piece != 0 && Position.side( piece ) == side ? 1 : 0;
		}
		return count;
	}

	static void press( int key, int times ) throws Exception
	{
		for ( int i = 0; i < times; ++i )
		{
			press( key );
		}
	}

	@Test
	public void optionsSetTheFirstMoverAndTheHandicap() throws Exception
	{
		choose( 3 );
		pressTo( FIRE, 8 );
		// the phone moves first and so gives nine pieces
		press( RIGHT );
		press( DOWN, 3 );
		press( RIGHT );
		pressTo( SOFT1, 99 );
		waitFor( () -> ChessGame.savedStep == 1 );
		// Savedstep 1 means the phone moved first; 16 less 9 leaves 7 black pieces.
		assertEquals( 7, pieces( 1 ) );
		assertEquals( 16, pieces( 0 ) );
		toTitle();
		choose( 3 );
		pressTo( FIRE, 8 );
		// the player moves first and gives one chariot and two horses
		press( DOWN, 3 );
		press( RIGHT, 3 );
		press( DOWN );
		press( RIGHT, 2 );
		pressTo( SOFT1, 99 );
		// 16 less 3 given pieces; row 9 columns 0, 1 and 7 held chariot, horse and horse at the
		// start.
		assertEquals( 13, pieces( 0 ) );
		assertEquals( 0, game().board.position.cells[9 * 9] + game().board.position.cells[9 * 9 + 1]
				+ game().board.position.cells[9 * 9 + 7] );
	}

	@Test
	public void campaignKeepsOptionsAndRecordsTheResult() throws Exception
	{
		choose( 1 );
		pressTo( FIRE, 15 );
		pressTo( FIRE, 8 );
		// Right sets option 0 to 1; leaving the options stores the settings.
		press( RIGHT );
		pressTo( SOFT2, 15 );
		assertEquals( 1, SaveManager.loadSettings()[0] );
		pressTo( FIRE, 8 );
		assertEquals( 1, ( (int[]) get( "optionValues" ) )[0] );
		press( LEFT );
		pressTo( SOFT1, 99 );
		assertEquals( 0, SaveManager.loadSettings()[0] );
		ChessGame game = game();
		int wins = SaveManager.getRecord( game.opponent )[0];
		setPosition( "4k4/R8/8R/9/9/9/9/9/9/3K5" );
		playToWin();
		waitFor( () -> state() == 15 );
		assertEquals( wins + 1, SaveManager.getRecord( game.opponent )[0] );
		// The cleared flag is indexed by map index plus 9 times the level.
		assertTrue( ChessGame.cleared[0][canvas.mapIndex + 9 * canvas.level] );
	}

	@Test
	public void pauseMenuSavesLoadsAndLeads() throws Exception
	{
		choose( 3 );
		pressTo( FIRE, 8 );
		pressTo( SOFT1, 99 );
		// The horse from row 9 column 1 goes to row 7 column 2.
		play( Position.move( 9 * 9 + 1, 7 * 9 + 2 ) );
		waitFor( () -> ChessGame.savedStep == 2 );
		// a tap on the left soft key's corner opens the menu once
		canvas.pointerPressed( 20, 300 );
		Thread.sleep( 200 );
		canvas.pointerReleased( 20, 300 );
		Thread.sleep( 200 );
		assertTrue( ChessGame.pauseMenu );
		// Down then fire twice stores the game in slot 0.
		press( DOWN );
		press( FIRE );
		press( FIRE );
		byte[] saved = game().board.position.cells.clone();
		// a restart reads the slot back from its record store
		SaveManager.slotUsed[0] = false;
		SaveManager.slotBoard[0] = null;
		SaveManager.init();
		assertTrue( SaveManager.slotUsed[0] );
		assertFalse( ChessGame.slotCampaign[0] );
		assertArrayEquals( saved, SaveManager.slotBoard[0] );
		press( SOFT2 );
		press( SOFT2 );
		int[] moves = new int[128];
		game().board.position.legalMoves( moves );
		play( moves[0] );
		waitFor( () -> ChessGame.savedStep == 4 );
		// Item 2 opens the load list in state 19, and fire loads slot 0 over the later move.
		press( SOFT1 );
		press( DOWN );
		press( DOWN );
		pressTo( FIRE, 19 );
		pressTo( FIRE, 99 );
		assertArrayEquals( saved, game().board.position.cells );
		assertEquals( 0, ChessGame.savedTurn );
		assertEquals( 2, ChessGame.savedStep );
		int[] items = { 3, 4, 5, 6 };
		// Items 3 to 6 lead to states 5, 6, 111 and 33; soft key 2 returns to the still open pause
		// menu and a second press closes it.
		int[] states = { 5, 6, 111, 33 };
		for ( int i = 0; i < items.length; ++i )
		{
			press( SOFT1 );
			for ( int down = 0; down < items[i]; ++down )
			{
				press( DOWN );
			}
			pressTo( FIRE, states[i] );
			if ( states[i] == 5 )
			{
				assertHelpTextDrawn();
			}
			pressTo( SOFT2, 99 );
			assertTrue( ChessGame.pauseMenu );
			press( SOFT2 );
			assertFalse( ChessGame.pauseMenu );
		}
		press( SOFT1 );
		for ( int down = 0; down < 5; ++down )
		{
			press( DOWN );
		}
		// Item 5 reaches state 111, and fire there goes to the title.
		pressTo( FIRE, 111 );
		pressTo( FIRE, 3 );
	}
}
