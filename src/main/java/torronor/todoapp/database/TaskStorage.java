package torronor.todoapp.database;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import torronor.todoapp.R;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.main.widget.TodoWidget;

import java.util.ArrayList;
import java.util.List;

public class TaskStorage {
    private final String TAG = getClass().getSimpleName();
    /**
     * File name, table name and schema version passed to DBHelper; the table name is also
     * concatenated into every SQL statement.
     */
    private String db_name = "task.db";
    private String table_name = "task_info";
    private int db_version = 1;
    /**
     * One constant per column, used by the schema statement, by fillContentValues for writes and
     * by fillTaskInfo for reads.
     */
    private final String ID = "id";
    private final String TITLE = "title";
    private final String CONTENT = "content";
    private final String CREATETIME = "createTime";
    private final String FINISHTIME = "finishTime";
    private final String MODIFYTIME = "modifyTime";
    private final String GROUP = "groupName";
    private final String ISFINISHED = "isFinished";

    /**
     * db is the connection shared by all queries; closeDataBase may close it, and the next public
     * call reopens it.
     */
    private DBHelper dbHelper;
    private Context context;
    private SQLiteDatabase db;

    public TaskStorage(Context context) {
        // Schema: id is an autoincrement primary key and title is required. The three times are
        // integer columns, isFinished is a smallint and groupName is text.
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ")
                .append(table_name)
                .append(" ( ")
                .append(ID)
                .append(" integer primary key autoincrement , ")
                .append(TITLE)
                .append(" text not null , ")
                .append(CONTENT)
                .append(" text , ")
                .append(CREATETIME)
                .append(" integer , ")
                .append(MODIFYTIME)
                .append(" integer , ")
                .append(FINISHTIME)
                .append(" integer , ")
                .append(ISFINISHED)
                .append(" smallint , ")
                .append(GROUP)
                .append(" text ")
                .append(" ) ");
        // Kept for updateWidget, which needs it to reach the AppWidgetManager.
        this.context = context;
        dbHelper = DBHelper.getTaskInstance(
                context,
                db_name,
                db_version,
                table_name,
                sb.toString());
        // Opened here so that db is non-null before any method calls db.isOpen().
        openDataBase();

    }



    private void updateWidget() {
        AppWidgetManager am = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, TodoWidget.class);
        int[] appWidgetIds = am.getAppWidgetIds(cn);
        am.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_task);
    }

    /**
     * id is left out, so an insert lets SQLite assign it and an update never changes it; in an
     * update, the id only selects the row.
     */
    private ContentValues fillContentValues(TaskBean taskBean) {
        ContentValues cv = new ContentValues();
        cv.put(TITLE, taskBean.getTitle());
        cv.put(CONTENT, taskBean.getContent());
        cv.put(CREATETIME, taskBean.getCreateTime());
        cv.put(MODIFYTIME, taskBean.getModifyTime());
        cv.put(FINISHTIME, taskBean.getFinishTime());
        cv.put(ISFINISHED, taskBean.getIsFinished());
        cv.put(GROUP, taskBean.getGroup());
        return cv;
    }

    /**
     * Reads by column name, so the result does not depend on the column order of SELECT *. The
     * cursor must already be on a row.
     */
    private TaskBean fillTaskInfo(Cursor cursor) {
        TaskBean taskBean =new TaskBean();
        taskBean.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        taskBean.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        taskBean.setContent(cursor.getString(cursor.getColumnIndex(CONTENT)));
        taskBean.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATETIME)));
        taskBean.setModifyTime(cursor.getLong(cursor.getColumnIndex(MODIFYTIME)));
        taskBean.setFinishTime(cursor.getLong(cursor.getColumnIndex(FINISHTIME)));
        taskBean.setIsFinished(cursor.getInt(cursor.getColumnIndex(ISFINISHED)));
        taskBean.setGroup(cursor.getString(cursor.getColumnIndex(GROUP)));
        return taskBean;
    }


    //返回插入新记录的行号，即ID,插入失败返回-1，数据库已满返回-2
    public long insert(TaskBean taskBean) {
        // Reopens the database if closeDataBase ran earlier; every public method starts with this
        // check.
        if (!db.isOpen()) {
            openDataBase();
        }
        long result;
        try {
            result = db.insert(table_name, null, fillContentValues(taskBean));
            // The widget is refreshed only when a row id came back; -1 from a failed insert skips
            // it.
            if (result > 0) {
                updateWidget();
            }
        } catch (SQLiteFullException e) {
            result = -2;
        }
        return result;
    }

    //返回被删除的记录个数
    public int delete(int id) {
        if (!db.isOpen()) {
            openDataBase();
        }
        // Looks the row up first, so a missing id returns -1 rather than 0; for example, delete(7)
        // with no row 7 gives -1 and leaves the widget alone.
        if (getTaskById(id) != null) {
            int result = db.delete(table_name, ID + "=?", new String[]{String.valueOf(id)});
            if (result > 0) {
                updateWidget();
            }
            return result;
        } else {
            return -1;
        }


    }

    //返回被更新的记录个数
    public int update(TaskBean taskBean) {
        if (!db.isOpen()) {
            openDataBase();
        }
        int result;
        try {
            // Every column except id is overwritten with the bean's values. An id that matches no
            // row gives 0 and no widget refresh.
            result = db.update(table_name, fillContentValues(taskBean), ID + "=?", new String[]{String.valueOf(taskBean.getId())});
            if (result > 0) {
                updateWidget();
            }
        } catch (SQLiteFullException e) {
            result = -2;
        }
        return result;
    }

    /**
     * Returns null when no row has the id. The ORDER BY changes nothing, since at most one row can
     * match the primary key.
     */
    public TaskBean getTaskById(int _id) {
        if (!db.isOpen()) {
            openDataBase();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + table_name + " WHERE id=? ORDER BY "
                + ISFINISHED + " , " + CREATETIME + " DESC ", new String[]{String.valueOf(_id)});
        TaskBean tmpBean = null;
        if (cursor.moveToFirst()) {
            tmpBean = fillTaskInfo(cursor);
        }
        cursor.close();
        return tmpBean;
    }

    /**
     * Matches groupName exactly. It returns an empty list, not null, when nothing matches, with
     * unfinished tasks (isFinished 0) before finished ones, each newest first.
     */
    public List<TaskBean> getTaskByGroup(String _group) {
        if (!db.isOpen()) {
            openDataBase();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + table_name + " WHERE " + GROUP + "=? ORDER BY "
                + ISFINISHED + " , " + CREATETIME + " DESC ", new String[]{_group});
        List<TaskBean> tmpTaskBeens = new ArrayList<>();
        while (cursor.moveToNext()) {
            tmpTaskBeens.add(fillTaskInfo(cursor));
        }
        cursor.close();
        return tmpTaskBeens;
    }


    /**
     * Uses the same ordering over all rows; for example, unfinished tasks created at 5 and 9 and a
     * finished one at 7 come back as 9, 5, 7.
     */
    public List<TaskBean> getAllTask() {
        if (!db.isOpen()) {
            openDataBase();
        }

        Cursor cursor = db.rawQuery("SELECT * FROM " + table_name + " ORDER BY "
                + ISFINISHED + " , " + CREATETIME + " DESC ", null);
        List<TaskBean> tmpTaskBeens = new ArrayList<>();
        while (cursor.moveToNext()) {
            tmpTaskBeens.add(fillTaskInfo(cursor));
        }
        cursor.close();
        return tmpTaskBeens;
    }


    /**
     * Only rows with isFinished = 0, ordered newest first by createTime.
     */
    public List<TaskBean> getUndoTask() {
        if (!db.isOpen()) {
            openDataBase();
        }
        Cursor cursor = db.rawQuery("SELECT * FROM " + table_name + " WHERE " + ISFINISHED + "=0 ORDER BY "
                + CREATETIME + " DESC ", null);
        List<TaskBean> tmpTaskBeens = new ArrayList<>();
        while (cursor.moveToNext()) {
            tmpTaskBeens.add(fillTaskInfo(cursor));
        }
        cursor.close();
        return tmpTaskBeens;
    }

    /**
     * Replaces db with the database from dbHelper; it runs from the constructor and whenever a
     * method finds db closed.
     */
    private void openDataBase() {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * The next public call undoes the close by reopening the database.
     */
    public void closeDataBase() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
