/*
 * Mode of the detail screen: adding a task, editing one, or unknown.
 */
package torronor.todoapp.base;

public enum  TaskType {
    Add,
    Edit,
    Unknown,
}
