/*
 * Checks the home screen launched as it would be on a device. It covers the list order and the
 * empty state, the check area that toggles a task finished, multi-select with its toolbar title
 * and delete item, batch delete with its snackbar, and undo. The tests read the toolbar title and
 * menu directly and use the Screens helpers, which settle the main looper before reading rows.
 */
package torronor.todoapp.main.home;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torronor.todoapp.R;
import torronor.todoapp.Tasks;
import torronor.todoapp.bean.TaskBean;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static torronor.todoapp.Screens.launch;
import static torronor.todoapp.Screens.row;
import static torronor.todoapp.Screens.settle;
import static torronor.todoapp.Screens.snackbar;
import static torronor.todoapp.Screens.titles;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The toolbar title doubles as the selection counter: "To-do" normally and "N selected" in
     * multi-select.
     */
    static String title(Activity home) {
        return ((Toolbar) home.findViewById(R.id.home_toolbar)).getTitle().toString();
    }

    private static boolean deleteShown(Activity home) {
        // The delete item is visible only while multi-select is on, so its visibility marks the
        // mode.
        return ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().findItem(R.id.menu_del).isVisible();
    }

    @Test
    public void launchListsUnfinishedFirstThenNewest() throws Exception {
        // The create times 1000, 3000 and 2000 put new (2000) before old (1000), with the finished
        // row last despite its newer time.
        Tasks.add("old", 0, 1000);
        Tasks.add("done", 1, 3000);
        Tasks.add("new", 0, 2000);

        Activity home = launch();

        assertEquals("To-do", title(home));
        assertEquals(View.GONE, home.findViewById(R.id.tv_no_task).getVisibility());
        assertEquals(Arrays.asList("new", "old", "done"), titles(home));
    }

    @Test
    public void launchWithoutTasksShowsTheEmptyText() throws Exception {
        Activity home = launch();

        // With no rows, the empty text takes the list's place.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_task).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rv_tasks).getVisibility());
    }

    @Test
    public void checkAreaTogglesFinished() throws Exception {
        int id = Tasks.add("walk", 0, 1000);
        Activity home = launch();

        // ll_finished is the check area. Tapping it writes isFinished 1 straight to storage.
        row(home, 0).findViewById(R.id.ll_finished).performClick();

        assertEquals(1, Tasks.storage().getTaskById(id).getIsFinished());
        // Calling row again settles, so the adapter has rebound the changed row.
        View row = row(home, 0);
        ImageView image = row.findViewById(R.id.img_finished);
        // getCreatedFromResId reports which drawable resource the image was loaded from.
        assertEquals(R.drawable.selectok, shadowOf(image.getDrawable()).getCreatedFromResId());
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tv_title)).getText();
        // A finished title carries exactly one strike-through span.
        assertEquals(1, title.getSpans(0, title.length(), StrikethroughSpan.class).length);
    }

    @Test
    public void multiSelectTogglesRowsAndLeaves() throws Exception {
        Tasks.add("a", 0, 2000);
        Tasks.add("b", 0, 1000);
        Activity home = launch();
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);

        // A long click enters multi-select with that row already selected, and later plain clicks
        // toggle rows.
        row(home, 0).findViewById(R.id.ll_task).performLongClick();
        assertEquals("1 selected", title(home));
        assertTrue(deleteShown(home));
        row(home, 1).findViewById(R.id.ll_task).performClick();
        assertEquals("2 selected", title(home));
        // A selected row's background is the gray color.
        assertEquals(home.getColor(R.color.gray), ((ColorDrawable) row(home, 1).getBackground()).getColor());

        // Deselecting the last row leaves multi-select.
        row(home, 0).findViewById(R.id.ll_task).performClick();
        // The count goes from 2 to 1 to 0, and at 0 the title and the delete item return to
        // normal.
        row(home, 1).findViewById(R.id.ll_task).performClick();
        assertEquals("To-do", title(home));
        assertFalse(deleteShown(home));

        // So do the navigation icon and Back, which then does not close the screen.
        row(home, 0).findViewById(R.id.ll_task).performLongClick();
        // In multi-select, the navigation icon is the back drawable.
        assertEquals(R.drawable.back, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        // The navigation button is the view that the toolbar added last.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        // Leaving through the navigation button also drops the selection.
        assertEquals("To-do", title(home));
        row(home, 0).findViewById(R.id.ll_task).performLongClick();
        home.onBackPressed();
        assertEquals("To-do", title(home));
        assertFalse(home.isFinishing());
    }

    /**
     * Long-clicks the first position and clicks the rest, so the positions are indexes into the
     * list as it stood before any deletion. It then fires the delete item through the menu and
     * settles so the list and the snackbar update.
     */
    private static void selectAndDelete(Activity home, int... positions) {
        row(home, positions[0]).findViewById(R.id.ll_task).performLongClick();
        for (int i = 1; i < positions.length; i++) {
            row(home, positions[i]).findViewById(R.id.ll_task).performClick();
        }
        ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(R.id.menu_del, 0);
        settle(home);
    }

    @Test
    public void batchDeleteRemovesTheSelectedRowsAndOffersUndo() throws Exception {
        // createTime orders the list as a (3000), b (2000), c (1000), so positions 0 and 2 are a
        // and c, which leaves b.
        Tasks.add("c", 0, 1000);
        int kept = Tasks.add("b", 0, 2000);
        Tasks.add("a", 0, 3000);
        Activity home = launch();

        selectAndDelete(home, 0, 2);

        List<TaskBean> left = Tasks.storage().getAllTask();
        assertEquals(1, left.size());
        // Compared by id, so the surviving row is the original b and not a reinserted one.
        assertEquals(kept, left.get(0).getId());
        assertEquals(Arrays.asList("b"), titles(home));
        // Deleting also ends multi-select.
        assertEquals("To-do", title(home));
        assertEquals("Deleted", snackbar(home));
        assertEquals("Undo", ((TextView) home.findViewById(android.support.design.R.id.snackbar_action)).getText().toString());
    }

    @Test
    public void undoReinsertsTheBatchOnce() throws Exception {
        Tasks.add("b", 0, 1000);
        Tasks.add("a", 0, 2000);
        Activity home = launch();
        selectAndDelete(home, 0, 1);
        // Both rows are gone, so the empty text shows before the undo.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_task).getVisibility());
        // The same action view is clicked twice, and the second click must not reinsert anything.
        View undo = home.findViewById(android.support.design.R.id.snackbar_action);

        undo.performClick();
        // Undo restores both rows in the original order, a (2000) before b (1000).
        assertEquals(Arrays.asList("a", "b"), titles(home));

        undo.performClick();
        // A second undo only reports that there is nothing to undo.
        assertEquals("Nothing to undo", snackbar(home));
        // Two rows, not four, confirms that the batch was reinserted once.
        assertEquals(2, Tasks.storage().getAllTask().size());
    }
}
