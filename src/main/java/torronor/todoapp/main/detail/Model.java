/*
 * Detail-screen data operations, each reporting through a callback, plus a call that closes the
 * database.
 */
package torronor.todoapp.main.detail;

import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

public interface Model {
    void addData(TaskBean task, BaseCallBack.DoCallBack callBack);

    void modifyData(TaskBean task, BaseCallBack.DoCallBack callBack);

    void loadDataById(int id, BaseCallBack.LoadDataCallBack<TaskBean> callBack);

    void closeDataBase();
}
