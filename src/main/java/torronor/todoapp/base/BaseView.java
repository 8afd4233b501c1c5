/*
 * View contract for showing a message with an optional single action.
 */
package torronor.todoapp.base;

import android.support.annotation.Nullable;
import android.view.View;

public interface BaseView {

    void showTips(String tips, @Nullable String actionText, @Nullable View.OnClickListener listener);

}
