/*
 * Presenter for the detail screen: it forwards add, modify and load requests to IModel and turns
 * the callbacks into view calls. A successful add or modify calls addSuccess, failures and
 * exceptions show their message as a tip, and completion hides the loading dialog. The view is
 * cast to Context to build the model, so it must be an Android Context such as DetailActivity.
 * Requests are valid only between construction and detachView, since every callback uses the view
 * field that detachView sets to null.
 */
package torronor.todoapp.main.detail;

import android.content.Context;

import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

class IPresenter implements Contract.Presenter {
    private Contract.View view;
    private IModel repository;

    IPresenter(Contract.View view) {
        this.view = view;
        // The cast needs the view to be a Context; building the model opens the database here.
        this.repository = new IModel((Context) view);
        attachView(view);
    }

    @Override
    public void attachView(Contract.View view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Closes the database before dropping the view.
        repository.closeDataBase();
        view = null;
    }

    @Override
    public void addData(TaskBean task) {
        repository.addData(task, new BaseCallBack.DoCallBack() {
            @Override
            public void onSuccess() {
                view.addSuccess();
            }

            @Override
            public void onFail(String description) {
                view.showTips(description, null, null);
            }

            @Override
            public void onError(Exception e) {
                view.showTips(e.getMessage(), null, null);
            }

            @Override
            public void onComplete() {
                // addData does not call setLoading(true) itself, so this only hides a dialog that
                // is already showing.
                view.setLoading(false);
            }
        });
    }

    @Override
    public void modifyData(TaskBean task) {
        repository.modifyData(task, new BaseCallBack.DoCallBack() {
            @Override
            public void onSuccess() {
                view.addSuccess();
            }

            @Override
            public void onFail(String description) {
                view.showTips(description, null, null);
            }

            @Override
            public void onError(Exception e) {
                view.showTips(e.getMessage(), null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }

    @Override
    public void loadData(int id) {
        // Shown before the query and hidden in onComplete, which the model runs after both success
        // and error.
        view.setLoading(true);
        repository.loadDataById(id, new BaseCallBack.LoadDataCallBack<TaskBean>() {
            @Override
            public void onSuccess(TaskBean data) {
                // data is null when no task has the id.
                view.loadData(data);
            }

            @Override
            public void onFail(String description) {
                view.showTips(description, null, null);
            }

            @Override
            public void onError(Exception e) {
                view.showTips(e.getMessage(), null, null);
            }

            @Override
            public void onComplete() {
                view.setLoading(false);
            }
        });
    }

}
