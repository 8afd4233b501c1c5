/*
 * Contract for toggling a task's finished state, loading the widget's task list, and closing
 * storage.
 */
package torronor.todoapp.main.widget;

import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

import java.util.List;

public interface Model {
    void finishTask(int id, BaseCallBack.DoCallBack callBack);

    void loadUndoData(BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack);

    void closeDataBase();
}
