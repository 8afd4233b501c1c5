/*
 * Base screen for the app's activities: on creation it registers itself with ActivityCollector and
 * builds a progress dialog, and on destruction it unregisters. Subclasses pass their buttons to
 * initListeners so clicks reach their own onClick. They toggle the dialog with setLoading and show
 * messages as long Snackbars through showTips.
 */
package torronor.todoapp.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import torronor.todoapp.R;
import torronor.todoapp.common.ActivityCollector;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        initProgressDialog();
    }

    /**
     * Sends clicks from each given view to this activity's onClick, which subclasses override and
     * switch on the view id.
     */
    protected void initListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    protected void showTips(View layoutView, String tips, String actionText, View.OnClickListener listener) {
        // An action button is added only when both a listener and non-empty action text are given;
        // otherwise a plain Snackbar is shown.
        if (listener == null || actionText == null || actionText.equals("")) {
            Snackbar.make(layoutView, tips, Snackbar.LENGTH_LONG)
                    .show();
        } else {
            Snackbar.make(layoutView, tips, Snackbar.LENGTH_LONG)
                    .setAction(actionText, listener)
                    .show();
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Checks isShowing first, so repeated calls with the same flag do nothing. This needs
     * initProgressDialog to have run in onCreate.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    protected void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        // Neither back nor a touch outside dismisses the dialog, so only setLoading(false) closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.common_wait));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
