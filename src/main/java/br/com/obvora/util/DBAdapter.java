/*
 * Stores game rankings in an SQLite database named "ranking" that holds two score tables with the
 * same columns, time_attack and randon. Every data method takes the table name in its dataBase
 * argument, so one adapter serves both tables. open() must be called before any insert, query,
 * update or delete, because db is only set there. getAllTitles returns the ten highest scores; the
 * other methods read or change one row by its _id.
 */
package br.com.obvora.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	
    public static final String KEY_NAME = "name";
    public static final String KEY_POINTS = "point";
    public static final String KEY_ROWID = "_id";

    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "ranking";
    
    private static final int DATABASE_VERSION = 1;

    /**
     * Both tables have the same columns, and KEY_ROWID, KEY_NAME and KEY_POINTS must match these
     * column names.
     */
    private static final String DATABASE_CREATE =
        "create table time_attack (_id integer primary key autoincrement, "
        + "name text not null, point integer not null); ";
    
    private static final String DATABASE_CREATE2 = 
    	"create table randon (_id integer primary key autoincrement, "
        + "name text not null, point integer not null);";

    private final Context context; 
    
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    /**
     * Only builds the helper, so no database file is opened or created until open() runs.
     */
    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
        
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not exist yet, and creates both tables in one
         * pass.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE2);
        }

        /**
         * Called when DATABASE_VERSION is higher than the stored version; both tables are dropped
         * and rebuilt, so every saved score is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion 
                    + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS randon");
            db.execSQL("DROP TABLE IF EXISTS time_attack");
            onCreate(db);
        }
    }    
    
    //---opens the database---
    public DBAdapter open() throws SQLException {
        // Creates or upgrades the file on first use; until this line db is null and every data
        // method throws NullPointerException.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---    
    public void close() {
        // The db field keeps its old reference after this, so call open() again before any further
        // use.
        DBHelper.close();
    }
    
    //---insert a title into the database---
    public long insertRanking(String name, long points, String dataBase) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_POINTS, points);
        // Returns the new row id, or -1 if the insert fails, for example when name is null, which
        // the not-null column rejects.
        return db.insert(dataBase, null, initialValues);
    }

    //---deletes a particular title---
    public boolean deleteTitle(long rowId, String dataBase) {
        // True only if at least one row with that id was removed.
        return db.delete(dataBase, KEY_ROWID + 
        		"=" + rowId, null) > 0;
    }

    //---retrieves all the titles---
    public Cursor getAllTitles(String dataBase) {
        // The limit "10" with points sorted DESC keeps only the top ten rows, so with scores 90,
        // 80 and 70 the 90 row comes first.
        Cursor mCursor = db.query(dataBase, new String[] {
        		KEY_ROWID, 
        		KEY_NAME,
        		KEY_POINTS}, 
                null, 
                null, 
                null, 
                null, 
                KEY_POINTS + " DESC", "10");
        return mCursor;
    }

    //---retrieves a particular title---
    public Cursor getTitle(long rowId, String dataBase) throws SQLException {
        Cursor mCursor =
                db.query(true, dataBase, new String[] {
                		KEY_ROWID, 
                		KEY_NAME,
                		KEY_POINTS}, 
                		KEY_ROWID + 
                		"=" + rowId, 
                		null,
                		null, 
                		null, 
                		null, 
                		null);
        // moveToFirst returns false when no row matches, so an empty cursor comes back and callers
        // must check its count before reading.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    //---updates a record---
    public boolean updateTitle(long rowId, String name, long points, String dataBase) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, name);
        args.put(KEY_POINTS, points);
        // True if a row with that id existed and was rewritten; otherwise nothing changes.
        return db.update(dataBase, args, 
                        KEY_ROWID + "=" + rowId, null) > 0;
    }
}
