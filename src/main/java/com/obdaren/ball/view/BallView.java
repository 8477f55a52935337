/*
 * Runs a lines-style ball game on a square board and draws it. A tap selects a ball, and a second
 * tap on an empty cell moves the ball there if the path search allows it. A move that forms no run
 * of mCleanNum same-coloured balls drops mBallAdd preview balls onto random empty cells. All board
 * state lives in map, indexed [x][y], which onDraw paints from per-colour bitmaps. checkLine
 * empties runs and starts a DelayedMessenger loop that flashes the cells and credits the score.
 * onSizeChanged must run before any touch or draw, because it loads the saved game, sizes the grid
 * arrays and builds the bitmaps.
 */
package com.obdaren.ball.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.MainActivity;
import com.obdaren.ball.application.App;
import com.obdaren.ball.view.met.MaterialEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import unnamed.AlertDialogHelper;
import unnamed.CustomDialog;
import unnamed.DelayedMessenger;
import unnamed.DensityUtils;
import unnamed.GameDbHelper;
import unnamed.HomeHelper;
import unnamed.CommonUtils;
import unnamed.SpUtils;
import unnamed.ViewUtils;

/**
 * Must be inflated with a MainActivity context: the constructor casts the context, and most
 * methods write straight into that activity's views.
 */
public class BallView extends View {
	
	/**模式编号上限*/
	public static final int MODE_STANDARD_LIMIT = 10;
	
	/**标准模式*/
	public static final int MODE_STANDARD = 0;//记录标准模式id
	
	/**自定义模式*/
	public static final int MODE_CUSTOM = 1;//记录自定义数值模式id
	
	
	/**TODO@方向之<右>*/
	public static final int RIGHT = 10001;
	
	/**TODO@方向之<下>*/
	public static final int BOTTOM = 10002;
	
	/**TODO@方向之<左>*/
	public static final int LEFT = 10003;
	
	/**TODO@方向之<上>*/
	public static final int TOP = 10004;
	
	/**TODO@起始方向*/
	public static final int START_DIRECTION = 10005;
	
	/**TODO@落子动画的消息句柄*/
	public static final int HANDLER_BALL_FLASH = 11000;
	
	/**TODO@唤醒小球*/
	public static final int HANDLER_BALL_CHOOSED = 11001;
	
	/**TODO@[道具所涉及到的]小球闪烁动画消息句柄*/
	public static final int HANDLER_BALL_FLASH_PROP = 11002;
	
	/**TODO@弹跳高度*/
	public static final int SELECTED_HEIGHT = 6;
	
	/**TODO@变形高度*/
	public static final int VARIANT_HEIGHT = 8;
	
	/**小球颜色*/
	public static final int BALL_NULL = 0;
	/**
	 * Colour codes 1 to 7 are the values stored in map and the indexes into balls; 0 marks an
	 * empty cell.
	 */
	public static final int BALL_RED = 1;
	public static final int BALL_GREEN = 2;
	public static final int BALL_ORANGE = 3;
	public static final int BALL_BLUE = 4;
	public static final int BALL_YELLOW = 5;
	public static final int BALL_PURPLE = 6;
	public static final int BALL_CYANIC = 7;
	
	/**TODO@颜色总数*/
	public static final int BALL_ALL = BALL_CYANIC;
	
	
	
	/**TODO@方向数*/
	public static final int DIRECTIONS = 4;
	
	/**TODO@一般落子时,闪动的次数*/
	public static final int FLASH_TIMES = 7;
	
	/**TODO@道具所涉及到的小球落子时,闪动的次数*/
	public static final int FLASH_PROPS_TIMES = FLASH_TIMES * 2 - 1;
	
	/**TODO@格子数--九宫格*/
	public static final int GRID_NINE = 9;
	
	/**
	 * Side of one cell in pixels: the view width divided by mGridNum, remainder dropped, e.g. 1085
	 * px over 9 cells gives 120.
	 */
	public int mGridSize;
	
	/**
	 * mGridSize times mGridNum, so never wider than the view; in the example above, 120 * 9 =
	 * 1080.
	 */
	public int mBoardSize;
	
	/**
	 * Half the width left over after the cells, used to centre the board; 1085 - 1080 = 5, halved
	 * by integer division to 2.
	 */
	public int mXOff;

	/**
	 * Always equal to mXOff, because onMeasure makes the view square.
	 */
	public int mYOff;
	
	/**初始小球数*/
	public int mStartNum = 5;

	/**消除所需的连子数*/
	public int mCleanNum = 5;
	
	/**每次新增小球数*/
	public int mBallAdd = 3;
	
	/**格子数*/
	public int mGridNum = 9;
	
	/**TODO@路径探测用的地图副本*/
	private int[][] mapBackup;
	
	/** 小球(9*9)的地图,每次落子先表现在map中,再用各个颜色的bitmap画上 **/
	private int[][] map;
	
	/**候选球*/
	private int[] colors;
	
	/**
	 * Scratch rectangle shared by drawGrid and onDraw, so a frame allocates no rectangles.
	 */
	private Rect mRect = new Rect();
	
	/** 闪动消除时的小球颜色 */
	private int mColor;

	/**
	 * Credited on the first flash tick of each clear, and lowered by 300 when a prop is used after
	 * the prop count has gone below zero.
	 */
	public int mScore = 0;
	/** 是否选中小球 */
	public boolean mIsSelect = false;

	/** 棋盘(九宫)标识--是否满了 */
	private boolean mIsGridFull = false;
	
	/**
	 * Cells of the last run set cleared by checkLine; the flash loop toggles them between empty
	 * and mColor.
	 */
	private ArrayList<Cell> mFlash = new ArrayList<Cell>();
	
	/**TODO@道具所涉及到的闪烁格子*/
	private ArrayList<Cell> mFlashProp = new ArrayList<Cell>();

	/**
	 * Countdown shared by both flash loops. Each tick decrements it; an odd remaining count shows
	 * the ball and an even one empties the cell, so the last tick, at 0, leaves the cells empty.
	 */
	private int mFlashTimes = FLASH_TIMES;

	/**
	 * Vertical bounce offset of the selected ball in pixels, stepped by 2 between -VARIANT_HEIGHT
	 * and SELECTED_HEIGHT.
	 */
	private int mSelectedH = 0;
	
	/**
	 * Squash amount that grows while the bounce offset is at or below zero; onDraw pulls the
	 * ball's top down by it and raises its bottom by it.
	 */
	private int mVariantH = 0;

	/**
	 * Direction of the bounce: true while the offset is rising toward SELECTED_HEIGHT.
	 */
	private boolean mIsUp = false;

	/** 当前游戏模式,默认为标准模式 */
	public int mCurrMode = MODE_STANDARD;

	/**TODO@检测落子线路可用性*/
	public boolean mCheckArrive = true;

	/**当前选中的小球*/
	public int mSelectedX = 0, mSelectedY = 0;

	/**撤销次数--默认10次*/
	public static int mUndoTimes = 10;
			
	/**
	 * Strong reference used for all direct UI updates; only the score-change callback in the flash
	 * loop goes through the weak reference.
	 */
	public MainActivity mActivity;
	
	public WeakReference<MainActivity> mWeakRefActivity;
	
	/**
	 * Scratch list of empty cells, each coded as x * mGridNum + y, sized to hold the whole board.
	 */
	private int[] mRemain;
	
	/**视图宽度*/
	private int mScreenW;
	
	/**
	 * Bumped twice per onSizeChanged call, so the tests "== 0" and "== 1" both pass only during
	 * the first call; that gates loading saved data and allocating the grid to that call.
	 */
	private int mLoadDataTimes = 0;
	
	/**
	 * Created in loadSavedData or restartGame, and closed and set to null in onDetachedFromWindow.
	 */
	public GameDbHelper mDbHelper;
	
	/**用于画棋盘的画笔集*/
	private Paint mPaintGray;
	/**
	 * The two paints give the alternating checkerboard shades drawn by drawGrid.
	 */
	private Paint mPaintLightGray;
	
	/**
	 * One LayoutParams object shared by every preview ImageView, 37 dp square; setNext3Colors
	 * changes its margin before each new view.
	 */
	private LinearLayout.LayoutParams mParamsNextColor;
	
	/**
	 * Inset in pixels between a cell's edges and the ball drawn inside it.
	 */
	private int mBallBound;
	
	/**用于小球动画*/
	private DelayedMessenger mWeakHandler = new DelayedMessenger(new Handler.Callback() {
		// Serves three self-rescheduling loops at 50 ms per tick: run flashing, the bounce of the
		// selected ball, and prop flashing.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_BALL_FLASH:
				// Only the first tick of each clear carries its score (the later ticks are empty
				// messages), so the sound and the score credit happen once per clear, also when
				// two clears of one turn share the counter.
				if (msg.obj instanceof Integer) {//MUST FIRST
					HomeHelper.playEffect(1);
					int score = (int) msg.obj;
					mScore += score;
					if (score > 0) {
						MainActivity activity = CommonUtils.getActivity(mWeakRefActivity);
						if (activity != null) {
							activity.showScoreChange(score);
						}
					}
				}
				
				// Post-decrement: starting from FLASH_TIMES 7, the ticks see remaining counts 6
				// down to 0, showing the colour on 5, 3 and 1 and leaving the cells empty on 0;
				// the next message fails the test and ends the loop.
				if (mFlashTimes-- > 0) {
					for (int i = 0; i < mFlash.size(); i++) {
						setBall(mFlashTimes % 2 == 0 ? 0 : mColor,
								mFlash.get(i).row, mFlash.get(i).column);
					}
					invalidate();
					mWeakHandler.sendEmptyMessageDelayed(HANDLER_BALL_FLASH, 50);
				}
				break;
			case HANDLER_BALL_CHOOSED:
				// The loop continues only while a ball is selected; clearing mIsSelect stops it at
				// the next tick.
				if (mIsSelect) {
					if (mIsUp) {
						// Trace from rest going down: the offset goes 0, -2, -4, -6, -8 while the
						// squash goes 2, 4, 6, 8; then the direction flips and the squash shrinks
						// back to 0 as the offset returns to 0, after which the ball rises to 6.
						if (mSelectedH < SELECTED_HEIGHT) {
							if (mSelectedH < 0) {
								mVariantH-=2;
							}
							mSelectedH+=2;
						} else {
							mIsUp = false;
						}
					} else {
						if (mSelectedH > -VARIANT_HEIGHT) {
							if (mSelectedH <= 0) {
								mVariantH+=2;
							}
							mSelectedH-=2;
						} else {
							mIsUp = true;
						}
					}
					invalidate();
					// One bounce step per 50 ms, like the flash animations.
					mWeakHandler.sendEmptyMessageDelayed(HANDLER_BALL_CHOOSED, 50);
				}
				break;
			case HANDLER_BALL_FLASH_PROP:
				// Equality with the starting count holds only on a prop flash's first tick, so the
				// sound plays once per prop use.
				if (mFlashTimes == FLASH_PROPS_TIMES) {//MUST FIRST
					HomeHelper.playEffect(1);
				}
				// With 13 ticks (remaining counts 12 to 0), each cell shows its own saved colour
				// on odd counts, so cells of mixed colours flash correctly and all end empty.
				if (mFlashTimes-- > 0) {
					for (int i = 0; i < mFlashProp.size(); i++) {
						Cell cell = mFlashProp.get(i);
						setBall(mFlashTimes % 2 == 0 ? 0 : cell.ballColor, cell.row, cell.column);
					}
					invalidate();
					mWeakHandler.sendEmptyMessageDelayed(HANDLER_BALL_FLASH_PROP, 50);
				}
				break;
			}
			return false;
		}

	});

	/**
	 * Board position with an optional colour; every caller puts the first map index (x) in row and
	 * the second (y) in column.
	 */
	class Cell	{
		private int row;
		private int column;
		private int ballColor;
		
		public Cell(int r, int c) {
			row = r;
			column = c;
		}
		public Cell(int r, int c, int color) {
			row = r;
			column = c;
			ballColor = color;
		}
	}

	/**
	 * Bitmaps indexed by colour code; slot 0 is never filled, because empty cells are skipped when
	 * drawing.
	 */
	private Bitmap[] balls;

	/**
	 * Undo record of the last move: slots 0 to mBallAdd-1 hold the cells where preview balls
	 * dropped, slot mBallAdd the move's source and slot mBallAdd+1 its destination.
	 */
	private Cell[] restore;
	
	public BallView(Context context, AttributeSet attr) {
		super(context, attr);
		mActivity = (MainActivity) context;
		mWeakRefActivity = new WeakReference<MainActivity>(mActivity);
		setFocusable(true);
		
		mParamsNextColor = new LinearLayout.LayoutParams(DensityUtils.dp2px(37.0F), DensityUtils.dp2px(37.0F));
	
		mPaintGray      = new Paint();
		mPaintLightGray = new Paint();
		mPaintGray.setARGB(0xff, 0x88, 0x88, 0x88);
		mPaintLightGray.setARGB(0xff, 0x91, 0x91, 0x91);
		
		// Read once here; loadPic applies it to every ball bitmap.
		mBallBound = (int) App.getInstance().getResources().getDimension(R.dimen.ball_draw_bound);
	}

	/**
	 * Forces a square view whose side is the offered width; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wM = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(wM, wM);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Saved data is loaded only in the first call. append is true when a saved game was found,
		// so map and colors then come from the database instead of fresh arrays, and mGridNum may
		// already hold the saved grid size.
		boolean append = mLoadDataTimes++ == 0 ? loadSavedData() : false;
		mScreenW = w;
		// Chained assignment: mGridSize = w / mGridNum, then mBoardSize = mGridSize * mGridNum,
		// then both offsets take half of w - mBoardSize.
		mXOff = mYOff = (w - (mBoardSize = (mGridSize = w / mGridNum) * mGridNum)) / 2;
		
		if (mLoadDataTimes++ == 1) {
			if (!append) {
				colors = new int[mBallAdd];
				map = new int[mGridNum][mGridNum];
			}	
			mapBackup = new int[mGridNum][mGridNum];
			mRemain = new int[mGridNum * mGridNum];
			
			// Two slots beyond the dropped balls hold the move's source and destination for undo.
			restore = new Cell[mBallAdd + 2];
			for (int i = 0; i < restore.length; i++) {
				restore[i] = new Cell(0, 0);
			}
			// Bitmaps are built here, after mGridSize is set, because loadPic sizes them to one
			// cell.
			initGame(append);	
		}
		// initGame drew a new game's preview colours; a resumed game keeps its saved ones, and a
		// later size change keeps the colours already shown.
		setNext3Colors(false);
		
		// The prop bar is shown only in custom mode; the limit-challenge label only outside it.
		mActivity.llProps.setVisibility(mCurrMode == MODE_CUSTOM ? View.VISIBLE : View.GONE);
		mActivity.tvLimitChallenge.setVisibility(mCurrMode == MODE_CUSTOM ? View.GONE  : View.VISIBLE);
 	}
	
	/**绘制网格*/
	private void drawGrid(Canvas canvas, Rect rect) {
		//整个棋盘背景
		rect.set(0,0, mScreenW, mScreenW);   
        canvas.drawRect(rect, mPaintGray);
        // Light squares fill the cells where i + j is even: j starts at i % 2 and steps by 2, e.g.
        // row 1 gets columns 1, 3, 5, 7.
        for (int i = 0; i < mGridNum; i++) {
        	int j = i % 2;//隔格错开,形成棋盘格
        	for (; j < mGridNum; j+=2) {
        		 rect.set(i * mGridSize + mXOff, j * mGridSize + mYOff, (i + 1) * mGridSize + mXOff,(j + 1) * mGridSize + mYOff);
        		 canvas.drawRect(rect, mPaintLightGray);//画一个格子
        	}
        }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas, mRect);
		for (int i = 0; i < mGridNum; i++) {
			for (int j = 0; j < mGridNum; j++) {
				// Both indexes are checked against map.length, so a map shorter than mGridNum is
				// drawn only over its own cells.
				if ((i < map.length && j < map.length) && map[i][j] > 0) {
					if (i == mSelectedX && j == mSelectedY) {//选中的小球按跳动高度和形变量偏移
						// The selected ball's rectangle moves up by the bounce offset and its top
						// and bottom close in by the squash; at offset -8 and squash 8 the top
						// moves down 16 px and the bottom stays put, flattening the ball.
						mRect.set(i * mGridSize + mXOff, 
							j * mGridSize  + mYOff - mSelectedH + mVariantH, 
						(i+1)* mGridSize + mXOff, 
						(j+1)* mGridSize + mYOff - mSelectedH - mVariantH);
					}else {
						mRect.set(i * mGridSize + mXOff, 
								j * mGridSize + mYOff, 
								(i + 1) * mGridSize + mXOff,
								(j + 1) * mGridSize + mYOff);
					}
					
					// A null source rectangle scales the whole cell-sized bitmap into mRect.
					canvas.drawBitmap(balls[map[i][j]], null, mRect, null);
				}
			}
		}
	}

	/**
	 * Renders the drawable, inset by mBallBound on each side, into a bitmap of one cell at the
	 * current mGridSize, and stores it under colour code id.
	 */
	private void loadPic(int id, Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(mGridSize, mGridSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		drawable.setBounds(mBallBound, mBallBound, mGridSize - mBallBound, mGridSize - mBallBound);
		drawable.draw(canvas);
		
		balls[id] = bitmap;
	}
	
	/**读取上次保存的游戏数据*/
	private boolean loadSavedData() {
		// The saved state is a ";"-separated string: score, undo count, grid size, clean count,
		// mode, path flag and balls per move, in the order saveGameData passes them to saveState.
		// mStartNum always comes from preferences, even with no saved game.
		mDbHelper = new GameDbHelper(App.getInstance()); 
		String data = mDbHelper.loadState();
		mStartNum = SpUtils.get("key_start_num", 5).intValue();
		if (!TextUtils.isEmpty(data)) {
			String[] params = data.split(";");
			mScore 	   	   = Integer.parseInt(params[0]);
			mUndoTimes	   = Integer.parseInt(params[1]);
			
			mGridNum   	   = Integer.parseInt(params[2]);
			mCleanNum      = Integer.parseInt(params[3]);
			// Modes are stored as their remainder modulo MODE_STANDARD_LIMIT, e.g. a saved 10
			// becomes MODE_STANDARD.
			mCurrMode      = Integer.parseInt(params[4]) % MODE_STANDARD_LIMIT;
			mCheckArrive   = Integer.parseInt(params[5]) == 1;
			mBallAdd 	   = Integer.parseInt(params[6]);
			
			// Colours and map are read after mBallAdd and mGridNum, since those values size them.
			colors  	   = mDbHelper.loadColors(mBallAdd);
			
			map = mDbHelper.loadMap(mGridNum);

			ViewUtils.setNumberDigits(String.valueOf(mScore), mActivity.llScore);
			return true;
		}
		return false;
	}
	
	/**
	 * 1红,2绿,3橙,4蓝,5黄,6紫,7青
	 * */
	private void initGame(boolean append) {
		// Eight slots so that codes 1 to 7 index directly; slot 0 stays empty.
		Resources res = getContext().getResources();
		balls = new Bitmap[8];
		loadPic(BALL_RED, res.getDrawable(R.drawable.red));
		loadPic(BALL_GREEN, res.getDrawable(R.drawable.green));
		loadPic(BALL_ORANGE, res.getDrawable(R.drawable.orange));
		loadPic(BALL_BLUE, res.getDrawable(R.drawable.blue));
		loadPic(BALL_YELLOW, res.getDrawable(R.drawable.yellow));
		loadPic(BALL_PURPLE, res.getDrawable(R.drawable.purple));
		loadPic(BALL_CYANIC, res.getDrawable(R.drawable.cyanic));	
		
		if (!append) {
			// 初始随机放置若干小球
			int initialNum = HomeHelper.isChallengeLimited(mCurrMode) ? 50 : mStartNum;
			for (int i = 0; i < initialNum; i++) {
				addRandomBall(0);
			}
			
			for (int i = 0; i < mBallAdd; i++) {
				// (int)(random * 1000) % 7 + 1 yields a colour from 1 to 7; e.g. 0.4321 gives 432,
				// and 432 % 7 = 5, plus 1 = colour 6.
				colors[i] = (int) (Math.random() * 1000) % BALL_ALL + 1;
			}
		}
		
		mActivity.tvUndo.setText(String.format(mActivity.getString(R.string.undo2), mUndoTimes));
		// toDestroy false leaves the arrays just allocated in place.
		activeGameMode(mCurrMode, false);		
	}
	
	/**对特殊的游戏模式作初始设置*/
	private void activeGameMode(int mode, boolean toDestroy) {
		// Standard mode forces a 9-cell grid, 5 to clear, 3 added per move and path checking;
		// custom mode keeps its values and shows them in the title.
		switch (mode) {
			case MODE_STANDARD:
				/**这四个数值可能被自定义模式改写,需要在标准模式下重置之*/
				mGridNum       = GRID_NINE;
				mCleanNum      = 5;
				mBallAdd       = 3;
				mCheckArrive   = true;
				
				mActivity.tvTitleMain.setText(mActivity.getString(R.string.app_name) + mActivity.getString(R.string.normal_node));
				break;
			case MODE_CUSTOM:
				mActivity.tvTitleMain.setText(mActivity.getString(R.string.app_name) + " ( " + mGridNum + ":" + mCleanNum + ":" + mBallAdd + ":" + (mCheckArrive ? "y)" : "n)"));
				break;
		}	
		if (toDestroy) {
			// Reallocates every grid-sized array, empty, using the rules just set.
			sizeChanged();
		}
	}
	
	/**
	 * Recomputes the geometry from the stored width and replaces map, colors, mapBackup, mRemain
	 * and restore with empty arrays; callers must refill map and colors afterwards, as
	 * refreshBallUI does.
	 */
	public void sizeChanged() {
		int w = mScreenW;
		mXOff = mYOff = (w - (mBoardSize = (mGridSize = w / mGridNum) * mGridNum)) / 2;
		
		colors = new int[mBallAdd];
		map = new int[mGridNum][mGridNum];
	
		mapBackup = new int[mGridNum][mGridNum];
		mRemain = new int[mGridNum * mGridNum];
		
		restore = new Cell[mBallAdd + 2];
		for (int i = 0; i < restore.length; i++) {
			restore[i] = new Cell(0, 0);
		}
	}

	/**获取当前地图中所有空位,将newColor色(为0时随机)落子至其中一个点*/
	private int addRandomBall(int newColor) {
		// Gathers every empty cell into mRemain, picks one at random, places the colour there and
		// returns that cell's code; e.g. on a 9-cell grid, code 23 is x 2, y 5.
		int m = 0;
		for (int i = 0; i < mGridNum; i++) {
			for (int j = 0; j < mGridNum; j++) {
				if (map[i][j] == 0) {
					mRemain[m++] = (i) * mGridNum + j;
				}
			}
		}
		// A count of 1 means this ball takes the last empty cell, so the board is flagged full;
		// onTouchEvent checks the flag after each dropped ball.
		if (m == 1) {
			mIsGridFull = true;
		}
		int r = (int) (Math.random() * 1000) % m;
		int initialColor = newColor == 0 ? (int) (Math.random() * 1000) % BALL_ALL + 1 : newColor;
		setBall(initialColor, mRemain[r] / mGridNum, mRemain[r] % mGridNum);
		
		return mRemain[r];
	}
	
	private void setBall(int color, int i, int j) {
		map[i][j] = color;
	}
	
	private int getBall(int i, int j) {
		return map[i][j];
	}
	
	/**
	 * Resets the bounce to rest, starting downward, before posting the first tick.
	 */
	private void startJumpBall() {
		// A bounce loop already running is replaced, not doubled.
		mWeakHandler.removeMessages(HANDLER_BALL_CHOOSED);
		mSelectedH = 0;
		mVariantH = 0;
		mIsUp = false;
		mWeakHandler.sendEmptyMessage(HANDLER_BALL_CHOOSED);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts; returning true for every event keeps the rest of the gesture coming
		// to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Pixel to cell: subtract the offset and divide by the cell size, e.g. x 250 with
			// offset 2 and 120 px cells gives column 2.
			int x = ((int) event.getX() - mXOff) / mGridSize;
			int y = ((int) event.getY() - mYOff) / mGridSize;
			if (x < 0 || x >= mGridNum
					|| y < 0 || y >= mGridNum) {
				return true;
			}
			
			// 1999 is the value this method restores after any prop use; any other value sends the
			// tap to a prop. 2000 clears a colour, 2001 a cross and 2002 a 3x3 block.
			if (mActivity.currentPropId != 1999) {
				if (2000 == mActivity.currentPropId) {
					// The colour-clearing prop needs a ball under the tap.
					if (getBall(x, y) == 0) {
						mActivity.showToast(R.string.click_color_ball);
						return true;
					}
					clearOneSameColor(getBall(x, y));
				}else if (2001 == mActivity.currentPropId) {
					clearCrossPoint(x, y);
				}else if (2002 == mActivity.currentPropId) {
					bombNinePoint(x, y);
				}
				mActivity.currentPropId = 1999;
				return true;
			}
			
			HomeHelper.playEffect(3);
			// Tapping any ball selects it. The bounce loop starts only if nothing was selected, so
			// tapping another ball just moves the bounce to it.
			if (map[x][y] > 0) {
				mSelectedX = x;
				mSelectedY = y;
				if (!mIsSelect) {
					startJumpBall();
				}
				mIsSelect = true;
			} else {
				if (mIsSelect) {
					// checkArrive marks visited cells in mapBackup, so it searches a fresh copy of
					// map rather than the live board.
					for (int i = 0; i < mGridNum; i++) {
						System.arraycopy(map[i], 0, mapBackup[i], 0, mGridNum);
					}
					
					if (checkArrive(mSelectedX, mSelectedY, x, y, START_DIRECTION)) {
						//记录移动
						restore[mBallAdd].row = mSelectedX;
						restore[mBallAdd].column = mSelectedY;
						restore[mBallAdd + 1].row = x;
						restore[mBallAdd + 1].column = y;
						// The ball moves before checkLine runs, because checkLine reads the colour
						// at the destination.
						map[x][y] = getBall(mSelectedX, mSelectedY);
						setBall(0, mSelectedX, mSelectedY);
						// Only a move that clears nothing drops the preview balls.
						if (!checkLine(x, y)) {
							int index = -1;
							for (int i = 0; i < mBallAdd; i++) {
								// Each dropped cell is recorded in restore so that restoreLast can
								// empty it again.
								index = addRandomBall(colors[i]);
								restore[i] = new Cell(index / mGridNum, index % mGridNum);
								// A line formed by a dropped ball also hides undo, and clears room
								// on a board this ball filled. The tag is read at the next check
								// before being reset to "visible".
								if (checkLine(index / mGridNum, index % mGridNum)) {
									mActivity.tvUndo.setVisibility(View.INVISIBLE);
									mActivity.tvUndo.setTag("invisible");
									mIsGridFull = false;
								}
								// Filling the board ends the game: restartGame offers to save the
								// score, or shows game over, then resets; later preview balls are
								// skipped.
								if (mIsGridFull) {
									restartGame(mActivity, mScore, mCurrMode, false, true);
									mIsGridFull = false;
									break;
								}
							}
							// Undo reappears only while undos remain and no dropped ball formed a
							// line this turn.
							if (mUndoTimes > 0 && !"invisible".equals(mActivity.tvUndo.getTag())) {
								mActivity.tvUndo.setVisibility(View.VISIBLE);
							}
							mActivity.tvUndo.setTag("visible");
							setNext3Colors(true);
						} else {
							// A move that clears a line hides undo, and no balls drop.
							mActivity.tvUndo.setVisibility(View.INVISIBLE);
						}
						// Clearing the selection stops the bounce loop at its next tick.
						mIsSelect = false;
						mSelectedH = 0;
						mVariantH = 0;
						invalidate();
						mWeakHandler.sendEmptyMessage(HANDLER_BALL_CHOOSED);
					} else {
						// No path to the target: undo is hidden and the selection is kept so that
						// another target can be tapped.
						mActivity.tvUndo.setVisibility(View.INVISIBLE);
						mActivity.showToast(R.string.re_choose);
						HomeHelper.playEffect(2);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Fills the preview row with the colors array, drawing new colours first when regenerate is
	 * true. Existing ImageViews are reused and missing ones created; the row ends with exactly
	 * mBallAdd children.
	 */
	private void setNext3Colors(boolean regenerate) {
		for (int i = 0; i < mBallAdd; i ++) {
			if (regenerate) {
				colors[i] = (int) (Math.random() * 1000) % BALL_ALL + 1;
			}
			ImageView imageView = (ImageView) mActivity.llNextColor.getChildAt(i);
			if (imageView == null) {
				imageView = new ImageView(mActivity);
				// The left margin shrinks as more balls are previewed: 3 balls give 15 px, 5 balls
				// give 5 px.
				mParamsNextColor.setMargins(30 - mBallAdd * 5, 0, 0, 0);
				imageView.setLayoutParams(mParamsNextColor);
				mActivity.llNextColor.addView(imageView);
			}
			imageView.setImageBitmap(balls[colors[i]]);
		}
		// Fewer balls per move than before (custom mode): the extra previews go.
		mActivity.llNextColor.removeViews(mBallAdd, mActivity.llNextColor.getChildCount() - mBallAdd);
	}
	
	/**
	 * 判断(x, y)能否经由空格到达(toX, toY),prev为不再探测的来路方向
	 */
	public boolean checkArrive(int x, int y, int toX, int toY, int prev) {
		// Depth-first search over mapBackup. Each step into a cell marks it 100, so no cell is
		// entered twice, and neighbours toward the target are tried first; e.g. a target to the
		// right and below tries RIGHT, BOTTOM, LEFT, TOP in that order. With mCheckArrive false,
		// any empty target is accepted.
		if (!mCheckArrive) {
			return true;
		} else {
			if (x == toX && y == toY) {
				return true;
			} else {
				ArrayList<Integer> directions = new ArrayList<Integer>();
				if (x == toX) {
					if (y < toY) {
						directions.add(BOTTOM);
						directions.add(LEFT);
						directions.add(TOP);
						directions.add(RIGHT);
					} else {
						directions.add(TOP);
						directions.add(RIGHT);
						directions.add(LEFT);
						directions.add(BOTTOM);
					}
				} else if (x < toX) {//目标在右侧,优先向右
					directions.add(RIGHT);
					if (y < toY) {
						directions.add(BOTTOM);
						directions.add(LEFT);
						directions.add(TOP);
					} else {
						directions.add(TOP);
						directions.add(LEFT);
						directions.add(BOTTOM);
					}
				} else {
					directions.add(LEFT);
					if (y < toY) {
						directions.add(BOTTOM);
						directions.add(RIGHT);
						directions.add(TOP);
					} else {
						directions.add(TOP);
						directions.add(RIGHT);
						directions.add(BOTTOM);
					}
				}
				// Directions are taken in list order; the first branch that reaches the target
				// ends the search.
				while (directions.size() > 0) {
					int work = directions.get(0);
					directions.remove(0);
					switch (work) {
					case TOP:
						if (checkPoint(x, y - 1)) {
							if (prev != TOP && checkNextPoint(x, y, toX, toY, TOP)) {
								return true;
							}
						}
						break;
					case BOTTOM:
						if (checkPoint(x, y + 1)) {
							if (prev != BOTTOM && checkNextPoint(x, y, toX, toY, BOTTOM)) {
								return true;
							}
						}
						break;
					case LEFT:
						if (checkPoint(x - 1, y)) {
							if (prev != LEFT && checkNextPoint(x, y, toX, toY, LEFT)) {
								return true;
							}
						}
						break;
					case RIGHT:
						if (checkPoint(x + 1, y)) {
							if (prev != RIGHT && checkNextPoint(x, y, toX, toY, RIGHT)) {
								return true;
							}
						}
						break;
					}
				}
				return false;
			}
		}
	}

	/**
	 * A cell can be entered only if it lies on the board and is 0 in mapBackup; balls and visited
	 * marks both block it.
	 */
	public boolean checkPoint(int x, int y) {
		if (x < 0 || x >= mGridNum
				|| y < 0 || y >= mGridNum) {
			return false;
		} else {
			if (mapBackup[x][y] == 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Steps one cell in the given direction, marks it visited and recurses, passing the opposite
	 * direction as prev. Marks are never removed, so a failed branch also blocks later branches.
	 */
	public boolean checkNextPoint(int x, int y,int toX, int toY, int direction) {
		int back = 0;
		switch (direction) {
		case RIGHT:
			x++;
			back = LEFT;
			break;
		case BOTTOM:
			y++;
			back = TOP;
			break;
		case LEFT:
			x--;
			back = RIGHT;
			break;
		case TOP:
			y--;
			back = BOTTOM;
			break;
		// Unknown directions fall back to cell (0, 0) with no direction excluded.
		default:
			x = 0;
			y = 0;
			back = 0;
			break;
		}
		mapBackup[x][y] = 100;
		if (checkArrive(x, y, toX, toY, back)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * checkLine(i, j) 函数执行时,就仅仅针对经过(i, j)点的横、竖、两条斜线进行搜索
	 * */
	public boolean checkLine(int i, int j) {
		boolean find = false;
		
		int color = getBall(i, j);
		int checkNum[] = new int[4];//横 竖 左斜 右斜 的当前连续数
		int countNum[] = new int[4];//最长连续数
		int countBall[] = new int[4];//最长连续段的结束位置
		// checkNum holds the current streak and resets on any other colour; countNum and countBall
		// keep the best streak and where it ends.
		for (int k = 0; k < mGridNum; k++) {
			if (getBall(k, j) == color) {
				checkNum[0] = checkNum[0] + 1;
				if (checkNum[0] > countNum[0]) {
					countNum[0] = checkNum[0];
					countBall[0] = k;
				}
			}else {
				checkNum[0] = 0;
			}
			if (getBall(i, k) == color) {
				checkNum[1] = checkNum[1] + 1;
				if (checkNum[1] > countNum[1]) {
					countNum[1] = checkNum[1];
					countBall[1] = k;
				}
			}else {
				checkNum[1] = 0;
			}
		}
			
		// The diagonal holds mGridNum - _D cells; e.g. (5, 2) on 9 cells gives _D 3 and cells
		// (3,0) through (8,5).
		final int _D = Math.abs(i - j);
		for (int k = 0; k < mGridNum - _D; k++) {//主变量是k, 对角线偏移量是_D
			if (i > j) {
				if (getBall(k+_D, k) == color) {
					checkNum[2] = checkNum[2] + 1;
					if (checkNum[2] > countNum[2]) {
						countNum[2] = checkNum[2];
						countBall[2] = k;
					}
				}else {
					checkNum[2] = 0;
				}
			}else {
				if (getBall(k, k+_D) == color) {
					checkNum[2] = checkNum[2] + 1;
					if (checkNum[2] > countNum[2]) {
						countNum[2] = checkNum[2];
						countBall[2] = k;
					}
				}else {
					checkNum[2] = 0;
				}
			}
		}
		//i+j        分两种情况即可
		if (i + j < mGridNum - 1) {
			for (int k = 0; k < i + j + 1; k ++) {
				if (getBall(k, i + j - k) == color) {
					checkNum[3] = checkNum[3] + 1;
					if (checkNum[3] > countNum[3]) {
						countNum[3] = checkNum[3];
						countBall[3] = k;
					}
				}else {
					checkNum[3] = 0;
				}
			}
		}else {
			for (int k = 0; k < 2 * mGridNum - 1 - i - j; k ++) {
				if (getBall(i + j - (mGridNum -1) + k,mGridNum - 1 - k) == color) {
					checkNum[3] = checkNum[3] + 1;
					if (checkNum[3] > countNum[3]) {
						countNum[3] = checkNum[3];
						countBall[3] = k;
					}
				}else {
					checkNum[3] = 0;
				}
			}
		}
		// Below the threshold on all four lines, nothing changes and no flash starts.
		if (countNum[0] >= mCleanNum|| countNum[1] >= mCleanNum || countNum[2] >= mCleanNum || countNum[3] >= mCleanNum) {
			find = true;
		}else {
			return false;
		}
		
		mFlash.clear();
		
		mColor = getBall(i, j);
		// Resetting the counter restarts a flash already in progress, so both clears of one turn
		// end together.
		mFlashTimes = FLASH_TIMES;
		
		int num = 0;
		int centerX = i;
		int centerY = j;
		if (countNum[0] >= mCleanNum) {
			for (int k = 0; k < countNum[0]; k++) {
				// A run starts at its end + 1 - its length, e.g. end 6 and length 5 cover 2 to 6.
				setBall(0, countBall[0] + 1 - countNum[0] + k, j);
				mFlash.add(new Cell(countBall[0] + 1 - countNum[0] + k, j));
			}
			num+= countNum[0];
			// centerX and centerY track the centre of the last cleared run, where the score pops up.
			centerX=countBall[0] + 1 - countNum[0] / 2;
		}
		if (countNum[1] >= mCleanNum) {
			for (int k = 0; k < countNum[1]; k++) {
				setBall(0, i, countBall[1] + 1 - countNum[1] + k);
				mFlash.add(new Cell(i, countBall[1] + 1 - countNum[1] + k));
			}
			num+= countNum[1];
			centerY=countBall[1] + 1 - countNum[1] / 2;
		}
		if (countNum[2] >= mCleanNum) {
			for (int k = 0; k < countNum[2]; k++) {
				if (i > j) {
					// Diagonal index k maps to (k + _D, k) when i > j and to (k, k + _D)
					// otherwise; the run is walked back from its end.
					setBall(0, countBall[2] + _D - k, countBall[2] - k);
					mFlash.add(new Cell(countBall[2] + _D - k, countBall[2] - k));
				}else {
					setBall(0, countBall[2] - k, countBall[2] + _D - k);
					mFlash.add(new Cell(countBall[2] - k, countBall[2] + _D - k));
				}
			}
			num+= countNum[2];
			
			if (i > j) {
				centerX = countBall[2] + i-j-countNum[2] / 2;
				centerY = countBall[2] - countNum[2] / 2;
			}else {
				centerX = countBall[2] - countNum[2] / 2;
				centerY = countBall[2] + j-i-countNum[2] / 2;
			}
		}
		if (countNum[3] >= mCleanNum) {
			for (int k = 0; k < countNum[3]; k++) {
				if (i + j < mGridNum-1) {
					// Anti-diagonal index k maps to (k, i + j - k) in the lower half, or to the
					// shifted start in the upper half, as in the scan above.
					setBall(0, countBall[3] - k, i + j - countBall[3] + k);
					mFlash.add(new Cell(countBall[3] - k, i + j - countBall[3] + k));
				}else {
					setBall(0, countBall[3] + i + j - (mGridNum -1) - k, mGridNum - 1 - countBall[3] + k);
					mFlash.add(new Cell(countBall[3] + i + j - (mGridNum -1) - k, mGridNum - 1 - countBall[3] + k));
				}
			}
			num+= countNum[3];
			
			if (i + j < mGridNum-1) {
				centerX = countBall[3] - countNum[3] / 2;
				centerY = i + j - countBall[3] + countNum[3] / 2;
			}else {
				centerX = countBall[3] + i + j - (mGridNum -1) - countNum[3] / 2;
				centerY = mGridNum - 1 - countBall[3] + countNum[3] / 2;
			}
		}
		
		// Score is (num + 1 - mCleanNum) * 10, floored at 0; with mCleanNum 5, a run of 5 scores
		// 10, a run of 6 scores 20, and two crossing runs of 5 (num 10) score 60. Only this first
		// message carries the score.
		mWeakHandler.sendMessage(Message.obtain(mWeakHandler.handler, HANDLER_BALL_FLASH, Integer.valueOf((num + 1 - mCleanNum) * 10 >= 0 ? (num + 1 - mCleanNum) * 10 : 0)));
		// A centre at x 0 is moved to 1 before it is encoded.
		if (centerX == 0) {
			centerX = 1;
		}
		// Packs the centre's pixel position as x * 10000 + y; e.g. cell (3, 4) with 120 px cells
		// gives 3600 * 10000 + 480 = 36000480.
		mActivity.llScoreScale.setTag((centerX * mGridSize) * 10000 + centerY * mGridSize);
		return find;
	}
	
	/**
	 * Collects every cell of the given colour with its colour, so the flash loop can blink and
	 * then empty them. A prop is consumed on every call, whether or not any cell matched.
	 */
	public void clearOneSameColor(int ballColor) {
		mFlashProp.clear();
		for (int i = 0; i < mGridNum; i++) {
			for (int j = 0; j < mGridNum; j++) {
				if (getBall(i, j) == ballColor) {
					mFlashProp.add(new Cell(i, j, ballColor));
				}
			}
		}
		if (mFlashProp.size() > 0) {
			mFlashTimes = FLASH_PROPS_TIMES;
			mWeakHandler.sendEmptyMessage(HANDLER_BALL_FLASH_PROP);
		}
		
		HomeHelper.updatePropIcons(mActivity, 1999);
		HomeHelper.consumeProp(mActivity);
		if (SpUtils.get("key_props_left_times", 0).intValue() < 0) {
			//道具次数用尽时,使用道具扣除300分
			mScore = mScore - 300;
			ViewUtils.setNumberDigits(String.valueOf(mScore), mActivity.llScore);
			mActivity.showToast(R.string.use_prop_300s);
		}
	}
	
	//十字折线
    public void clearCrossPoint(int x, int y) {
    	// Collects the full line along the first index at y and along the second index at x,
    	// including empty cells with colour 0; the tapped cell is added twice, and the list is
    	// never empty.
    	mFlashProp.clear();
    	for (int i = 0; i < mGridNum; i++) {//同行
    		mFlashProp.add(new Cell(i, y, getBall(i, y)));
    	}
    	for (int i = 0; i < mGridNum; i++) {//同列
    		mFlashProp.add(new Cell(x, i, getBall(x, i)));
    	}
    	if (mFlashProp.size() > 0) {
			mFlashTimes = FLASH_PROPS_TIMES;
			mWeakHandler.sendEmptyMessage(HANDLER_BALL_FLASH_PROP);
		}
    	
    	HomeHelper.updatePropIcons(mActivity, 1999);
    	HomeHelper.consumeProp(mActivity);
    	if (SpUtils.get("key_props_left_times", 0).intValue() < 0) {
			//道具次数用尽时,使用道具扣除300分
			mScore = mScore - 300;
			ViewUtils.setNumberDigits(String.valueOf(mScore), mActivity.llScore);
			mActivity.showToast(R.string.use_prop_300s);
		}
    }
    
    //九宫之爆弹
    public void bombNinePoint(int x, int y) {
    	// The 3x3 block around the tap is clipped at the edges; a corner tap yields 4 cells.
    	mFlashProp.clear();
    	for (int i = x-1; i <= x+1; i++) {
    		for (int j = y-1; j <= y+1; j++) {
    			if (i < 0 || i >= mGridNum || j < 0 || j >= mGridNum) {
    				continue;
    			}
    			mFlashProp.add(new Cell(i, j, getBall(i, j)));
    		}
    	}
    	if (mFlashProp.size() > 0) {
			mFlashTimes = FLASH_PROPS_TIMES;
			mWeakHandler.sendEmptyMessage(HANDLER_BALL_FLASH_PROP);
		}
    	
    	HomeHelper.updatePropIcons(mActivity, 1999);
    	HomeHelper.consumeProp(mActivity);
    	if (SpUtils.get("key_props_left_times", 0).intValue() < 0) {
			//道具次数用尽时,使用道具扣除300分
			mScore = mScore - 300;
			ViewUtils.setNumberDigits(String.valueOf(mScore), mActivity.llScore);
			mActivity.showToast(R.string.use_prop_300s);
		}
    }
    
	/**
	 * Undoes the last move using restore: empties the dropped-ball cells, moves the ball from the
	 * destination back to the source, reselects it and uses one undo. It assumes restore holds a
	 * move made by onTouchEvent.
	 */
	public void restoreLast() {
		for (int i = 0; i < mBallAdd; i++) {
			setBall(0, restore[i].row, restore[i].column);
		}
		map[restore[mBallAdd].row][restore[mBallAdd].column] = getBall(restore[mBallAdd + 1].row, restore[mBallAdd + 1].column);
		setBall(0, restore[mBallAdd + 1].row, restore[mBallAdd + 1].column);
		mSelectedX = restore[mBallAdd].row;
		mSelectedY = restore[mBallAdd].column;
		mIsSelect = true;
		// The counter text is refreshed only while undos remain; reaching exactly 0 shows the
		// exhausted message instead.
		mUndoTimes--;
		if (mUndoTimes > 0) {
			mActivity.tvUndo.setText(String.format(mActivity.getString(R.string.undo2), mUndoTimes));
		}else if (mUndoTimes == 0) {
			mActivity.showToast(R.string.undo_times_exhaust);
		}
		startJumpBall();
		invalidate();
	}
	
	/**
	 * 显示保存本地玩家成绩的对话框
	 */
	private void showPvSaveScore(Activity ctx, int score, int mode, boolean pureSubmit) {
		// pureSubmit false hides the close button and makes the dialog non-cancelable, so the
		// player must save or cancel.
		final CustomDialog.Builder builder = new CustomDialog.Builder(ctx, R.layout.pv_save_name, (dialog, holder, data) -> {
				if (!pureSubmit) {
					holder.setVisibility(R.id.tvClose, View.GONE);
				}
				final MaterialEditText mEt = (MaterialEditText) holder.findView(R.id.metUserName);
				ViewUtils.setHtml((View)holder.findView(R.id.tvScore), mActivity.getString(R.string.your_scores) + "<font color='#ff0000'><b>" + score + "<b></font>");
				View.OnClickListener l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(v.getId()) {
							case R.id.tvCancel:
								// Cancel discards the score and resets the board to the given
								// mode.
								refreshBallUI(mode);
								break;
							case R.id.tvSaveScore:
								String name = mEt.getText().toString();
								// An empty name returns before dismiss, so the dialog stays open.
								if (!TextUtils.isEmpty(name)) {
									saveGameScore(name, score, getScoreMode(mode));
									refreshBallUI(mode);
								} else {
									mActivity.showToast(R.string.name_can_not_null);
									return;
								}
								break;
						}
						dialog.dismiss();
					}
				};
				holder.setOnClickListener(R.id.tvSaveScore, l);
				holder.setOnClickListener(R.id.tvCancel, l);
				holder.setOnClickListener(R.id.tvClose, l);
		}).setCancelable(pureSubmit);
		
		builder.create().show();
	}
	
	/**
	 * Compares the score with the last row queryScores returns. A positive score opens the save
	 * dialog when it beats that row or fewer than 20 scores are stored; otherwise a generated
	 * game-over shows a dialog before the reset, and other calls reset at once.
	 */
	public void restartGame(Activity ctx, int score, int mode, boolean pureSubmit, boolean generated) {
		if (mDbHelper == null) {
			mDbHelper = new GameDbHelper(App.getInstance()); 
		}
		ArrayList<Map<String, Object>> txtScores = mDbHelper.queryScores(getScoreMode(mode), true);
		String lastScore = txtScores.size() > 0 ? (String) txtScores.get(txtScores.size() - 1).get("TextScore") : "0";
		try {
			int lowestScore = CommonUtils.toInt(lastScore);
			if (score > 0 && (score > lowestScore || txtScores.size() < 20)) {
				showPvSaveScore(ctx, score, mode, pureSubmit);
			} else {
				if (generated) {
					new AlertDialogHelper.Builder(ctx, AlertDialogHelper.DialogType.TYPE_SIMPLE).setTitle(R.string.prompt)
					.setMessage(R.string.game_over).setPositiveButton(R.string.confirm, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							refreshBallUI(mode);
						}
					}).setCancelable(false).create().show();
				} else {
					refreshBallUI(mode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			refreshBallUI(mode);
		}
	}
	
	/**
	 * 成绩所记的模式：mode 大于 100 时取后两位；否则为当前模式，极限挑战记为 MODE_STANDARD_LIMIT。
	 */
	private int getScoreMode(int mode) {
		int realMode = HomeHelper.isChallengeLimited(mCurrMode) ? MODE_STANDARD_LIMIT : mCurrMode;
		return mode > 100 ? mode % 100 : realMode;
	}
	
	public void refreshBallUI(int mode) {//重置为初始状态
		// The mode is reduced modulo 10 before it is applied, e.g. 105 becomes 5.
		mCurrMode = mode % MODE_STANDARD_LIMIT;
		// toDestroy true reallocates the arrays for the new mode's rules before the board is
		// filled below.
		activeGameMode(mCurrMode, true);
		for (int i = 0; i < mGridNum; i++) {
			for (int j = 0; j < mGridNum; j++) {
				setBall(0, i, j);
			}
		}
		int initialNum = HomeHelper.isChallengeLimited(mCurrMode) ? 50 : mStartNum;
		for (int i = 0; i < initialNum; i++) {
			addRandomBall(0);
		}
		
		mScore = 0;
		// The undo count is static, so this reset applies to every BallView.
		mUndoTimes = 10;
	
		mIsSelect = false;

		mActivity.tvUndo.setVisibility(View.INVISIBLE);
		mActivity.tvUndo.setText(String.format(mActivity.getString(R.string.undo2), mUndoTimes));
		
		ViewUtils.setNumberDigits(String.valueOf(mScore), mActivity.llScore);
		HomeHelper.updatePropsText(mActivity, true);
		// New preview colours are drawn, so the next move uses fresh colours.
		setNext3Colors(true);
		
		invalidate();
	}
	
	/**
	 * Writes colours, map and the ";"-state that loadSavedData reads. Any exception, including one
	 * from a null mDbHelper, is printed and dropped.
	 */
	public void saveGameData() {
		try {
			mDbHelper.saveColors(colors, mBallAdd);			
			mDbHelper.saveMap(map, mGridNum);
			mDbHelper.saveState(mScore, mUndoTimes, mGridNum, mCleanNum, mCurrMode, mCheckArrive ? 1 : 0, mBallAdd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 每局结束时，记录下游戏分数
	 * 以及当前的模式
	 */
	public void saveGameScore(String name, int score, int mode) {
		// The stored text is the formatted time followed by the name; custom mode also inserts its
		// rules, e.g. "  【9:5:3:Y】【name】".
		String txtScore = CommonUtils.formatTime("yyyy-MM-dd HH:mm:ss", 0L);
		if (MODE_CUSTOM == mode) {
		txtScore += "  【" + mGridNum + ":" + mCleanNum + ":" + mBallAdd + ":" + (mCheckArrive ? "Y" : "N") +"】【" + name + "】";
		} else {
		txtScore += "  【" + name + "】";
		}
		mDbHelper.saveScore(txtScore, score, mode);
	}
	
	/**
	 * Stops both loops (no selection, flash count 0), drops all pending messages and closes the
	 * database helper before detaching.
	 */
	@Override
	protected void onDetachedFromWindow() {
		mIsSelect = false;
		mFlashTimes = 0;
		mWeakHandler.removeCallbacksAndMessages(null);
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
		super.onDetachedFromWindow();
	}
	
}
