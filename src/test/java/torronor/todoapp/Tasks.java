/*
 * Builds task beans with derived content and times, and inserts them through a new TaskStorage on
 * the test application.
 */
package torronor.todoapp;

import org.robolectric.RuntimeEnvironment;

import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.database.TaskStorage;

/**
 * Writes and reads tasks through the app's own TaskStorage.
 */
public class Tasks {
    public static TaskStorage storage() {
        // A new TaskStorage on each call, always bound to the application context.
        return new TaskStorage(RuntimeEnvironment.getApplication());
    }

    public static TaskBean task(String title, int isFinished, long createTime) {
        TaskBean task = new TaskBean();
        task.setTitle(title);
        // The content is derived from the title, so "walk" gets "walk content", which
        // DetailActivityTest reads back.
        task.setContent(title + " content");
        task.setCreateTime(createTime);
        task.setModifyTime(createTime);
        task.setIsFinished(isFinished);
        return task;
    }

    /** Inserts the task and returns its id. */
    public static int add(String title, int isFinished, long createTime) {
        // insert returns a long id, and the cast narrows it to int for callers.
        return (int) storage().insert(task(title, isFinished, createTime));
    }
}
