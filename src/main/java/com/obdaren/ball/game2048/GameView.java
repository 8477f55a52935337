/*
 * A square View that draws a 2048 board from the GameController's grid and animation list, frame
 * by frame. The constructor creates the controller with this view, installs the touch listener and
 * starts a game. onSizeChanged derives the cell size and gap from the board side. onDraw advances
 * the animations by the time since the previous frame, paints the background, every cell, the
 * tiles and the game-over veil, and calls invalidate again while the AnimationManager reports that
 * it needs a redraw.
 */
package com.obdaren.ball.game2048;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdaren.ball.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimatedTile;
import unnamed.AnimationManager;
import unnamed.GameController;
import unnamed.GameTouchListener;
import unnamed.Tile;

/**
 * 2048 board. It owns the GameController, passes swipes to it through GameTouchListener and draws
 * the grid and the tiles, playing the controller's animations: tiles slide (type 0), merged tiles
 * pop (type 1), new tiles grow (type -1) and the board fades out at game over (global type 0).
 * Animation times are in nanoseconds.
 */
public class GameView extends View {

    /**
     * Created by the constructor; the hosting activity calls undo and handleGameEnd on it
     * directly.
     */
    public GameController mainGame;
    /**
     * Undos left in this game; the controller resets it to 5 on restart and counts it down.
     */
    public int undoTimes = 5;
    /**
     * Set by the controller when the board changed without a move (restart, undo): the next frame
     * restarts the animation clock instead of advancing it by the idle time.
     */
    public boolean refreshLastTime = true;

    /**
     * Time of the previous frame in System.nanoTime units; onDraw passes the difference as the
     * animation step.
     */
    private long lastFrameTime = System.nanoTime();

    private final Paint boardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Recomputed in onSizeChanged; all are 0 until the first layout, which onDraw checks through
     * boardSize.
     */
    private float cellSize;
    private float gap;
    private float boardLeft;
    private float boardTop;
    private float boardSize;

    public GameView(Context context) {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boardPaint.setColor(0xFFBBADA0);
        cellPaint.setColor(0xFFCDC1B4);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        mainGame = new GameController(context, this);
        setOnTouchListener(new GameTouchListener(this));
        // Starts the first game inside the constructor, before the view is attached or sized;
        // drawing waits for onSizeChanged.
        mainGame.restart(false);
    }

    /**
     * Restarts the animation clock from now.
     */
    public void resyncTime() {
        lastFrameTime = System.nanoTime();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit the view asks to be as tall as it is wide, and vice versa, then
        // takes the smaller side, e.g. a 1080 x 1920 spec gives 1080 x 1080.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cols = mainGame.cols;
        boardSize = Math.min(w, h);
        // Each cell is eight gaps wide, and a row holds cols cells plus cols + 1 gaps, e.g. 4
        // columns on a 1080 px board give gap = 1080 / 37 ≈ 29.2 and cellSize ≈ 233.5.
        gap = boardSize / (cols * 8 + cols + 1);
        cellSize = gap * 8;
        // Centers the square board when the view itself is not square.
        boardLeft = (w - boardSize) / 2f;
        boardTop = (h - boardSize) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        AnimationManager animations = mainGame.animationManager;
        long now = System.nanoTime();
        // Setting lastFrameTime to now makes this frame's step 0.
        if (refreshLastTime) {
            refreshLastTime = false;
            lastFrameTime = now;
        }
        // Animations advance even before the board has a size, so they keep time while nothing is
        // drawn.
        animations.updateAnimations(now - lastFrameTime);
        lastFrameTime = now;

        if (boardSize <= 0) {
            return;
        }
        rect.set(boardLeft, boardTop, boardLeft + boardSize, boardTop + boardSize);
        canvas.drawRoundRect(rect, gap, gap, boardPaint);
        for (int x = 0; x < mainGame.cols; x++) {
            for (int y = 0; y < mainGame.rows; y++) {
                setCellRect(x, y);
                canvas.drawRoundRect(rect, gap / 2, gap / 2, cellPaint);
            }
        }
        // Tiles are drawn after all empty cells so a sliding tile passing over a cell is not
        // covered by that cell's background.
        if (mainGame.grid != null) {
            for (int x = 0; x < mainGame.cols; x++) {
                for (int y = 0; y < mainGame.rows; y++) {
                    drawCell(canvas, animations, x, y);
                }
            }
        }
        drawGameOver(canvas, animations);

        // Keeps requesting frames only while an animation runs; otherwise the view redraws only
        // when something else invalidates it.
        if (animations.needsRedraw()) {
            invalidate();
        }
    }

    private void drawCell(Canvas canvas, AnimationManager animations, int x, int y) {
        Tile tile = mainGame.grid.getCellAt(x, y);
        if (tile == null) {
            return;
        }
        int value = tile.getValue();
        AnimatedTile spawn = null;
        AnimatedTile pop = null;
        List<AnimatedTile> moves = new ArrayList<>();
        // Sorts this cell's animations by type; with several spawns or pops the last one wins,
        // while every slide is kept.
        for (AnimatedTile animation : animations.getCellAnimations(x, y)) {
            if (animation.getAnimationType() == -1) {
                spawn = animation;
            } else if (animation.getAnimationType() == 1) {
                pop = animation;
            } else if (animation.getAnimationType() == 0) {
                moves.add(animation);
            }
        }

        if (spawn != null) {
            // A new tile stays hidden while the others slide, then grows to full size.
            if (spawn.isStarted()) {
                drawTileAt(canvas, x, y, value, (float) Math.min(1, spawn.getProgress()));
            }
            return;
        }
        if (!moves.isEmpty()) {
            // A merge is assumed either from a pop on this cell or from a slide whose
            // sourcePositions holds exactly two numbers.
            boolean merging = pop != null;
            for (AnimatedTile move : moves) {
                if (move.sourcePositions != null && move.sourcePositions.length == 2) {
                    merging = true;
                }
            }
            // Both halves of a merge slide in showing the value they had before it.
            int shown = merging ? value / 2 : value;
            for (AnimatedTile move : moves) {
                float progress = (float) Math.min(1, move.getProgress());
                float fromX = x;
                float fromY = y;
                if (move.sourcePositions != null && move.sourcePositions.length >= 2) {
                    fromX = move.sourcePositions[0];
                    fromY = move.sourcePositions[1];
                }
                // Interpolates linearly from the source cell to this one, e.g. from x 0 to x 3 at
                // progress 0.5 the tile is drawn at x 1.5.
                drawTileAt(canvas, fromX + (x - fromX) * progress, fromY + (y - fromY) * progress, shown, 1f);
            }
            return;
        }
        if (pop != null && pop.isStarted()) {
            float progress = (float) Math.min(1, pop.getProgress());
            // The pop swells to 1.2 times at mid-progress and back to 1 at the end, since sin(π·p)
            // is 0 at p = 0 and p = 1 and 1 at p = 0.5.
            drawTileAt(canvas, x, y, value, 1f + 0.2f * (float) Math.sin(Math.PI * progress));
            return;
        }
        drawTileAt(canvas, x, y, value, 1f);
    }

    private void drawTileAt(Canvas canvas, float x, float y, int value, float scale) {
        // A zero scale, e.g. a spawn at progress 0, draws nothing.
        if (scale <= 0) {
            return;
        }
        // x and y are cell coordinates that may be fractional during a slide; scaling is applied
        // around the cell centre so the tile stays centred.
        float left = boardLeft + gap + x * (cellSize + gap);
        float top = boardTop + gap + y * (cellSize + gap);
        float half = cellSize * scale / 2;
        float cx = left + cellSize / 2;
        float cy = top + cellSize / 2;
        rect.set(cx - half, cy - half, cx + half, cy + half);
        tilePaint.setColor(tileColor(value));
        canvas.drawRoundRect(rect, gap / 2, gap / 2, tilePaint);

        String text = String.valueOf(value);
        // Text shrinks with the digit count, e.g. on a 233 px cell "2048" uses 0.32 of it, about
        // 75 px.
        float textSize = cellSize * scale * (text.length() <= 2 ? 0.5f : text.length() == 3 ? 0.4f : text.length() == 4 ? 0.32f : 0.26f);
        textPaint.setTextSize(textSize);
        textPaint.setColor(value <= 4 ? 0xFF776E65 : Color.WHITE);
        // Shifting the baseline by half of descent + ascent centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private void setCellRect(int x, int y) {
        float left = boardLeft + gap + x * (cellSize + gap);
        float top = boardTop + gap + y * (cellSize + gap);
        rect.set(left, top, left + cellSize, top + cellSize);
    }

    /**
     * Once the game is over the board is covered by a veil with the game-over text; the veil
     * fades in while the global animation runs.
     */
    private void drawGameOver(Canvas canvas, AnimationManager animations) {
        if (!mainGame.isGameOver()) {
            return;
        }
        float alpha = 1f;
        // Without a type-0 global animation the veil is drawn at full strength; a queued but
        // unstarted one keeps it hidden.
        for (AnimatedTile animation : animations.globalAnimations) {
            if (animation.getAnimationType() == 0) {
                alpha = animation.isStarted() ? (float) Math.min(1, animation.getProgress()) : 0f;
            }
        }
        if (alpha <= 0) {
            return;
        }
        // At full alpha the veil's own alpha is 160 of 255, so the tiles stay faintly visible
        // underneath.
        overlayPaint.setColor(Color.argb((int) (160 * alpha), 238, 228, 218));
        rect.set(boardLeft, boardTop, boardLeft + boardSize, boardTop + boardSize);
        canvas.drawRoundRect(rect, gap, gap, overlayPaint);
        textPaint.setTextSize(cellSize * 0.45f);
        textPaint.setColor(Color.argb((int) (255 * alpha), 0x77, 0x6E, 0x65));
        canvas.drawText(getContext().getString(R.string.game_over), boardLeft + boardSize / 2,
                boardTop + boardSize / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private static int tileColor(int value) {
        switch (value) {
            case 2:
                return 0xFFEEE4DA;
            case 4:
                return 0xFFEDE0C8;
            case 8:
                return 0xFFF2B179;
            case 16:
                return 0xFFF59563;
            case 32:
                return 0xFFF67C5F;
            case 64:
                return 0xFFF65E3B;
            case 128:
                return 0xFFEDCF72;
            case 256:
                return 0xFFEDCC61;
            case 512:
                return 0xFFEDC850;
            case 1024:
                return 0xFFEDC53F;
            case 2048:
                return 0xFFEDC22E;
            // Values above 2048, and any value not listed, share one color.
            default:
                return 0xFF3C3A32;
        }
    }
}
