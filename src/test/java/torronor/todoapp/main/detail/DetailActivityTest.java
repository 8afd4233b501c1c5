/*
 * Drives the detail screen from the home screen. A tap on the add button or on a row makes home
 * start DetailActivity for a result, and open builds that activity from the very intent home sent.
 * The tests then type into the fields, press OK or Cancel, and check the result code, the stored
 * rows through Tasks.storage, and the home list after the result is delivered back.
 */
package torronor.todoapp.main.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torronor.todoapp.R;
import torronor.todoapp.Screens;
import torronor.todoapp.Tasks;
import torronor.todoapp.bean.TaskBean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** Taps a view of the home screen and opens the detail screen it asks for, as Android would. */
    private static DetailActivity open(Activity home, View tapped) {
        tapped.performClick();
        // Takes the intent that home asked to start for a result, so the detail screen receives
        // exactly the extras home put in.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Fails early if the tap opened some other screen.
        assertEquals(DetailActivity.class.getName(), request.getComponent().getClassName());
        return Screens.settle(Robolectric.buildActivity(DetailActivity.class, request).setup().get());
    }

    private static DetailActivity openAdd(Activity home) {
        return open(home, home.findViewById(R.id.btn_add));
    }

    private static DetailActivity openFirstRow(Activity home) {
        // ll_task is the row area that opens the task. Position 0 is the first row in the home
        // list's order.
        return open(home, Screens.row(home, 0).findViewById(R.id.ll_task));
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity detail, int field, String text) {
        ((EditText) detail.findViewById(field)).setText(text);
    }

    @Test
    public void addSavesTheTaskAndTheListShowsIt() throws Exception {
        Activity home = Screens.launch();
        DetailActivity detail = openAdd(home);

        // A blank title takes the content's first 16 characters.
        type(detail, R.id.et_content, "  buy milk and bread today  ");
        // The content is padded with spaces. The expected title "buy milk and bre" is the first 16
        // characters of the trimmed content, so the test expects trimming to happen before the
        // cut.
        detail.findViewById(R.id.btn_ok).performClick();

        assertTrue(detail.isFinishing());
        // Finishing with RESULT_OK is the signal home gets that a row changed.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        List<TaskBean> tasks = Tasks.storage().getAllTask();
        assertEquals(1, tasks.size());
        assertEquals("buy milk and bre", tasks.get(0).getTitle());
        assertEquals("buy milk and bread today", tasks.get(0).getContent());
        assertEquals(0, tasks.get(0).getIsFinished());
        // receiveResult looks up home's request by this intent, so it must be the intent home
        // started with, which is detail.getIntent().
        shadowOf(home).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        // After the result, home's list must show the saved task, read after settling.
        assertEquals(Arrays.asList("buy milk and bre"), Screens.titles(home));
    }

    @Test
    public void okWithBothFieldsBlankShowsTheTipAndSavesNothing() throws Exception {
        DetailActivity detail = openAdd(Screens.launch());

        // Only the title is set, and only to spaces, while the content stays empty, so both fields
        // count as blank.
        type(detail, R.id.et_title, "   ");
        detail.findViewById(R.id.btn_ok).performClick();

        // The screen stays open and shows the tip in a snackbar inside the detail activity itself.
        assertFalse(detail.isFinishing());
        assertEquals(detail.getString(R.string.detail_empty), Screens.snackbar(detail));
        assertEquals(0, Tasks.storage().getAllTask().size());
    }

    @Test
    public void cancelClosesWithoutAWrite() throws Exception {
        DetailActivity detail = openAdd(Screens.launch());

        // Text typed before Cancel must not reach storage.
        type(detail, R.id.et_title, "never saved");
        detail.findViewById(R.id.btn_cancel).performClick();

        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        assertEquals(0, Tasks.storage().getAllTask().size());
    }

    @Test
    public void editOfAFinishedTaskSavesItUnfinished() throws Exception {
        // Stored as finished with a createTime of 1000 ms after the epoch, which is why the create
        // label is expected to start with 1970-01-01.
        int id = Tasks.add("walk", 1, 1000);
        DetailActivity detail = openFirstRow(Screens.launch());

        assertEquals("walk", ((EditText) detail.findViewById(R.id.et_title)).getText().toString());
        assertEquals("walk content", ((EditText) detail.findViewById(R.id.et_content)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_create)).getText().toString().startsWith("Created: 1970-01-01"));
        // A finished task shows both the modify label and the finish label.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_modify).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_finish).getVisibility());

        // Changing the title is what makes OK write.
        type(detail, R.id.et_title, "walk the dog");
        detail.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        TaskBean saved = Tasks.storage().getTaskById(id);
        assertEquals("walk the dog", saved.getTitle());
        // Saving an edit is expected to clear the finished flag, so 1 becomes 0.
        assertEquals(0, saved.getIsFinished());
        // modifyTime must move past the stored 1000, so the save restamps it.
        assertTrue(saved.getModifyTime() > 1000);
        // The edit updates the row in place instead of adding a second one.
        assertEquals(1, Tasks.storage().getAllTask().size());
    }

    @Test
    public void unchangedEditClosesWithoutAWrite() throws Exception {
        int id = Tasks.add("walk", 0, 1000);
        DetailActivity detail = openFirstRow(Screens.launch());
        // An unfinished task hides the finish label entirely, as GONE rather than INVISIBLE.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_finish).getVisibility());

        detail.findViewById(R.id.btn_ok).performClick();

        assertTrue(detail.isFinishing());
        // OK with nothing changed reports RESULT_CANCELED, so home has nothing to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
        // The stored row is untouched: modifyTime is still the 1000 it was created with.
        assertEquals(1000, Tasks.storage().getTaskById(id).getModifyTime());
    }

    @Test
    public void finishedTaskShowsWhenItWasFinished() throws Exception {
        int id = Tasks.add("walk", 0, 1000);
        Activity home = Screens.launch();
        // Finishes the task through the home row's check area first, so the finish time is real
        // and not known in advance.
        Screens.row(home, 0).findViewById(R.id.ll_finished).performClick();
        // The expected label is built from the stored finish time, not from a fixed value.
        long finished = Tasks.storage().getTaskById(id).getFinishTime();
        assertTrue(finished > 1000);

        DetailActivity detail = openFirstRow(home);

        // The screen's label must match this exact pattern, with minute precision and
        // Locale.CHINA, for the equality below to hold.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(finished);
        assertEquals(detail.getString(R.string.detail_finish, date), ((TextView) detail.findViewById(R.id.tv_finish)).getText().toString());
    }
}
