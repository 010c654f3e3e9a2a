/*
 * Runs one game of xiangqi on the canvas. The constructor builds the starting cells from a puzzle,
 * or from the full layout less any handicap. update is then called once per frame: it steps the
 * pause menu, lets the phone search on its turn, or reads the player's keys, and paint draws the
 * result. Turn and move count live in the static savedTurn and savedStep so SaveManager can store
 * them, and update copies savedTurn back onto the position each frame. Once a side has no legal
 * move, phase turns nonzero and, after a short pause, finish hands control back to the canvas by
 * the way the game began.
 */
package com;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// the game on the screen of state 99: the board, the player's keys, the phone's replies, the pause menu
public final class ChessGame
{
	// opponents beaten on the campaign map, playing red / black
	public static boolean[][] cleared = new boolean[2][27];
	/**
	 * While true, update steps only the menu and paint draws the menu over the board.
	 */
	public static boolean pauseMenu;
	// the side to move and the moves played, live
	public static int savedTurn;
	/**
	 * Counted up by one in play and reset to zero by the constructor.
	 */
	public static int savedStep;
	// the "think again" notice, shown by the canvas
	public static boolean showNotice;
	/**
	 * Per save slot, whether the game was not in hero mode, and whether it began from the full
	 * layout; SaveManager fills both.
	 */
	public static boolean[] slotCampaign = new boolean[3];
	public static boolean[] slotNewGame = new boolean[3];
	// 0 playing, 1 the player has won, 2 the player has lost
	public int phase;
	/**
	 * Index into SaveManager's win and loss counts, passed on with the result when a campaign game
	 * ends.
	 */
	public int opponent;
	// the side the player plays: 0 red, 1 black
	public int playerSide;
	public Board board;
	XiangqiCanvas canvas;
	/**
	 * Index into PUZZLES, or negative when the game began from the full layout; saved with a slot.
	 */
	int opening;
	/**
	 * Each key mask is a union of mapKey bits. 1025 is 1 << 0 | 1 << 10, the bits mapKey gives key
	 * code -1 and the digit 2, so either key moves up. The next three pair -2 with 8, -3 with 4
	 * and -4 with 6, and KEY_PICK pairs -5 with 5.
	 */
	private static final int KEY_UP = 1025;
	private static final int KEY_DOWN = 65538;
	private static final int KEY_LEFT = 4100;
	private static final int KEY_RIGHT = 16392;
	private static final int KEY_PICK = 8208;
	private static final int KEY_MENU = 1048576;
	/**
	 * KEY_OK is KEY_MENU's bit joined with KEY_PICK's two, so the -6 key, 5 and -5 all confirm;
	 * KEY_BACK is the -7 bit alone.
	 */
	private static final int KEY_OK = 1056784;
	private static final int KEY_BACK = 2097152;
	/**
	 * Search depth in plies for phone levels 0 to 2.
	 */
	private static final int[] DEPTHS = { 2, 3, 4 };
	// the closing dialogue line of each story chapter 0, 2, .. 12
	private static final int[] WIN_LINES = { 16, 34, 49, 62, 82, 95, 109 };
	private static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";
	// the endgame puzzles in the order of the canvas's openingNames: red to move and win
	static final String[] PUZZLES = {
			"3k5/2Rr5/3aba3/2N6/6b2/9/2r6/3KB3B/9/9", // mate in 1
			"N2ak1b2/4aP3/8b/6r2/9/9/9/2p6/3K5/2p6", // mate in 1
			"2b1ka3/8C/5a2b/7N1/1r7/9/9/3K5/9/4c4", // mate in 1
			"5kb2/9/3a1a2b/9/9/R5B2/7R1/4p4/6r2/2B1K4", // mate in 2
			"3N1k3/9/3a1a2b/7R1/2b6/9/9/B5n2/6r2/5KB2", // mate in 2
			"3k1rb2/4a4/3P1a2b/1R7/9/9/9/B1r6/9/3p1K3", // mate in 2
			"2bak4/8R/5P2R/1c7/9/5p3/9/9/9/5KB2", // mate in 2
			"3k5/2N2R3/3aba3/1C7/2c6/9/6p2/1c1A5/3KA4/9", // mate in 2
			"5kb2/4a4/1r3a2b/3N5/9/2p6/C8/3K5/4A4/3A1n3", // mate in 2
			"2b2k3/2c1a2R1/5a3/1C7/2b2c3/6p2/9/4BK3/9/5A3", // mate in 2
			"2ba1ab1N/9/1r1k5/3N5/9/9/8C/3K5/1c2p4/9", // mate in 2
			"3R5/4k3C/3a1a3/9/6b2/2B6/4r2C1/8B/6n2/3K5", // mate in 2
			"5a3/4ak3/8N/9/1N4b2/9/9/r3B4/6p2/2p1K4", // mate in 2
			"N3k4/4a4/b4a3/1R7/6b2/1C7/6p2/3A1K3/4r4/8n", // mate in 3
			"3k5/4a4/R3ba3/2P6/1N4b2/9/9/9/5p3/n3K1B2", // mate in 3
			"5k3/4a2P1/1R1a5/5P3/2b3b2/9/9/B3K2c1/4n4/9", // mate in 3
			"2b2k3/4a4/5a2b/7R1/9/6R1p/r8/4BK3/9/6B2", // mate in 3
			"1Rba5/9/1C2k3b/9/3R5/2B6/9/3K4p/9/1r1A1A3", // mate in 3
			"N1N6/9/b3ka3/3C5/6b2/9/4r4/B4K3/9/9", // mate in 3
			"2na1a3/2N6/5k3/9/9/2N6/9/4KA3/4A2c1/6B2", // mate in 3
			"5ab2/2P1k4/9/2N5c/2b1N4/9/9/3K5/4p4/1rBA1A3", // mate in 3
			"2ba5/4k2P1/3a3Nb/6RN1/9/3p5/9/3K5/4A4/3A1n3", // mate in 3
			"C2a1a3/2P1k4/6P2/9/9/2r5C/1p7/3K5/9/9", // mate in 3
			"3aka3/1N7/9/4P3C/2b6/9/8C/4BK3/9/4rA3", // mate in 3
			"2b6/3Na1C2/4ka2b/9/9/9/7C1/5A2B/5K3/1c1p1Ar2", // mate in 3
			"3k1ab2/4a3R/1C3c3/3C5/1Rb4r1/6B2/9/9/8r/3K5", // mate in 3
			"r2aka3/5N3/9/9/2bN5/1CBC5/9/r8/9/5K3" // mate in 3
	};
	/**
	 * Indexed by a cell's byte: red types 1 to 7 pick from the first group and black's 9 to 15
	 * from the second, with index 8 as a spacer.
	 */
	private static final String PIECE_NAMES = " 帅仕相马车炮兵 将士象马车炮卒";
	private static final String[] MENU_ITEMS = { "继续游戏", "保存游戏", "读取游戏", "游戏帮助", "关于", "主菜单",
			"退出游戏" };
	private static final int CELL = 24;
	private static final int LEFT = 24;
	private static final int TOP = 44;
	/**
	 * Cursor in screen columns 0..8 and rows 0..9, turned into a board point by cursorSquare.
	 */
	private int cursorX = 4;
	private int cursorY = 7;
	/**
	 * Board point of the picked piece, or -1 when none is picked.
	 */
	private int selected = -1;
	private boolean thinking;
	private int endFrames;
	private int menuIndex;
	private boolean choosingSlot;
	/**
	 * Slot last saved during this menu visit, for the confirmation line; -1 when none.
	 */
	private int savedSlot = -1;
	/**
	 * Scratch space for legalMoves after each move.
	 */
	private int[] moveList = new int[128];

	public ChessGame( XiangqiCanvas canvas, int opening, boolean isNewGame, byte[] savedBoard )
	{
		this.canvas = canvas;
		this.opening = opening;
		byte[] cells;
		// A puzzle loads only when this is not a new game; puzzles put the player on red with red
		// to move.
		if ( opening >= 0 && !isNewGame )
		{
			cells = parse( PUZZLES[opening] );
			this.playerSide = 0;
			savedTurn = 0;
		}
		else
		{
			cells = parse( START );
			this.playerSide = XiangqiCanvas.playBlack ? 1 : 0;
			// The first mover is the phone's side when phoneFirst is set, and the handicap pieces
			// come off the first mover.
			int first = canvas.phoneFirst ? 1 - this.playerSide : this.playerSide;
			savedTurn = first;
			if ( canvas.giveNine )
			{
				// Giving nine removes both chariots, both horses, both cannons and three soldiers,
				// on files 0, 8 and 4.
				remove( cells, first, 9, new int[] { 0, 8, 1, 7 }, 4 );
				remove( cells, first, 7, new int[] { 1, 7 }, 2 );
				remove( cells, first, 6, new int[] { 0, 8, 4 }, 3 );
			}
			else
			{
				remove( cells, first, 9, new int[] { 0, 8 }, canvas.chariotsGiven );
				remove( cells, first, 9, new int[] { 1, 7 }, canvas.horsesGiven );
				remove( cells, first, 7, new int[] { 1, 7 }, canvas.cannonsGiven );
			}
		}
		// A saved board replaces the layout, handicaps included, while savedTurn keeps the value
		// chosen above.
		if ( savedBoard != null )
		{
			System.arraycopy( savedBoard, 0, cells, 0, 90 );
		}
		// These statics outlive a game, so they are reset before the position is built.
		savedStep = 0;
		pauseMenu = false;
		showNotice = false;
		this.board = new Board( new Position( cells, savedTurn ) );
	}

	// a layout row by row from black's back rank: letters for pieces (upper case red), digits for empty points
	static byte[] parse( String layout )
	{
		byte[] cells = new byte[90];
		int sq = 0;
		for ( int i = 0; i < layout.length(); ++i )
		{
			char c = layout.charAt( i );
			if ( c >= '1' && c <= '9' )
			{
				// A digit skips that many empty points, which stay 0.
				sq += c - '0';
			}
			else if ( c != '/' )
			{
				// Types 1 to 7 follow the order of the letters; a lower-case letter adds BLACK, so
				// 'c' gives 6 + 8 = 14.
				int type = "KABNRCP".indexOf( Character.toUpperCase( c ) ) + 1;
				cells[sq++] = (byte) ( c >= 'a' ? type + Position.BLACK : type );
			}
		}
		return cells;
	}

	// takes count pieces of the first mover's from the given files of a row counted from red's side
	private static void remove( byte[] cells, int side, int row, int[] files, int count )
	{
		for ( int i = 0; i < count; ++i )
		{
			// Rows count from red's back rank and are mirrored for black: row 9, file 0 is point
			// 81 for red and point 0 for black.
			cells[( side == 0 ? row : 9 - row ) * 9 + files[i]] = 0;
		}
	}

	private int cursorSquare()
	{
		// For black the board is turned half round: cursor (4, 7) is point 67 for red but (9 - 7)
		// * 9 + 8 - 4 = 22 for black.
		return this.playerSide == 0 ? this.cursorY * 9 + this.cursorX : ( 9 - this.cursorY ) * 9 + 8 - this.cursorX;
	}

	public final void update()
	{
		if ( pauseMenu )
		{
			updateMenu();
			return;
		}
		Position position = this.board.position;
		// Takes the turn from the shared static, which a load may have set.
		position.turn = savedTurn;
		if ( this.phase != 0 )
		{
			// The result stays on screen for 40 frames, or ends early when OK is held after the
			// fifth.
			if ( ++this.endFrames > 40 || this.endFrames > 5 && this.canvas.isKeyHeld( KEY_OK ) )
			{
				finish();
			}
			return;
		}
		if ( position.turn != this.playerSide )
		{
			// one frame shows that the phone is thinking before it searches
			if ( !this.thinking )
			{
				this.thinking = true;
				return;
			}
			this.thinking = false;
			// bestMove gives -1 when the phone has no legal move, which counts as the player's
			// win.
			int move = this.board.bestMove( DEPTHS[XiangqiCanvas.phoneLevel] );
			if ( move < 0 )
			{
				this.phase = 1;
				return;
			}
			play( move );
			return;
		}
		// Only one key acts per frame, in this order of precedence.
		if ( this.canvas.isKeyHeld( KEY_MENU ) )
		{
			pauseMenu = true;
			this.menuIndex = 0;
			this.choosingSlot = false;
			this.savedSlot = -1;
		}
		else if ( this.canvas.isKeyHeld( KEY_UP ) )
		{
			this.cursorY = Math.max( 0, this.cursorY - 1 );
		}
		else if ( this.canvas.isKeyHeld( KEY_DOWN ) )
		{
			this.cursorY = Math.min( 9, this.cursorY + 1 );
		}
		else if ( this.canvas.isKeyHeld( KEY_LEFT ) )
		{
			this.cursorX = Math.max( 0, this.cursorX - 1 );
		}
		else if ( this.canvas.isKeyHeld( KEY_RIGHT ) )
		{
			this.cursorX = Math.min( 8, this.cursorX + 1 );
		}
		else if ( this.canvas.isKeyHeld( KEY_BACK ) )
		{
			this.selected = -1;
		}
		else if ( this.canvas.isKeyHeld( KEY_PICK ) )
		{
			int sq = this.cursorSquare();
			int piece = position.cells[sq];
			// Picking one's own piece selects it; any other point is the target for the current
			// selection, which is cleared either way.
			if ( piece != 0 && Position.side( piece ) == this.playerSide )
			{
				this.selected = sq;
			}
			else if ( this.selected >= 0 )
			{
				int move = Position.move( this.selected, sq );
				this.selected = -1;
				// A move against the pieces' rules is dropped without a word; one that follows
				// them but leaves the general exposed only raises the notice.
				if ( position.isPseudoLegal( move ) )
				{
					if ( position.exposesGeneral( move ) )
					{
						showNotice = true;
					}
					else
					{
						play( move );
					}
				}
			}
		}
	}

	private void play( int move )
	{
		// Board.play works on a copy of the cells, so a board already stored in a slot keeps its
		// layout.
		this.board.play( move );
		savedTurn = this.board.position.turn;
		savedStep++;
		// the side to move with no legal move has lost
		if ( this.board.position.legalMoves( this.moveList ) == 0 )
		{
			// The turn has already passed, so the side without a move is the one to move; when
			// that is the player, the player has lost.
			this.phase = savedTurn == this.playerSide ? 2 : 1;
		}
	}

	// leaves the game by the way it began
	private void finish()
	{
		boolean won = this.phase == 1;
		// The flags are tested in this order: story game, hero mode, puzzle, then campaign; only
		// the story and campaign branches use the result.
		if ( XiangqiCanvas.newGame )
		{
			if ( won )
			{
				XiangqiCanvas.dialogActive = false;
				XiangqiCanvas.startDialog( WIN_LINES[this.canvas.currentPhase / 2] );
				this.canvas.setState( (byte) 27 );
			}
			else
			{
				this.canvas.setState( (byte) 26 );
			}
		}
		else if ( XiangqiCanvas.playingGame )
		{
			this.canvas.setState( (byte) 3 );
		}
		else if ( this.opening >= 0 )
		{
			this.canvas.setState( (byte) 21 );
		}
		else
		{
			if ( won )
			{
				// cleared is indexed by side and then mapIndex + 9 * level, e.g. mapIndex 3 at
				// level 2 marks entry 21 of the player's side.
				cleared[this.playerSide][this.canvas.mapIndex + 9 * this.canvas.level] = true;
			}
			SaveManager.saveResult( this.opponent, won );
			this.canvas.setState( (byte) 15 );
		}
	}

	private void updateMenu()
	{
		int count = this.choosingSlot ? 3 : MENU_ITEMS.length;
		if ( this.canvas.isKeyHeld( KEY_UP ) )
		{
			// Adding count - 1 steps back with wrap-around: from item 0 of 7 to item 6.
			this.menuIndex = ( this.menuIndex + count - 1 ) % count;
		}
		else if ( this.canvas.isKeyHeld( KEY_DOWN ) )
		{
			this.menuIndex = ( this.menuIndex + 1 ) % count;
		}
		else if ( this.canvas.isKeyHeld( KEY_BACK ) )
		{
			if ( this.choosingSlot )
			{
				this.choosingSlot = false;
				// Back from the slot list returns to the save item that opened it.
				this.menuIndex = 1;
			}
			else
			{
				pauseMenu = false;
			}
		}
		else if ( this.canvas.isKeyHeld( KEY_OK ) )
		{
			if ( this.choosingSlot )
			{
				// The list stays open after a save so the confirmation line can show which slot
				// was used.
				SaveManager.saveSlot( this.menuIndex, this );
				this.savedSlot = this.menuIndex;
				return;
			}
			switch ( this.menuIndex )
			{
				case 0:
					pauseMenu = false;
					break;
				case 1:
					this.choosingSlot = true;
					this.menuIndex = 0;
					this.savedSlot = -1;
					break;
				case 2:
					this.canvas.setState( (byte) 19 );
					break;
				case 3:
					this.canvas.setState( (byte) 5 );
					break;
				case 4:
					this.canvas.setState( (byte) 6 );
					break;
				case 5:
					this.canvas.setState( (byte) 111 );
					break;
				default:
					this.canvas.setState( (byte) 33 );
					break;
			}
		}
	}

	public final void paint( Graphics g )
	{
		Font font = ResourceLoader.textFont;
		g.setClip( 0, 0, 240, 320 );
		g.setFont( font );
		g.setColor( 208, 159, 110 );
		g.fillRect( 0, 0, 240, 320 );
		g.setColor( 0x5A3A1A );
		// Ten ranks span the full width; the inner files break at the river between rows 4 and 5,
		// while the edge files run through.
		for ( int row = 0; row < 10; ++row )
		{
			g.drawLine( LEFT, TOP + row * CELL, LEFT + 8 * CELL, TOP + row * CELL );
		}
		for ( int col = 0; col < 9; ++col )
		{
			int x = LEFT + col * CELL;
			if ( col == 0 || col == 8 )
			{
				g.drawLine( x, TOP, x, TOP + 9 * CELL );
			}
			else
			{
				g.drawLine( x, TOP, x, TOP + 4 * CELL );
				g.drawLine( x, TOP + 5 * CELL, x, TOP + 9 * CELL );
			}
		}
		for ( int palace = 0; palace < 2; ++palace )
		{
			// Palace diagonals across rows 0 to 2 and rows 7 to 9.
			int y = TOP + palace * 7 * CELL;
			g.drawLine( LEFT + 3 * CELL, y, LEFT + 5 * CELL, y + 2 * CELL );
			g.drawLine( LEFT + 5 * CELL, y, LEFT + 3 * CELL, y + 2 * CELL );
		}
		// The river labels sit half a cell below row 4.
		g.drawString( "楚 河", LEFT + 2 * CELL, TOP + 4 * CELL + CELL / 2, Graphics.HCENTER | Graphics.BASELINE );
		g.drawString( "汉 界", LEFT + 6 * CELL, TOP + 4 * CELL + CELL / 2, Graphics.HCENTER | Graphics.BASELINE );
		byte[] cells = this.board.position.cells;
		for ( int sq = 0; sq < 90; ++sq )
		{
			if ( cells[sq] != 0 )
			{
				int x = screenX( sq );
				int y = screenY( sq );
				g.setColor( sq == this.selected ? 0xFFF080 : 0xF0D8A0 );
				g.fillArc( x - 11, y - 11, 22, 22, 0, 360 );
				int color = Position.side( cells[sq] ) == 0 ? 0xC00000 : 0x000000;
				g.setColor( color );
				g.drawArc( x - 11, y - 11, 22, 22, 0, 360 );
				// The cell byte is the index into PIECE_NAMES.
				g.drawChar( PIECE_NAMES.charAt( cells[sq] ), x, y - font.getHeight() / 2, Graphics.HCENTER
						| Graphics.TOP );
			}
		}
		int last = this.board.lastMove();
		if ( last >= 0 )
		{
			g.setColor( 0x2060C0 );
			// The last move's start gets a small square and its end a larger one.
			mark( g, last >> 8, 4 );
			mark( g, last & 0xFF, 13 );
		}
		g.setColor( 0x00A000 );
		mark( g, cursorSquare(), 12 );
		g.setColor( 0x000000 );
		g.drawString( status(), 120, 8, Graphics.HCENTER | Graphics.TOP );
		g.drawString( "菜单", 4, 318, Graphics.LEFT | Graphics.BOTTOM );
		if ( pauseMenu )
		{
			paintMenu( g, font );
		}
	}

	private String status()
	{
		// The result comes first, then the notice, then check and whose turn it is.
		if ( this.phase == 1 )
		{
			return "你赢了！";
		}
		if ( this.phase == 2 )
		{
			return "你输了！";
		}
		if ( showNotice )
		{
			return "请三思！";
		}
		Position position = this.board.position;
		String check = position.inCheck( position.turn ) ? "将军！" : "";
		return check + ( position.turn == this.playerSide ? "轮到你走" : "电脑思考中..." );
	}

	private int screenX( int sq )
	{
		// Mirrored for black, so the player's pieces sit at the bottom of the screen.
		return LEFT + CELL * ( this.playerSide == 0 ? sq % 9 : 8 - sq % 9 );
	}

	private int screenY( int sq )
	{
		return TOP + CELL * ( this.playerSide == 0 ? sq / 9 : 9 - sq / 9 );
	}

	// the corners of a square of half size around the point
	private void mark( Graphics g, int sq, int size )
	{
		int x = screenX( sq );
		int y = screenY( sq );
		// A square with sides of 2 * size, centred on the point.
		g.drawRect( x - size, y - size, size * 2, size * 2 );
	}

	private void paintMenu( Graphics g, Font font )
	{
		int count = this.choosingSlot ? 3 : MENU_ITEMS.length;
		int lineHeight = font.getHeight() + 4;
		// The panel holds count lines plus one for the save confirmation, centred on y 160.
		int top = 160 - ( count + 1 ) * lineHeight / 2;
		g.setColor( 0x402010 );
		g.fillRect( 50, top - 4, 140, ( count + 1 ) * lineHeight + 8 );
		g.setColor( 0xFFFFFF );
		g.drawRect( 50, top - 4, 140, ( count + 1 ) * lineHeight + 8 );
		for ( int i = 0; i < count; ++i )
		{
			// Slots are numbered from 1, with a marker when SaveManager holds no save for the
			// slot.
			String item = this.choosingSlot ? "存档" + ( i + 1 ) + ( SaveManager.slotUsed[i] ? "" : " <空>" )
					: MENU_ITEMS[i];
			g.setColor( i == this.menuIndex ? 0xFFE040 : 0xFFFFFF );
			g.drawString( item, 120, top + i * lineHeight, Graphics.HCENTER | Graphics.TOP );
		}
		if ( this.savedSlot >= 0 )
		{
			g.setColor( 0x80FF80 );
			g.drawString( "已保存到存档" + ( this.savedSlot + 1 ), 120, top + count * lineHeight, Graphics.HCENTER
					| Graphics.TOP );
		}
	}
}
