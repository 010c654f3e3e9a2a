package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// every endgame puzzle is a lawful position in which red, to move, mates within three moves against any defence
public class PuzzleTest
{
	// the most pieces of each type a side may have
	private static final int[] MOST = { 0, 1, 2, 2, 2, 2, 2, 5 };
	/**
	 * One move list per ply keeps the recursion from overwriting a caller's list. Mate in three
	 * reaches plies 0 to 6.
	 */
	private int[][] lists = new int[8][128];

	@Test
	public void puzzlesAreLawful()
	{
		assertEquals( 27, ChessGame.PUZZLES.length );
		for ( String puzzle : ChessGame.PUZZLES )
		{
			byte[] cells = ChessGame.parse( puzzle );
			int[] counts = new int[16];
			for ( int sq = 0; sq < 90; ++sq )
			{
				int piece = cells[sq];
				if ( piece != 0 )
				{
					// rows counted from black's back rank for red, from red's for black
					int row = Position.side( piece ) == 0 ? sq / 9 : 9 - sq / 9;
					int type = Position.type( piece );
					// The count is raised only for a piece on an allowed point, and is indexed by
					// the piece's code.
					assertTrue( puzzle + " at " + sq, allowed( type, row, sq % 9 ) && ++counts[piece] <= MOST[type] );
				}
			}
			assertTrue( puzzle, counts[Position.GENERAL] == 1 && counts[Position.GENERAL + Position.BLACK] == 1 );
			// black, not to move, stands out of check, the generals not facing each other
			assertFalse( puzzle, new Position( cells, 0 ).inCheck( 1 ) );
		}
	}

	private static boolean allowed( int type, int row, int col )
	{
		// Rows counted from the other side's back rank make rows 7 to 9 a side's own palace.
		boolean palace = col >= 3 && col <= 5 && row >= 7;
		switch ( type )
		{
			case Position.GENERAL:
				return palace;
			case Position.ADVISOR:
				return palace && ( row + col ) % 2 == 0;
			case Position.ELEPHANT:
				// Own half only, on its seven points: row 9 and column 2 gives 11, which leaves 3
				// mod 4.
				return col % 2 == 0 && row >= 5 && ( row + col ) % 4 == 3;
			case Position.SOLDIER:
				// Before the river, rows 5 and 6, only on the even columns; across it, anywhere.
				return row <= 4 || row <= 6 && col % 2 == 0;
			default:
				return true;
		}
	}

	@Test
	public void redMatesWithinThreeMoves()
	{
		for ( String puzzle : ChessGame.PUZZLES )
		{
			Position p = new Position( ChessGame.parse( puzzle ), 0 );
			// Shorter mates are tried first, since they cost the least search.
			assertTrue( puzzle, mates( p, 1, 0 ) || mates( p, 2, 0 ) || mates( p, 3, 0 ) );
		}
	}

	// whether red, to move, leaves black without a legal move within the given number of moves whatever black does
	private boolean mates( Position p, int moves, int ply )
	{
		int[] list = this.lists[ply];
		int count = p.legalMoves( list );
		for ( int i = 0; i < count; ++i )
		{
			int captured = p.make( list[i] );
			boolean won = lost( p, moves - 1, ply + 1 );
			p.unmake( list[i], captured );
			if ( won )
			{
				return true;
			}
		}
		return false;
	}

	// whether black, to move, has no legal move, or red mates within the moves left after each of them
	private boolean lost( Position p, int moves, int ply )
	{
		int[] list = this.lists[ply];
		int count = p.legalMoves( list );
		for ( int i = 0; i < count; ++i )
		{
			// A legal move with no red moves left is an escape. The check sits inside the loop, so
			// a black side without moves has lost even at zero.
			if ( moves == 0 )
			{
				return false;
			}
			int captured = p.make( list[i] );
			boolean won = mates( p, moves, ply + 1 );
			p.unmake( list[i], captured );
			if ( !won )
			{
				return false;
			}
		}
		return true;
	}
}
