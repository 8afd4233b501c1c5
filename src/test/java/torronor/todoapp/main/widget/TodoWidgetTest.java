package torronor.todoapp.main.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import torronor.todoapp.R;
import torronor.todoapp.Tasks;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.database.TaskStorage;
import torronor.todoapp.main.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TodoWidgetTest.RecordingAppWidgetManager.class)
public class TodoWidgetTest {

    /** Records the reload requests that Robolectric's AppWidgetManager drops. */
    @Implements(AppWidgetManager.class)
    public static class RecordingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Static, so every instance of the shadow adds to one list.
         * everyStorageWriteReloadsTheWidget clears it before it writes.
         */
        static final List<String> reloads = new ArrayList<>();

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // One entry per widget id, so a request that names two widgets records two strings.
            for (int id : appWidgetIds) {
                reloads.add(id + ":" + viewId);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Because of the Config above, the object behind this shadow is a RecordingAppWidgetManager.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
        // The widget id travels in the standard widget-id extra.
        Intent intent = new Intent(app, TodoRemoteViewsService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(TodoRemoteViewsService.class)
                .create().get().onGetViewFactory(intent);
        // onGetViewFactory only builds the factory, and onCreate is called next, before any count
        // or row is read.
        factory.onCreate();
        return factory;
    }

    private String rowTitle(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // apply inflates the RemoteViews into a real view, so the title text can be read.
        View row = factory.getViewAt(position).apply(app, new FrameLayout(app));
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private void broadcast(String action, Intent intent) {
        app.sendBroadcast(intent.setClass(app, TodoWidget.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheUndoneTasks() {
        Tasks.add("older", 0, 1000);
        Tasks.add("done", 1, 3000);
        Tasks.add("newer", 0, 2000);

        // createWidget runs the provider with widget_tasks as the layout, so the views found below
        // are what the provider set up.
        int widgetId = widgets.createWidget(TodoWidget.class, R.layout.widget_tasks);
        assertNotNull(widgets.getViewFor(widgetId).findViewById(R.id.lv_task));
        RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);

        // The finished task is left out, and newer (2000) comes before older (1000).
        assertEquals(2, factory.getCount());
        assertEquals("newer", rowTitle(factory, 0));
        assertEquals("older", rowTitle(factory, 1));
    }

    @Test
    public void emptyWidgetShowsItsEmptyView() {
        int widgetId = widgets.createWidget(TodoWidget.class, R.layout.widget_tasks);

        assertEquals(0, factory(widgetId).getCount());
        // With zero rows, the list view is hidden and tv_empty is shown in its place.
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.lv_task).getVisibility());
        TextView empty = widgets.getViewFor(widgetId).findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.widget_empty), empty.getText().toString());
    }

    @Test
    public void rowTapFinishesThatTask() {
        int keep = Tasks.add("keep", 0, 1000);
        int tapped = Tasks.add("tapped", 0, 2000);
        int widgetId = widgets.createWidget(TodoWidget.class, R.layout.widget_tasks);
        RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);

        broadcast("torronor.todoapp.main.widget.item", new Intent().putExtra(TodoWidget.EXTRA_ITEM, tapped));

        TaskStorage storage = Tasks.storage();
        assertEquals(1, storage.getTaskById(tapped).getIsFinished());
        // Finishing stamps a finish time later than the task's createTime of 2000.
        assertTrue(storage.getTaskById(tapped).getFinishTime() > 2000);
        assertEquals(0, storage.getTaskById(keep).getIsFinished());
        // The test calls onDataSetChanged before reading, as the host would after a reload
        // request, so the factory reflects the write.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertEquals("keep", rowTitle(factory, 0));
    }

    @Test
    public void emptyViewTapOpensHome() {
        int widgetId = widgets.createWidget(TodoWidget.class, R.layout.widget_tasks);

        widgets.getViewFor(widgetId).findViewById(R.id.tv_empty).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The empty view's click must start HomeActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void everyStorageWriteReloadsTheWidget() {
        int widgetId = widgets.createWidget(TodoWidget.class, R.layout.widget_tasks);
        // The record that one reload of this widget's lv_task list produces.
        String reload = widgetId + ":" + R.id.lv_task;
        // Clearing here leaves only the writes below in the list.
        RecordingAppWidgetManager.reloads.clear();
        TaskStorage storage = Tasks.storage();

        TaskBean task = Tasks.task("t", 0, 1000);
        // The returned id is set on the bean, so update and delete address the stored row.
        task.setId((int) storage.insert(task));
        storage.update(task);
        storage.delete(task.getId());
        // A write that changes nothing asks for no reload.
        storage.delete(task.getId());

        // Three reloads, one each for the insert, the update and the first delete. The second
        // delete finds no row and adds none.
        assertEquals(Arrays.asList(reload, reload, reload), RecordingAppWidgetManager.reloads);
    }
}
