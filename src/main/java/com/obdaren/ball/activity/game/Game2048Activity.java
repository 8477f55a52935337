package com.obdaren.ball.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseActivity;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.game2048.GameView;

import unnamed.GameController;
import unnamed.StatisticsHelper;

/**
 * 2048 screen. It hosts the GameView and shows the score, the best score and the undos left,
 * refreshed whenever the GameController posts event_action_refresh_2048_data. Restart and game
 * over go through GameController.handleGameEnd, which offers a qualifying score for the local
 * ranking.
 */
public class Game2048Activity extends BaseActivity {

    @BindView(R.id.llMainGame)
    LinearLayout llMainGame;
    @BindView(R.id.tvCurrScore)
    TextView tvCurrScore;
    @BindView(R.id.tvHighScore)
    TextView tvHighScore;
    @BindView(R.id.tvUndoTimes)
    TextView tvUndoTimes;
    @BindView(R.id.flUndo)
    FrameLayout flUndo;

    private GameView gameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_2048);
        StatisticsHelper.trackEventType("ALL_Activity", "2048");
        // The view starts a game as it is built; its first refresh event arrives before gameView
        // is set, so the numbers are shown once by hand.
        gameView = new GameView(activity);
        FrameLayout container = findViewById(R.id.flGameContainer);
        container.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        showScores(gameView.mainGame);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onCommonEventBus(Event event) {
        if (!"event_action_refresh_2048_data".equals(event.getAction()) || gameView == null) {
            return;
        }
        GameController game = (GameController) event.getData();
        showScores(game);
        if (game.isGameOver()) {
            game.handleGameEnd(activity, game.score, false);
        }
    }

    private void showScores(GameController game) {
        tvCurrScore.setText(String.valueOf(game.score));
        tvHighScore.setText(String.valueOf(game.highScore));
        tvUndoTimes.setText(String.valueOf(gameView.undoTimes));
    }

    @OnClick({R.id.flUndo, R.id.llGotoBack, R.id.ivRank2048, R.id.ivRestart})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flUndo:
                if (!gameView.mainGame.undo() && gameView.undoTimes <= 0) {
                    showToast(R.string.undo_times_exhaust);
                }
                break;
            case R.id.llGotoBack:
                onBackPressed();
                break;
            case R.id.ivRank2048:
                startActivity(new Intent(activity, Rank2048Activity.class));
                break;
            case R.id.ivRestart:
                gameView.mainGame.handleGameEnd(activity, gameView.mainGame.score, true);
                break;
        }
    }
}
