/*
 * Model for the detail screen that runs each request directly against TaskStorage and reports
 * through the caller's callback before returning. Storage results become callbacks: a positive
 * value means success, -2 means the database is full, and any other value is a general database
 * error. An exception goes to onError. In each request method, finally runs onComplete after every
 * outcome, and nothing happens when the callback is null.
 */
package torronor.todoapp.main.detail;

import android.content.Context;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.database.TaskStorage;

class IModel implements Model {
    private TaskStorage repository;
    private Context context;

    IModel(Context context) {
        this.context = context;
        // The TaskStorage is created once here and opens the database at once.
        this.repository = new TaskStorage(context);
    }

    @Override
    public void modifyData(TaskBean taskBean, BaseCallBack.DoCallBack callBack) {
        if (callBack != null) {
            try {
                int result = repository.update(taskBean);
                // An id that matches no row gives 0, which is reported as a general database
                // error, not a full one.
                if (result > 0) {
                    callBack.onSuccess();
                } else {
                    if (result == -2) {
                        callBack.onFail(context.getString(R.string.db_error_full));
                    } else {
                        callBack.onFail(context.getString(R.string.db_error));
                    }
                }
            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void addData(TaskBean taskBean, BaseCallBack.DoCallBack callBack) {
        if (callBack != null) {
            try {
                long result = repository.insert(taskBean);
                // -1 from a failed insert falls through to the general error message.
                if (result > 0) {
                    callBack.onSuccess();
                } else {
                    if (result == -2) {
                        callBack.onFail(context.getString(R.string.db_error_full));
                    } else {
                        callBack.onFail(context.getString(R.string.db_error));
                    }
                }
            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void loadDataById(int id, BaseCallBack.LoadDataCallBack<TaskBean> callBack) {
        if (callBack != null) {
            try {
                TaskBean result = repository.getTaskById(id);
                // A missing task is passed on as a null success, not as a failure.
                callBack.onSuccess(result);

            } catch (Exception e) {
                callBack.onError(e);
            } finally {
                // Runs even after onError, so a loading indicator the caller started is cleared in
                // every case.
                callBack.onComplete();
            }
        }
    }

    @Override
    public void closeDataBase() {
        repository.closeDataBase();
    }

}
