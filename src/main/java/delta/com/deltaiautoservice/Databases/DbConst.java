/*
 * Names the SQLite database file, its schema version, the single Services table with its four text
 * columns, and the statement that creates that table.
 */
package delta.com.deltaiautoservice.Databases;

public class DbConst {

    /*BEGIN DATABASE, TABLES, COLUMNS SETTING*/
    public static final String DB_NAME = "IAutoService.db";
    /**
     * Raising this number makes DbHelper drop and recreate the Services table the next time it is
     * opened.
     */
    public static final int DB_VERSION = 3;
    public static final String TABLE_SERVICES = "Services";
    //*** SERVICE COLUMNS ***//
    public static final String COL_SERVICE_ID = "ServiceId";
    public static final String COL_SERVICE_NAME = "ServiceName";
    public static final String COL_SERVICE_DESC = "ServiceDesc";
    public static final String COL_SERVICE_RATE = "ServiceRate";

    public static final String CREATE_TBL_SERVICE ="CREATE TABLE "+TABLE_SERVICES + "(ServiceId VARCHAR,ServiceName VARCHAR,ServiceDesc VARCHAR,ServiceRate VARCHAR)";
}
