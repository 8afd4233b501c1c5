/*
 * Storage operations for the home screen's tasks: load by id, by group or all; toggle completion;
 * delete a set of ids; undo the last delete; and close the database. Every result is delivered
 * through a callback.
 */
package torronor.todoapp.main.home;

import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

import java.util.List;
import java.util.Set;

public interface Model {
    void loadDataById(int id,BaseCallBack.LoadDataCallBack<TaskBean> callBack);
    void loadDataByGroup(String group,BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack);
    void loadAllData(BaseCallBack.LoadDataCallBack<List<TaskBean>> callBack);
    void finishTask(int id, BaseCallBack.DoCallBack callBack);
    /**
     * The ids are task ids; unDeleteData restores the tasks removed by the latest call.
     */
    void deleteData(Set<Integer> ids, BaseCallBack.DoCallBack callBack);
    void unDeleteData(BaseCallBack.DoCallBack callBack);
    void closeDataBase();
}
