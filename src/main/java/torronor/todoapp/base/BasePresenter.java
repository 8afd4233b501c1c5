/*
 * Presenter contract for binding a view and releasing it.
 */
package torronor.todoapp.base;

public interface BasePresenter<V> {
    void attachView(V view);
    void detachView();
}
