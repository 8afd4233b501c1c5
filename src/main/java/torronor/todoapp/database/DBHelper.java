package torronor.todoapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one open helper for the task database. It runs the given create statement when the
 * database is first created.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper taskInstance;
    private final Context context;
    private final String createSql;

    private DBHelper(Context context, String dbName, int version, String createSql) {
        super(context, dbName, null, version);
        this.context = context;
        this.createSql = createSql;
    }

    /**
     * Every TaskStorage of the application shares this helper, and so its database connection.
     * The table name is part of createSql; the schema has a single version.
     */
    public static synchronized DBHelper getTaskInstance(Context context, String dbName, int version, String tableName, String createSql) {
        Context app = context.getApplicationContext();
        if (taskInstance == null || taskInstance.context != app) {
            taskInstance = new DBHelper(app, dbName, version, createSql);
        }
        return taskInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
