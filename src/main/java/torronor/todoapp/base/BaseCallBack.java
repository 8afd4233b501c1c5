/*
 * Callback contracts for data work: LoadDataCallBack delivers a typed result and DoCallBack only
 * signals success. Both report failure, exceptions and completion.
 */
package torronor.todoapp.base;

public interface BaseCallBack {
    interface LoadDataCallBack<T> {
        void onSuccess(T data);

        void onFail(String description);

        void onError(Exception e);

        void onComplete();
    }

    interface DoCallBack {
        void onSuccess();

        void onFail(String description);

        void onError(Exception e);

        void onComplete();
    }
}
