/*
 * Ties the task detail screen to its presenter: the presenter adds, modifies or loads a task and
 * answers through the view's addSuccess, loadData, setLoading and showTips.
 */
package torronor.todoapp.main.detail;

import torronor.todoapp.base.BasePresenter;
import torronor.todoapp.base.BaseView;
import torronor.todoapp.bean.TaskBean;

public interface Contract {
    public interface View extends BaseView{
        public void addSuccess();
        public void loadData(TaskBean task);
        public void setLoading(boolean isLoading);
    }

    public interface Presenter extends BasePresenter<View> {

        public void addData(TaskBean task);
        public void modifyData(TaskBean task);
        public void loadData(int id);
    }
}
