/*
 * Keeps the options, the per-opponent win and loss counts with the map of beaten campaign
 * opponents, and three save slots, each as one record in its own record store. init fills the
 * static slot arrays and result counts from the stores. saveSlot and saveResult change the arrays
 * in memory first and then rewrite the whole record. read and write open and close the store
 * around each access, and ChessGame's static slot and map flags are stored here with the slot
 * data.
 */
package com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

// the options, the campaign results and the three save slots, each in a record store of its own
public final class SaveManager
{
	private static final int OPPONENTS = 9;
	public static boolean[] slotUsed = new boolean[3];
	/**
	 * Year, month 1..12, day, hour and minute of each slot's save.
	 */
	public static int[][] slotTime = new int[3][5];
	public static int[] slotOpening = new int[3];
	public static int[] slotOpponent = new int[3];
	public static byte[][] slotBoard = new byte[3][];
	public static byte[] slotLevel = new byte[3];
	public static int[] slotPlayerSide = new int[3];
	public static int[] slotTurn = new int[3];
	public static int[] slotStep = new int[3];
	public static boolean[] slotHeroMode = new boolean[3];
	/**
	 * Shares its array with slotBoard.
	 */
	public static byte[][] slotCells = new byte[3][];
	private static int[] wins = new int[OPPONENTS];
	private static int[] losses = new int[OPPONENTS];

	public static void init()
	{
		for ( int slot = 0; slot < 3; ++slot )
		{
			try
			{
				// Fields are read in the order saveSlot writes them: five time ints, opening,
				// opponent, a level byte, side, turn, step, three booleans and 90 cells.
				DataInputStream dis = read( "slot" + slot );
				if ( dis == null )
				{
					continue;
				}
				for ( int i = 0; i < 5; ++i )
				{
					slotTime[slot][i] = dis.readInt();
				}
				slotOpening[slot] = dis.readInt();
				slotOpponent[slot] = dis.readInt();
				slotLevel[slot] = dis.readByte();
				slotPlayerSide[slot] = dis.readInt();
				slotTurn[slot] = dis.readInt();
				slotStep[slot] = dis.readInt();
				slotHeroMode[slot] = dis.readBoolean();
				ChessGame.slotCampaign[slot] = dis.readBoolean();
				ChessGame.slotNewGame[slot] = dis.readBoolean();
				slotBoard[slot] = new byte[90];
				dis.readFully( slotBoard[slot] );
				slotCells[slot] = slotBoard[slot];
				// Set last, so a slot whose read fails part way is not marked used, though the
				// fields read before the failure keep their new values.
				slotUsed[slot] = true;
			}
			catch ( Exception ex )
			{
				ResourceLoader.handleError( ex );
			}
		}
		try
		{
			DataInputStream dis = read( "results" );
			if ( dis != null )
			{
				for ( int i = 0; i < OPPONENTS; ++i )
				{
					wins[i] = dis.readInt();
					losses[i] = dis.readInt();
				}
				for ( int side = 0; side < 2; ++side )
				{
					// One flag is read per entry of cleared, so the record's length follows that
					// array's size.
					for ( int i = 0; i < ChessGame.cleared[side].length; ++i )
					{
						ChessGame.cleared[side][i] = dis.readBoolean();
					}
				}
			}
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
	}

	// {first mover, handicap option, phone level}
	public static int[] loadSettings()
	{
		int[] settings = new int[3];
		try
		{
			DataInputStream dis = read( "settings" );
			// With no record the settings stay all zero; if the record is short, the error is
			// reported and the unread entries stay zero.
			for ( int i = 0; dis != null && i < 3; ++i )
			{
				settings[i] = dis.readInt();
			}
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
		return settings;
	}

	public static void saveSettings( int[] settings )
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			for ( int i = 0; i < 3; ++i )
			{
				dos.writeInt( settings[i] );
			}
			write( "settings", baos.toByteArray() );
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
	}

	// {wins, losses} against the opponent
	public static int[] getRecord( int opponent )
	{
		return new int[] { wins[opponent], losses[opponent] };
	}

	// counts a campaign result and keeps it with the map of beaten opponents
	public static void saveResult( int opponent, boolean won )
	{
		// The count changes in memory even when the write below fails.
		if ( won )
		{
			wins[opponent]++;
		}
		else
		{
			losses[opponent]++;
		}
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			for ( int i = 0; i < OPPONENTS; ++i )
			{
				dos.writeInt( wins[i] );
				dos.writeInt( losses[i] );
			}
			for ( int side = 0; side < 2; ++side )
			{
				for ( int i = 0; i < ChessGame.cleared[side].length; ++i )
				{
					dos.writeBoolean( ChessGame.cleared[side][i] );
				}
			}
			write( "results", baos.toByteArray() );
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
	}

	// keeps the game as it stands in the slot, with the time of the save
	public static void saveSlot( int slot, ChessGame game )
	{
		Calendar now = Calendar.getInstance();
		slotTime[slot][0] = now.get( Calendar.YEAR );
		// Calendar months start at 0, hence the + 1.
		slotTime[slot][1] = now.get( Calendar.MONTH ) + 1;
		slotTime[slot][2] = now.get( Calendar.DAY_OF_MONTH );
		slotTime[slot][3] = now.get( Calendar.HOUR_OF_DAY );
		slotTime[slot][4] = now.get( Calendar.MINUTE );
		slotOpening[slot] = game.opening;
		slotOpponent[slot] = game.opponent;
		slotLevel[slot] = game.canvas.level;
		slotPlayerSide[slot] = game.playerSide;
		slotTurn[slot] = ChessGame.savedTurn;
		slotStep[slot] = ChessGame.savedStep;
		// Hero mode and campaign are stored as opposites of the same flag.
		slotHeroMode[slot] = XiangqiCanvas.playingGame;
		ChessGame.slotCampaign[slot] = !XiangqiCanvas.playingGame;
		ChessGame.slotNewGame[slot] = game.opening < 0;
		// Keeps the live cell array rather than a copy; Board.play gives the position a new array
		// on each move, so later moves leave it as saved.
		slotBoard[slot] = game.board.position.cells;
		slotCells[slot] = slotBoard[slot];
		slotUsed[slot] = true;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			for ( int i = 0; i < 5; ++i )
			{
				dos.writeInt( slotTime[slot][i] );
			}
			dos.writeInt( slotOpening[slot] );
			dos.writeInt( slotOpponent[slot] );
			dos.writeByte( slotLevel[slot] );
			dos.writeInt( slotPlayerSide[slot] );
			dos.writeInt( slotTurn[slot] );
			dos.writeInt( slotStep[slot] );
			dos.writeBoolean( slotHeroMode[slot] );
			dos.writeBoolean( ChessGame.slotCampaign[slot] );
			dos.writeBoolean( ChessGame.slotNewGame[slot] );
			dos.write( slotBoard[slot] );
			write( "slot" + slot, baos.toByteArray() );
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
	}

	private static DataInputStream read( String name ) throws Exception
	{
		// Opening with create set gives an empty store rather than an error when none exists, and
		// read returns null for it.
		RecordStore rs = RecordStore.openRecordStore( name, true );
		try
		{
			if ( rs.getNumRecords() == 0 )
			{
				return null;
			}
			// The record is read into memory whole, so the stream stays usable after the store
			// closes.
			return new DataInputStream( new ByteArrayInputStream( rs.getRecord( 1 ) ) );
		}
		finally
		{
			rs.closeRecordStore();
		}
	}

	private static void write( String name, byte[] b ) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore( name, true );
		try
		{
			// Each store keeps a single record; the first record added to a fresh store gets ID 1,
			// the ID read uses.
			if ( rs.getNumRecords() > 0 )
			{
				rs.setRecord( 1, b, 0, b.length );
			}
			else
			{
				rs.addRecord( b, 0, b.length );
			}
		}
		finally
		{
			rs.closeRecordStore();
		}
	}
}
