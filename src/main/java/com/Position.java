package com;

// the 90 points of the board, row by row from black's back rank (row 0) to red's (row 9), and the side to move
public final class Position
{
	public static final int GENERAL = 1;
	public static final int ADVISOR = 2;
	public static final int ELEPHANT = 3;
	public static final int HORSE = 4;
	public static final int CHARIOT = 5;
	public static final int CANNON = 6;
	public static final int SOLDIER = 7;
	// added to a piece's type for black; red pieces are the bare types
	public static final int BLACK = 8;
	public byte[] cells;
	// 0 red to move, 1 black
	public int turn;

	public Position( byte[] cells, int turn )
	{
		this.cells = cells;
		this.turn = turn;
	}

	public final Position copy()
	{
		byte[] copied = new byte[90];
		System.arraycopy( this.cells, 0, copied, 0, 90 );
		return new Position( copied, this.turn );
	}

	public static int side( int piece )
	{
		// 1..7 give 0 and 9..15 give 1; an empty point also gives 0, so callers test for 0 first
		return piece >> 3;
	}

	public static int type( int piece )
	{
		return piece & 7;
	}

	// the pieces between two points of one row or file
	private int between( int from, int to )
	{
		// from and to must share a row or a file; a different row means a file and a step of 9
		int step = from / 9 == to / 9 ? 1 : 9;
		if ( to < from )
		{
			step = -step;
		}
		int count = 0;
		for ( int sq = from + step; sq != to; sq += step )
		{
			if ( this.cells[sq] != 0 )
			{
				count++;
			}
		}
		return count;
	}

	private static boolean inPalace( int sq, int side )
	{
		int row = sq / 9;
		int col = sq % 9;
		return col >= 3 && col <= 5 && ( side == 0 ? row >= 7 : row <= 2 );
	}

	// whether the piece on from can go to the point to by its own rule, whatever stands there
	public final boolean canReach( int from, int to )
	{
		int piece = this.cells[from];
		int side = side( piece );
		int dr = to / 9 - from / 9;
		int dc = to % 9 - from % 9;
		int ar = Math.abs( dr );
		int ac = Math.abs( dc );
		switch ( type( piece ) )
		{
			case GENERAL:
				return ar + ac == 1 && inPalace( to, side );
			case ADVISOR:
				return ar == 1 && ac == 1 && inPalace( to, side );
			case ELEPHANT:
				// the elephant's eye must be empty, and it never crosses the river: red stays on
				// rows 5..9, black on 0..4
				return ar == 2 && ac == 2 && this.cells[( from + to ) / 2] == 0
						&& ( side == 0 ? to / 9 >= 5 : to / 9 <= 4 );
			case HORSE:
				if ( ar == 2 && ac == 1 )
				{
					// dr / 2 * 9 is one row toward the target, the point that blocks the horse's
					// leg
					return this.cells[from + dr / 2 * 9] == 0;
				}
				return ar == 1 && ac == 2 && this.cells[from + dc / 2] == 0;
			case CHARIOT:
				return ( ar == 0 ) != ( ac == 0 ) && between( from, to ) == 0;
			case CANNON:
				// a cannon needs no screen to move and exactly one to capture
				return ( ar == 0 ) != ( ac == 0 ) && between( from, to ) == ( this.cells[to] == 0 ? 0 : 1 );
			case SOLDIER:
				int forward = side == 0 ? -1 : 1;
				boolean crossed = side == 0 ? from / 9 <= 4 : from / 9 >= 5;
				// red goes toward row 0, black toward row 9; sideways only once across the river
				return dc == 0 && dr == forward || dr == 0 && ac == 1 && crossed;
			default:
				return false;
		}
	}

	// whether a piece of bySide could take the general standing on sq, or bySide's general faces it on an open file
	private boolean attacked( int sq, int bySide )
	{
		for ( int from = 0; from < 90; ++from )
		{
			int piece = this.cells[from];
			if ( piece == 0 || side( piece ) != bySide )
			{
				continue;
			}
			// generals attack only by facing each other on an open file, which their one-step rule
			// would not find
			if ( type( piece ) == GENERAL ? from % 9 == sq % 9 && between( from, sq ) == 0 : canReach( from, sq ) )
			{
				return true;
			}
		}
		return false;
	}

	public final int general( int side )
	{
		for ( int sq = 0; sq < 90; ++sq )
		{
			if ( this.cells[sq] == GENERAL + side * BLACK )
			{
				return sq;
			}
		}
		return -1;
	}

	public final boolean inCheck( int side )
	{
		int sq = general( side );
		// a side without a general counts as in check
		return sq < 0 || attacked( sq, 1 - side );
	}

	// moves as from << 8 | to
	public static int move( int from, int to )
	{
		// points below 90 fit in 8 bits, so to is the low byte and from the rest
		return from << 8 | to;
	}

	public final int make( int move )
	{
		int from = move >> 8;
		int to = move & 0xFF;
		int captured = this.cells[to];
		this.cells[to] = this.cells[from];
		this.cells[from] = 0;
		this.turn = 1 - this.turn;
		return captured;
	}

	public final void unmake( int move, int captured )
	{
		int from = move >> 8;
		int to = move & 0xFF;
		this.cells[from] = this.cells[to];
		// captured must come from the make of this same move, undone in reverse order
		this.cells[to] = (byte) captured;
		this.turn = 1 - this.turn;
	}

	/**
	 * one-point orthogonal and diagonal steps, two-point diagonals, then the eight horse jumps;
	 * chariots and cannons use only the first four
	 */
	private static final int[] STEPS = { -9, 9, -1, 1, -10, -8, 8, 10, -20, -16, 16, 20, -19, -17, -11, -7, 7, 11,
			17, 19 };

	// the moves of the side to move by the pieces' rules, some of which may leave its own general exposed
	public final int generate( int[] moves )
	{
		int count = 0;
		for ( int from = 0; from < 90; ++from )
		{
			int piece = this.cells[from];
			if ( piece == 0 || side( piece ) != this.turn )
			{
				continue;
			}
			int type = type( piece );
			if ( type == CHARIOT || type == CANNON )
			{
				for ( int dir = 0; dir < 4; ++dir )
				{
					int screens = 0;
					// sideways rays stop at the row's end, up and down rays at the board's edge
					for ( int sq = from + STEPS[dir]; sq >= 0 && sq < 90 && ( dir < 2 || sq / 9 == from / 9 ); sq += STEPS[dir] )
					{
						int target = this.cells[sq];
						if ( target == 0 )
						{
							if ( screens == 0 )
							{
								moves[count++] = move( from, sq );
							}
							continue;
						}
						if ( side( target ) != this.turn && screens == ( type == CANNON ? 1 : 0 ) )
						{
							moves[count++] = move( from, sq );
						}
						// a chariot stops at the first piece, a cannon after its second
						if ( ++screens > 1 || type == CHARIOT )
						{
							break;
						}
					}
				}
				continue;
			}
			for ( int i = 0; i < STEPS.length; ++i )
			{
				int to = from + STEPS[i];
				// a file change over 2 means the step wrapped round an edge: +1 from file 8 lands
				// on file 0 of the next row
				if ( to < 0 || to >= 90 || Math.abs( to % 9 - from % 9 ) > 2 )
				{
					continue;
				}
				int target = this.cells[to];
				if ( ( target == 0 || side( target ) != this.turn ) && canReach( from, to ) )
				{
					moves[count++] = move( from, to );
				}
			}
		}
		return count;
	}

	// whether the move follows the pieces' rules, before asking about the general
	public final boolean isPseudoLegal( int move )
	{
		int from = move >> 8;
		int to = move & 0xFF;
		int piece = this.cells[from];
		int target = this.cells[to];
		return piece != 0 && side( piece ) == this.turn && ( target == 0 || side( target ) != this.turn )
				&& canReach( from, to );
	}

	// whether the move would leave the mover's general attacked or facing the other general
	public final boolean exposesGeneral( int move )
	{
		// kept before make, which flips the turn
		int side = this.turn;
		int captured = make( move );
		boolean exposed = inCheck( side );
		unmake( move, captured );
		return exposed;
	}

	public final int legalMoves( int[] moves )
	{
		int count = 0;
		int total = generate( moves );
		for ( int i = 0; i < total; ++i )
		{
			if ( !exposesGeneral( moves[i] ) )
			{
				// compacting in place works because count never passes i
				moves[count++] = moves[i];
			}
		}
		return count;
	}
}
