/*
 * Turns drags on the game view into move calls on the view's GameController. Each MOVE event
 * compares the step since the previous event, and the displacement from a reference point, against
 * thresholds. The swiped flag is reset only by ACTION_DOWN, so it blocks further moves after the
 * first event that triggers one. That single event may still fire one vertical and one horizontal
 * move. multiplier records fired directions as a product of primes, and ACTION_UP resets it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obdaren.ball.game2048.GameView;

public class GameTouchListener implements View.OnTouchListener {
    private float startX;
    private float startY;
    private float prevX;
    private float prevY;
    private float x;
    private float y;
    private float totalDx;
    private float totalDy;
    /**
     * Product of 2 (down), 3 (up), 5 (right) and 7 (left) for the directions already fired; 10,
     * for example, means down and right.
     */
    private int multiplier = 1;
    private int lastFactor = 1;
    private boolean swiped = false;
    GameView gameView;

    public GameTouchListener(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                x = startX;
                y = startY;
                prevX = startX;
                prevY = startY;
                totalDx = 0;
                totalDy = 0;
                swiped = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                if (gameView.mainGame.isRunning()) {
                    float dx = x - prevX;
                    // Two nonzero values sum to less in size than their sizes combined only when
                    // their signs differ, so this detects a reversal: totalDx 40 followed by dx
                    // -15 gives 25 < 55. On a reversal with a step over 10, the reference point
                    // moves here and only the last fired direction stays blocked.
                    if (Math.abs(totalDx + dx) < Math.abs(totalDx) + Math.abs(dx) && Math.abs(dx) > 10 && Math.abs(x - startX) > 0) {
                        startX = x;
                        startY = y;
                        totalDx = dx;
                        multiplier = lastFactor;
                    }
                    // Seeds the running direction with the first nonzero step.
                    if (totalDx == 0) {
                        totalDx = dx;
                    }
                    float dy = y - prevY;
                    if (Math.abs(totalDy + dy) < Math.abs(totalDy) + Math.abs(dy) && Math.abs(dy) > 10 && Math.abs(y - startY) > 0) {
                        startX = x;
                        startY = y;
                        totalDy = dy;
                        multiplier = lastFactor;
                    }
                    if (totalDy == 0) {
                        totalDy = dy;
                    }

                    // 方向：0-上，1-右，2-下，3-左；multiplier 以质因子记录本次触摸已触发过的方向
                    if (getSquaredSwipeDistance() > 0 && !swiped) {
                        boolean moved = false;

                        // A direction fires on a step of at least 25 that is at least as large as
                        // the other axis's step, or on a displacement of 250 from the reference
                        // point. It also needs its prime to be absent from multiplier. The
                        // vertical and horizontal checks are independent.
                        if (((dy >= 25 && Math.abs(dy) >= Math.abs(dx)) || (y - startY >= 250)) && multiplier % 2 != 0) {
                            multiplier *= 2;
                            lastFactor = 2;
                            gameView.mainGame.move(2);
                            moved = true;
                        } else if (((dy <= -25 && Math.abs(dy) >= Math.abs(dx)) || (y - startY <= -250)) && multiplier % 3 != 0) {
                            multiplier *= 3;
                            lastFactor = 3;
                            gameView.mainGame.move(0);
                            moved = true;
                        }

                        if (((dx >= 25 && Math.abs(dx) >= Math.abs(dy)) || (x - startX >= 250)) && multiplier % 5 != 0) {
                            multiplier *= 5;
                            lastFactor = 5;
                            gameView.mainGame.move(1);
                            moved = true;
                        } else if (((dx <= -25 && Math.abs(dx) >= Math.abs(dy)) || (x - startX <= -250)) && multiplier % 7 != 0) {
                            multiplier *= 7;
                            lastFactor = 7;
                            gameView.mainGame.move(3);
                            moved = true;
                        }
                        if (moved) {
                            swiped = true;
                            // Later displacement is measured from the point where the move fired.
                            startX = x;
                            startY = y;
                        }
                    }
                }
                // Updated on every MOVE event, even when the game is not running, so the next step
                // is measured from here.
                prevX = x;
                prevY = y;
                return true;
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                // Lifting the finger forgets all fired directions.
                multiplier = 1;
                lastFactor = 1;
                return true;
            default:
                return true;
        }
    }

    /**
     * Squared, which avoids a square root; callers only test it against zero.
     */
    private float getSquaredSwipeDistance() {
        return (x - startX) * (x - startX) + (y - startY) * (y - startY);
    }
}
