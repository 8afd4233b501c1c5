/*
 * Empty base class with no fields or methods.
 */
package torronor.todoapp.base;

public class BaseBean {
}
