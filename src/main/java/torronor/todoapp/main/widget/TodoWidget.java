package torronor.todoapp.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.main.home.HomeActivity;

public class TodoWidget extends AppWidgetProvider {

    private final String TAG = getClass().getSimpleName();

    public static final String EXTRA_ITEM = "extra_item";

    private static final String CLICK_ITEM = "torronor.todoapp.main.widget.item";
    private static final String CLICK_BLANK = "torronor.todoapp.main.widget.blank";

    private IModel repository;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, TodoRemoteViewsService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Extras are ignored when intents are compared, so encoding the intent, widget id
            // included, into its data URI keeps each widget's adapter binding distinct.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_tasks);
            views.setRemoteAdapter(R.id.lv_task, intent);
            // tv_empty shows whenever the factory's getCount returns 0.
            views.setEmptyView(R.id.lv_task, R.id.tv_empty);

            Intent itemIntent = new Intent(context, TodoWidget.class);
            itemIntent.setAction(CLICK_ITEM);
            itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Reusing the per-widget URI as data makes each widget's PendingIntent distinct, and
            // FLAG_UPDATE_CURRENT refreshes its extras.
            itemIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent itemPendingIntent = PendingIntent.getBroadcast(context, 0, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Rows supply only a fill-in intent with EXTRA_ITEM, which is merged into this
            // template on tap.
            views.setPendingIntentTemplate(R.id.lv_task, itemPendingIntent);

            Intent blankIntent = new Intent(context, TodoWidget.class);
            blankIntent.setAction(CLICK_BLANK);
            PendingIntent blankPendingIntent = PendingIntent.getBroadcast(context, 100, blankIntent, 0);
            views.setOnClickPendingIntent(R.id.tv_empty, blankPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(CLICK_ITEM)) {
            // -1 marks a missing id and skips the toggle.
            int taskId = intent.getExtras().getInt(EXTRA_ITEM, -1);

            if (taskId != -1) {
                // Created lazily on the first row click.
                if (repository == null) repository = new IModel(context);
                repository.finishTask(taskId, new BaseCallBack.DoCallBack() {
                    @Override
                    public void onSuccess() {
                        AppWidgetManager am = AppWidgetManager.getInstance(context);
                        int[] ids = am.getAppWidgetIds(new ComponentName(context, TodoWidget.class));
                        // Triggers onDataSetChanged in each instance's factory so the list
                        // reloads.
                        am.notifyAppWidgetViewDataChanged(ids, R.id.lv_task);
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String description) {
                        Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // finishTask is synchronous, so the database closes before finishTask
                        // returns.
                        repository.closeDataBase();
                    }
                });

            }
        } else if (intent.getAction().equals(CLICK_BLANK)) {
            // A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed.
            context.startActivity(new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        // The base class dispatches the standard widget broadcasts, such as update to onUpdate.
        super.onReceive(context, intent);
    }

}
