/*
 * Checks TaskStorage and the home IModel against the Robolectric SQLite database. It covers a full
 * round trip after closing, the return codes of writes to an id that is not stored, the list
 * order, and filtering by group. The rows come from the Tasks helpers, and the exact lists the
 * tests expect assume that each test starts with no rows.
 */
package torronor.todoapp.database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torronor.todoapp.Tasks;
import torronor.todoapp.base.BaseCallBack;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.main.home.IModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskStorageTest {

    /**
     * Reduces beans to their titles so that a whole ordering can be compared in one assertion.
     */
    private static List<String> titles(List<TaskBean> tasks) {
        List<String> titles = new ArrayList<>();
        for (TaskBean task : tasks) {
            titles.add(task.getTitle());
        }
        return titles;
    }

    @Test
    public void taskReadsBackWholeAfterTheDatabaseIsReopened() {
        TaskStorage storage = Tasks.storage();
        // The title is set to 1, so the round trip covers the finished flag as well as every time
        // field and the group.
        TaskBean task = Tasks.task("title", 1, 1000);
        task.setModifyTime(2000);
        task.setFinishTime(3000);
        task.setGroup("home");

        long id = storage.insert(task);
        // A positive id means the insert produced a row.
        assertTrue(id > 0);
        storage.closeDataBase();
        // Closing first and then reading through a new storage shows that the values come back
        // from the database, not from the bean held in memory.
        TaskBean read = Tasks.storage().getTaskById((int) id);

        assertEquals(id, read.getId());
        assertEquals("title", read.getTitle());
        assertEquals("title content", read.getContent());
        assertEquals(1000, read.getCreateTime());
        assertEquals(2000, read.getModifyTime());
        assertEquals(3000, read.getFinishTime());
        assertEquals(1, read.getIsFinished());
        assertEquals("home", read.getGroup());
    }

    @Test
    public void writesToAMissingIdReportIt() {
        TaskStorage storage = Tasks.storage();
        TaskBean missing = Tasks.task("missing", 0, 1000);
        missing.setId(42);

        // The two writes report a missing id differently: update gives 0 affected rows, while
        // delete gives -1.
        assertEquals(0, storage.update(missing));
        assertEquals(-1, storage.delete(42));
    }

    @Test
    public void listsPutUnfinishedFirstThenNewest() {
        // The inserts mix state and time so the sort can be seen. Unfinished rows by createTime
        // descending give new (3000) then old (1000), followed by the finished rows done new
        // (4000) then done old (2000).
        Tasks.add("old", 0, 1000);
        Tasks.add("done new", 1, 4000);
        Tasks.add("new", 0, 3000);
        Tasks.add("done old", 1, 2000);
        TaskStorage storage = Tasks.storage();

        assertEquals(Arrays.asList("new", "old", "done new", "done old"), titles(storage.getAllTask()));
        // The undone list keeps only rows with isFinished 0, in the same order.
        assertEquals(Arrays.asList("new", "old"), titles(storage.getUndoTask()));
    }

    @Test
    public void homeModelLoadsOneGroup() {
        TaskStorage storage = Tasks.storage();
        // Two rows go to group "work" and one to "home". Each title equals its group, so the
        // result shows which rows loaded.
        for (String group : new String[]{"work", "home", "work"}) {
            TaskBean task = Tasks.task(group, 0, 1000);
            task.setGroup(group);
            storage.insert(task);
        }
        final List<TaskBean> loaded = new ArrayList<>();

        // The assertion runs right after this call, so it relies on onSuccess filling loaded
        // before loadDataByGroup returns. With onFail and onError left empty, a failure shows up
        // as an empty list.
        new IModel(RuntimeEnvironment.getApplication()).loadDataByGroup("work",
                new BaseCallBack.LoadDataCallBack<List<TaskBean>>() {
                    @Override
                    public void onSuccess(List<TaskBean> data) {
                        loaded.addAll(data);
                    }

                    @Override
                    public void onFail(String description) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        assertEquals(Arrays.asList("work", "work"), titles(loaded));
    }
}
