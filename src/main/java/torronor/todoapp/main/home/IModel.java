/*
 * Data layer for the home screen over TaskStorage. Each operation calls its callback
 * synchronously, reporting success, a failure message from string resources, or an exception, and
 * onComplete on every path. If the callback is null, nothing is done at all. The tasks removed by
 * the last deleteData call are kept in memory so unDeleteData can insert them again.
 */
package torronor.todoapp.main.home;

import android.content.Context;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.database.TaskStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IModel implements Model{
    private TaskStorage repository;
    private Context context;
    /**
     * Tasks removed by the latest deleteData call, waiting for a possible undo; each restore takes
     * entries out of it.
     */
    private List<TaskBean> deletedTasks;

    public IModel(Context context) {
        this.context=context;
        repository=new TaskStorage(context);
    }

    @Override
    public void loadDataById(int id, BaseCallBack.LoadDataCallBack<TaskBean> callBack) {
        // With a null callback the query is never run.
        if (callBack!=null) {
            try {
                callBack.onSuccess(repository.getTaskById(id));
            }catch (Exception e){
                callBack.onError(e);
            } finally {
                // onComplete runs after success or error alike.
                callBack.onComplete();
            }
        }
    }

    @Override
    public void loadDataByGroup(String group, BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack) {
        if (callBack!=null) {
            try {
                callBack.onSuccess(repository.getTaskByGroup(group));
            }catch (Exception e){
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void loadAllData(BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack) {
        if (callBack!=null) {
            try {
                callBack.onSuccess(repository.getAllTask());
            }catch (Exception e){
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void finishTask(int id, BaseCallBack.DoCallBack callBack) {
        if (callBack!=null){
            try {
                TaskBean taskBean=repository.getTaskById(id);
                // A missing id reports a failure; the return still passes through finally, so
                // onComplete runs.
                if (taskBean==null){
                    callBack.onFail(context.getString(R.string.db_error_null));
                    return;
                }
                // Toggles between 0 and 1: |0 - 1| = 1 and |1 - 1| = 0.
                taskBean.setIsFinished(Math.abs(taskBean.getIsFinished() - 1));//取反
                // The finish time is the current time in milliseconds when the task becomes
                // finished, and is reset to 0 when it is reopened.
                taskBean.setFinishTime(taskBean.getIsFinished() == 1 ? System.currentTimeMillis() : 0);
                int result=repository.update(taskBean);
                // A positive row count is success, -2 maps to the storage-full message, and any
                // other value maps to the generic error.
                if (result>0){
                    callBack.onSuccess();
                }else if (result==-2){
                    callBack.onFail(context.getString(R.string.db_error_full));
                }else {
                    callBack.onFail(context.getString(R.string.db_error));
                }
            }catch (Exception e){
                callBack.onError(e);
            } finally {
                callBack.onComplete();
            }
        }
    }

    @Override
    public void deleteData(Set<Integer> ids,BaseCallBack.DoCallBack callBack) {
        if (callBack!=null){
            if (deletedTasks==null){
                deletedTasks=new ArrayList<>();
            }
            // Clearing at the start means an undo restores only the most recent delete batch.
            deletedTasks.clear();
            for (int id:ids) {
                try {
                    // The task is read before deleting so its full record can be inserted again on
                    // undo.
                    TaskBean taskBean=repository.getTaskById(id);
                    int result = repository.delete(id);
                    // Only tasks actually deleted are kept for undo; on a failure the loop stops,
                    // and tasks deleted before it stay deleted and stay restorable.
                    if (result > 0) {
                        deletedTasks.add(taskBean);
                    } else if (result == -1) {
                        callBack.onFail(context.getString(R.string.db_delete_not_exist));
                        callBack.onComplete();
                        return;
                    } else {
                        callBack.onFail(context.getString(R.string.db_error));
                        callBack.onComplete();
                        return;
                    }
                } catch (Exception e) {
                    callBack.onError(e);
                    callBack.onComplete();
                    return;
                }
            }
            // Reached only when every id was deleted; an empty set also ends here with success.
            callBack.onSuccess();
            callBack.onComplete();
        }
    }

    @Override
    public void unDeleteData(BaseCallBack.DoCallBack callBack){
        if (callBack!=null){
            if (deletedTasks==null||deletedTasks.size()==0){
                callBack.onFail(context.getString(R.string.normal_undelete_data_not_exist));
                callBack.onComplete();
                return;
            }
            // Stops at the first failed insert. Each restored task leaves the list, so a second
            // undo inserts only the rest.
            for (Iterator<TaskBean> iterator=deletedTasks.iterator();iterator.hasNext();){
                TaskBean task=iterator.next();
                try {
                    long result=repository.insert(task);
                    // -2 maps to the storage-full message; any other negative result maps to the
                    // generic error.
                    if (result==-2L) {
                        callBack.onFail(context.getString(R.string.db_error_full));
                        callBack.onComplete();
                        return;
                    }else if (result<0){
                        callBack.onFail(context.getString(R.string.db_error));
                        callBack.onComplete();
                        return;
                    }
                    iterator.remove();
                } catch (Exception e) {
                    callBack.onError(e);
                    callBack.onComplete();
                    return;
                }
            }
            // Callbacks run before the list is cleared; every entry has already been removed by
            // the iterator by this point.
            callBack.onSuccess();
            callBack.onComplete();
            deletedTasks.clear();
        }
    }

    @Override
    public void closeDataBase(){
        // Called by IPresenter.detachView.
        repository.closeDataBase();
    }
}
