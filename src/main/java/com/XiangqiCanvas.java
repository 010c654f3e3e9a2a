package com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class XiangqiCanvas extends Canvas implements Runnable
{
	private boolean running = true;
	public static boolean newGame;
	public static boolean loadGame;
	private Image backBuffer;
	private int offsetX;
	private int offsetY;
	private byte gameState = 0;
	private Tmpmidlet midlet;
	private int transitionTick = -5;
	private TextBox helpBox;
	private ChessGame currentGame;
	private SaveManager saveData;
	public static boolean playingGame;
	private TextBox textBox = new TextBox();
	private int[] savedOptions = new int[8];
	public boolean redFirst = true;
	private int flashTimer;
	private boolean showSaveMessage;
	private int loadProgress;
	public static boolean paused;
	private int pressTick;
	private boolean showMenuBg = false;
	private byte savedState = 0;
	private byte initialState = 0;
	public String[] openingNames = { "\u9e3f\u95e8\u5bb4", "\u5f6d\u57ce\u4e4b\u6218", "\u6697\u6e21\u9648\u4ed3",
			"\u6708\u4e0b\u8ffd\u97e9\u4fe1", "\u4e2d\u5206\u5929\u4e0b", "\u5793\u4e0b\u51b3\u6218",
			"\u9738\u738b\u522b\u59ec", "\u4e1c\u57ce\u4e4b\u6218", "\u70e7\u725b\u51ff\u57ce",
			"\u7fa4\u9f20\u4e89\u7a74", "\u63a8\u5f3a\u6276\u5f31", "\u56db\u9762\u695a\u6b4c",
			"\u56fd\u5eb6\u5175\u5f3a", "\u5175\u8d35\u62d9\u901f", "\u58eb\u9a6c\u5982\u4e91",
			"\u8ba1\u5b9a\u5343\u91cc", "\u9f99\u7ffb\u6f6d\u5e95", "\u51b3\u7b56\u4e5d\u91cd",
			"\u9547\u538b\u8fdc\u5ead", "\u7cbe\u5fe0\u62a5\u56fd", "\u5367\u85aa\u5c1d\u80c6",
			"\u72ec\u6b65\u51fa\u8425", "\u80cc\u6c34\u6218\u80dc", "\u7fa4\u864e\u4e89\u9910",
			"\u5012\u8f6c\u5e72\u6208", "\u89c1\u5371\u81f3\u547d", "\u4e03\u96c4\u4e89\u9738" };
	private int selectedSlot;
	public boolean vsComputer;
	private Random random = new Random();
	private static int opponentA = 3;
	private static int opponentB = 4;
	// opponent pairs per story chapter
	private static int[] storyOpponents = { 3, 4, 1, 3, 0, 4, 2, 5, 5, 1, 1, 0, 3, 0, 1, 2, 5, 2,
			1, 0, 0, 1, 1, 5, 5, 1 };
	private int xiaoheSlide;
	private int liubangSlide;
	private int yujiSlide;
	private int redOffset;
	private int redOffset2;
	private int strikeFrame;
	private int strikeCount;
	private boolean xiaoheActive;
	private boolean yujiActive;
	private boolean liubangActive;
	private boolean coverActive = true;
	private int coverPhase;
	private static int canjuIndex;
	private static int drawCanjuIndex;
	private static int canjuCount = 5;
	private int[] levelUnlocked = { 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };
	private boolean showUnlockMsg = false;
	public byte level;
	private int slideX;
	private int rankCount = 6;
	private int slideTargetY = 180;
	private byte slideSpeed = 3;
	private boolean slideMoving;
	private byte selectedHero;
	private byte introStep;
	private int introX;
	private byte introFrame;
	private boolean introDone;
	public int mapIndex;
	private int[][] mapPositions = { { 108, 316 }, { 224, 257 }, { 344, 263 }, { 334, 196 },
			{ 355, 92 }, { 450, 157 }, { 528, 252 }, { 474, 404 }, { 175, 374 } };
	private int mapX;
	private int mapY;
	private int mapTargetX;
	private int mapTargetY;
	private int pieceOffsetX;
	private int pieceOffsetY;
	private byte pieceAnim;
	private byte inkFrame;
	private int mapNameClipW;
	private int mapNameClipH;
	public boolean mapMoved = true;
	private boolean scrollLeft;
	private boolean scrollUp;
	public boolean needScrollSetup = true;
	public boolean mapArrived;
	public boolean mapScrollDoneX;
	public boolean mapScrollDoneY;
	private boolean pieceLeft;
	private boolean pieceUp;
	public int menuOffset = -240;
	public static int selectedIndex = 0;
	private int modeSelected = 0;
	private int optionIndex = 0;
	private int[] optionValues = new int[8];
	private static final String[][] optionChoices = {
			{ "\u5148\u624b\u9009\u62e9", "\u6211\u5148\u6765", "\u7535\u8111\u5148\u4e0b" },
			{ "\u68cb \u5b50", "\u7ea2", "\u9ed1" },
			{ "\u624b\u673a\u6c34\u5e73", "\u7b80\u5355", "\u666e\u901a", "\u56f0\u96be" },
			{ "\u5148\u624b\u8ba9\u5b50", "\u5426", "\u8ba9\u4e5d\u5b50", "\u662f" },
			{ "", "0", "1", "2" },
			{ "", "0", "1", "2" },
			{ "", "0", "1", "2" } };
	public boolean phoneFirst = false;
	public static boolean playBlack = false;
	private int handicap = 0;
	public int chariotsGiven;
	public int horsesGiven;
	public int cannonsGiven;
	public boolean giveNine;
	public static int phoneLevel = 0;
	private byte optionTick;
	private byte animFrame;
	private int titleCursor = 0;
	private int scrollPos = 0;
	private int[] menuIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	private int[] menuPositionsY = { 65, 65, 65, 65, 65, 65, 65, 65, 65 };
	private int[] menuRegion = { 63, 96, 117, 0, 63, 159 };
	private byte keyHeld;
	private byte keyHeld2;
	private long lastFrameTime;
	private int introTick;
	public byte selectedMode;
	public static int selectedGameIndex;
	private int heldKeys = 0;
	public int pressedKeys = 0;
	private int releasedKeys = 0;
	private int pressedThisFrame = 0;
	private int releasedThisFrame = 0;
	private int pointerX = -1;
	private int pointerY = -1;
	private boolean pointerReady = true;
	private static final String[] storyLines = {
			"   \u7531\u5176\u6bcd\u4eb2\u6276\u517b\u957f\u5927\uff0c\u72ec\u7acb\u81ea\u4e3b\u3002\u5bf9\u8c61\u68cb\u6709\u7740\u72ec\u7279\u7684\u89c1\u89e3\uff0c\u6c38\u8fdc\u4e0d\u670d\u8f93\u3002 \n\n\u64c2\u53f0\uff1a\u5f00\u6e20\u5f15\u6c34",
			"   \u535a\u5b66\u591a\u624d\uff0c\u4f46\u75db\u6068\u5f53\u4eca\u4e16\u4e8b\uff0c\u72ec\u81ea\u9690\u5c45\u4e8e\u5c71\u91ce\u3002\u68cb\u827a\u9ad8\u8d85\uff0c\u66fe\u4f20\u4e0e\u68cb\u4ed9\u5bf9\u5f08\u8fc7\u4e09\u5929\u4e09\u591c\uff0c\u4f46\u7ed3\u5c40\u5374\u4e0d\u4e3a\u4eba\u77e5\u3002\n\n\u64c2\u53f0\uff1a\u8fb9\u5352\u6210\u529f",
			"   \u5f90\u5929\u50b2\u624b\u4e0b\u4e00\u5927\u5c06\uff0c\u6b66\u529f\u9ad8\u8d85\uff0c\u6709\u4e07\u4eba\u4e0d\u6321\u4e4b\u52c7\uff0c\u5e38\u4e0e\u5f90\u5929\u50b2\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a\u8fd0\u7b79\u51b3\u80dc",
			"   \u5218\u738b\u5e9c\u7684\u738b\u7237\uff0c\u4e3a\u4eba\u548c\u7766\uff0c\u5bf9\u4eba\u53ef\u4eb2\uff0c\u5728\u8c61\u68cb\u754c\u6709\u7740\u4e00\u5b9a\u7684\u540d\u58f0\u3002 \n\n\u64c2\u53f0\uff1a\u58eb\u5352\u661f\u6563",
			"   \u7edd\u4e16\u7f8e\u5973\uff0c\u6e29\u67d4\u53ef\u7231\uff0c\u8d24\u6dd1\u5927\u65b9\u3002\u9999\u51cc\u4ece\u5c0f\u5c31\u68cb\u827a\u7cbe\u6e5b\uff0c\u79f0\u53ea\u8981\u6709\u4eba\u80fd\u591f\u6218\u80dc\u5979\uff0c\u76f8\u8c8c\u4e0d\u662f\u592a\u4e11\u4e4b\u4eba\uff0c\u5c31\u53ef\u4ee5\u767b\u95e8\u8fce\u5a36\u5979\u3002\u4e0d\u5c11\u7537\u5b50\u6155\u5176\u7f8e\u8272\u7eb7\u7eb7\u767b\u95e8\u5e94\u6218\uff0c\u4f46\u90fd\u88ab\u5979\u6253\u8d25\u3002 \n\n\u64c2\u53f0\uff1a\u56db\u4e03\u5e76\u5217",
			"   \u5f90\u5929\u50b2\u624b\u4e0b\u4e00\u5927\u5c06\uff0c\u6df1\u601d\u719f\u8651\uff0c\u9887\u5177\u8c0b\u7565\uff0c\u5e38\u4e8e\u5f90\u5929\u50b2\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a\u7ffb\u6c5f\u6405\u6d77",
			"   \u4efb\u804c\u9547\u8fdc\u5c06\u519b\uff0c\u4e3a\u4eba\u7c97\u4e2d\u6709\u7ec6\uff0c\u7a7a\u95f2\u65f6\u95f4\u5e38\u4e8e\u624b\u4e0b\u5bf9\u5f08\u68cb\u5c40\u3002 \n\n\u64c2\u53f0\uff1a \u53cc\u8776\u7ffb\u98ce",
			"   \u4e3a\u4eba\u7c97\u66b4\uff0c\u4f46\u6027\u683c\u5341\u5206\u8c6a\u723d\uff0c\u53ea\u8981\u670b\u53cb\u51fa\u4e8b\u4e00\u5b9a\u9f0e\u529b\u76f8\u52a9\u3002\u53f2\u4e0b\u7684\u4e00\u624b\u597d\u68cb\uff0c\u68cb\u8def\u6781\u5177\u529f\u51fb\u6027\u3002 \n\n\u64c2\u53f0\uff1a\u8c6a\u5e05\u5fc3\u670d",
			"   \u7ad9\u5728\u68cb\u754c\u9876\u5cf0\uff0c\u4f20\u8bf4\u4e2d\u8c1c\u4e00\u6837\u7684\u4eba\u7269\uff0c\u5f88\u5c11\u6709\u4eba\u80fd\u89c1\u5230\u4ed6\u4e00\u9762\u3002 \n\n\u64c2\u53f0\uff1a\u767b\u9ad8\u5c65\u9669" };
	private static Player currentPlayer;
	public static boolean soundOn;
	private static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
	private static String currentMusic = "";
	private String[] dialogLines = { "\u0003\u5b9d\u7389\uff01\u4f60\u8981\u53bb\u54ea\u91cc\uff1f",
			"\0\u53bb\u627e\u59d0\u59d0\u4eec\u73a9\u554a\u3002",
			"\u0003\u4f60\u8fd9\u4e2a\u5c0f\u9b3c\uff0c\u6574\u5929\u5c31\u77e5\u9053\u73a9\uff0c\u6709\u6ca1\u6709\u80cc\u68cb\u8c31\u554a\uff1f",
			"\0\u6ca1\u6709\u3002",
			"\u0003\u6ca1\u6709\u8fd8\u8bf4\u7684\u8fd9\u4e48\u7406\u76f4\u6c14\u58ee\uff01\u8fd8\u4e0d\u53bb\u80cc\uff01",
			"\0\u6211\u90fd\u4e0d\u660e\u767d\u80cc\u90a3\u4e9b\u6709\u4ec0\u4e48\u7528\u554a\uff1f",
			"\u0003\u5e9f\u8bdd\uff0c\u4f60\u4e0d\u80cc\u68cb\u8c31\u4f60\u7684\u68cb\u827a\u600e\u4e48\u53ef\u80fd\u6709\u8fdb\u6b65\u3002",
			"\0\u662f\u8fd9\u6837\u5417...\u6211\u5f88\u6000\u7591\u3002",
			"\u0003\u4f60\u8fd9\u5c0f\u9b3c\uff0c\u53e3\u6c14\u771f\u4e0d\u5c0f\uff0c\u54b1\u4fe9\u6765\u5207\u78cb\u4e00\u4e0b\uff1f",
			"\0\u597d\u554a\uff0c\u90a3\u5c31\u8bf7\u591a\u591a\u8d50\u6559\u4e86\u3002",
			"\u0003\uff08\u770b\u4ed6\u81ea\u4fe1\u6ee1\u6ee1\u7684\u6837\u5b50\uff0c\u5e94\u8be5\u662f\u591a\u5c11\u6709\u4e9b\u8fdb\u6b65\u624d\u662f\u3002\uff09",
			"\0\u55ef\uff1f\u4f60\u8bf4\u4ec0\u4e48\uff1f",
			"\u0003\u6ca1\u4ec0\u4e48\uff0c\u5f00\u59cb\u5427\uff01", "\0\u597d\uff01 ",
			"\u0012\u662f\u5426\u5b58\u50a8\u6e38\u620f\u5e76\u7ee7\u7eed\u4e0b\u4e00\u7ae0\u8282\uff1f",
			"\u0012\u4fdd\u5b58\u6210\u529f\uff01\uff01\u51c6\u5907\u8fdb\u5165\u4e0b\u4e00\u7ae0\u8282",
			"\u0003\u6211\u8f93\u4e86\uff0c\u54c8\u54c8\u54c8\u54c8\u3002",
			"\0\u60a8\u5206\u660e\u5c31\u662f\u5728\u8ba9\u6211\uff0c\u771f\u65e0\u804a\u3002",
			"\u0003\u672c\u6765\u5c31\u53ea\u662f\u4e3a\u4e86\u8bd5\u8bd5\u4f60\u7684\u68cb\u827a\uff0c\u770b\u6765\u771f\u662f\u6709\u8fdb\u6b65\u3002",
			"\0\u90a3\u662f\u5f53\u7136\u3002", "\u0003\u4f46\u662f\u8fd8\u662f\u8981\u80cc\u68cb\u8c31\u3002",
			"\0\u554a\uff01\u4e3a\u4ec0\u4e48\u554a...",
			"\u0003\u522b\u95ee\u4e3a\u4ec0\u4e48\uff0c\u5c31\u51ed\u4f60\u73b0\u5728\u534a\u74f6\u918b\u7684\u6c34\u5e73\uff0c\u80fd\u8d62\u4f60\u7684\u4eba\u592a\u591a\u3002",
			"\0\u6709\u8c01\u8fd8\u80fd\u8d62\u6211\uff1f\u6211\u53bb\u6311\u6218\u5979\uff01",
			"\u0003\u5475\u5475\uff0c\u4f60\u81ea\u5df1\u53bb\u95ee\u5427\u3002",
			"\u0002\u5b9d\u7389\uff0c\u4f60\u6765\u5566\uff0c\u5feb\u8ddf\u6211\u8bb2\u8bb2\u8fd9\u4e2a\u68cb\u5c40\u600e\u4e48\u89e3\uff1f",
			"\0\u6700\u8fd1\u5927\u5bb6\u600e\u4e48\u90fd\u8fd9\u4e48\u75f4\u8ff7\u4e8e\u8c61\u68cb\u554a...",
			"\u0002\u8c61\u68cb\u76ca\u8111\uff0c\u8fd8\u80fd\u4fee\u751f\u517b\u6027...",
			"\0\u597d\u5566\u597d\u5566\uff0c\u522b\u8bf4\u4e86\uff0c\u6211\u89e3\u5c31\u662f\u4e86\uff01",
			"\u0002\u54a6\uff1f\u5b9d\u7389\u4f60\u7684\u8138\u7ea2\u4e86\u5462...",
			"\0\u554a\uff0c\u624d\u6ca1\u6709\u3002",
			"\u0002\u8fd8\u4f1a\u5bb3\u7f9e\u554a\uff0c\u563b\u563b\u3002",
			"\0\u771f\u662f\u4e2a\u5570\u55e6\u7684\u5973\u4eba...",
			"\u0002\u597d\u4e86\uff0c\u6211\u4e0d\u6253\u6270\u4f60\u4e86\uff0c\u5168\u529b\u4ee5\u8d74\u5427\u3002",
			"\u0002\u54c7\uff0c\u4f60\u771f\u7684\u89e3\u5f00\u4e86\uff0c\u597d\u5389\u5bb3\u3002",
			"\0\u563f\u563f\uff0c\u8fd9\u4e2a\u4e00\u822c\u5566\u3002", "\u0003\u5b9d\u7389!",
			"\0\u8fd9\u4e2a\u8001\u592a\u5a46\u771f\u662f\u9634\u9b42\u4e0d\u6563\u554a...",
			"\u0003\u542c\u8bf4\u4f60\u7684\u68cb\u827a\u6709\u7cbe\u8fdb\uff0c\u4eca\u5929\u6211\u5c31\u7ed9\u4f60\u4ecb\u7ecd\u4e2a\u65b0\u7684\u5bf9\u624b\u3002",
			"\0\u54ce\u54df...",
			"\u0003\u8fd9\u53ef\u662f\u6211\u4eec\u7684\u738b\u5927\u7ba1\u5bb6\uff0c\u5979\u4e0b\u8c61\u68cb\u7684\u65f6\u5019\u4f60\u8fd8\u5728\u5a18\u80ce\u91cc\u5462\u3002",
			"\0\u90a3\u8fd8\u548c\u6211\u5207\u78cb\u4ec0\u4e48\u554a...",
			"\u0003\u8c61\u68cb\u4e0a\u4e0d\u5206\u8f88\u5206\u7684\u561b\u3002",
			"\u0004\u5b9d\u7389\uff0c\u542c\u8bf4\u4f60\u73b0\u5728\u68cb\u827a\u4e86\u5f97\u554a\u3002",
			"\0\u4e00\u822c\uff0c\u975e\u5e38\u4e00\u822c\u3002",
			"\u0004\u4e0d\u8981\u8fd9\u4e48\u8c26\u865a\u4e86\uff0c\u542c\u8bf4\u5b9d\u9497\u7684\u8ff7\u5c40\u90fd\u8ba9\u4f60\u7ed9\u89e3\u5f00\u4e86\uff1f",
			"\0\u5012\u662f\u6709\u8fd9\u4e48\u56de\u4e8b...",
			"\u0004\u90a3\u53ef\u4e00\u5b9a\u5f97\u548c\u6211\u5207\u78cb\u4e00\u4e0b\u3002",
			"\0\u5514...\u8bf7\u8d50\u6559\u3002",
			"\u0004\u54ce\u5440\uff0c\u6211\u597d\u50cf\u8fd8\u771f\u662f\u8f93\u4e86\u3002",
			"\0\uff08\u660e\u660e\u5c31\u662f\uff0c\u8fd8\u8bf4\u4ec0\u4e48\u597d\u50cf...\uff09",
			"\u0004\u65e2\u7136\u4f60\u8fd9\u4e48\u5389\u5bb3\uff0c\u6211\u60f3\u4e5f\u53ef\u4ee5\u628a\u4f60\u4ecb\u7ecd\u7ed9\u90a3\u4e2a\u4eba\u4e86\uff01",
			"\0\u8fd8\u6709\u554a...\u600e\u4e48\u6ca1\u5b8c\u6ca1\u4e86\u7684...",
			"\u0004\u5979\u53ef\u662f\u6bd4\u6211\u8981\u5389\u5bb3\u5f97\u591a\u5594\uff0c\u4f60\u6765\u89c1\u8bc6\u4e00\u4e0b\u5427\u3002",
			"\u0005\u5b9d\u7389\u54e5\u54e5\uff0c\u8bf7\u591a\u591a\u6307\u6559\u3002",
			"\0\u554a...\u662f\u4f60\u554a...\u4f60\u5c31\u662f\u5979\u4eec\u8bf4\u7684\u9ad8\u624b\u5427\u3002",
			"\u0005\u6211\u5176\u5b9e\u4e5f\u4e0d\u662f\u4ec0\u4e48\u9ad8\u624b\u5566\u3002",
			"\0\u50cf\u4f60\u8fd9\u6837\u8c26\u865a\u7684\u4e00\u822c\u90fd\u662f\u9ad8\u624b\u4e86\u3002",
			"\u0005\u5982\u679c\u4f60\u8981\u662f\u8f93\u7ed9\u6211\u4e86\uff0c\u4f60\u8981\u7b54\u5e94\u6211\u4e00\u4e2a\u613f\u671b\u54e6\u3002",
			"\0\uff08\u6709\u70b9\u4e0d\u597d\u7684\u9884\u611f...\uff09",
			"\u0005\u597d\u4e0d\u597d\u554a\uff0c\u5b9d\u7389\u54e5\u54e5\uff1f",
			"\0\u6211\u4e0d\u4f1a\u8f93\u7ed9\u4f60\u7684\u3002", "\0\u627f\u8ba9\u4e86\u3002",
			"\u0005\u6ca1\u53ef\u80fd\u554a\uff0c\u6211\u5c45\u7136\u8f93\u4e86\uff01",
			"\0\u80dc\u8d25\u65e0\u5e38\u561b\uff0c\u5475\u5475\u3002",
			"\u0005\u54ce...\u6211\u56de\u53bb\u4ee5\u540e\u4e00\u5b9a\u88ab\u738b\u5927\u7ba1\u5bb6\u63cd\u6b7b\u7684\u3002",
			"\0\u554a...\u8fd9\u4e48\u60e8\u554a\u3002",
			"\u0005\u54ce\uff0c\u7b97\u4e86\uff0c\u6280\u4e0d\u5982\u4eba\uff0c\u6ca1\u4ec0\u4e48\u597d\u62b1\u6028\u7684\u3001",
			"\0\u73b0\u5728\u4e3d\u6625\u9662\u8fd8\u6709\u6bd4\u4f60\u68cb\u827a\u66f4\u9ad8\u7684\u4eba\u5417\uff1f",
			"\u0005\u5f53\u7136\u6709\uff0c\u9edb\u7389\u5c0f\u59d0\u5c31\u662f\u554a\u3002",
			"\0\u6797\u59d1\u5a18\uff1f\u5979\u4e5f\u4f1a\u4e0b\u8c61\u68cb\u5417\uff1f",
			"\u0005\u4f55\u6b62\u4f1a\u4e0b\u554a\uff0c\u5979\u8fd8\u4ece\u6765\u6ca1\u6709\u8f93\u8fc7\u5462\uff01",
			"\u0003\u5b9d\u7389\uff01", "\0\u54ce\u54df\uff0c\u9976\u4e86\u6211\u5427\u3002",
			"\u0003\u522b\u5bb3\u6015\u554a\uff0c\u4eca\u5929\u662f\u6709\u4e2a\u4e8b\u60c5\u8981\u62dc\u6258\u4f60\u3002",
			"\0\u4ec0\u4e48\u4e8b\uff1f",
			"\u0003\u8fd9\u4e2a\u68cb\u5c40\u662f\u6211\u4ece\u9edb\u7389\u90a3\u513f\u62ff\u6765\u7684\uff0c\u4f46\u6211\u59cb\u7ec8\u7834\u89e3\u4e0d\u4e86\u3002",
			"\0\u90a3\u6211\u4e5f\u7834\u89e3\u4e0d\u4e86\uff0c\u7b97\u4e86\u5427\u3002",
			"\u0003\u542c\u6211\u8bf4\u5b8c\u554a\uff0c\u5982\u679c\u4f60\u8981\u80fd\u7834\u4e86\u8fd9\u68cb\u5c40\uff0c\u9edb\u7389\u5979\u5c31\u613f\u610f\u4e0e\u4f60\u4e00\u8d77\u5207\u78cb\u68cb\u827a\u5594\u3002",
			"\0\u554a\uff01\u662f\u771f\u7684\u53ef\u4ee5\u548c\u6797\u59d1\u5a18\u9762\u5bf9\u9762\u5207\u78cb\uff1f",
			"\u0003\u5f53\u7136\u4e86\u3002", "\0\u90a3\u5c31\u8d76\u7d27\u5f00\u59cb\u5427\uff01",
			"\u0003\u4f60\u771f\u662f\u4e2a\u5929\u624d\u554a\uff0c\u53c8\u88ab\u4f60\u89e3\u5f00\u4e86\u3002",
			"\0\u54c7\u54c8\u54c8\u54c8\uff0c\u73b0\u5728\u6211\u53ef\u4ee5\u53bb\u89c1\u6797\u59d1\u5a18\u4e86\u5427\u3002",
			"\u0003\u770b\u4f60\u8fd9\u5174\u594b\u7684\u6837\u5b50...",
			"\0\u54c8\u54c8\u54c8\u54c8...\u6211\u6709\u5f88\u5174\u594b\u5417\uff1f",
			"\u0003\uff08\u5b9d\u7389\u641e\u4e0d\u597d\u771f\u7684\u80fd\u8d62\u5f97\u4e86\u5979\u3002\uff09",
			"\0\uff08\u6797\u59d1\u5a18\uff0c\u6211\u6765\u5566\uff01\uff09",
			"\u0001\u8d3e\u516c\u5b50\uff0c\u8bf7\u591a\u6307\u6559\u3002",
			"\0\u55ef\uff0c\u8bf7\u591a\u6307\u6559\u3002\uff08\u6797\u59d1\u5a18\u771f\u662f\u8c26\u865a\u554a\u3002\uff09",
			"\u0001\u5728\u54b1\u4fe9\u4e0b\u68cb\u4e4b\u524d\uff0c\u6211\u60f3\u5148\u8ba9\u8d3e\u516c\u5b50\u7834\u89e3\u4e00\u4e2a\u8ff7\u5c40\u3002",
			"\0\u5f53\u7136\u53ef\u4ee5\u3002",
			"\u0001\u5982\u679c\u80fd\u7834\u89e3\u5f97\u4e86\uff0c\u6211\u518d\u4e0e\u4f60\u5bf9\u5f08\u3002",
			"\0\u5f53\u7136\u53ef\u4ee5\u3002",
			"\u0001\u771f\u662f\u81ea\u4fe1\u6ee1\u6ee1\u554a\uff0c\u90a3\u5c31\u5f00\u59cb\u5427\u3002",
			"\u0001\u8d3e\u516c\u5b50\u771f\u662f\u5389\u5bb3\u3002",
			"\0\u563b\u563b\uff0c\u73b0\u5728\u54b1\u4fe9\u53ef\u4ee5\u5f00\u59cb\u4e86\u5427\uff1f",
			"\u0001\u55ef\uff0c\u53ef\u4ee5\u3002\u4f46\u662f\u73b0\u5728\u5f00\u59cb\u624d\u662f\u771f\u6b63\u7684\u6311\u6218\u54e6\u3002",
			"\0\u4ec0\u4e48\u610f\u601d\uff1f",
			"\u0001\u521a\u624d\u7684\u8ff7\u5c40\u662f\u6211\u8bbe\u8ba1\u7684\u3002", "\0\u4ec0\u4e48\uff1f",
			"\u0001\u53ea\u662f\u4f5c\u4e3a\u4f60\u7684\u4e00\u4e2a\u5c0f\u6d4b\u9a8c\u3002",
			"\0\u4f60\u8fd9\u4e48\u5c0f\u5e74\u7eaa\u5c45\u7136\u5df2\u7ecf\u80fd\u8bbe\u4e0b\u8fd9\u79cd\u8ff7\u5c40\uff1f",
			"\u0001\u54b1\u4eec\u8fd8\u6ca1\u6709\u5f00\u59cb\u4e0b\uff0c\u4f60\u5df2\u7ecf\u628a\u4f60\u7684\u601d\u8def\u5168\u90fd\u66b4\u9732\u4e86\uff0c\u4f60\u89c9\u5f97\u4f60\u4f1a\u6709\u80dc\u7b97\u5417\uff1f",
			"\0\u770b\u4e0d\u51fa\u4f60\u8fd8\u771f\u662f\u72e1\u733e\u554a\u3002",
			"\u0001\u4e0d\u8fc7\u4f60\u4e5f\u4e0d\u7528\u9057\u61be\uff0c\u4f60\u5df2\u7ecf\u5f88\u5389\u5bb3\u4e86\u3002",
			"\0\uff08\u53ef\u6076\uff0c\u8fd8\u4e0d\u80fd\u653e\u5f03...\uff09",
			"\u0001\u600e\u4e48\u4e86\uff1f\u8fd8\u4e0d\u8ba4\u8f93\u5417\uff1f",
			"\0\u6211\u7edd\u4e0d\u8ba4\u8f93\uff01\u6765\u5427\u3002", "\u0001\u4f60\u7adf\u7136...\uff01",
			"\0\u6211\u771f\u7684\u505a\u5230\u4e86...",
			"\u0001\u8d3e\u516c\u5b50\uff0c\u4f60\u7684\u68cb\u827a\u5df2\u7ecf\u5728\u6211\u4e4b\u4e0a\uff0c\u5c0f\u5973\u5b50\u6df1\u611f\u4f69\u670d\u3002",
			"\0\u563b\u563b\uff0c\u6797\u59d1\u5a18\uff0c\u54b1\u4eec\u73b0\u5728\u662f\u4e0d\u662f\u53ef\u4ee5\u8ba8\u8bba\u4e00\u4e9b\u8c61\u68cb\u4e4b\u5916\u7684\u4e8b\u60c5\u4e86\uff1f",
			"\u0012\u8c61\u68cb\u7684\u6545\u4e8b\u544a\u4e00\u6bb5\u843d\uff0c\u8d3e\u5b9d\u7389\u548c\u6797\u9edb\u7389\u5728\u5207\u78cb\u68cb\u827a\u4e2d\u6e10\u6e10\u4ea7\u751f\u611f\u60c5\uff0c\u540e\u6765\u4e24\u4eba\u5728\u4e00\u8d77\uff0c\u6210\u4e3a\u4e86\u4e00\u5bf9\u4ee4\u4eba\u7fa1\u6155\u7684\u8c61\u68cb\u9e33\u9e2f\u3002" };
	public static boolean dialogActive;
	private static int dialogId;
	private static int dialogTicks;
	private static int dialogWidthChars = 8;
	public int currentPhase = 0;
	private int pauseTick;
	// first dialog line of each story chapter
	private int[] stageSequence = { 0, 114, 25, 126, 36, 140, 54, 150, 72, 166, 88, 172, 99, 0 };
	private int portraitId = 1;
	private int selectedSide;
	private int newGameOption;
	private String[] introTexts = {
			"    \u79e6\u671d\u672b\u5e74\u5929\u4e0b\u5927\u4e71\uff0c\u5230\u5904\u51fa\u73b0\u5272\u636e\u52bf\u529b\uff0c\u5218\u90a6\u4e5f\u5728\u8fd9\u65f6\u5d1b\u8d77\u3002\u5c3d\u7ba1\u519b\u4e8b\u624d\u80fd\u65e0\u6cd5\u4e0e\u9879\u7fbd\u76f8\u6bd4\uff0c\u4f46\u77e5\u4eba\u5584\u7528\u7684\u5218\u90a6\u91cd\u7528\u8427\u4f55\uff0c\u97e9\u4fe1\u7b49\u4e0d\u4e16\u51fa\u7684\u519b\u4e8b\u5929\u624d\uff0c\u4f7f\u5f97\u4ed6\u548c\u9879\u7fbd\u4e4b\u95f4\u7684\u5b9e\u529b\u5dee\u8ddd\u6b63\u5728\u7f29\u5c0f\u3002",
			"    \u9879\u7fbd\u5f15\u5175\u897f\u5c60\u54b8\u9633\uff0c\u6740\u79e6\u964d\u738b\u5b50\u5a74\uff0c\u70e7\u79e6\u5bab\u5ba4\uff0c\u706b\u4e09\u6708\u4e0d\u706d\u3002\u5728\u7fa4\u96c4\u5e76\u7acb\u7684\u5c40\u52bf\u4e0b\uff0c\u9879\u7fbd\u4ecd\u7136\u662f\u6743\u503e\u5929\u4e0b\u7684\u6700\u5927\u52bf\u529b\u3002\u4ed6\u5206\u5c01\u5341\u516b\u738b\uff0c\u81ea\u7acb\u4e3a\u897f\u695a\u9738\u738b\uff0c\u5efa\u90fd\u5f6d\u57ce\u3002\u800c\u4ed6\u552f\u4e00\u7684\u5fc3\u8179\u4e4b\u60a3\uff0c\u5c31\u662f\u4e0e\u4ed6\u5171\u540c\u706d\u79e6\u7684\u6c49\u738b\u5218\u90a6\u3002" };
	private static Image lastImage;
	private static Image moreImage;
	private static int screenW = 240;
	private static int screenH = 320;
	public static boolean titleShown = true;
	// set while the game screen has been shown, so help and about return to it
	private static boolean openedFromGame = false;

	public XiangqiCanvas( Tmpmidlet tmpmidlet )
	{
		String[] heroBios = { "\u897f\u6c49\u5f00\u56fd\u529f\u81e3\uff0c\u6770\u51fa\u7684\u5927\u519b\u4e8b\u5bb6\u3002\u5c61\u6b21\u51fb\u8d25\u4e0d\u53ef\u4e00\u4e16\u7684\u695a\u519b\uff0c\u88ab\u540e\u4eba\u5949\u4e3a\u6218\u795e\u3002",
				"\u6c49\u9ad8\u7956\uff0c\u5e7f\u7eb3\u4e49\u58eb\uff0c\u4efb\u4eba\u552f\u8d24\uff0c\u6210\u5c31\u4e86\u4ed6\u7684\u5343\u79cb\u4f1f\u4e1a\u3002",
				"\u540d\u4e3a\u865e\u5999\u5f0b\uff0c\u9879\u7fbd\u7684\u7231\u59ec\u3002\u624d\u8c8c\u53cc\u5168,\u695a\u695a\u52a8\u4eba\u3002",
				"\u52e4\u594b\u597d\u5b66\uff0c\u601d\u60f3\u673a\u654f\uff0c\u5c61\u51fa\u5999\u8ba1\uff0c\u662f\u6c49\u519b\u7684\u7b2c\u4e00\u667a\u56ca\u3002",
				"\u9879\u7fbd\u7684\u5802\u5f1f,\u5251\u672f\u5bb6,\u7cbe\u901a\u591a\u79cd\u6b66\u827a\u7279\u522b\u662f\u5251\u672f\u3002",
				"\u897f\u695a\u9738\u738b\uff0c\u4e2d\u56fd\u53e4\u4ee3\u53f2\u4e0a\u52c7\u6218\u6d3e\u7684\u4ee3\u8868\u4eba\u7269\u3002" };
		setFullScreenMode( true );
		this.saveData = new SaveManager();
		SaveManager.init();
		this.midlet = tmpmidlet;
		centerView();
		setState( (byte) 17 );
		this.initialState = 17;
		System.out.println( "++++++++++++++++++++++++++++++++" + soundOn );
		this.backBuffer = Image.createImage( 240, 320 );
		this.helpBox = new TextBox();
		this.helpBox.setText(
				"2键:↑   4键:←" + " \n6键:→    8键:↓" + " \n5键:确定"
						+ " \n导航键:↑↓←" + " →\n中键:确定" + " \n左软键:菜单/确定"
						+ " \n右软键:返回", 20, 60, 200, 222, 5 );
		this.helpBox.setFont( ResourceLoader.textFont );
		Thread thread = new Thread( this );
		int[] settings = SaveManager.loadSettings();
		this.phoneFirst = settings[0] == 1;
		this.handicap = settings[1];
		phoneLevel = settings[2];
		this.optionValues[1] = 0;
		thread.start();
	}

	public final void setState( byte newState )
	{
		this.gameState = newState;
		drawCanjuIndex = 0;
		canjuIndex = 0;
		this.pointerX = -1;
		this.pointerY = -1;
		this.heldKeys = 0;
		this.pressedKeys = 0;
		this.releasedKeys = 0;
		this.pressedThisFrame = 0;
		this.releasedThisFrame = 0;
		ResourceLoader.clearCache();
		if ( this.gameState == 99 || this.gameState == 33 )
		{
			stopMusic();
		}
		else if ( this.gameState == 3 && soundOn )
		{
			this.playMusic( "sound", true, 1 );
		}
	}

	private void centerView()
	{
		int width = getWidth();
		int height = getHeight();
		if ( width > 240 )
		{
			this.offsetX = width - 240 >> 1;
		}
		if ( height > 320 )
		{
			this.offsetY = height - 320 >> 1;
		}
	}

	protected final void paint( Graphics graphics )
	{
		Graphics gBuffer = this.backBuffer.getGraphics();
		System.out.println( "GameState====" + this.gameState );
		switch ( this.gameState )
		{
			case 1: // logo
				ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "logo0" ), 0, 0, 240, 320, 0, 0, 0 );
				if ( this.introTick < 2 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 0, 0 );
				}
				else if ( this.introTick < 4 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 16, 0 );
				}
				else if ( this.introTick < 7 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 72, 0 );
				}
				else if ( this.introTick < 10 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 72, 0 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 0, 0, 166, 24, 0, -110, 93 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 32, 24, 208, 42, 0, 190, 125 );
				}
				else if ( this.introTick < 13 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 72, 0 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 0, 0, 166, 24, 0, -80, 93 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 32, 24, 208, 42, 0, 140, 125 );
				}
				else if ( this.introTick < 16 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 72, 0 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 0, 0, 166, 24, 0, -50, 93 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 32, 24, 208, 42, 0, 90, 125 );
				}
				else if ( this.introTick < 47 )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "tiao" ), 0, 72, 0 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 0, 0, 166, 24, 0, 5, 93 );
					ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "tm" ), 32, 24, 208, 42, 0, 32, 125 );
					if ( this.scrollPos % 80 != 0 )
					{
						gBuffer.drawImage( ResourceLoader.getImage( "ry" ),
								240 - ResourceLoader.getImage( "ry" ).getWidth() >> 1,
								190,
								0 );
					}
				}
				this.scrollPos += 8;
				if ( this.scrollPos >= 240 )
				{
					this.scrollPos = 0;
				}
				// clouds scrolling in opposite directions
				gBuffer.drawImage( ResourceLoader.getImage( "yun0" ),
						0 - this.scrollPos,
						320 - ResourceLoader.getImage( "yun0" ).getHeight(),
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "yun1" ),
						0 + this.scrollPos,
						320 - ResourceLoader.getImage( "yun1" ).getHeight(),
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "yun0" ),
						240 - this.scrollPos,
						320 - ResourceLoader.getImage( "yun0" ).getHeight(),
						0 );
				gBuffer.drawImage( loadImage( "yun1" ),
						-240 + this.scrollPos,
						320 - loadImage( "yun1" ).getHeight(),
						0 );
				break;
			case 3: // title menu
				openedFromGame = false;
				ChessGame.pauseMenu = false;
				drawTitle( gBuffer );
				if ( soundOn && !paused )
				{
					this.playMusic( "sound", true, 1 );
				}
				break;
			case 5: // controls help
				gBuffer.drawImage( loadImage( "logo0" ), 0, 0, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang2" ),
						( 240 - ResourceLoader.getImage( "kuang2" ).getWidth() ) / 2,
						33,
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "help" ),
						( 240 - ResourceLoader.getImage( "help" ).getWidth() ) / 2 + 2,
						30,
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth(),
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "pause" ), 0, 13, 25, 13, 0, 203, 303 );
				this.helpBox.paint( gBuffer );
				break;
			case 6: // about
				gBuffer.drawImage( loadImage( "logo0" ), 0, 0, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "aboutzi" ),
						( 240 - ResourceLoader.getImage( "aboutzi" ).getWidth() ) / 2 + 2,
						34,
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth(),
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer, ResourceLoader.getImage( "pause" ), 0, 13, 25, 13, 0, 203, 303 );
				break;
			case 0:
			case 4:
			case 7:
			case 9:
			case 18:
			case 20:
			case 22:
			case 23:
			case 29:
			case 30:
			case 98:
			default:
				break;
			case 34: // loading
				this.loadProgress += 2;
				System.out.println( this.loadProgress );
				gBuffer.setColor( 0 );
				gBuffer.fillRect( 0, 0, 240, 320 );
				gBuffer.setColor( 0xFFFFFF );
				gBuffer.drawString( "加载中...", 120, 160, Graphics.HCENTER | Graphics.TOP );
				gBuffer.drawString( this.loadProgress + "%", 120, 190, Graphics.HCENTER
						| Graphics.TOP );
				if ( this.loadProgress >= 100 )
				{
					this.loadProgress = 0;
				}
				break;
			case 33:
				drawPageNarrow( gBuffer );
				break;
			case 32:
				drawPageNormal( gBuffer );
				break;
			case 31:
				drawPageWide( gBuffer );
				break;
			case 28: // chapter ending
				drawEndScreen( gBuffer );
				break;
			case 27: // story dialog
				drawClipped( gBuffer, ResourceLoader.getImage( "logo0" ), 0, 0, 360, 640, 0, 0 );
				System.out.println( "Daloging = " + dialogId );
				switch ( dialogId )
				{
					case 0:
					case 20:
					case 31:
					case 34:
					case 46:
					case 49:
					case 88:
					case 95:
					case 119:
					case 123:
					case 166:
					case 172:
					case 176:
						this.portraitId = 4;
						break;
					case 10:
					case 16:
					case 36:
					case 64:
					case 72:
					case 82:
					case 114:
					case 126:
					case 135:
						this.portraitId = 1;
						break;
					case 25:
					case 140:
					case 146:
						this.portraitId = 2;
						break;
					case 54:
					case 62:
					case 99:
					case 109:
					case 150:
						this.portraitId = 3;
						break;
					default:
						break;
				}
				drawClipped( gBuffer,
						ResourceLoader.getImage( "tell0" + this.portraitId ),
						0,
						25,
						240,
						320,
						0,
						0 );
				drawMenuBackground( gBuffer, 0, 240, 240, 80 );
				drawDialog( gBuffer );
				break;
			case 26: // chapter title before the story
				drawClipped( gBuffer, ResourceLoader.getImage( "logo0" ), 0, 0, 240, 320, 0, 0 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "kuang2" ),
						( 240 - ResourceLoader.getImage( "kuang2" ).getWidth() ) / 2,
						148,
						150,
						32,
						0,
						0 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "text01" ),
						( 240 - ResourceLoader.getImage( "text01" ).getWidth() ) / 2,
						150,
						89,
						22,
						0,
						88 + this.currentPhase / 2 * 22 );
				if ( this.pauseTick > 5 )
				{
					delay( 3000 );
					this.pauseTick = 0;
					setState( (byte) 27 );
					dialogActive = false;
					startDialog( this.stageSequence[this.currentPhase] );
				}
				this.pauseTick++;
				break;
			case 25: // side selection
				drawClipped( gBuffer, ResourceLoader.getImage( "logo0" ), 0, 0, 240, 320, 0, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "title" ),
						( 240 - ResourceLoader.getImage( "title" ).getWidth() ) / 2,
						0,
						0 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "kuang2" ),
						( 240 - ResourceLoader.getImage( "kuang2" ).getWidth() ) / 2,
						20,
						150,
						32,
						0,
						0 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "rwxuanze" ),
						( 240 - ResourceLoader.getImage( "rwxuanze" ).getWidth() ) / 2,
						23,
						89,
						22,
						0,
						22 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "shili" ),
						10,
						80,
						103,
						103,
						0,
						this.selectedSide == 0 ? 0 : 103 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "shili" ),
						130,
						80,
						103,
						103,
						103,
						this.selectedSide == 1 ? 0 : 103 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "text01" ),
						( 240 - ResourceLoader.getImage( "text01" ).getWidth() ) / 2,
						23,
						89,
						22,
						0,
						22 );
				StoryScript.drawText( gBuffer, this.introTexts[this.selectedSide], 30, 220, 190, 40 );
				break;
			case 24: // new game / continue
				drawTitle( gBuffer );
				gBuffer.setClip( 0, 0, 240, 320 );
				gBuffer.drawImage( ResourceLoader.getImage( "menukuang" ), 120, 160, 3 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "newgame" ),
						59,
						100,
						122,
						29,
						0,
						0 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "newgame" ),
						59,
						180,
						122,
						29,
						0,
						29 );
				drawClipped( gBuffer,
						ResourceLoader.getImage( "newgame" ),
						59,
						100 + this.newGameOption * 80,
						122,
						29,
						122,
						this.newGameOption * 29 );
				break;
			case 16: // sound setting
			{
				int clipWidth;
				if ( this.showMenuBg )
				{
					gBuffer.drawImage( ResourceLoader.getImage( "menukuang" ), 120, 160, 3 );
				}
				else
				{
					gBuffer.setColor( 0 );
					gBuffer.fillRect( 0, 0, 240, 320 );
				}
				gBuffer.setClip( 0, 0, 240, 320 );
				int clipY = 140;
				int clipHeight = 24;
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "set" ),
						0,
						0,
						69,
						clipHeight,
						0,
						43,
						clipY );
				int clipWidth2 = soundOn ? 69 : 99;
				clipWidth = 30;
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "set" ),
						clipWidth2,
						0,
						clipWidth,
						clipHeight,
						0,
						140,
						clipY );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "option1" ),
						0,
						0,
						ResourceLoader.getImage( "option1" ).getWidth(),
						ResourceLoader.getImage( "option1" ).getHeight(),
						0,
						123,
						144 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "option" ),
						0,
						0,
						ResourceLoader.getImage( "option" ).getWidth(),
						ResourceLoader.getImage( "option" ).getHeight(),
						0,
						173,
						144 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						0,
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						0,
						25,
						13,
						0,
						12,
						303 );
				break;
			}
			case 17: // cover animation
				System.out.println( "++++++++++++++++++++++++++++++++" + soundOn );
				gBuffer.setClip( 0, 0, getWidth(), getHeight() );
				gBuffer.setColor( 0 );
				gBuffer.fillRect( 0, 0, getWidth(), getHeight() );
				gBuffer.drawImage( loadImage( "cover01" ), getWidth() / 2, getHeight() / 2, 3 );
				gBuffer.setClip( 0,
						( getHeight() - loadImage( "cover01" ).getHeight() ) / 2,
						getWidth(),
						loadImage( "cover01" ).getHeight() );
				if ( this.xiaoheActive )
				{
					gBuffer.drawImage( loadImage( "xiaohe" ),
							this.xiaoheSlide,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2,
							40 );
					gBuffer.drawImage( loadImage( "hanxin" ),
							getWidth() - this.xiaoheSlide,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2,
							36 );
				}
				else if ( this.yujiActive )
				{
					gBuffer.drawImage( loadImage( "yuji" ),
							getWidth() - this.yujiSlide,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2,
							36 );
				}
				else if ( this.liubangActive )
				{
					gBuffer.drawImage( loadImage( "liubang" ),
							this.liubangSlide,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2,
							40 );
					gBuffer.drawImage( loadImage( "xiangyu" ),
							getWidth() - this.liubangSlide,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2,
							36 );
				}
				else if ( this.coverActive )
				{
					gBuffer.drawImage( loadImage( "red01" ),
							getWidth() / 2 + loadImage( "red01" ).getWidth() / 2,
							( getHeight() - loadImage( "cover01" ).getHeight() ) / 2
									+ this.redOffset,
							40 );
					gBuffer.drawImage( loadImage( "black01" ),
							getWidth() / 2 - loadImage( "black01" ).getWidth() / 2,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2
									- this.redOffset,
							0 );
					gBuffer.drawImage( loadImage( "red02" ),
							getWidth() / 2 + loadImage( "red02" ).getWidth() / 2,
							( getHeight() - loadImage( "cover01" ).getHeight() ) / 2
									+ this.redOffset2,
							40 );
					gBuffer.drawImage( loadImage( "black02" ),
							getWidth() / 2 - loadImage( "black02" ).getWidth() / 2,
							( getHeight() + loadImage( "cover01" ).getHeight() ) / 2
									- this.redOffset2,
							0 );
					if ( this.coverPhase == 2 )
					{
						if ( this.strikeFrame < 6 )
						{
							gBuffer.drawImage( loadImage( "red03" ),
									getWidth() / 2 + loadImage( "red03" ).getWidth() / 2,
									( getHeight() - loadImage( "cover01" ).getHeight() ) / 2
											+ this.redOffset + 10 + this.strikeFrame,
									40 );
							gBuffer.drawImage( loadImage( "black03" ),
									getWidth() / 2 - loadImage( "black03" ).getWidth() / 2,
									( getHeight() + loadImage( "cover01" ).getHeight() ) / 2
											- this.redOffset - 10 - this.strikeFrame,
									0 );
						}
						else
						{
							gBuffer.drawImage( loadImage( "red04" ),
									getWidth() / 2 + loadImage( "red04" ).getWidth() / 2,
									( getHeight() - loadImage( "cover01" ).getHeight() ) / 2
											+ this.redOffset + 5 + this.strikeFrame,
									40 );
							gBuffer.drawImage( loadImage( "black04" ),
									getWidth() / 2 - loadImage( "black04" ).getWidth() / 2,
									( getHeight() + loadImage( "cover01" ).getHeight() ) / 2
											- this.redOffset - 5 - this.strikeFrame,
									0 );
						}
						if ( this.strikeFrame < 6 )
						{
							gBuffer.drawImage( loadImage( "guang01" ),
									getWidth() / 2,
									getHeight() / 2,
									3 );
						}
						else if ( this.strikeFrame < 9 )
						{
							gBuffer.drawImage( loadImage( "guang02" ),
									getWidth() / 2,
									getHeight() / 2,
									3 );
						}
						else if ( this.strikeFrame < 13 )
						{
							gBuffer.drawImage( loadImage( "guang04" ),
									getWidth() / 2,
									getHeight() / 2,
									3 );
						}
					}
				}
				if ( soundOn && !paused )
				{
					playMusic( "sound", true, 1 );
				}
				break;
			case 21: // endgame list
				drawEndgameList( gBuffer );
				break;
			case 19: // save slots
				drawSaveSlots( gBuffer, 1 );
				break;
			case 14: // hero introduction
			{
				gBuffer.drawImage( loadImage( "introduce_di" ), 0, 0, 0 );
				switch ( this.introStep )
				{
					case 0:
						gBuffer.drawImage( loadImage( "man01" ), 240 - this.introX, 10, 0 );
						if ( this.introDone )
						{
							if ( this.introFrame < 9 )
							{
								this.introFrame++;
								if ( this.introFrame % 3 != 0 )
								{
									gBuffer.drawImage( loadImage( "man02" ), 240 - this.introX, 10, 0 );
								}
							}
							else
							{
								gBuffer.drawImage( loadImage( "man_kuang" ), 117, 155, 0 );
								ResourceLoader.drawRegion( gBuffer,
										loadImage( "man_txt" ),
										0,
										0,
										84,
										99,
										0,
										135,
										175 );
								this.introFrame++;
								if ( this.introFrame >= 50 )
								{
									this.introStep = 1;
									this.introX = 0;
									this.introFrame = 0;
									this.introDone = false;
								}
							}
						}
						break;
					case 1:
						ResourceLoader.clearCache();
						gBuffer.drawImage( loadImage( "man03" ),
								-loadImage( "man03" ).getWidth() + this.introX,
								10,
								0 );
						if ( this.introDone )
						{
							if ( this.introFrame < 9 )
							{
								this.introFrame++;
								if ( this.introFrame % 3 != 0 )
								{
									gBuffer.drawImage( loadImage( "man04" ),
											-loadImage( "man03" ).getWidth() + this.introX,
											10,
											0 );
								}
							}
							else
							{
								gBuffer.drawImage( loadImage( "man_kuang" ), 6, 155, 0 );
								ResourceLoader.drawRegion( gBuffer,
										loadImage( "man_txt" ),
										86,
										0,
										81,
										99,
										0,
										23,
										175 );
								this.introFrame++;
								if ( this.introFrame >= 50 )
								{
									this.introStep = 2;
									this.introX = 0;
									this.introFrame = 0;
									this.introDone = false;
								}
							}
						}
						break;
					case 2:
						ResourceLoader.clearCache();
						gBuffer.drawImage( loadImage( "man05" ), 240 - this.introX, 10, 0 );
						if ( this.introDone )
						{
							if ( this.introFrame < 9 )
							{
								this.introFrame++;
								if ( this.introFrame % 3 != 0 )
								{
									gBuffer.drawImage( loadImage( "man06" ), 240 - this.introX, 10, 0 );
								}
							}
							else
							{
								gBuffer.drawImage( loadImage( "man_kuang" ), 117, 155, 0 );
								ResourceLoader.drawRegion( gBuffer,
										loadImage( "man_txt" ),
										168,
										0,
										82,
										99,
										0,
										135,
										175 );
								this.introFrame++;
								if ( this.introFrame >= 50 )
								{
									setState( (byte) 13 );
									this.introStep = 0;
									this.introX = 0;
									this.introFrame = 0;
									this.introDone = false;
								}
							}
						}
						break;
					default:
						break;
				}
				break;
			}
			case 13: // campaign map
				gBuffer.drawImage( loadImage( "map" ), this.mapX, this.mapY, 0 );
				ResourceLoader.drawRegion( gBuffer,
						loadImage( "qi" ),
						loadImage( "qi" ).getWidth() / 3 * ( ++this.pieceAnim % 3 ),
						0,
						loadImage( "qi" ).getWidth() / 3,
						loadImage( "qi" ).getHeight(),
						0,
						100 + this.pieceOffsetX,
						120 + this.pieceOffsetY );
				if ( this.mapArrived && this.mapScrollDoneX && this.mapScrollDoneY )
				{
					if ( ChessGame.cleared[0][this.mapIndex + 9 * this.level]
							&& ChessGame.cleared[1][this.mapIndex + 9 * this.level] )
					{
						if ( this.inkFrame < 4 )
						{
							ResourceLoader.drawRegion( gBuffer,
									loadImage( "ink" ),
									0,
									0,
									loadImage( "ink" ).getWidth() / 2,
									loadImage( "ink" ).getHeight(),
									0,
									100 + this.pieceOffsetX + 15,
									120 + this.pieceOffsetY + 90 );
							this.inkFrame++;
						}
						else
						{
							ResourceLoader.drawRegion( gBuffer,
									loadImage( "ink" ),
									0,
									0,
									loadImage( "ink" ).getWidth() / 2,
									loadImage( "ink" ).getHeight(),
									0,
									100 + this.pieceOffsetX + 15,
									120 + this.pieceOffsetY + 90 );
							ResourceLoader.drawRegion( gBuffer,
									loadImage( "ink" ),
									loadImage( "ink" ).getWidth() / 2,
									0,
									loadImage( "ink" ).getWidth() / 2,
									loadImage( "ink" ).getHeight(),
									0,
									100 + this.pieceOffsetX + 15,
									120 + this.pieceOffsetY + 94 );
							if ( this.inkFrame < 80 )
							{
								this.inkFrame++;
							}
						}
					}
					else if ( !ChessGame.cleared[0][this.mapIndex + 9 * this.level]
							&& !ChessGame.cleared[1][this.mapIndex + 9 * this.level] )
					{
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "blood" ),
								0,
								0,
								loadImage( "blood" ).getWidth(),
								loadImage( "blood" ).getHeight() / 2,
								0,
								100 + this.pieceOffsetX + 15 - 15,
								120 + this.pieceOffsetY + 50 );
					}
					else
					{
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "blood" ),
								0,
								7,
								loadImage( "blood" ).getWidth(),
								loadImage( "blood" ).getHeight() / 2,
								0,
								100 + this.pieceOffsetX + 15 - 15,
								120 + this.pieceOffsetY + 50 );
					}
				}
				gBuffer.drawImage( loadImage( "mapKK" ), 0, 0, 0 );
				if ( this.mapArrived && this.mapScrollDoneX && this.mapScrollDoneY )
				{
					gBuffer.setClip( 120 - loadImage( "mapName" ).getWidth() / 2,
							320 - loadImage( "mapName" ).getHeight() / 9 - 22,
							this.mapNameClipW,
							19 );
					gBuffer.drawImage( loadImage( "mapName" ),
							120 - loadImage( "mapName" ).getWidth() / 2,
							320 - 34 * ( this.mapIndex + 1 ) - 22,
							0 );
					gBuffer.setClip( 120 - loadImage( "mapName" ).getWidth() / 2,
							320 - loadImage( "mapName" ).getHeight() / 9 - 22 + 19,
							this.mapNameClipH,
							15 );
					gBuffer.drawImage( loadImage( "mapName" ),
							120 - loadImage( "mapName" ).getWidth() / 2,
							320 - 34 * ( this.mapIndex + 1 ) - 22,
							0 );
				}
				gBuffer.setClip( 0, 0, 240, 320 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						0,
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						0,
						25,
						13,
						0,
						12,
						303 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth(),
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						13,
						25,
						13,
						0,
						203,
						303 );
				break;
			case 2:
				drawCentered( gBuffer, ResourceLoader.getImage( "logoa" ) );
				break;
			case 11:
				drawCentered( gBuffer, ResourceLoader.getImage( "logob" ) );
				break;
			case 12: // opponent details
				gBuffer.setColor( 208, 159, 110 );
				gBuffer.fillRect( 0, 0, 240, 320 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "roles" ),
						( selectedIndex % 3 ) * 57,
						( selectedIndex / 3 ) * 56,
						57,
						56,
						0,
						28 + this.menuOffset,
						37 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "leitai" ),
						0,
						0,
						ResourceLoader.getImage( "leitai" ).getWidth(),
						14,
						0,
						28 + this.menuOffset,
						95 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "bjz" + ( selectedIndex / 6 ) ),
						0,
						48 * ( selectedIndex % 6 ),
						ResourceLoader.getImage( "bjz" + ( selectedIndex / 6 ) ).getWidth(),
						48,
						0,
						( 240 - ResourceLoader.getImage( "bjz" + ( selectedIndex / 6 ) ).getWidth() ) / 2
								+ this.menuOffset,
						111 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "leitai" ),
						0,
						14,
						ResourceLoader.getImage( "leitai" ).getWidth(),
						13,
						0,
						28 + this.menuOffset,
						166 );
				gBuffer.drawImage( ResourceLoader.getImage( "tiaozl" ), 83 + this.menuOffset, 168, 0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "leitai" ),
						0,
						27,
						ResourceLoader.getImage( "leitai" ).getWidth(),
						14,
						0,
						28 + this.menuOffset,
						183 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "ltz" + String.valueOf( this.level ) ),
						selectedIndex % 3 * 53,
						selectedIndex / 3 * 14,
						53,
						14,
						0,
						61 + this.menuOffset,
						183 );
				gBuffer.drawImage( ResourceLoader.getImage( "xc" ),
						( 240 - ResourceLoader.getImage( "xc" ).getWidth() ) / 2 + this.menuOffset,
						199,
						0 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth() + this.menuOffset,
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						13,
						25,
						13,
						0,
						203 + this.menuOffset,
						303 );
				drawDigits( gBuffer,
						SaveManager.getRecord( selectedIndex )[0],
						80 + this.menuOffset + 46,
						169 );
				drawDigits( gBuffer,
						SaveManager.getRecord( selectedIndex )[1],
						83 + this.menuOffset + 112,
						169 );
				break;
			case 8: // game options
				gBuffer.drawImage( ResourceLoader.getImage( "logo0" ), 0, 0, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "menukuang" ), 120, 160, 3 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang2" ),
						( 240 - ResourceLoader.getImage( "kuang2" ).getWidth() ) / 2,
						5,
						0 );
				ResourceLoader.drawRegion( gBuffer,
						loadImage( "new" ),
						0,
						0,
						loadImage( "new" ).getWidth(),
						loadImage( "new" ).getHeight(),
						0,
						120 - loadImage( "new" ).getWidth() / 2,
						10 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth(),
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						13,
						25,
						13,
						0,
						203,
						303 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						0,
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						0,
						25,
						13,
						0,
						12,
						303 );
				this.animFrame++;
				if ( this.animFrame >= 8 )
				{
					this.animFrame = 0;
				}
				if ( this.optionTick < 10 )
				{
					this.optionTick++;
				}
				gBuffer.drawImage( loadImage( "option1" ), 132 - this.animFrame / 2, 65 + this.optionIndex * 30, 0 );
				gBuffer.drawImage( loadImage( "option" ), 187 + this.animFrame / 2, 65 + this.optionIndex * 30, 0 );
				int choiceHeight = 15;
				int choiceHeightActive = 13;
				int choiceY1 = 65;
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						0,
						57,
						choiceHeight,
						0,
						43,
						choiceY1 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						choiceHeightActive * ( this.optionValues[0] + 1 ) + 2,
						57,
						13,
						0,
						140,
						65 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						216,
						57,
						15,
						0,
						43,
						95 );
				final Image sideImage = playBlack ? ResourceLoader.getImage( "d01" ) : ResourceLoader.getImage( "rk" );
				gBuffer.drawImage( sideImage, 155, 90, 0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						162,
						57,
						15,
						0,
						43,
						125 );
				gBuffer.drawImage( ResourceLoader.getImage( phoneLevel + "" ), 155, 120, 0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						41,
						57,
						15,
						0,
						43,
						155 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "choice" ),
						0,
						45 + choiceHeightActive * ( this.optionValues[3] + 1 ) - 2,
						57,
						13,
						0,
						140,
						155 );
				gBuffer.drawImage( ResourceLoader.getImage( "rr" ), 74, 177, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "rn" ), 74, 207, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "rc" ), 74, 237, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "ca" ), 110, 187, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "ca" ), 110, 217, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "ca" ), 110, 247, 0 );
				ResourceLoader.drawNumberStrip( gBuffer,
						ResourceLoader.getImage( "num" ),
						7,
						10,
						0,
						this.chariotsGiven,
						110 + 48,
						187 );
				ResourceLoader.drawNumberStrip( gBuffer,
						ResourceLoader.getImage( "num" ),
						7,
						10,
						0,
						this.horsesGiven,
						110 + 48,
						217 );
				ResourceLoader.drawNumberStrip( gBuffer,
						ResourceLoader.getImage( "num" ),
						7,
						10,
						0,
						this.cannonsGiven,
						110 + 48,
						247 );
				break;
			case 15: // hero selection
				gBuffer.drawImage( loadImage( "logo0" ), 0, 0, 0 );
				gBuffer.drawImage( loadImage( "kuang2" ), 120, 34, 17 );
				gBuffer.drawImage( loadImage( "rwxuanze" ), 120, 38, 17 );
				gBuffer.drawImage( loadImage( "roles1" ), 120, 77, 17 );
				gBuffer.drawImage( loadImage( "option1" ), 10, 111, 0 );
				gBuffer.drawImage( loadImage( "option" ), 220, 111, 0 );
				ResourceLoader.drawRegion( gBuffer,
						loadImage( "roles0" ),
						loadImage( "roles0" ).getWidth() / this.rankCount * this.level,
						0,
						loadImage( "roles0" ).getWidth() / this.rankCount,
						loadImage( "roles0" ).getHeight(),
						0,
						120 - loadImage( "roles0" ).getWidth() / 2
								+ loadImage( "roles0" ).getWidth() / this.rankCount * this.level,
						77 );
				ResourceLoader.drawRegion( gBuffer,
						loadImage( "duizhanname" ),
						0,
						this.selectedHero * 22,
						37,
						22,
						0,
						250 - this.slideX,
						this.slideTargetY - 30 );
				String heroName = null;
				switch ( this.selectedHero )
				{
					case 0:
						heroName = "hanxin";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								0,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					case 1:
						heroName = "xiangyu";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								this.selectedHero * 115,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					case 2:
						heroName = "yuji";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								this.selectedHero * 115,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					case 3:
						heroName = "xiaohe";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								this.selectedHero * 115,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					case 4:
						heroName = "xiangzhuang";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								this.selectedHero * 115,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					case 5:
						heroName = "liubang";
						ResourceLoader.drawRegion( gBuffer,
								loadImage( "man_txt" ),
								this.selectedHero * 115,
								0,
								115,
								61,
								0,
								250 - this.slideX,
								this.slideTargetY );
						break;
					default:
						break;
				}
				gBuffer.drawImage( loadImage( heroName ), -loadImage( heroName ).getWidth()
						+ this.slideX, 160, 0 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						0,
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						0,
						25,
						13,
						0,
						12,
						303 );
				gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
						240 - ResourceLoader.getImage( "kuang" ).getWidth(),
						320 - ResourceLoader.getImage( "kuang" ).getHeight(),
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "pause" ),
						0,
						13,
						25,
						13,
						0,
						203,
						303 );
				break;
			case 10: // mode selection
				gBuffer.setColor( 7995394 );
				gBuffer.fillRect( 0, 0, 240, 320 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "qpbg" ),
						0,
						0,
						240,
						320,
						0,
						0,
						0 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "qihun" ),
						0,
						0,
						192,
						59,
						0,
						24,
						30 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "moshi" ),
						0,
						0,
						75,
						12,
						0,
						80,
						167 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "moshi" ),
						0,
						12,
						75,
						12,
						0,
						80,
						143 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "flag" ),
						0,
						0,
						14,
						12,
						0,
						60,
						143 + this.modeSelected * 24 );
				ResourceLoader.drawRegion( gBuffer,
						ResourceLoader.getImage( "qq" ),
						0,
						0,
						240,
						26,
						0,
						0,
						294 );
				break;
			case 99: // in game
				openedFromGame = true;
				this.currentGame.paint( gBuffer );
				break;
			case 100:
				this.running = false;
				break;
			case 111: // return to main menu?
				gBuffer.setClip( 0, 0, 240, 320 );
				gBuffer.setColor( 0 );
				gBuffer.fillRect( 0, 0, 240, 320 );
				gBuffer.setColor( 16777215 );
				gBuffer.drawString( "是否回到主菜单", 120, 160, 33 );
				gBuffer.drawString( "是", 5, 315, 36 );
				gBuffer.drawString( "否", 235, 315, 40 );
				break;
		}
		if ( paused )
		{
			gBuffer.setClip( 0, 0, 240, 320 );
			this.pressTick++;
			if ( this.pressTick % 7 == 0 || this.pressTick % 7 == 1 || this.pressTick % 7 == 2 )
			{
				gBuffer.drawImage( ResourceLoader.getImage( "press" ), 240 - ResourceLoader.getImage( "press" )
						.getWidth() >> 1, 320 - ResourceLoader.getImage( "press" ).getHeight() >> 1, 0 );
			}
		}
		ResourceLoader.drawRegion( graphics, this.backBuffer, 0, 0, 240, 320, 0, this.offsetX, this.offsetY );
		if ( ChessGame.showNotice )
		{
			this.flashTimer++;
			graphics.drawImage( loadImage( "qingsansi" ), getWidth() / 2, getHeight() / 2, 17 );
			if ( this.flashTimer > 20 )
			{
				ChessGame.showNotice = false;
				this.flashTimer = 0;
			}
		}
		if ( this.showUnlockMsg )
		{
			this.flashTimer++;
			graphics.drawImage( loadImage( "weikaiqi" ), getWidth() / 2, getHeight() / 2, 17 );
			if ( this.flashTimer > 20 )
			{
				this.showUnlockMsg = false;
				this.flashTimer = 0;
			}
		}
		if ( this.showSaveMessage )
		{
			this.flashTimer++;
			graphics.drawImage( loadImage( "cundang" ), getWidth() / 2, getHeight() / 2 - 20, 17 );
			if ( this.flashTimer > 20 )
			{
				this.showSaveMessage = false;
				this.flashTimer = 0;
			}
		}
	}

	private static void drawCentered( Graphics gBuffer, Image image )
	{
		gBuffer.setColor( 255, 255, 255 );
		gBuffer.fillRect( 0, 0, 240, 320 );
		gBuffer.drawImage( image, 120 - image.getWidth() / 2, 160 - image.getHeight() / 2, 0 );
	}

	private void drawSaveSlots( Graphics gBuffer, int page )
	{
		gBuffer.setColor( 208, 159, 110 );
		gBuffer.fillRect( 0, 0, 240, 320 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang2" ),
				( 240 - ResourceLoader.getImage( "kuang2" ).getWidth() ) / 2,
				33,
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "rms" ),
				0,
				1 * ResourceLoader.getImage( "rms" ).getHeight() / 2,
				ResourceLoader.getImage( "rms" ).getWidth(),
				ResourceLoader.getImage( "rms" ).getHeight() / 2,
				0,
				107,
				38 );
		gBuffer.drawImage( ResourceLoader.getImage( "rms_kuang" ),
				24,
				66 + this.selectedSlot * ResourceLoader.getImage( "rms_kuang" ).getHeight(),
				0 );
		gBuffer.setColor( 0xFFFFFF );
		gBuffer.setFont( ResourceLoader.slotFont );
		for ( int slot = 0; slot < 3; ++slot )
		{
			if ( this.saveData.slotUsed[slot] )
			{
				gBuffer.drawString( this.saveData.slotTime[slot][0] + "/"
						+ this.saveData.slotTime[slot][1] + "/"
						+ this.saveData.slotTime[slot][2] + "/"
						+ this.saveData.slotTime[slot][3] + ":"
						+ this.saveData.slotTime[slot][4],
						28,
						68 + slot * ResourceLoader.getImage( "rms_kuang" ).getHeight(),
						0 );
				if ( ChessGame.slotCampaign[slot] )
				{
					gBuffer.drawString( "独霸天下", 28, 68 + ResourceLoader.slotFont.getHeight() + slot
							* ResourceLoader.getImage( "rms_kuang" ).getHeight(), 0 );
					if ( !ChessGame.slotNewGame[slot] )
					{
						gBuffer.drawString( "残局-" + this.openingNames[this.saveData.slotOpening[slot]],
								28 + ResourceLoader.slotFont.stringWidth( "独霸天下" ) + 4,
								68 + ResourceLoader.slotFont.getHeight() + slot
										* ResourceLoader.getImage( "rms_kuang" ).getHeight(),
								0 );
					}
					else
					{
						gBuffer.drawString( "新局",
								28 + ResourceLoader.slotFont.stringWidth( "独霸天下" ) + 4,
								68 + ResourceLoader.slotFont.getHeight() + slot
										* ResourceLoader.getImage( "rms_kuang" ).getHeight(),
								0 );
					}
				}
				else
				{
					if ( this.saveData.slotHeroMode[slot] )
					{
						gBuffer.drawString( "英雄对决", 28, 68 + ResourceLoader.slotFont.getHeight() + slot
								* ResourceLoader.getImage( "rms_kuang" ).getHeight(), 0 );
					}
					else
					{
						gBuffer.drawString( "切磋研习", 28, 68 + ResourceLoader.slotFont.getHeight() + slot
								* ResourceLoader.getImage( "rms_kuang" ).getHeight(), 0 );
					}
				}
			}
			else
			{
				gBuffer.drawString( "<空>", 28, 68 + slot * ResourceLoader.getImage( "rms_kuang" ).getHeight(),
						0 );
			}
		}
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				0,
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				0,
				25,
				13,
				0,
				12,
				303 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				240 - ResourceLoader.getImage( "kuang" ).getWidth(),
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				13,
				25,
				13,
				0,
				203,
				303 );
	}

	public static void drawClipped(
			Graphics g,
			Image image,
			int clipX,
			int clipY,
			int clipW,
			int clipH,
			int srcX,
			int srcY )
	{
		g.setClip( clipX, clipY, clipW, clipH );
		g.drawImage( image, clipX - srcX, clipY - srcY, 0 );
		g.setClip( 0, 0, 240, 320 );
	}

	private void drawEndgameList( Graphics gBuffer )
	{
		gBuffer.drawImage( ResourceLoader.getImage( "logo0" ), 0, 0, 0 );
		gBuffer.drawImage( ResourceLoader.getImage( "menukuang" ), 120, 160, 3 );
		gBuffer.drawImage( ResourceLoader.getImage( "choose" ),
				120 - ResourceLoader.getImage( "choose" ).getWidth() / 2,
				129 + drawCanjuIndex * 20,
				0 );
		gBuffer.setClip( 120 - ResourceLoader.getImage( "canju" ).getWidth() / 4,
				127,
				ResourceLoader.getImage( "canju" ).getWidth() / 2,
				100 );
		for ( int m = 0; m < canjuCount; ++m )
		{
			if ( drawCanjuIndex != m )
			{
				gBuffer.setClip( 120 - ResourceLoader.getImage( "canju" ).getWidth() / 4,
						127 + m * 20,
						ResourceLoader.getImage( "canju" ).getWidth() / 2,
						20 );
			}
			gBuffer.drawImage( ResourceLoader.getImage( "canju" ),
					120 - ResourceLoader.getImage( "canju" ).getWidth() / 4,
					127 - ( canjuIndex > canjuCount - 1 ? ( canjuIndex - ( canjuCount - 1 ) ) * 20
							: 0 ),
					0 );
		}
		gBuffer.setClip( 120 - ResourceLoader.getImage( "canju" ).getWidth() / 4,
				127,
				ResourceLoader.getImage( "canju" ).getWidth() / 2,
				100 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "canju" ),
				ResourceLoader.getImage( "canju" ).getWidth() / 2,
				canjuIndex * 20,
				ResourceLoader.getImage( "canju" ).getWidth() / 2,
				20,
				0,
				120 - ResourceLoader.getImage( "canju" ).getWidth() / 4,
				127 + ( canjuIndex > canjuCount - 1 ? ( canjuCount - 1 ) * 20 : canjuIndex * 20 ) );
		gBuffer.setClip( 0, 0, 240, 320 );
		gBuffer.drawImage( ResourceLoader.getImage( "canbiao" ),
				120 - ResourceLoader.getImage( "canbiao" ).getWidth() / 2,
				50,
				0 );
		gBuffer.drawRegion( ResourceLoader.getImage( "arrow" ),
				0 * ResourceLoader.getImage( "arrow" ).getWidth() / 2,
				0,
				ResourceLoader.getImage( "arrow" ).getWidth() / 2,
				ResourceLoader.getImage( "arrow" ).getHeight() / 2,
				0,
				185,
				120,
				3 );
		gBuffer.drawRegion( ResourceLoader.getImage( "arrow" ),
				0 * ResourceLoader.getImage( "arrow" ).getWidth() / 2,
				ResourceLoader.getImage( "arrow" ).getHeight() / 2,
				ResourceLoader.getImage( "arrow" ).getWidth() / 2,
				ResourceLoader.getImage( "arrow" ).getHeight() / 2,
				0,
				185,
				230,
				3 );
		drawClipped( gBuffer, ResourceLoader.getImage( "fanyeshuzi" ), 183, 173, 9, 12, 90, 0 );
		drawNumber( gBuffer, ResourceLoader.getImage( "fanyeshuzi" ), canjuIndex + 1, 182, 173, 9, 12, 1 );
		drawNumber( gBuffer, ResourceLoader.getImage( "fanyeshuzi" ), 27, 190, 173, 9, 12, 0 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				0,
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				0,
				25,
				13,
				0,
				12,
				303 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				240 - ResourceLoader.getImage( "kuang" ).getWidth(),
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				13,
				25,
				13,
				0,
				203,
				303 );
	}

	private static void drawNumber(
			Graphics gBuffer,
			Image image,
			int n,
			int x,
			int y,
			int w,
			int h,
			int alignment )
	{
		if ( n > 99999999 || n < 0 )
		{
			n = 0;
		}
		int[] digits = new int[8];
		digits[7] = n / 10000000 % 10;
		digits[6] = n / 1000000 % 10;
		digits[5] = n / 100000 % 10;
		digits[4] = n / 10000 % 10;
		digits[3] = n / 1000 % 10;
		digits[2] = n / 100 % 10;
		digits[1] = n / 10 % 10;
		digits[0] = n % 10;
		int digitCount = 8;
		while ( digitCount > 1 && digits[digitCount - 1] <= 0 )
		{
			digitCount--;
		}
		if ( alignment == 1 )
		{
			x -= digitCount * 9;
		}
		else if ( alignment == 2 )
		{
			x -= digitCount * 9 / alignment;
		}
		int startX = x;
		for ( int i = 0; i < digitCount; ++i )
		{
			gBuffer.setClip( x + i * 9, 173, 9, 12 );
			gBuffer.drawImage( image, startX + ( i - digits[digitCount - 1 - i] ) * 9, 173, 20 );
		}
		gBuffer.setClip( 0, 0, 240, 320 );
	}

	private void selectLevel( int levelIndex )
	{
		System.out.println( "canju shi +" + levelIndex + "drawCanju_jiesuo"
				+ this.levelUnlocked[levelIndex] );
		if ( this.levelUnlocked[levelIndex] == 0 )
		{
			canjuIndex = 0;
			drawCanjuIndex = 0;
			this.showUnlockMsg = true;
			return;
		}
		this.textBox.clear();
		this.menuOffset = -240;
		this.inkFrame = 0;
		loadGame = false;
		selectedGameIndex = levelIndex + this.level * 9;
		this.currentGame = new ChessGame( this, levelIndex, false, null );
		this.currentGame.phase = 0;
		playingGame = false;
		this.vsComputer = false;
		setState( (byte) 99 );
	}

	private static void drawDigits( Graphics gBuffer, int value, int x, int y )
	{
		int rest = value;
		int digitCount = 0;
		do
		{
			++digitCount;
		}
		while ( ( rest /= 10 ) != 0 );
		for ( int i = 0; i < digitCount; ++i )
		{
			ResourceLoader.drawRegion( gBuffer,
					ResourceLoader.getImage( "num" ),
					7 * ( value % 10 ),
					0,
					7,
					10,
					0,
					x - i * 7,
					169 );
			value /= 10;
		}
	}

	private void drawTitle( Graphics gBuffer )
	{
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "logo0" ),
				0,
				0,
				ResourceLoader.getImage( "logo0" ).getWidth(),
				ResourceLoader.getImage( "logo0" ).getHeight(),
				0,
				0,
				0 );
		gBuffer.drawImage( ResourceLoader.getImage( "title" ),
				120 - ResourceLoader.getImage( "title" ).getWidth() / 2,
				0,
				0 );
		gBuffer.drawImage( ResourceLoader.getImage( "choosep" ), 60, 93 + this.titleCursor * 20, 0 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				0,
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				0,
				25,
				13,
				0,
				12,
				303 );
		for ( int j = 0; j < this.menuIndices.length; ++j )
		{
			int clipX = this.menuPositionsY[this.menuIndices[j]] + 11;
			int clipY = 90 + 20 * this.menuIndices[j];
			gBuffer.setClip( clipX, clipY, this.menuRegion[1], 25 );
			gBuffer.drawImage( ResourceLoader.getImage( "menu_f" ), clipX - this.menuRegion[4], clipY - j * 25, 0 );
		}
	}

	public final void run()
	{
		while ( this.running )
		{
			final int MS_PER_FRAME = 80;

			try
			{
				// touches on the soft key corners act as soft keys
				if ( this.pointerX > 200 && this.pointerX < 240 && this.pointerY < 320
						&& this.pointerY > 280 )
				{
					if ( this.pointerReady )
					{
						this.pointerReady = false;
						keyPressed( -7 );
					}
				}
				if ( this.pointerX > 0 && this.pointerX < 40 && this.pointerY < 320
						&& this.pointerY > 280 )
				{
					if ( this.pointerReady )
					{
						this.pointerReady = false;
						keyPressed( -6 );
					}
				}
				long startTime = System.currentTimeMillis();
				if ( paused )
				{
					if ( isKeyHeld( 4194079 ) )
					{
						paused = false;
						if ( this.gameState != 99 && this.gameState != 32
								&& this.gameState != 32 && this.gameState != 33 && soundOn )
						{
							this.playMusic( "sound", true, 1 );
						}
					}
					else
					{
						stopMusic();
					}
				}
				else
				{
					switch ( this.gameState )
					{
						case 1: // logo
							if ( isKeyHeld( 4194079 ) && this.introTick > 16 )
							{
								this.introTick = 0;
								setState( (byte) 3 );
								centerView();
							}
							break;
						case 16: // sound setting
							if ( isKeyHeld( 4100 ) )
							{
								if ( soundOn )
								{
									soundOn = false;
								}
								else
								{
									soundOn = true;
								}
							}
							else if ( isKeyHeld( 16392 ) )
							{
								if ( soundOn )
								{
									soundOn = false;
								}
								else
								{
									soundOn = true;
								}
							}
							if ( isKeyHeld( 1048592 ) )
							{
								if ( soundOn )
								{
									this.playMusic( "sound", true, 1 );
								}
								else
								{
									stopMusic();
								}
								if ( this.showMenuBg )
								{
									setState( (byte) 3 );
								}
								else
								{
									setState( (byte) 17 );
								}
							}
							break;
						case 17: // cover animation
							if ( isKeyHeld( 4194079 ) && this.xiaoheSlide >= 32 )
							{
								this.xiaoheSlide = 0;
								this.liubangSlide = 0;
								this.yujiSlide = 0;
								setState( (byte) 3 );
							}
							break;
						case 5:
							if ( isKeyHeld( 2097152 ) )
							{
								if ( openedFromGame )
								{
									setState( (byte) 99 );
								}
								else
								{
									setState( (byte) 3 );
								}
							}
							break;
						case 6:
							if ( isKeyHeld( 2097152 ) )
							{
								if ( openedFromGame )
								{
									setState( (byte) 99 );
								}
								else
								{
									setState( (byte) 3 );
								}
							}
							break;
						case 3: // title menu
							this.currentGame = null;
							if ( isKeyHeld( 1056784 ) )
							{
								switch ( this.titleCursor )
								{
									case 0: // story mode
									{
										newGame = true;
										playingGame = false;
										this.vsComputer = false;
										setState( (byte) 24 );
										selectedIndex = 0;
										break;
									}
									case 1: // campaign
									{
										opponentA = Math.abs( this.random.nextInt() % 5 );
										opponentB = Math.abs( this.random.nextInt() % 5 );
										if ( opponentA == opponentB )
										{
											if ( opponentA != 0 )
											{
												opponentA = 0;
											}
											else
											{
												opponentA = 1;
											}
										}
										newGame = false;
										playingGame = false;
										this.vsComputer = false;
										setState( (byte) 15 );
										selectedIndex = 0;
										break;
									}
									case 2: // endgames
									{
										setState( (byte) 21 );
										playBlack = false;
										break;
									}
									case 3: // free play
									{
										newGame = false;
										this.optionIndex = 0;
										this.selectedMode = 1;
										this.savedOptions[0] = this.phoneFirst ? 1 : 0;
										this.savedOptions[1] = this.handicap = 0;
										this.savedOptions[2] = this.redFirst ? 0 : 1;
										this.savedOptions[3] = phoneLevel = 0;
										this.savedOptions[4] = 0;
										this.savedOptions[5] = this.chariotsGiven = 0;
										this.savedOptions[6] = this.horsesGiven = 0;
										this.savedOptions[7] = this.cannonsGiven = 0;
										this.optionValues[0] = 0;
										this.phoneFirst = false;
										this.optionValues[1] = 0;
										this.optionValues[2] = this.redFirst ? 0 : 1;
										this.optionValues[3] = phoneLevel = 0;
										this.optionValues[4] = this.handicap = 0;
										this.optionValues[5] = this.chariotsGiven = 0;
										this.optionValues[6] = this.horsesGiven = 0;
										this.optionValues[7] = this.cannonsGiven = 0;
										playingGame = true;
										this.vsComputer = false;
										setState( (byte) 8 );
										break;
									}
									case 4:
									{
										setState( (byte) 31 );
										break;
									}
									case 5: // sound setting
									{
										this.showMenuBg = true;
										setState( (byte) 16 );
										break;
									}
									case 6: // controls help
									{
										setState( (byte) 5 );
										break;
									}
									case 7: // about
									{
										setState( (byte) 6 );
										break;
									}
									case 8:
									{
										setState( (byte) 33 );
										break;
									}
									default:
										break;
								}
								System.out.println( "titleflag = " + this.titleCursor );
								break;
							}
							if ( isKeyHeld( 1025 ) )
							{
								this.titleCursor = ( this.titleCursor + 8 ) % 9;
								break;
							}
							if ( isKeyHeld( 65538 ) )
							{
								this.titleCursor = ( this.titleCursor + 1 ) % 9;
								System.out.println( "titleflag = " + this.titleCursor );
								break;
							}
							this.keyHeld = 0;
							this.keyHeld2 = 0;
							break;
						case 24: // new game / continue
							if ( isKeyHeld( 65538 ) )
							{
								this.newGameOption = 1;
							}
							else if ( isKeyHeld( 1025 ) )
							{
								this.newGameOption = 0;
							}
							if ( isKeyHeld( 1056784 ) )
							{
								if ( this.newGameOption == 0 )
								{
									this.currentPhase = this.selectedSide = 0;
									setState( (byte) 26 );
									StoryScript.resetScroll();
								}
								else
								{
									if ( loadRecord() )
									{
										setState( (byte) 26 );
									}
									else
									{
										this.showSaveMessage = true;
									}
								}
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
							}
							break;
						case 25: // side selection
							if ( isKeyHeld( 4100 ) )
							{
								this.selectedSide = 0;
								StoryScript.resetScroll();
							}
							else if ( isKeyHeld( 16392 ) )
							{
								this.selectedSide = 1;
								StoryScript.resetScroll();
							}
							if ( isKeyHeld( 1056784 ) )
							{
								this.currentPhase = this.selectedSide;
								setState( (byte) 26 );
								break;
							}
							if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
							}
							break;
						case 12: // opponent details
							if ( isKeyHeld( 512 ) )
							{
								this.selectedMode = 0;
								this.optionIndex = 0;
								this.optionValues[0] = this.phoneFirst ? 1 : 0;
								this.optionValues[1] = 0;
								this.optionValues[2] = this.redFirst ? 0 : 1;
								this.optionValues[3] = phoneLevel = 0;
								this.optionValues[4] = this.handicap = 0;
								setState( (byte) 8 );
							}
							else if ( isKeyHeld( 2048 ) )
							{
								loadGame = false;
								selectedGameIndex = selectedIndex + this.level * 9;
								this.currentGame = new ChessGame( this, selectedGameIndex, false,
										null );
								this.currentGame.phase = 0;
								setState( (byte) 99 );
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 15 );
							}
							else if ( isKeyHeld( 65538 ) )
							{
								this.textBox.scrollDown();
							}
							else if ( isKeyHeld( 1025 ) )
							{
								this.textBox.scrollUp();
							}
							break;
						case 32:
							if ( isKeyHeld( 1056784 ) )
							{
								titleShown = false;
								this.midlet.quit();
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								this.midlet.quit();
								lastImage = null;
								moreImage = null;
							}
							break;
						case 31:
							if ( isKeyHeld( 1056784 ) )
							{
								titleShown = false;
								if ( soundOn )
								{
									stopMusic();
								}
								this.midlet.quit();
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
								lastImage = null;
								moreImage = null;
								if ( soundOn )
								{
									this.playMusic( "sound", true, 1 );
								}
							}
							break;
						case 33:
							if ( isKeyHeld( 1056784 ) )
							{
								setState( (byte) 32 );
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								if ( ChessGame.pauseMenu )
								{
									System.out.println( "暂停菜单 " );
									setState( (byte) 99 );
								}
								else
								{
									System.out.println( "主菜单 " );
									setState( (byte) 3 );
									if ( soundOn )
									{
										this.playMusic( "sound", true, 1 );
									}
								}
								lastImage = null;
								moreImage = null;
							}
							break;
						case 19: // save slots
							if ( isKeyHeld( 65538 ) )
							{
								this.selectedSlot = ( this.selectedSlot + 1 ) % 3;
							}
							else if ( isKeyHeld( 1025 ) )
							{
								this.selectedSlot = ( this.selectedSlot + 2 ) % 3;
							}
							else if ( isKeyHeld( 1056784 ) )
							{
								if ( this.saveData.slotUsed[this.selectedSlot] )
								{
									System.out.println( "读取游戏" );
									this.vsComputer = true;
									setState( (byte) 99 );
									selectedIndex = -1;
									int gameMode = -1;
									boolean isNewGame = true;
									if ( ChessGame.slotCampaign[this.selectedSlot]
											&& !ChessGame.slotNewGame[this.selectedSlot] )
									{
										gameMode = this.saveData.slotOpening[this.selectedSlot];
										isNewGame = false;
									}
									selectedIndex = this.saveData.slotOpponent[this.selectedSlot];
									this.currentGame = new ChessGame( this, gameMode, isNewGame,
											this.saveData.slotBoard[this.selectedSlot] );
									this.currentGame.opponent = selectedIndex;
									this.level = this.saveData.slotLevel[this.selectedSlot];
									this.currentGame.playerSide = this.saveData.slotPlayerSide[this.selectedSlot];
									ChessGame.savedTurn = this.saveData.slotTurn[this.selectedSlot];
									ChessGame.savedStep = this.saveData.slotStep[this.selectedSlot];
									playingGame = this.saveData.slotHeroMode[this.selectedSlot];
									this.currentGame.board.position.cells = this.saveData.slotCells[this.selectedSlot];
									if ( this.level == 0 )
									{
										this.mapIndex = 0;
									}
									else if ( this.level == 1 )
									{
										this.mapIndex = 2;
									}
									else if ( this.level == 2 )
									{
										this.mapIndex = 5;
									}
									this.menuOffset = -240;
								}
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
							}
							break;
						case 21: // endgame list
							if ( isKeyHeld( 1056784 ) )
							{
								newGame = false;
								selectLevel( canjuIndex );
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
							}
							else if ( isKeyHeld( 1025 ) )
							{
								if ( drawCanjuIndex == 0 )
								{
									drawCanjuIndex = 0;
								}
								else if ( canjuIndex > canjuCount - 1 )
								{
									drawCanjuIndex = canjuCount - 1;
								}
								else
								{
									drawCanjuIndex--;
								}
								if ( canjuIndex == 0 )
								{
									canjuIndex = 0;
								}
								else
								{
									canjuIndex--;
								}
								System.out.println( "canju_index = " + canjuIndex
										+ " drawCanju_index = " + drawCanjuIndex );
							}
							else if ( isKeyHeld( 65538 ) )
							{
								if ( canjuIndex == this.openingNames.length - 1 )
								{
									canjuIndex = this.openingNames.length - 1;
								}
								else
								{
									canjuIndex++;
								}
								if ( drawCanjuIndex == canjuCount - 1 )
								{
									drawCanjuIndex = canjuCount - 1;
								}
								else
								{
									drawCanjuIndex++;
								}
								System.out.println( "canju_index = " + canjuIndex
										+ " drawCanju_index = " + drawCanjuIndex );
							}
							break;
						case 99:
							this.currentGame.update();
							break;
						case 111: // return to main menu?
							if ( isKeyHeld( 1056784 ) )
							{
								setState( (byte) 3 );
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								ChessGame.pauseMenu = true;
								setState( (byte) 99 );
							}
							break;
						case 10: // mode selection
							if ( isKeyHeld( 66563 ) )
							{
								this.modeSelected = ( this.modeSelected + 1 ) % 2;
							}
							else if ( isKeyHeld( 1056784 ) )
							{
								if ( this.modeSelected == 1 )
								{
									setState( (byte) 99 );
									this.currentGame = new ChessGame( this, -1, true, null );
								}
								else
								{
									setState( (byte) 14 );
								}
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								setState( (byte) 3 );
							}
							break;
						case 13: // campaign map
							if ( this.mapArrived && this.mapScrollDoneX && this.mapScrollDoneY )
							{
								this.mapScrollDoneX = false;
								this.mapScrollDoneY = false;
								this.mapArrived = false;
								this.needScrollSetup = true;
								if ( isKeyHeld( 4100 ) || isKeyHeld( 4096 )
										|| isKeyHeld( 1025 ) || isKeyHeld( 1024 ) )
								{
									selectedIndex = ( selectedIndex + 8 ) % 9;
									this.mapNameClipW = 0;
									this.mapNameClipH = 0;
									if ( this.mapIndex > 0 )
									{
										this.mapIndex--;
									}
									else
									{
										this.mapIndex = this.mapPositions.length - 1;
									}
									this.mapMoved = true;
									this.inkFrame = 0;
								}
								else if ( isKeyHeld( 16392 ) || isKeyHeld( 16384 )
										|| isKeyHeld( 65538 ) || isKeyHeld( 65536 ) )
								{
									selectedIndex = ( selectedIndex + 1 ) % 9;
									this.mapNameClipW = 0;
									this.mapNameClipH = 0;
									if ( this.mapIndex < this.mapPositions.length - 1 )
									{
										this.mapIndex++;
									}
									else
									{
										this.mapIndex = 0;
									}
									this.mapMoved = true;
									this.inkFrame = 0;
								}
								else if ( isKeyHeld( 8208 ) || isKeyHeld( 8192 )
										|| isKeyHeld( 1048576 ) )
								{
									this.mapNameClipW = 0;
									this.mapNameClipH = 0;
									this.textBox.clear();
									this.menuOffset = -240;
									setState( (byte) 15 );
									this.textBox.setText( storyLines[selectedIndex],
											20,
											130,
											200,
											110,
											0 );
									this.textBox.setFont( ResourceLoader.textFont );
									this.inkFrame = 0;
								}
								else if ( isKeyHeld( 2097152 ) )
								{
									this.introStep = 0;
									this.introX = 0;
									this.introFrame = 0;
									this.introDone = false;
									this.mapX = 0;
									this.mapY = 0;
									this.pieceOffsetX = 0;
									this.pieceOffsetY = 0;
									this.mapNameClipW = 0;
									this.mapNameClipH = 0;
									this.mapIndex = 0;
									setState( (byte) 15 );
								}
							}
							break;
						case 14: // hero introduction
							if ( isKeyHeld( 4194079 ) )
							{
								this.introStep++;
								this.introX = 0;
								this.introFrame = 0;
								this.introDone = false;
								if ( this.introStep > 2 )
								{
									this.introStep = 0;
									this.introX = 0;
									this.introFrame = 0;
									this.introDone = false;
									this.mapX = 0;
									this.mapY = 0;
									this.pieceOffsetX = 0;
									this.pieceOffsetY = 0;
									this.mapNameClipW = 0;
									this.mapNameClipH = 0;
									this.mapIndex = 0;
									this.level = 0;
									setState( (byte) 15 );
								}
							}
							break;
						case 15: // hero selection
							if ( isKeyHeld( 4100 ) || isKeyHeld( 4096 ) )
							{
								this.slideMoving = true;
								this.level = this.level > 0 ? (byte) ( this.level - 1 )
										: 5;
							}
							else if ( isKeyHeld( 16392 ) || isKeyHeld( 16384 ) )
							{
								this.slideMoving = true;
								this.level = this.level < this.rankCount - 1 ? (byte) ( this.level + 1 )
										: 0;
							}
							else if ( isKeyHeld( 8208 ) || isKeyHeld( 8192 ) || isKeyHeld( 1048576 ) )
							{
								if ( this.level == 0 )
								{
									this.mapIndex = 0;
									selectedIndex = 0;
								}
								else if ( this.level == 1 )
								{
									this.mapIndex = 2;
									selectedIndex = 2;
								}
								else if ( this.level == 2 )
								{
									this.mapIndex = 5;
									selectedIndex = 5;
								}
								this.mapMoved = true;
								this.menuOffset = -240;
								opponentA = this.level;
								this.level %= 3;
								opponentB = Math.abs( this.random.nextInt() % 6 );
								if ( opponentA == opponentB )
								{
									if ( opponentA != 0 )
									{
										opponentA = 0;
									}
									else
									{
										opponentA = 1;
									}
								}
								this.selectedMode = 0;
								this.optionIndex = 0;
								this.optionValues[0] = this.phoneFirst ? 1 : 0;
								this.optionValues[1] = 0;
								this.optionValues[2] = this.redFirst ? 0 : 1;
								this.optionValues[3] = phoneLevel = 0;
								this.optionValues[4] = this.handicap = 0;
								setState( (byte) 8 );
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								this.introStep = 0;
								this.introX = 0;
								this.introFrame = 0;
								this.introDone = false;
								this.mapX = 0;
								this.mapY = 0;
								this.pieceOffsetX = 0;
								this.pieceOffsetY = 0;
								this.mapNameClipW = 0;
								this.mapNameClipH = 0;
								this.mapIndex = 0;
								setState( (byte) 3 );
							}
							break;
						case 8: // game options
							if ( isKeyHeld( 65538 ) )
							{
								final int optionCount = this.handicap == 2 ? 7 : 4;

								this.optionTick = 0;
								this.optionIndex = ( this.optionIndex + 1 ) % optionCount;
								if ( this.optionIndex == 0 )
								{
									this.optionValues[0] = this.phoneFirst ? 1 : 0;
								}
								else if ( this.optionIndex == 1 )
								{
									this.optionValues[1] = playBlack ? 1 : 0;
								}
								else if ( this.optionIndex == 2 )
								{
									this.optionValues[2] = phoneLevel;
								}
								else if ( this.optionIndex == 3 )
								{
									this.optionValues[3] = this.handicap;
								}
								switch ( this.optionIndex )
								{
									case 0:
										this.phoneFirst = this.optionValues[0] != 0;
										break;
									case 1:
										playBlack = this.optionValues[1] != 0;
										break;
									case 2:
										phoneLevel = this.optionValues[2];
										break;
									case 3:
										this.handicap = this.optionValues[3];
										break;
									case 4:
										this.chariotsGiven = this.optionValues[4];
										break;
									case 5:
										this.horsesGiven = this.optionValues[5];
										break;
									case 6:
										this.cannonsGiven = this.optionValues[6];
										break;
									case 7:
										this.cannonsGiven = this.optionValues[7];
										break;
									default:
										break;
								}
							}
							else if ( isKeyHeld( 1025 ) )
							{
								final int optionCount = this.handicap == 2 ? 7 : 4;

								this.optionTick = 0;
								this.optionIndex = ( this.optionIndex - 1 + optionCount )
										% optionCount;
								if ( this.optionIndex == 0 )
								{
									this.optionValues[0] = this.phoneFirst ? 1 : 0;
								}
								else if ( this.optionIndex == 1 )
								{
									this.optionValues[1] = playBlack ? 1 : 0;
								}
								else if ( this.optionIndex == 2 )
								{
									this.optionValues[2] = phoneLevel;
								}
								else if ( this.optionIndex == 3 )
								{
									this.optionValues[3] = this.handicap;
								}
								switch ( this.optionIndex )
								{
									case 0:
										this.phoneFirst = this.optionValues[0] != 0;
										break;
									case 1:
										playBlack = this.optionValues[1] != 0;
										break;
									case 2:
										phoneLevel = this.optionValues[2];
										break;
									case 3:
										this.handicap = this.optionValues[3];
										break;
									case 4:
										this.chariotsGiven = this.optionValues[4];
										break;
									case 5:
										this.horsesGiven = this.optionValues[5];
										break;
									case 6:
										this.cannonsGiven = this.optionValues[6];
										break;
									default:
										break;
								}
							}
							else if ( isKeyHeld( 4100 ) )
							{
								this.optionValues[this.optionIndex] = ( this.optionValues[this.optionIndex]
										- 1 + optionChoices[this.optionIndex].length - 1 )
										% ( optionChoices[this.optionIndex].length - 1 );
								switch ( this.optionIndex )
								{
									case 0:
										this.phoneFirst = this.optionValues[0] != 0;
										break;
									case 1:
										playBlack = this.optionValues[1] != 0;
										break;
									case 2:
										phoneLevel = this.optionValues[2];
										break;
									case 3:
										this.handicap = this.optionValues[3];
										if ( this.handicap == 2 )
										{
											++this.optionIndex;
										}
										if ( this.handicap != 2 )
										{
											this.optionValues[4] = this.chariotsGiven = 0;
											this.optionValues[5] = this.horsesGiven = 0;
											this.optionValues[6] = this.cannonsGiven = 0;
										}
										break;
									case 4:
										this.chariotsGiven = this.optionValues[4];
										break;
									case 5:
										this.horsesGiven = this.optionValues[5];
										break;
									case 6:
										this.cannonsGiven = this.optionValues[6];
										break;
									default:
										break;
								}
							}
							else if ( isKeyHeld( 16392 ) )
							{
								this.optionValues[this.optionIndex] = ++this.optionValues[this.optionIndex]
										% ( optionChoices[this.optionIndex].length - 1 );
								switch ( this.optionIndex )
								{
									case 0:
										this.phoneFirst = this.optionValues[0] != 0;
										break;
									case 1:
										playBlack = this.optionValues[1] != 0;
										break;
									case 2:
										phoneLevel = this.optionValues[2];
										break;
									case 3:
										this.handicap = this.optionValues[3];
										if ( this.handicap == 2 )
										{
											++this.optionIndex;
										}
										if ( this.handicap != 2 )
										{
											this.optionValues[4] = this.chariotsGiven = 0;
											this.optionValues[5] = this.horsesGiven = 0;
											this.optionValues[6] = this.cannonsGiven = 0;
										}
										break;
									case 4:
										this.chariotsGiven = this.optionValues[4];
										break;
									case 5:
										this.horsesGiven = this.optionValues[5];
										break;
									case 6:
										this.cannonsGiven = this.optionValues[6];
										break;
									default:
										break;
								}
							}
							else if ( isKeyHeld( 1048576 ) )
							{
								if ( this.handicap == 1 )
								{
									this.giveNine = true;
								}
								else
								{
									this.giveNine = false;
								}
								if ( this.selectedMode == 0 )
								{
									this.saveSettings();
									loadGame = true;
									this.currentGame = new ChessGame( this, -1, true, null );
									this.currentGame.phase = 0;
									this.currentGame.opponent = selectedIndex;
									setState( (byte) 99 );
								}
								else
								{
									setState( (byte) 99 );
									selectedIndex = -1;
									this.currentGame = new ChessGame( this, -1, true, null );
									this.menuOffset = -240;
								}
							}
							else if ( isKeyHeld( 2097152 ) )
							{
								if ( this.selectedMode == 0 )
								{
									this.saveSettings();
									setState( (byte) 15 );
								}
								else
								{
									this.restoreOptions();
									setState( (byte) 3 );
								}
							}
							break;
						default:
							break;
					}
				}
				// latch this frame's key presses and releases
				synchronized ( this )
				{
					this.pressedKeys = this.pressedThisFrame;
					this.releasedKeys = this.releasedThisFrame;
					this.heldKeys |= this.pressedKeys;
					this.heldKeys &= ~this.releasedKeys;
					this.pressedThisFrame = 0;
					this.releasedThisFrame = 0;
				}
				if ( !paused )
				{
					switch ( this.gameState )
					{
						case 1: // logo
							if ( this.introTick < 40 )
							{
								this.introTick++;
							}
							break;
						case 2:
							this.introTick++;
							if ( this.introTick >= 20 )
							{
								setState( (byte) 11 );
								this.introTick = 0;
							}
							break;
						case 11:
							this.introTick++;
							if ( this.introTick >= 20 )
							{
								setState( (byte) 16 );
								this.introTick = 0;
							}
							break;
						case 13: // campaign map
							if ( this.mapNameClipW < loadImage( "mapName" ).getWidth() )
							{
								this.mapNameClipW += 10;
							}
							else if ( this.mapNameClipH < loadImage( "mapName" ).getWidth() )
							{
								this.mapNameClipH += 10;
							}
							if ( this.pieceAnim > 120 )
							{
								this.pieceAnim = 0;
							}
							this.mapTargetX = 240 - this.mapPositions[this.mapIndex][0] - 120;
							this.mapTargetY = 320 - this.mapPositions[this.mapIndex][1] - 160;
							if ( this.mapTargetX > 0 )
							{
								this.mapTargetX = 0;
							}
							if ( this.mapTargetY > 0 )
							{
								this.mapTargetY = 0;
							}
							if ( this.mapTargetX - 240 <= -loadImage( "map" ).getWidth() )
							{
								this.mapTargetX = 240 - loadImage( "map" ).getWidth();
							}
							if ( this.mapTargetY - 320 <= -loadImage( "map" ).getHeight() )
							{
								this.mapTargetY = 320 - loadImage( "map" ).getHeight();
							}
							if ( this.mapMoved )
							{
								if ( this.mapX > this.mapTargetX )
								{
									this.scrollLeft = true;
								}
								else if ( this.mapX < this.mapTargetX )
								{
									this.scrollLeft = false;
								}
								if ( this.mapY > this.mapTargetY )
								{
									this.scrollUp = true;
								}
								else if ( this.mapY < this.mapTargetY )
								{
									this.scrollUp = false;
								}
								this.mapMoved = false;
							}
							if ( this.scrollLeft )
							{
								if ( this.mapX > this.mapTargetX )
								{
									this.mapX -= 10;
								}
								else
								{
									this.mapScrollDoneX = true;
								}
							}
							else if ( this.mapX < this.mapTargetX )
							{
								this.mapX += 10;
							}
							else
							{
								this.mapScrollDoneX = true;
							}
							if ( this.scrollUp )
							{
								if ( this.mapY > this.mapTargetY )
								{
									this.mapY -= 10;
								}
								else
								{
									this.mapScrollDoneY = true;
								}
							}
							else if ( this.mapY < this.mapTargetY )
							{
								this.mapY += 10;
							}
							else
							{
								this.mapScrollDoneY = true;
							}
							switch ( this.mapIndex )
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 5:
								{
									if ( this.needScrollSetup )
									{
										if ( this.pieceOffsetX < 0 )
										{
											this.pieceLeft = false;
										}
										else if ( this.pieceOffsetX > 0 )
										{
											this.pieceLeft = true;
										}
										if ( this.pieceOffsetY < 0 )
										{
											this.pieceUp = false;
										}
										else if ( this.pieceOffsetY > 0 )
										{
											this.pieceUp = true;
										}
										this.needScrollSetup = false;
									}
									if ( this.pieceLeft )
									{
										if ( this.pieceOffsetX > 0 )
										{
											this.pieceOffsetX -= 10;
										}
										else
										{
											this.pieceOffsetX = 0;
										}
									}
									else if ( this.pieceOffsetX < 0 )
									{
										this.pieceOffsetX += 10;
									}
									else
									{
										this.pieceOffsetX = 0;
									}
									if ( this.pieceUp )
									{
										if ( this.pieceOffsetY > 0 )
										{
											this.pieceOffsetY -= 10;
										}
										else
										{
											this.pieceOffsetY = 0;
										}
									}
									else if ( this.pieceOffsetY < 0 )
									{
										this.pieceOffsetY += 10;
									}
									else
									{
										this.pieceOffsetY = 0;
									}
									if ( this.pieceOffsetX == 0 && this.pieceOffsetY == 0 )
									{
										this.mapArrived = true;
									}
									break;
								}
								case 4:
									if ( this.pieceOffsetY > -80 )
									{
										this.pieceOffsetY -= 10;
									}
									else if ( this.pieceOffsetY < -80 )
									{
										this.pieceOffsetY += 10;
									}
									else
									{
										this.mapArrived = true;
									}
									break;
								case 6:
									if ( this.pieceOffsetX < 20 )
									{
										this.pieceOffsetX += 10;
									}
									else if ( this.pieceOffsetX > 20 )
									{
										this.pieceOffsetX -= 10;
									}
									if ( this.pieceOffsetY > -20 )
									{
										this.pieceOffsetY -= 10;
									}
									else if ( this.pieceOffsetY < -20 )
									{
										this.pieceOffsetY += 10;
									}
									if ( this.pieceOffsetX == 20 && this.pieceOffsetY == -20 )
									{
										this.mapArrived = true;
									}
									break;
								case 7:
									if ( this.pieceOffsetY < 80 )
									{
										this.pieceOffsetY += 10;
									}
									else if ( this.pieceOffsetY > 80 )
									{
										this.pieceOffsetY -= 10;
									}
									else
									{
										this.mapArrived = true;
									}
									break;
								case 8:
									if ( this.pieceOffsetY < 50 )
									{
										this.pieceOffsetY += 10;
									}
									else if ( this.pieceOffsetY > 50 )
									{
										this.pieceOffsetY -= 10;
									}
									else
									{
										this.mapArrived = true;
									}
									break;
								default:
									break;
							}
							break;
						case 14: // hero introduction
							switch ( this.introStep )
							{
								case 0:
									if ( this.introX < 280 )
									{
										this.introX += 50;
									}
									else
									{
										this.introDone = true;
									}
									break;
								case 1:
									if ( this.introX < 260 )
									{
										this.introX += 50;
									}
									else
									{
										this.introDone = true;
									}
									break;
								case 2:
									if ( this.introX < 250 )
									{
										this.introX += 50;
									}
									else
									{
										this.introDone = true;
									}
									break;
								default:
									break;
							}
							break;
						case 15: // hero selection slide
							if ( this.slideMoving )
							{
								if ( this.slideX > 0 )
								{
									this.slideX -= this.slideSpeed * this.slideSpeed;
								}
								else
								{
									this.selectedHero = this.level;
									this.slideSpeed = 3;
									this.slideX = 0;
									this.slideMoving = false;
								}
							}
							else if ( this.slideX < 120 )
							{
								this.slideSpeed++;
								this.slideX += this.slideSpeed * this.slideSpeed;
							}
							break;
						case 99:
							if ( this.transitionTick < 11 && this.menuOffset > -240 )
							{
								this.menuOffset = -120 - 12 * this.transitionTick;
								this.transitionTick++;
							}
							else
							{
								this.transitionTick = 0;
							}
							break;
						case 100:
							this.running = false;
							break;
						case 17: // cover animation
							if ( this.xiaoheActive )
							{
								if ( this.xiaoheSlide >= getWidth() )
								{
									this.xiaoheSlide += 5;
								}
								else
								{
									this.xiaoheSlide += 18;
								}
								if ( loadImage( "xiaohe" ).getWidth() + getWidth() <= this.xiaoheSlide )
								{
									this.xiaoheActive = false;
									this.yujiActive = true;
									this.xiaoheSlide = 0;
								}
							}
							else if ( this.yujiActive )
							{
								if ( this.yujiSlide >= getWidth() )
								{
									this.yujiSlide += 5;
								}
								else
								{
									this.yujiSlide += 18;
								}
								if ( loadImage( "yuji" ).getWidth() + getWidth() <= this.yujiSlide )
								{
									this.yujiActive = false;
									this.liubangActive = true;
									this.yujiSlide = 0;
								}
							}
							else if ( this.liubangActive )
							{
								if ( this.liubangSlide >= getWidth() )
								{
									this.liubangSlide += 5;
								}
								else
								{
									this.liubangSlide += 18;
								}
								if ( loadImage( "liubang" ).getWidth() + getWidth() + 60 <= this.liubangSlide )
								{
									this.liubangActive = false;
									setState( (byte) 3 );
									this.liubangSlide = 0;
								}
							}
							else if ( this.coverActive )
							{
								switch ( this.coverPhase )
								{
									case 0:
										if ( this.redOffset < 80 )
										{
											this.redOffset += 5;
										}
										else
										{
											this.redOffset = 80;
											this.coverPhase = 1;
										}
										break;
									case 1:
										if ( this.redOffset2 < 40 )
										{
											this.redOffset2 += 5;
										}
										else
										{
											this.redOffset2 = 40;
											this.coverPhase = 2;
										}
										break;
									case 2:
										if ( this.strikeFrame < 13 )
										{
											this.strikeFrame += 2;
										}
										else
										{
											this.redOffset = 0;
											this.redOffset2 = 0;
											this.strikeFrame = 0;
											this.strikeCount = 0;
											this.coverActive = false;
											this.xiaoheActive = true;
											this.coverPhase = 0;
										}
										break;
									default:
										break;
								}
							}
							break;
						default:
							break;
					}
				}
				repaint();
				serviceRepaints();
				if ( Runtime.getRuntime().freeMemory() < 307200L )
				{
					System.gc();
				}
				this.lastFrameTime = System.currentTimeMillis();
				if ( startTime + MS_PER_FRAME > this.lastFrameTime )
				{
					Thread.sleep( startTime + MS_PER_FRAME - this.lastFrameTime );
				}
			}
			catch ( InterruptedException ex )
			{
				ResourceLoader.handleError( ex );
			}
		}
		ResourceLoader.clearCache();
		Tmpmidlet.exitApp();
	}

	public final void restoreOptions()
	{
		this.phoneFirst = this.savedOptions[0] == 1;
		this.handicap = this.savedOptions[1];
		this.redFirst = this.savedOptions[2] == 0;
		phoneLevel = this.savedOptions[3];
		this.chariotsGiven = this.savedOptions[5];
		this.horsesGiven = this.savedOptions[6];
		this.cannonsGiven = this.savedOptions[7];
	}

	private void saveSettings()
	{
		int[] settings = new int[4];
		settings[0] = this.phoneFirst ? 1 : 0;
		settings[1] = this.handicap;
		settings[2] = phoneLevel;
		SaveManager.saveSettings( settings );
	}

	protected final synchronized void keyPressed( int key )
	{
		this.pressedThisFrame |= ResourceLoader.mapKey( key );
	}

	protected final synchronized void keyReleased( int key )
	{
		this.releasedThisFrame |= ResourceLoader.mapKey( key );
	}

	public final boolean isKeyHeld( int key )
	{
		if ( ( this.pressedKeys & key ) != 0 )
		{
			return true;
		}
		return false;
	}

	protected final void pointerPressed( int x, int y )
	{
		this.pointerX = x;
		this.pointerY = y;
		this.pointerReady = true;
	}

	protected final void pointerReleased( int x, int y )
	{
		this.pointerX = x;
		this.pointerY = y;
	}

	private static Image loadImage( String s )
	{
		return ResourceLoader.getImage( s );
	}

	protected final void hideNotify()
	{
		this.savedState = this.gameState;
		if ( soundOn )
		{
			stopMusic();
		}
		paused = true;
	}

	protected final void showNotify()
	{
		if ( this.gameState == this.initialState )
		{
			return;
		}
		this.gameState = this.savedState;
		if ( this.savedState == 99 )
		{
			ChessGame.pauseMenu = true;
		}
	}

	public final void playMusic( String musicName, boolean loop, int mimeIndex )
	{
		if ( !soundOn )
		{
			return;
		}
		boolean isPlaying = currentPlayer != null
				&& currentPlayer.getState() == Player.STARTED;
		if ( isPlaying )
		{
			return;
		}
		if ( !currentMusic.equals( musicName ) )
		{
			stopMusic();
			loadMusic( musicName, loop, 1 );
			try
			{
				if ( currentPlayer != null )
				{
					currentPlayer.realize();
					currentPlayer.prefetch();
					currentPlayer.start();
				}
			}
			catch ( Exception ex )
			{
				System.out.println( "出错的音乐是" + musicName );
				ex.printStackTrace();
			}
		}
	}

	private void loadMusic( String name, boolean loop, int mimeIndex )
	{
		try
		{
			InputStream inputStream = this.getClass()
					.getResourceAsStream( "/" + name + ".mid" );
			if ( inputStream != null )
			{
				currentPlayer = Manager.createPlayer( inputStream, mimeTypes[mimeIndex] );
				currentPlayer.realize();
				if ( loop )
				{
					currentPlayer.setLoopCount( -1 );
				}
			}
			System.gc();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	public static void stopMusic()
	{
		try
		{
			if ( currentPlayer != null )
			{
				currentPlayer.stop();
				currentPlayer.deallocate();
				currentPlayer.close();
				currentPlayer = null;
				currentMusic = "";
				System.gc();
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	private void drawDialog( Graphics graphics )
	{
		if ( !dialogActive )
		{
			return;
		}
		StoryScript.drawDialogText( graphics,
				this.dialogLines[dialogId],
				14269306,
				0,
				( 240 - ResourceLoader.dialogFont.charWidth( '哈' ) * ( dialogWidthChars - 2 ) ) >> 1,
				( ( 42 - ( ResourceLoader.dialogLineHeight << 1 ) ) >> 1 ) + 320 - 55,
				ResourceLoader.dialogFont.charWidth( '哈' ) * dialogWidthChars,
				ResourceLoader.dialogLineHeight << 1 );
		String text = "";
		switch ( StoryScript.speakerId() )
		{
			case 0:
				text = " 贾宝玉";
				break;
			case 1:
				text = " 林黛玉";
				break;
			case 2:
				text = " 薛宝钗";
				break;
			case 3:
				text = " 贾母";
				break;
			case 4:
				text = " 熙凤";
				break;
			case 5:
				text = " 袭人";
				break;
			case 6:
				text = " 士兵 ";
				break;
			case 7:
				text = " 加百列";
				break;
			case 13:
				text = " 曼蒙";
				break;
			case 17:
				text = " 地狱犬";
				break;
			case 22:
				text = null;
				break;
			default:
				break;
		}
		switch ( StoryScript.speakerId() )
		{
			case 0:
			case 1:
				drawPortrait( graphics, StoryScript.speakerId() );
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				drawPortrait( graphics, StoryScript.speakerId() );
				break;
			case 13:
			case 17:
				drawPortrait( graphics, StoryScript.speakerId() );
				break;
			default:
				break;
		}
		if ( text != null )
		{
			// outlined speaker name
			graphics.setClip( 0, 0, 240, 320 );
			graphics.setColor( 0 );
			graphics.drawString( text, 11, 275, 0 );
			graphics.drawString( text, 9, 275, 0 );
			graphics.drawString( text, 10, 276, 0 );
			graphics.drawString( text, 10, 274, 0 );
			graphics.setColor( 0xFFFFFF );
			graphics.drawString( text, 10, 275, 0 );
		}
		if ( isKeyHeld( 1056784 ) )
		{
			if ( !StoryScript.isPageDone() )
			{
				StoryScript.showAll();
				return;
			}
			++dialogTicks;
			if ( !StoryScript.nextPage() )
			{
				dialogActive = false;
				StoryScript.reset( false );
				System.out.println( "Daloging = " + dialogId );
				switch ( dialogId )
				{
					case 13:
					case 33:
					case 48:
					case 61:
					case 81:
					case 94:
					case 108:
					case 122:
					case 134:
					case 145:
					case 155:
					case 171:
					case 175:
						stopMusic();
						selectLevel( this.currentPhase );
						opponentA = storyOpponents[this.currentPhase << 1];
						opponentB = storyOpponents[ ( this.currentPhase << 1 ) + 1];
						playingGame = false;
						break;
					case 15:
						delay( 200 );
						startDialog( ++dialogId );
						break;
					case 16:
					case 17:
						delay( 200 );
						startDialog( ++dialogId );
						break;
					case 24:
					case 35:
					case 53:
					case 71:
					case 87:
					case 98:
					case 125:
					case 139:
					case 149:
					case 165:
						startDialog( 13 );
						setState( (byte) 28 );
						break;
					case 113:
					case 176:
						setState( (byte) 3 );
						break;
					default:
						break;
				}
				if ( StoryScript.hasNext() )
				{
					startDialog( ++dialogId );
				}
				return;
			}
		}
		else if ( isKeyHeld( 2097152 ) )
		{
			setState( (byte) 3 );
		}
	}

	public static void startDialog( int id )
	{
		if ( !dialogActive )
		{
			dialogTicks = 0;
			dialogId = id;
			dialogActive = true;
			StoryScript.reset( false );
		}
	}

	private static void delay( int ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch ( InterruptedException ex )
		{
			ex.printStackTrace();
		}
	}

	private static void drawPortrait( Graphics gBuffer, int id )
	{
		switch ( id )
		{
			case 0:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "hanxin" ),
						( 240 - ResourceLoader.getImage( "hanxin" ).getWidth() ),
						244 - ResourceLoader.getImage( "hanxin" ).getHeight(),
						263,
						408,
						0,
						0 );
				return;
			case 1:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "xiangyu" ),
						( 240 - ResourceLoader.getImage( "xiangyu" ).getWidth() ),
						244 - ResourceLoader.getImage( "xiangyu" ).getHeight(),
						361,
						395,
						0,
						0 );
				return;
			case 2:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "yuji" ),
						( 240 - ResourceLoader.getImage( "yuji" ).getWidth() ),
						244 - ResourceLoader.getImage( "yuji" ).getHeight(),
						308,
						424,
						0,
						0 );
				return;
			case 3:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "xiaohe" ),
						( 240 - ResourceLoader.getImage( "xiaohe" ).getWidth() ),
						244 - ResourceLoader.getImage( "xiaohe" ).getHeight(),
						263,
						396,
						0,
						0 );
				return;
			case 4:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "xiangzhuang" ),
						( 240 - ResourceLoader.getImage( "xiangzhuang" ).getWidth() ),
						244 - ResourceLoader.getImage( "xiangzhuang" ).getHeight(),
						266,
						392,
						0,
						0 );
				return;
			case 5:
				drawClipped( gBuffer,
						ResourceLoader.getImage( "liubang" ),
						( 240 - ResourceLoader.getImage( "liubang" ).getWidth() ),
						244 - ResourceLoader.getImage( "liubang" ).getHeight(),
						275,
						399,
						0,
						0 );
				break;
			default:
				break;
		}
	}

	private void drawEndScreen( Graphics gBuffer )
	{
		drawClipped( gBuffer, ResourceLoader.getImage( "logo0" ), 0, 0, 360, 640, 0, 0 );
		drawMenuBackground( gBuffer, 0, 240, 240, 80 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				240 - ResourceLoader.getImage( "kuang" ).getWidth(),
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				13,
				25,
				13,
				0,
				203,
				303 );
		gBuffer.drawImage( ResourceLoader.getImage( "kuang" ),
				0,
				320 - ResourceLoader.getImage( "kuang" ).getHeight(),
				0 );
		ResourceLoader.drawRegion( gBuffer,
				ResourceLoader.getImage( "pause" ),
				0,
				0,
				25,
				13,
				0,
				12,
				303 );
		drawDialog( gBuffer );
		System.out.println( "a = " + dialogActive + "," + dialogId );
		if ( isKeyHeld( 1056784 ) )
		{
			if ( dialogId == 14 )
			{
				dialogActive = false;
				startDialog( 15 );
			}
			else if ( dialogId == 15 )
			{
				setState( (byte) 26 );
				StoryScript.reset( false );
				dialogActive = false;
				this.currentPhase += 2;
				this.levelUnlocked[this.currentPhase] = 1;
				int unlockedCount = 0;
				for ( int i = 0; i < 12 && this.levelUnlocked[i] != 0; ++i )
				{
					++unlockedCount;
				}
				// unlocking all story chapters unlocks every level
				if ( unlockedCount == 12 )
				{
					for ( int i = 0; i < this.levelUnlocked.length; ++i )
					{
						this.levelUnlocked[i] = 1;
					}
				}
				saveRecord();
			}
		}
		if ( isKeyHeld( 2097152 ) && dialogId == 15 )
		{
			setState( (byte) 26 );
			StoryScript.reset( false );
			dialogActive = false;
			this.currentPhase += 2;
			this.levelUnlocked[this.currentPhase] = 1;
		}
	}

	private void saveRecord()
	{
		byte[] b = null;
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			dos.writeInt( this.selectedSide );
			dos.writeInt( this.currentPhase );
			for ( int i = 0; i < this.levelUnlocked.length; ++i )
			{
				dos.writeInt( this.levelUnlocked[i] );
			}
			b = baos.toByteArray();
			baos.close();
			dos.close();
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
		try
		{
			RecordStore rs = RecordStore.openRecordStore( "xiangqi", true );
			if ( rs.getNumRecords() > 0 )
			{
				rs.setRecord( 1, b, 0, b.length );
			}
			else
			{
				rs.addRecord( b, 0, b.length );
			}
			rs.closeRecordStore();
		}
		catch ( Exception ex )
		{
			ResourceLoader.handleError( ex );
		}
	}

	private boolean loadRecord()
	{
		byte[] b = null;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore( "xiangqi", true );
			if ( rs.getNumRecords() > 0 )
			{
				b = rs.getRecord( 1 );
				bais = new ByteArrayInputStream( b );
				dis = new DataInputStream( bais );
				this.selectedSide = dis.readInt();
				this.currentPhase = dis.readInt();
				for ( int i = 0; i < this.levelUnlocked.length; ++i )
				{
					this.levelUnlocked[i] = dis.readInt();
				}
				dis.close();
				return true;
			}
			return false;
		}
		catch ( Exception ex )
		{
			return false;
		}
		finally
		{
			if ( rs != null )
			{
				try
				{
					rs.closeRecordStore();
				}
				catch ( Exception ex )
				{
					ResourceLoader.handleError( ex );
				}
			}
		}
	}

	private static void drawMenuBackground( Graphics g, int x, int y, int w, int h )
	{
		for ( int i = 0; i < 1; ++i )
		{
			for ( int i2 = 0; i2 < 4; ++i2 )
			{
				drawClipped( g,
						ResourceLoader.getImage( "menukuang2" ),
						0 + ( i2 + 1 ) * 40,
						240,
						40,
						40,
						40,
						0 );
				drawClipped( g,
						ResourceLoader.getImage( "menukuang2" ),
						0 + ( i2 + 1 ) * 40,
						280,
						40,
						40,
						40,
						80 );
				drawClipped( g,
						ResourceLoader.getImage( "menukuang2" ),
						0 + i2 * 40 + 40,
						280,
						40,
						0,
						40,
						40 );
				if ( ( i2 + 1 ) >= 4 )
				{
					drawClipped( g,
							ResourceLoader.getImage( "menukuang2" ),
							200,
							280,
							0,
							0,
							40,
							40 );
				}
			}
		}
		drawClipped( g, ResourceLoader.getImage( "menukuang2" ), 0, 240, 40, 40, 0, 0 );
		drawClipped( g, ResourceLoader.getImage( "menukuang2" ), 200, 240, 40, 40, 80, 0 );
		drawClipped( g, ResourceLoader.getImage( "menukuang2" ), 200, 280, 40, 40, 80, 80 );
		drawClipped( g, ResourceLoader.getImage( "menukuang2" ), 0, 280, 40, 40, 0, 80 );
	}

	private static void drawPageNormal( Graphics g )
	{
		try
		{
			if ( lastImage == null )
			{
				lastImage = Image.createImage( "/last.png" );
			}
			if ( moreImage == null )
			{
				moreImage = Image.createImage( "/more.png" );
			}
		}
		catch ( Exception ex )
		{
		}
		g.setClip( 0, 0, screenW, screenH );
		g.drawImage( lastImage, 0, 0, 0 );
		g.setClip( screenW / 2 - 40, screenH / 2, 80, 48 );
		g.drawImage( moreImage, screenW / 2 - 40 - 54, screenH / 2 - 36, 0 );
		g.setClip( 0, screenH - 14, 24, 12 );
		g.drawImage( moreImage, 0, screenH - 14 - 90, 0 );
		g.setClip( screenW - 24, screenH - 14, 24, 12 );
		g.drawImage( moreImage, screenW - 24 - 48, screenH - 14 - 90, 0 );
	}

	private static void drawPageNarrow( Graphics g )
	{
		try
		{
			if ( lastImage == null )
			{
				lastImage = Image.createImage( "/last.png" );
			}
			if ( moreImage == null )
			{
				moreImage = Image.createImage( "/more.png" );
			}
		}
		catch ( Exception ex )
		{
		}
		g.setClip( 0, 0, screenW, screenH );
		g.drawImage( lastImage, 0, 0, 0 );
		g.setClip( screenW / 2 - 40, screenH / 2, 80, 12 );
		g.drawImage( moreImage, screenW / 2 - 40 - 54, screenH / 2 - 18, 0 );
		g.setClip( 0, screenH - 14, 12, 12 );
		g.drawImage( moreImage, -72, screenH - 14 - 90, 0 );
		g.setClip( screenW - 12, screenH - 14, 12, 12 );
		g.drawImage( moreImage, screenW - 12 - 84, screenH - 14 - 90, 0 );
	}

	private static void drawPageWide( Graphics g )
	{
		try
		{
			if ( lastImage == null )
			{
				lastImage = Image.createImage( "/last.png" );
			}
			if ( moreImage == null )
			{
				moreImage = Image.createImage( "/more.png" );
			}
		}
		catch ( Exception ex )
		{
		}
		g.setClip( 0, 0, screenW, screenH );
		g.drawImage( lastImage, 0, 0, 0 );
		g.setClip( screenW / 2 - 100, screenH / 2, 200, 12 );
		g.drawImage( moreImage, screenW / 2 - 100, screenH / 2, 0 );
		g.setClip( 0, screenH - 14, 24, 12 );
		g.drawImage( moreImage, 0, screenH - 14 - 90, 0 );
		g.setClip( screenW - 24, screenH - 14, 24, 12 );
		g.drawImage( moreImage, screenW - 24 - 24, screenH - 14 - 90, 0 );
	}
}
