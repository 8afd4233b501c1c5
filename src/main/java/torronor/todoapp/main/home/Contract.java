/*
 * Pairs the home screen's view with its presenter: the presenter loads, toggles, deletes and
 * restores tasks, and the view shows the result, loading state and tips.
 */
package torronor.todoapp.main.home;

import torronor.todoapp.base.BasePresenter;
import torronor.todoapp.base.BaseView;
import torronor.todoapp.bean.TaskBean;

import java.util.List;
import java.util.Set;

public interface Contract {
    interface View extends BaseView {
        void setLoading(boolean isLoading);

        void setFinished(int taskId);

        void showData(List<TaskBean> tasks);
    }

    interface Presenter extends BasePresenter<View> {

        void finishTask(int taskId);

        void showData();

        /**
         * The set holds task ids, not list positions.
         */
        void delData(Set<Integer> ids);

        void unDelData();
    }
}
