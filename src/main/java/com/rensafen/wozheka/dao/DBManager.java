/*
 * Reads a region hierarchy from a SQLite table named city, which the constructor opens once
 * through DBHelper and keeps in db for every later query. query returns the name column for one
 * id. query1 lists level-1 rows, while query2 and query3 list rows whose upid equals a given
 * parent id. Each list starts with a placeholder entry of level 0. Columns are read by position (0
 * id, 1 name, 2 level, 3 upid), so every mapper depends on that column order in the table.
 */
package com.rensafen.wozheka.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.wozheka.bean.City;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	private ArrayList<City> province;
	private ArrayList<City> city;
	private ArrayList<City> area;

	/**
	 * The file path is DBHelper.DB_PATH plus "/city", matching the name given to the helper.
	 */
	public DBManager(Context context) {
		// 创建对象
		helper = new DBHelper(context, "city", null, 1);
		// 打开数据库
		db = helper.OpenSQLiteDatabase(DBHelper.DB_PATH + "/" + "city");
	}

	/**
	 * Every matching row is visited, so with duplicate ids the last row's name is returned; with
	 * no match the result stays null.
	 */
	public String query(int id) {
		String area = null;
		String sql = "select * from city where id =" + id;
		Cursor c =this.queryTheCursor(sql);
		while (c.moveToNext()) {
			area = c.getString(1);
		}
		
		c.close();
		return area;

	}

	public List<City> query1() {
		province = new ArrayList<City>();
		String sql = "select * from city where level = 1";
		// The placeholder sits at index 0 so real rows start at index 1; it is built in code and
		// its id, level and upid are fixed values, not table data.
		City cities1 = new City();
		cities1.setName("-省份-");
		cities1.setId(10);
		cities1.setLevel(0);
		cities1.setUpid(11);
		province.add(cities1);
		Cursor c = this.queryTheCursor(sql);
		while (c.moveToNext()) {
			City cities = new City();
			cities.setId(c.getInt(0));
			cities.setName(c.getString(1));
			cities.setLevel(c.getInt(2));
			cities.setUpid(c.getInt(3));
			province.add(cities);
		}
		c.close();

		return province;

	}

	/**
	 * Same mapping as query1, but rows are selected by parent: passing the id of a query1 entry
	 * yields the rows whose upid equals it.
	 */
	public List<City> query2(int id) {
		city = new ArrayList<City>();
		String sql = "select * from city where upid =" + id;
		City cities1 = new City();
		cities1.setName("-城市-");
		cities1.setId(11);
		cities1.setLevel(0);
		cities1.setUpid(10);
		city.add(cities1);
		Cursor c = this.queryTheCursor(sql);
		while (c.moveToNext()) {
			City cities = new City();
			cities.setId(c.getInt(0));
			cities.setName(c.getString(1));
			cities.setLevel(c.getInt(2));
			cities.setUpid(c.getInt(3));
			city.add(cities);
		}
		c.close();

		return city;
	}

	/**
	 * Differs from query2 only in its placeholder; the cursor is opened before the placeholder is
	 * added, which does not change the resulting order.
	 */
	public List<City> query3(int id) {
		area = new ArrayList<City>();
		String sql = "select * from city where upid =" + id;
		Cursor c = this.queryTheCursor(sql);
		City cities1 = new City();
		cities1.setName("-州县-");
		cities1.setId(12);
		cities1.setLevel(0);
		cities1.setUpid(11);
		area.add(cities1);
		while (c.moveToNext()) {
			City cities = new City();
			cities.setId(c.getInt(0));
			cities.setName(c.getString(1));
			cities.setLevel(c.getInt(2));
			cities.setUpid(c.getInt(3));
			area.add(cities);
		}
		c.close();

		return area;
	}

	/**
	 * Returns an open cursor; each caller closes it once it has read all rows.
	 */
	private Cursor queryTheCursor(String sql) {
		Cursor c = db.rawQuery(sql, null);
		return c;
	}

}
