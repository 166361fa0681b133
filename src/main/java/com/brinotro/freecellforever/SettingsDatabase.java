/*
 * One SQLiteOpenHelper manages a two-column table that maps each key to a text value. The
 * constructor only builds the helper. getSetting and putSetting use the database field, which open
 * fills and the matching last close clears, so each use must sit between open and close. The
 * helper's onCreate makes and fills the table on the first open of a new file.
 */
package com.brinotro.freecellforever;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's settings: string values by key in an SQLite table. Every key gets its first-run value
 * when the database is created. open and close nest: the database closes with the last close.
 */
public class SettingsDatabase {
	private static final String DATABASE_NAME = "settings.db";
	/**
	 * At version 1 onUpgrade never runs. A key added to FIRST_RUN_VALUES therefore reaches only
	 * databases created after the change; older ones return null for it.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String[][] FIRST_RUN_VALUES = {
			{"currentgame", ""},
			{"autoplaytohome", "1"},
			{"allowundomoves", "1"},
			{"showhintbutton", "1"},
			{"showgameclock", "1"},
			{"showgamenumber", "1"},
			{"warnondeadends", "1"},
			{"highlightnexthomecards", "1"},
			{"freecellsonright", "0"},
			{"boardcolor", "0"},
			{"nextgamenumber", "1"},
			{"gamesstarted", "0"},
			{"nexteasygameindex", "0"},
			{"nextdifficultgameindex", "0"},
			{"easygamesstarted", "0"},
			{"difficultgamesstarted", "0"},
			{"gamesplayeduntilreviewrequest", "0"},
			{"gamesplayedreviewthresh", "5"},
			{"StatsTotalGamesWon", "0"},
			{"StatsEasyGamesWon", "0"},
			{"StatsDifficultGamesWon", "0"},
			{"StatsLeastTime", "0"},
			{"StatsLeastMoves", "0"},
			{"StatsLeastHints", "0"},
			{"StatsLeastUndos", "0"},
	};

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	/**
	 * Counts the opens not yet matched by a close. Only the transitions 0→1 and 1→0 touch the
	 * database.
	 */
	private int openCount;

	public SettingsDatabase(Context context) {
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT NOT NULL)");
				for (String[] setting : FIRST_RUN_VALUES) {
					// Bound arguments keep keys and values out of the SQL text itself.
					db.execSQL("INSERT INTO settings (key, value) VALUES (?, ?)", setting);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
		};
	}

	public void open() {
		// Nested opens share one connection: open, open, close leaves the count at 1 and the
		// database still open.
		if (openCount++ == 0) database = helper.getWritableDatabase();
	}

	public void close() {
		if (--openCount == 0) {
			helper.close();
			// Once the database is cleared, getSetting or putSetting fail until open is called
			// again.
			database = null;
		}
	}

	public String getSetting(String key) {
		Cursor cursor = database.rawQuery("SELECT value FROM settings WHERE key = ?", new String[] {key});
		try {
			// A key with no row gives null, not its first-run value.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally {
			cursor.close();
		}
	}

	public void putSetting(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// key is the primary key, so CONFLICT_REPLACE swaps out an existing row. One call
		// therefore both inserts and updates.
		database.insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
