/*
 * Keeps one unfinished game and a list of scores in a local SQLite database. The saved game sits
 * in a single row of the game table, with the state, the next colours and the board each stored as
 * delimited text in its own column. Each save method encodes its value and writes only its own
 * column, and each load method reads that column back and parses it. The loaders leave zeros
 * wherever the row, the column or part of the text is missing. Scores are added one row per call
 * and read back per mode, either as a sorted list capped at the rank size or as the mode's
 * maximum.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 彩球游戏的本地数据库：保存未完成的一局（状态、预告颜色、棋盘）和各模式的成绩。
 */
public class GameDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ball_game.db";
    /**
     * Raising this makes onUpgrade drop both tables, so the saved game and every stored score are
     * lost.
     */
    private static final int DB_VERSION = 1;

    /**
     * 只有一行（_id = 1）：上次保存的一局
     */
    private static final String TABLE_GAME = "saved_game";
    private static final String TABLE_SCORE = "scores";
    /**
     * Key of the one saved-game row; every read and write of the saved game goes through it.
     */
    private static final long GAME_ROW_ID = 1L;

    /**
     * 每个模式的排行榜条数
     */
    private static final int RANK_SIZE = 20;

    public GameDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // state, colors and map are TEXT because they hold the delimited strings built by the save
        // methods.
        db.execSQL("CREATE TABLE " + TABLE_GAME + " (_id INTEGER PRIMARY KEY, state TEXT, colors TEXT, map TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SCORE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER NOT NULL, "
                + "score INTEGER NOT NULL, text TEXT, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade keeps no data: it drops both tables and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE);
        onCreate(db);
    }

    // 保存的一局

    /**
     * 状态串 "score;undo;gridNum;cleanNum;mode;checkArrive;ballAdd"，没有保存过时为 null。
     */
    public String loadState() {
        return readGameColumn("state");
    }

    public void saveState(int score, int undoTimes, int gridNum, int cleanNum, int mode, int checkArrive, int ballAdd) {
        // Field order is the contract with loadState's readers. Example: score 120, undo 3, grid
        // 9, clean 2, mode 1, checkArrive 0, ballAdd 3 gives "120;3;9;2;1;0;3".
        String state = score + ";" + undoTimes + ";" + gridNum + ";" + cleanNum + ";" + mode + ";" + checkArrive + ";" + ballAdd;
        writeGameColumn("state", state);
    }

    /**
     * 下一批小球的颜色，长度为 count；保存的少于 count 个时其余为 0。
     */
    public int[] loadColors(int count) {
        int[] colors = new int[count];
        String text = readGameColumn("colors");
        // With no row, or an empty string, the array stays all zeros.
        if (text != null && text.length() > 0) {
            String[] items = text.split(",");
            // Reads up to the shorter of count and the saved items, so extra saved items are
            // ignored and missing ones stay 0. Text that is not a number makes parseInt throw
            // NumberFormatException.
            for (int i = 0; i < count && i < items.length; i++) {
                colors[i] = Integer.parseInt(items[i]);
            }
        }
        return colors;
    }

    public void saveColors(int[] colors, int count) {
        StringBuilder sb = new StringBuilder();
        // Writes min(count, colors.length) values separated by commas, e.g. {2,5,1} gives "2,5,1".
        // A count of 0 writes "", which loadColors reads back as all zeros.
        for (int i = 0; i < count && i < colors.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(colors[i]);
        }
        writeGameColumn("colors", sb.toString());
    }

    /**
     * gridNum × gridNum 的棋盘，0 为空格，其余为小球颜色。
     */
    public int[][] loadMap(int gridNum) {
        int[][] map = new int[gridNum][gridNum];
        String text = readGameColumn("map");
        if (text != null && text.length() > 0) {
            // Rows are split on ';' and cells on ','. A board saved with a larger grid is cut to
            // its top-left gridNum square, and one saved with a smaller grid leaves the rest 0.
            String[] rows = text.split(";");
            for (int i = 0; i < gridNum && i < rows.length; i++) {
                String[] cells = rows[i].split(",");
                for (int j = 0; j < gridNum && j < cells.length; j++) {
                    map[i][j] = Integer.parseInt(cells[j]);
                }
            }
        }
        return map;
    }

    public void saveMap(int[][] map, int gridNum) {
        StringBuilder sb = new StringBuilder();
        // Example: the 2×2 board {{0,3},{1,0}} is stored as "0,3;1,0".
        for (int i = 0; i < gridNum && i < map.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            for (int j = 0; j < gridNum && j < map[i].length; j++) {
                if (j > 0) {
                    sb.append(',');
                }
                sb.append(map[i][j]);
            }
        }
        writeGameColumn("map", sb.toString());
    }

    private String readGameColumn(String column) {
        Cursor cursor = getReadableDatabase().query(TABLE_GAME, new String[]{column}, "_id = ?",
                new String[]{String.valueOf(GAME_ROW_ID)}, null, null, null);
        try {
            // Null when the row does not exist yet, and also when this column has not been written
            // since the row was inserted.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private void writeGameColumn(String column, String value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Update first. Only when no row exists yet (the first save) is it inserted with its _id,
        // and that insert sets just this column, leaving the others NULL.
        int rows = db.update(TABLE_GAME, values, "_id = ?", new String[]{String.valueOf(GAME_ROW_ID)});
        if (rows == 0) {
            values.put("_id", GAME_ROW_ID);
            db.insert(TABLE_GAME, null, values);
        }
    }

    // 成绩

    /**
     * 保存一条成绩。text 为显示的文字（时间、模式参数、玩家名）。
     */
    public void saveScore(String text, int score, int mode) {
        ContentValues values = new ContentValues();
        values.put("mode", mode);
        values.put("score", score);
        values.put("text", text);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_SCORE, null, values);
    }

    /**
     * 某模式的前 20 条成绩，每行含 "TextName"（显示文字）和 "TextScore"（分数的字符串）。
     *
     * @param desc true 时分数从高到低
     */
    public ArrayList<Map<String, Object>> queryScores(int mode, boolean desc) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        // Ties are broken by _id, so among equal scores the earlier one ranks first. The limit
        // keeps the list at RANK_SIZE rows.
        Cursor cursor = getReadableDatabase().query(TABLE_SCORE, new String[]{"text", "score"}, "mode = ?",
                new String[]{String.valueOf(mode)}, null, null,
                desc ? "score DESC, _id ASC" : "score ASC, _id ASC", String.valueOf(RANK_SIZE));
        try {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("TextName", cursor.getString(0));
                // The score is put into the row as a string.
                row.put("TextScore", String.valueOf(cursor.getInt(1)));
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 某模式的最高分，没有成绩时为 0。
     */
    public int queryMaxScore(int mode) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(score) FROM " + TABLE_SCORE + " WHERE mode = ?",
                new String[]{String.valueOf(mode)});
        try {
            // MAX over no rows still returns one row holding NULL, hence the isNull check that
            // maps it to 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
