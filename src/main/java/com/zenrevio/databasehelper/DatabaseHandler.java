package com.zenrevio.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lit candles (one row per intention, with its start date and its ninth, last day) and the
 * map intentions this device has prayed for.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public DatabaseHandler(Context context) {
		// The database file is "candles" at version 1, and onCreate runs only when that file does
		// not exist yet.
		super(context, "candles", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dates are stored as text in the forms CandleSecond writes: day "dd", month "MMM", year
		// "yyyy", monthdate "MMM-dd" and enddate "MMM-dd-yyyy".
		db.execSQL("CREATE TABLE candle (id INTEGER PRIMARY KEY, intention TEXT, day TEXT, month TEXT, year TEXT, monthdate TEXT, enddate TEXT)");
		db.execSQL("CREATE TABLE map (title TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores a candle from a row with the keys getAllData returns. */
	public void addData(HashMap<String, String> row) {
		ContentValues values = new ContentValues();
		values.put("intention", row.get("intention"));
		values.put("day", row.get("day"));
		values.put("month", row.get("month"));
		values.put("year", row.get("year"));
		values.put("monthdate", row.get("monthdate"));
		// The row key is "end" but the column is "enddate"; getData maps the column back to "end".
		values.put("enddate", row.get("end"));
		getWritableDatabase().insert("candle", null, values);
		// Every method closes the helper when it is done, so each call opens the database again.
		close();
	}

	/** All candles in the order they were lit. */
	public ArrayList<HashMap<String, String>> getAllData() {
		return getData(null, null);
	}

	/** The candles lit in the given year ("yyyy") and month ("MMM"), in the order they were lit. */
	public ArrayList<HashMap<String, String>> getSelectedData(String year, String month) {
		// Month is compared as stored text, so the argument must have the same "MMM" form, for
		// example "Jun".
		return getData("year=? AND month=?", new String[] { year, month });
	}

	private ArrayList<HashMap<String, String>> getData(String selection, String[] args) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// id is the rowid and rises with each insert, so ordering by it gives lighting order.
		Cursor c = getReadableDatabase().query("candle", null, selection, args, null, null, "id");
		while (c.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("intention", c.getString(c.getColumnIndex("intention")));
			map.put("day", c.getString(c.getColumnIndex("day")));
			map.put("month", c.getString(c.getColumnIndex("month")));
			map.put("year", c.getString(c.getColumnIndex("year")));
			map.put("monthdate", c.getString(c.getColumnIndex("monthdate")));
			map.put("end", c.getString(c.getColumnIndex("enddate")));
			list.add(map);
		}
		// The rows are copied out before the cursor is closed, and the cursor is closed before the
		// helper.
		c.close();
		close();
		return list;
	}

	/** Empties the candle table. */
	public void deleteTableData() {
		// Only the candle table is emptied; the map titles stay.
		getWritableDatabase().delete("candle", null, null);
		close();
	}

	/** The map intentions prayed for on this device. */
	public ArrayList<String> getallmapData() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("map", new String[] { "title" }, null, null, null, null, null);
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		close();
		return list;
	}

	/**
	 * Each call adds a row, so a title added twice is stored twice.
	 */
	public void addmapdata(String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		getWritableDatabase().insert("map", null, values);
		close();
	}
}
