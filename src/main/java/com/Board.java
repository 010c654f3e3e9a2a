package com;

// the position in play, the moves played on it, and the phone's search for its reply
public final class Board
{
	public static final int MATE = 100000;
	// a piece's worth by type, and what a soldier gains once across the river
	private static final int[] VALUES = { 0, 0, 200, 200, 400, 900, 450, 100 };
	private static final int CROSSED_SOLDIER = 100;
	public Position position;
	public int[] moves = new int[512];
	public int moveCount;
	/**
	 * one move list and one key list per ply, so a deeper call never overwrites the list its
	 * caller is still walking; ply stays below 16 and a position yields at most 128 moves
	 */
	private int[][] buffers = new int[16][128];
	private int[][] keys = new int[16][128];
	private int best;

	public Board( Position position )
	{
		this.position = position;
	}

	// plays a legal move on a fresh copy of the cells, so that a slot's saved board is never changed
	public final int play( int move )
	{
		Position next = this.position.copy();
		int captured = next.make( move );
		this.position = next;
		// past 512 moves the move is still played but no longer recorded
		if ( this.moveCount < this.moves.length )
		{
			this.moves[this.moveCount++] = move;
		}
		return captured;
	}

	public final int lastMove()
	{
		return this.moveCount > 0 ? this.moves[this.moveCount - 1] : -1;
	}

	// material and advancement, seen from the side to move
	public static int evaluate( Position p )
	{
		int score = 0;
		for ( int sq = 0; sq < 90; ++sq )
		{
			int piece = p.cells[sq];
			if ( piece == 0 )
			{
				continue;
			}
			int side = Position.side( piece );
			int type = Position.type( piece );
			int row = side == 0 ? 9 - sq / 9 : sq / 9;
			int col = sq % 9;
			int value = VALUES[type];
			// row counts from the piece's own back rank, so 5 and up is across the river; a red
			// soldier on point 31 (row 6, file 4) is worth 100 + 100 + 60 = 260
			if ( type == Position.SOLDIER && row >= 5 )
			{
				value += CROSSED_SOLDIER + ( row < 9 ? 10 * row : 0 ) - 10 * Math.abs( col - 4 );
			}
			else if ( type == Position.HORSE || type == Position.CANNON )
			{
				value += 20 - 5 * Math.abs( col - 4 );
			}
			score += side == p.turn ? value : -value;
		}
		return score;
	}

	// the phone's move: alpha-beta over the legal moves, depth plies deep; -1 when it has none
	public final int bestMove( int depth )
	{
		this.best = -1;
		// the window starts one outside the mate scores, so the first legal root move always
		// raises alpha and lands in best
		search( this.position.copy(), depth, -MATE - 1, MATE + 1, 0 );
		return this.best;
	}

	// the score of the best legal move for the side to move; at the root it keeps that move in best
	private int search( Position p, int depth, int alpha, int beta, int ply )
	{
		int[] list = this.buffers[ply];
		int count = ordered( p, list, this.keys[ply] );
		boolean anyLegal = false;
		for ( int i = 0; i < count; ++i )
		{
			int captured = p.make( list[i] );
			// make has flipped the turn, so 1 - p.turn is the side that just moved
			if ( p.inCheck( 1 - p.turn ) )
			{
				p.unmake( list[i], captured );
				continue;
			}
			anyLegal = true;
			// evaluate scores for the side now to move, the opponent, hence the sign
			int score = depth <= 1 ? -evaluate( p ) : -search( p, depth - 1, -beta, -alpha, ply + 1 );
			p.unmake( list[i], captured );
			if ( score > alpha )
			{
				alpha = score;
				if ( ply == 0 )
				{
					this.best = list[i];
				}
				if ( alpha >= beta )
				{
					return alpha;
				}
			}
		}
		// the side with no legal move has lost; sooner is worse
		return anyLegal ? alpha : -MATE + ply;
	}

	// the moves with the richest captures first
	private static int ordered( Position p, int[] list, int[] keys )
	{
		int count = p.generate( list );
		for ( int i = 0; i < count; ++i )
		{
			int victim = p.cells[list[i] & 0xFF];
			// the victim counts ten times, less the attacker; the 10000 keeps even a general
			// capture (worth 0) above every quiet move; a soldier taking a chariot gives 18900, a
			// chariot taking a soldier 10100
			keys[i] = victim == 0 ? 0 : VALUES[Position.type( victim )] * 10
					- VALUES[Position.type( p.cells[list[i] >> 8] )] + 10000;
			// the strict comparison keeps equal keys in generation order
			for ( int j = i; j > 0 && keys[j] > keys[j - 1]; --j )
			{
				int key = keys[j];
				keys[j] = keys[j - 1];
				keys[j - 1] = key;
				int move = list[j];
				list[j] = list[j - 1];
				list[j - 1] = move;
			}
		}
		return count;
	}
}
