/*
 * Wraps a TaskStorage to toggle a task's finished state and to load the task list, reporting each
 * outcome through BaseCallBack methods. Both operations run synchronously on the caller's thread.
 * A result or failure callback fires first, and onComplete always comes last. closeDataBase
 * releases the storage, and the widget classes call it after a toggle or when the list is torn
 * down.
 */
package torronor.todoapp.main.widget;

import android.content.Context;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.database.TaskStorage;

import java.util.List;

public class IModel implements Model {

    private Context context;
    private TaskStorage repository;

    public IModel(Context context) {
        this.context = context;
        repository = new TaskStorage(context);
    }

    @Override
    public void finishTask(int id, BaseCallBack.DoCallBack callBack) {
        // With a null callback, nothing is read or written at all.
        if (callBack != null) {
            try {
                TaskBean task = repository.getTaskById(id);
                if (task == null) {
                    callBack.onFail(context.getString(R.string.db_error_null));
                    return;
                }

                // toggles the finished flag between 0 and 1
                task.setIsFinished(Math.abs(task.getIsFinished() - 1));
                // The finish time is set to now when the flag becomes 1 and reset to 0 when it
                // becomes 0; e.g. a flag of 1 becomes |1-1| = 0, which clears the time.
                task.setFinishTime(task.getIsFinished() == 1 ? System.currentTimeMillis() : 0);
                int result = repository.update(task);

                // Any positive update count counts as success.
                if (result > 0) {
                    callBack.onSuccess();
                } else if (result == -2) {
                    // -2 means the database is full
                    callBack.onFail(context.getString(R.string.db_error_full));
                } else {
                    callBack.onFail(context.getString(R.string.db_error));
                }
            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                // Runs on every path, including the early return for a missing task, so onComplete
                // always follows onSuccess, onFail or onError.
                callBack.onComplete();
            }
        }
    }

    @Override
    public void loadUndoData(BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack) {
        if (callBack != null) {
            try {
                callBack.onSuccess(repository.getUndoTask());
            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void closeDataBase() {
        repository.closeDataBase();
    }
}
