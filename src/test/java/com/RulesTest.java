package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// the rules of xiangqi as Position holds them, and the phone's search in Board
public class RulesTest
{
	static Position position( String layout )
	{
		return new Position( ChessGame.parse( layout ), 0 );
	}

	/**
	 * Nine columns a row, row 0 being black's back rank: sq(9, 4) is 85.
	 */
	static int sq( int row, int col )
	{
		return row * 9 + col;
	}

	static boolean legal( Position p, int from, int to )
	{
		// A move holds its from point in the high byte and its to point in the low, as move >> 8
		// and move & 0xFF read it.
		int move = Position.move( from, to );
		return p.isPseudoLegal( move ) && !p.exposesGeneral( move );
	}

	static long perft( Position p, int depth )
	{
		int[] moves = new int[128];
		int count = p.legalMoves( moves );
		long total = 0;
		// At depth 1 the leaf moves are counted without being made.
		for ( int i = 0; depth > 1 && i < count; ++i )
		{
			int captured = p.make( moves[i] );
			total += perft( p, depth - 1 );
			p.unmake( moves[i], captured );
		}
		return depth > 1 ? total : count;
	}

	@Test
	public void movesFromTheStartCountAsKnown()
	{
		Position p = position( "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR" );
		// The counts known for the opening position of xiangqi.
		assertEquals( 44, perft( p, 1 ) );
		assertEquals( 1920, perft( p, 2 ) );
		assertEquals( 79666, perft( p, 3 ) );
	}

	@Test
	public void piecesMoveByTheirOwnRules()
	{
		Position p = position( "4k4/7r1/7n1/9/7pP/2B6/P2pP4/5A1C1/1p2A4/1N2K4" );
		// the horse is held by its leg
		assertFalse( legal( p, sq( 9, 1 ), sq( 7, 2 ) ) );
		assertTrue( legal( p, sq( 9, 1 ), sq( 8, 3 ) ) );
		// the elephant stays on its side of the river and is held by its eye
		assertFalse( legal( p, sq( 5, 2 ), sq( 3, 4 ) ) );
		assertFalse( legal( p, sq( 5, 2 ), sq( 7, 4 ) ) );
		assertTrue( legal( p, sq( 5, 2 ), sq( 7, 0 ) ) );
		// the cannon takes over exactly one screen and moves only up to it
		assertTrue( legal( p, sq( 7, 7 ), sq( 5, 7 ) ) );
		assertFalse( legal( p, sq( 7, 7 ), sq( 4, 7 ) ) );
		assertTrue( legal( p, sq( 7, 7 ), sq( 2, 7 ) ) );
		assertFalse( legal( p, sq( 7, 7 ), sq( 3, 7 ) ) );
		assertFalse( legal( p, sq( 7, 7 ), sq( 1, 7 ) ) );
		// the soldier goes forward, and sideways only across the river
		assertTrue( legal( p, sq( 6, 0 ), sq( 5, 0 ) ) );
		assertFalse( legal( p, sq( 6, 0 ), sq( 6, 1 ) ) );
		assertFalse( legal( p, sq( 6, 0 ), sq( 7, 0 ) ) );
		assertTrue( legal( p, sq( 4, 8 ), sq( 4, 7 ) ) );
		assertFalse( legal( p, sq( 4, 8 ), sq( 5, 8 ) ) );
		// advisors and general keep to the palace, by their own steps
		assertTrue( legal( p, sq( 8, 4 ), sq( 7, 3 ) ) );
		assertFalse( legal( p, sq( 8, 4 ), sq( 8, 3 ) ) );
		assertFalse( legal( p, sq( 7, 5 ), sq( 6, 6 ) ) );
		assertTrue( legal( p, sq( 9, 4 ), sq( 9, 3 ) ) );
		assertFalse( legal( p, sq( 9, 4 ), sq( 8, 3 ) ) );
	}

	@Test
	public void generalsMayNeitherBeLeftAttackedNorFaceEachOther()
	{
		Position p = position( "3k5/4r4/9/9/9/9/9/9/4R4/4K4" );
		assertTrue( p.isPseudoLegal( Position.move( sq( 8, 4 ), sq( 8, 0 ) ) ) );
		// The rook is pinned on the file: leaving it lets the black chariot attack the general.
		assertTrue( p.exposesGeneral( Position.move( sq( 8, 4 ), sq( 8, 0 ) ) ) );
		assertTrue( legal( p, sq( 8, 4 ), sq( 1, 4 ) ) );
		// On 9,3 the general would face black's on the open third file.
		assertFalse( legal( p, sq( 9, 4 ), sq( 9, 3 ) ) );
		p = position( "4k4/9/9/9/9/9/9/9/4A4/4K4" );
		// The advisor is all that stands between the two generals.
		assertFalse( legal( p, sq( 8, 4 ), sq( 7, 3 ) ) );
		assertTrue( legal( p, sq( 9, 4 ), sq( 9, 3 ) ) );
	}

	@Test
	public void sideWithoutLegalMoveHasLost()
	{
		int[] moves = new int[128];
		// mated, and without a move though not in check: both have lost
		assertEquals( 0, new Position( ChessGame.parse( "R3k4/R8/9/9/9/9/9/9/9/3K5" ), 1 ).legalMoves( moves ) );
		Position blocked = new Position( ChessGame.parse( "4k4/8R/9/9/9/5R3/9/9/9/3K5" ), 1 );
		assertFalse( blocked.inCheck( 1 ) );
		assertEquals( 0, blocked.legalMoves( moves ) );
		// bestMove gives -1 when there is no legal move.
		assertEquals( -1, new Board( blocked ).bestMove( 2 ) );
	}

	@Test
	public void phoneRepliesLegallyAndTakesMateInOneAtEveryLevel()
	{
		for ( int depth = 2; depth <= 4; ++depth )
		{
			Position p = position( "4k4/R8/8R/9/9/9/9/9/9/3K5" );
			int move = new Board( p ).bestMove( depth );
			assertTrue( legal( p, move >> 8, move & 0xFF ) );
			p.make( move );
			assertEquals( 0, p.legalMoves( new int[128] ) );
			// An opening with pieces out checks only that the reply is legal.
			p = position( "r1bakabr1/9/1cn3nc1/p1p1p1p1p/9/9/P1P1P1P1P/1C2C1N2/9/RNBAKAB1R" );
			move = new Board( p ).bestMove( depth );
			assertTrue( legal( p, move >> 8, move & 0xFF ) );
		}
	}
}
