/*
 * Stores the services a user adds in the local Services table and reads them back as BookService
 * objects, a row count or a summed rate. Every method opens its own writable handle through
 * SQLiteOpenHelper and closes it before returning, so callers hold no database state between
 * calls. The table has no key, so counts and removals act on every row with a matching ServiceId.
 */
package delta.com.deltaiautoservice.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, DbConst.DB_NAME, null, DbConst.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DbConst.CREATE_TBL_SERVICE);
    }

    /**
     * On an upgrade the Services table is dropped and created empty, so stored services do not
     * survive a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DbConst.TABLE_SERVICES);
        onCreate(sqLiteDatabase);
    }

        /*COMMON*/
    // Deleting all rows of a table
    public void deleteTable(String tableame) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + tableame);
        db.close();
    }

    /*BEGIN SERVICE ADD*/
    public void insertService(String ServiceId, String ServiceName, String ServiceDesc, String ServiceRate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DbConst.COL_SERVICE_ID, ServiceId);
        values.put(DbConst.COL_SERVICE_NAME, ServiceName);
        values.put(DbConst.COL_SERVICE_DESC, ServiceDesc);
        values.put(DbConst.COL_SERVICE_RATE, ServiceRate);

        db.insert(DbConst.TABLE_SERVICES, null, values);
        db.close();
    }



    /*BEGIN SERVICE REMOVE*/
    public void removeService(String ServiceId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + DbConst.TABLE_SERVICES + " where " + DbConst.COL_SERVICE_ID + " = ?", new Object[]{String.valueOf(ServiceId)});
        db.close();
    }

    /*BEGIN SERVICE USER COUNT*/
    public int getServiceCount(String ServiceId) {
        String countQuery = "";
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        countQuery = "select count (" + DbConst.COL_SERVICE_ID + ") from " + DbConst.TABLE_SERVICES + " where " + DbConst.COL_SERVICE_ID + " = ?";
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(ServiceId)});
        // A COUNT query always returns exactly one row, so moveToFirst and then column 0 give the
        // number of rows with this id, 0 when there are none.
        cursor.moveToFirst();
        count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /*BEGIN SERVICE NAME*/
    public List<BookService> getServiceList (){

        // Each row is read by column name into a new BookService, so column order in the table
        // does not matter. An empty table gives an empty list.
        SQLiteDatabase db = this.getWritableDatabase();
        List<BookService> stringList = new ArrayList<BookService>();
        String selectQuery = "SELECT  * FROM " + DbConst.TABLE_SERVICES;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        while (cursor.moveToNext())
        {
            String ServiceId = cursor.getString(cursor.getColumnIndex(DbConst.COL_SERVICE_ID));
            String ServiceName = cursor.getString(cursor.getColumnIndex(DbConst.COL_SERVICE_NAME));
            String ServiceDesc = cursor.getString(cursor.getColumnIndex(DbConst.COL_SERVICE_DESC));
            String ServiceRate = cursor.getString(cursor.getColumnIndex(DbConst.COL_SERVICE_RATE));

            stringList.add(new BookService(ServiceId,ServiceName,ServiceDesc,ServiceRate));
        }
        cursor.close();
        db.close();
        return stringList;
    }

    public String getTotalEstCost(){
        String totalEstCost = null;
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLite converts the text rates to numbers for SUM. Rates "100" and "250" give 350, while
        // "100" and "250.5" give 350.5. With no rows, SUM yields NULL.
        String selectQuery = "SELECT SUM(ServiceRate) AS TOTAL FROM " + DbConst.TABLE_SERVICES;
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext())
        {
            totalEstCost = cursor.getString(cursor.getColumnIndex("TOTAL"));
        }
        cursor.close();
        db.close();
        // When Utils.isEmpty(totalEstCost, "") yields "", "0" is returned instead of the raw
        // total.
        if(Utils.isEmpty(totalEstCost,"").equals("")){
            return "0";
        } else {
            return totalEstCost;
        }

    }

    /*BEGIN SERVICE COUNT*/
    public String getServiceCount() {
        // Counts all rows, not distinct services. Any failure opening or querying the database is
        // printed and reported as "0".
        long count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            count = DatabaseUtils.queryNumEntries(db, DbConst.TABLE_SERVICES);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
        return String.valueOf(count);
    }
}
