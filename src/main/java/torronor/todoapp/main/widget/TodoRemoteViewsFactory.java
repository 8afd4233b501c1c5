package torronor.todoapp.main.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

public class TodoRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final String TAG = getClass().getSimpleName();

    private final Context context;
    private List<TaskBean> items = new ArrayList<>();
    private IModel repository;

    public TodoRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        repository = new IModel(context);
    }

    @Override
    public void onCreate() {
        items.clear();
        repository.loadUndoData(new BaseCallBack.LoadDataCallBack<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                items.addAll(data);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFail(String description) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onDataSetChanged() {
        items.clear();
        repository.loadUndoData(new BaseCallBack.LoadDataCallBack<List<TaskBean>>() {
            @Override
            public void onSuccess(List<TaskBean> data) {
                items.addAll(data);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFail(String description) {
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void onDestroy() {
        items.clear();
        repository.closeDataBase();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Positions outside the current list return null instead of throwing.
        if (position < 0 || position >= items.size()) return null;

        TaskBean task = items.get(position);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_widget_task);
        rv.setTextViewText(R.id.tv_title, task.getTitle());
        // Every row gets the same unselected image, whatever the task's state.
        rv.setImageViewResource(R.id.img_finished, R.drawable.selectno);

        Bundle bundle = new Bundle();
        bundle.putInt(TodoWidget.EXTRA_ITEM, task.getId());

        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(bundle);
        rv.setOnClickFillInIntent(R.id.ll_task, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
