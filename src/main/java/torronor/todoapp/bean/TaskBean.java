/*
 * Holds the fields of one task as a plain bean with a getter and a setter for each field. Storage
 * returns it from reads and takes it for writes, and the tests build it one field at a time.
 */
package torronor.todoapp.bean;

import torronor.todoapp.base.BaseBean;

/**
 * One row of the task_info table. Times are epoch millis; isFinished is 0 or 1.
 */
public class TaskBean extends BaseBean {
    /**
     * The database id. It stays 0 on a bean built by Tasks.task until the test sets the value that
     * insert returned.
     */
    private int id;
    private String title;
    private String content;
    private long createTime;
    /**
     * Tasks.task sets it equal to createTime. DetailActivityTest expects an edit to raise it and
     * an unchanged edit to leave it at its stored value.
     */
    private long modifyTime;
    /**
     * Stays 0 unless it is set. The widget and check-area tests expect finishing a task to store a
     * time later than createTime.
     */
    private long finishTime;
    private int isFinished;
    /**
     * A free-text label that loadDataByGroup matches on in TaskStorageTest. It is null when never
     * set.
     */
    private String group;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
