/*
 * Screen for creating a task or editing an existing one, chosen by the TaskType in the intent
 * extra "type". In edit mode it asks IPresenter to load the task named by the "id" extra, and it
 * fills the fields and time labels when loadData is called back. Pressing OK builds or updates a
 * TaskBean from the trimmed text and hands it to the presenter. On success the presenter calls
 * addSuccess, which sets RESULT_OK and closes the screen. The presenter and IModel run each
 * request on the calling thread and call back before returning.
 */
package torronor.todoapp.main.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseActivity;
import torronor.todoapp.base.TaskType;
import torronor.todoapp.bean.TaskBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DetailActivity extends BaseActivity implements Contract.View {
    private CoordinatorLayout cl_detail;
    private TextInputEditText et_title, et_content;
    private Button btn_cancel, btn_ok;
    private IPresenter iPresenter;
    /**
     * The task loaded in edit mode; it stays null until loadData is called.
     */
    private TaskBean task;
    /**
     * Null if the intent has no "type" extra; OK then neither adds nor edits anything.
     */
    private TaskType taskType;
    private TextView tv_create, tv_modify, tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initView();
        iPresenter = new IPresenter(this);
        taskType = (TaskType) getIntent().getSerializableExtra("type");
        if (taskType == TaskType.Edit) {
            tv_modify.setVisibility(View.VISIBLE);
            tv_create.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
            // If the "id" extra is missing, 0 is used. Loading runs after the labels are shown,
            // because it hides the finish label of an unfinished task.
            iPresenter.loadData(getIntent().getIntExtra("id", 0));
        }
    }

    private void initView() {
        et_content = findViewById(R.id.et_content);
        et_title = findViewById(R.id.et_title);
        et_title.requestFocus();
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_ok = findViewById(R.id.btn_ok);
        cl_detail = findViewById(R.id.cl_detail);
        tv_modify = findViewById(R.id.tv_modify);
        tv_create = findViewById(R.id.tv_create);
        tv_finish = findViewById(R.id.tv_finish);
        initListeners(btn_ok, btn_cancel);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // Saving needs a non-blank title or content; with both blank, only a message is
                // shown.
                if (!et_title.getText().toString().trim().equals("") || !et_content.getText().toString().trim().equals("")) {

                    String contentStr = et_content.getText().toString().trim();
                    String titleStr = et_title.getText().toString().trim();

                    if (taskType == TaskType.Add) {
                        final TaskBean taskBean = new TaskBean();

                        // New tasks start unfinished, with create and modify time set to now and
                        // finish time 0. createTime drives the newest-first ordering in
                        // TaskStorage.
                        taskBean.setIsFinished(0);
                        taskBean.setCreateTime(System.currentTimeMillis());
                        taskBean.setModifyTime(System.currentTimeMillis());
                        taskBean.setFinishTime(0);
                        // A blank title becomes the first 16 characters of the content, or all of
                        // it if shorter; for example, content "Buy milk and eggs today" gives the
                        // title "Buy milk and egg".
                        taskBean.setTitle(titleStr.equals("") ? contentStr.substring(0, contentStr.length() < 16 ? contentStr.length() : 16) : titleStr);
                        taskBean.setContent(contentStr);
                        iPresenter.addData(taskBean);
                    } else {
                        if (taskType == TaskType.Edit) {
                            // If both texts are unchanged, the screen closes without writing to
                            // the database.
                            if (contentStr.equals(task.getContent())&&titleStr.equals(task.getTitle())) {
                                finish();
                            } else {
                                // Any edit marks the task unfinished again and clears its finish
                                // time, so saving a finished task reopens it.
                                task.setModifyTime(System.currentTimeMillis());
                                task.setFinishTime(0);
                                task.setIsFinished(0);
                                task.setTitle(titleStr.equals("") ? contentStr.substring(0, contentStr.length() < 16 ? contentStr.length() : 16) : titleStr);
                                task.setContent(contentStr);
                                iPresenter.modifyData(task);
                            }
                        }
                    }
                } else {
                    // A plain Snackbar with no action.
                    showTips(getResources().getString(R.string.detail_empty), null, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Satisfies Contract.View by using BaseActivity's progress dialog.
        super.setLoading(isLoading);
    }

    @Override
    public void loadData(TaskBean taskBean) {
        task = taskBean;
        et_title.setText(taskBean.getTitle());
        et_content.setText(taskBean.getContent());
        tv_create.setText(String.format(getString(R.string.detail_create), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(taskBean.getCreateTime())));
        tv_modify.setText(String.format(getString(R.string.detail_modify), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(taskBean.getModifyTime())));
        // The finish label shows only for finished tasks (isFinished 1); otherwise it is removed
        // from the layout.
        if (taskBean.getIsFinished() == 1) {
            tv_finish.setText(String.format(getString(R.string.detail_finish), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(taskBean.getFinishTime())));
        } else {
            tv_finish.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTips(String tips, @Nullable String actionText, @Nullable View.OnClickListener listener) {
        // Snackbars are anchored to the detail CoordinatorLayout.
        super.showTips(cl_detail, tips, actionText, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database and clears the presenter's reference to this screen.
        iPresenter.detachView();
    }


    /**
     * Used after both add and modify; RESULT_OK is returned to the activity that started this
     * screen.
     */
    @Override
    public void addSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
