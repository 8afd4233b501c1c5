/*
 * Presenter for the home screen that passes each user action to IModel and turns the callbacks
 * into view calls. Every operation turns loading on first, and onComplete turns it off. Successful
 * changes reload all tasks through showData, and failures and exceptions become tips. A delete tip
 * offers an undo action that runs unDelData.
 */
package torronor.todoapp.main.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

import java.util.List;
import java.util.Set;

public class IPresenter implements Contract.Presenter {
    private Contract.View view;
    private IModel repository;
    private final String TAG = getClass().getSimpleName();

    public IPresenter(Contract.View view) {
        attachView(view);
        // The view is cast to Context for the database, so the view must be an Android Context
        // such as the activity.
        repository = new IModel((Context) view);
    }

    @Override
    public void attachView(Contract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Closes the database before dropping the view; the activity calls this from onDestroy.
        repository.closeDataBase();
        view = null;
    }

    @Override
    public void finishTask(int taskId) {
        // The model calls back synchronously, so loading turns off again before this method
        // returns.
        view.setLoading(true);
        repository.finishTask(taskId, new BaseCallBack.DoCallBack() {
            @Override
            public void onSuccess() {
                // After the flag is toggled, reloads every task so the row redraws with the new
                // state.
                showData();
            }

            @Override
            public void onError(Exception exception) {
                view.showTips(exception.getMessage(), null, null);
            }

            @Override
            public void onFail(String info) {
                view.showTips(info, null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }

    @Override
    public void showData() {
        view.setLoading(true);
        repository.loadAllData(new BaseCallBack.LoadDataCallBack<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                //更新首页数据
                view.showData(data);
            }

            @Override
            public void onError(Exception exception) {
                view.showTips(exception.getMessage(), null, null);
            }

            @Override
            public void onFail(String info) {
                view.showTips(info, null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }

    @Override
    public void delData(Set<Integer> ids) {
        view.setLoading(true);
        repository.deleteData(ids, new BaseCallBack.DoCallBack() {
            @Override
            public void onSuccess() {
                // Reloads first, so the list no longer shows the deleted tasks when the undo tip
                // appears.
                showData();
                // The view is cast to Activity to read the tip strings; the action text labels the
                // undo action.
                view.showTips(((Activity) view).getString(R.string.home_del_success), ((Activity) view).getString(R.string.home_undel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unDelData();
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                view.showTips(exception.getMessage(), null, null);
            }

            @Override
            public void onFail(String info) {
                view.showTips(info, null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }

    @Override
    public void unDelData() {
        view.setLoading(true);
        // Restores the tasks kept by the last delete, then reloads the list on success.
        repository.unDeleteData(new BaseCallBack.DoCallBack() {
            @Override
            public void onSuccess() {
                showData();
            }

            @Override
            public void onError(Exception exception) {
                view.showTips(exception.getMessage(), null, null);
            }

            @Override
            public void onFail(String info) {
                view.showTips(info, null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }
}
