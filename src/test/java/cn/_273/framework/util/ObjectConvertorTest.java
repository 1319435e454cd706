/*
 * Checks two conversions of a plain record class: filling a Row from a RecordMap whose values are
 * text, and turning a Row into CREATE TABLE and INSERT SQL that is run against an in-memory SQLite
 * database. Each test builds its own input, so the tests share no state.
 */
package cn._273.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 记录与哈希表、SQL之间的转换 */
@RunWith(RobolectricTestRunner.class)
public class ObjectConvertorTest {

	/**
	 * Row has one text field and one int field, so the tests cover a reference column that may be
	 * null and a primitive column parsed from text.
	 */
	public static class Row {
		public String name;
		public int count;
	}

	@Test
	public void textOntoAnIntFieldKeepsTheOtherFields() {
		RecordMap map = Obj.r("name", "本田");
		// A decimal string goes into an int field; the assertions below expect the fraction
		// dropped (2.5 gives 2) and name still filled in.
		map.put("count", "2.5");
		Row row = (Row) ObjectConvertor.objectFromMap(map, Row.class);
		assertEquals("本田", row.name);
		assertEquals(2, row.count);

		// An empty string is expected to leave the int at 0 instead of aborting the whole
		// conversion.
		map.put("count", "");
		row = (Row) ObjectConvertor.objectFromMap(map, Row.class);
		assertEquals(0, row.count);
	}

	@Test
	public void insertSqlStoresANullFieldAsNull() {
		// create(null) opens an in-memory database, so the table is gone once close runs at the
		// end.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL(ObjectConvertor.createSqlFromClass(Row.class, "row"));
		Row row = new Row();
		row.count = 3;

		// name is never set, and the query below must read it back as SQL NULL next to the stored
		// count.
		db.execSQL(ObjectConvertor.insertSqlFromObject(row, "row"));

		Cursor cursor = db.rawQuery("SELECT name, count FROM row", null);
		assertTrue(cursor.moveToFirst());
		assertNull(cursor.getString(0));
		assertEquals(3, cursor.getInt(1));
		cursor.close();
		db.close();
	}
}
