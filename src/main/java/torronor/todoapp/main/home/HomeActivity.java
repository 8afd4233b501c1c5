/*
 * Home screen activity that lists every task and lets the user open one, toggle its completion,
 * add a task, or long-press to enter multi-select and delete the chosen tasks with an undo tip.
 * Data reaches it through IPresenter, which calls showData. showData copies the tasks into the
 * list the Adapter shares and refreshes it. Selection state lives in selectedItems, which is
 * passed to the Adapter, so both always see the same positions. Multi-select is entered by a long
 * press and left through the back icon, the back key, deleting, or deselecting the last row.
 */
package torronor.todoapp.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import torronor.todoapp.R;
import torronor.todoapp.base.BaseActivity;
import torronor.todoapp.base.TaskType;
import torronor.todoapp.bean.TaskBean;
import torronor.todoapp.main.detail.DetailActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HomeActivity extends BaseActivity implements Contract.View {
    private CoordinatorLayout cl_home;
    private FloatingActionButton btn_add;
    private RecyclerView rv_tasks;
    private TextView tv_no_task;
    private Toolbar home_toolbar;
    private Adapter adapter;
    private IPresenter iPresenter;
    /**
     * Selected row positions in descending order, handed to the Adapter by reference; delData and
     * Adapter.removeSelectedItem rely on this order.
     */
    private Set<Integer> selectedItems = new TreeSet<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1<o2?1:o1.equals(o2)?0:-1;//size大的在前面
        }
    });
    /**
     * The only task list: the Adapter holds this same object, so showData fills it in place
     * instead of replacing it.
     */
    private List<TaskBean> items = new ArrayList<>();
    private boolean multiSelectMode = false;

    private final String TAG=getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        iPresenter = new IPresenter(this);
        initView();
    }

    void initView() {
        cl_home = findViewById(R.id.cl_home);
        btn_add = findViewById(R.id.btn_add);
        rv_tasks = findViewById(R.id.rv_tasks);
        tv_no_task = findViewById(R.id.tv_no_task);
        home_toolbar = findViewById(R.id.home_toolbar);
        home_toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        initListeners(btn_add);
        home_toolbar.inflateMenu(R.menu.menu_home);
        home_toolbar.getMenu().findItem(R.id.menu_del).setVisible(false);
        home_toolbar.setTitle(getString(R.string.common_title));
    }

    void initRecyclerView() {
        // With no tasks the adapter is not created, so showData comes back here on each load until
        // a non-empty list arrives.
        if (items == null || items.size() == 0) {
            tv_no_task.setVisibility(View.VISIBLE);
            rv_tasks.setVisibility(View.GONE);
        } else {
            tv_no_task.setVisibility(View.GONE);
            rv_tasks.setVisibility(View.VISIBLE);
            adapter = new Adapter(this, items);
            adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // While selecting, a click on either area of a row toggles that row's
                    // selection instead of opening or finishing the task.
                    if (multiSelectMode) {
                        itemSelectedChanged(position);
                    } else {
                        switch (view.getId()) {
                            case R.id.ll_task:
                                // Request code 1 is the one onActivityResult reloads on.
                                startActivityForResult(new Intent(HomeActivity.this, DetailActivity.class)
                                        .putExtra("type", TaskType.Edit).putExtra("id", items.get(position).getId()), 1);
                                break;
                            case R.id.ll_finished:
                                setFinished(items.get(position).getId());
                                break;
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // A long press during multi-select is ignored, so the selection is changed
                    // only by clicks.
                    if (!multiSelectMode) {
                        startMultiSelect(position);
                    }
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this
                    , LinearLayoutManager.VERTICAL, false);

            rv_tasks.setHasFixedSize(true);
            rv_tasks.setLayoutManager(layoutManager);
            rv_tasks.setItemAnimator(new DefaultItemAnimator());
            rv_tasks.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, including after the detail screen closes.
        iPresenter.showData();
    }

    @Override
    public void setLoading(boolean isLoading) {
        super.setLoading(isLoading);
    }

    @Override
    public void showTips(String tips, @Nullable String actionText, @Nullable View.OnClickListener listener) {
        super.showTips(cl_home, tips, actionText, listener);
    }

    @Override
    public void showData(List<TaskBean> tasks) {
        // Fills the shared list in place so the existing adapter sees the new data.
        items.clear();
        items.addAll(tasks);
        if (adapter == null) {//设置适配器
            initRecyclerView();
        } else {//刷新数据
            adapter.notifyDataSetChanged();
        }
        // Runs after the adapter branch as well, so an existing list that becomes empty, for
        // example after a delete, switches to the empty message.
        if (items.size()==0){
            tv_no_task.setVisibility(View.VISIBLE);
            rv_tasks.setVisibility(View.GONE);
        }else {
            tv_no_task.setVisibility(View.GONE);
            rv_tasks.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFinished(int taskId) {
        iPresenter.finishTask(taskId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request code 1 triggers a reload; other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        iPresenter.showData();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                startActivityForResult(new Intent(this, DetailActivity.class)
                        .putExtra("type", TaskType.Add), 1);
                break;
        }
    }

    /**
     * 开启多选
     */
    private void startMultiSelect(int position) {

        // The mode is set on the adapter before the first toggle, whose setPositionSet call
        // triggers the refresh that redraws rows in select style.
        multiSelectMode = true;
        selectedItems.clear();
        adapter.setMultiSelectMode(multiSelectMode);
        // The pressed row starts the selection, so the set holds exactly that position.
        itemSelectedChanged(position);
        home_toolbar.getMenu().findItem(R.id.menu_del).setVisible(true);
        home_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean re = false;
                switch (item.getItemId()) {
                    case R.id.menu_del:
                        delData();
                        re = true;
                        break;
                }
                return re;
            }
        });
        home_toolbar.setNavigationIcon(R.drawable.back);
        home_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMultiSelect();
            }
        });
    }

    /**
     * 选中项变化逻辑
     */
    private void itemSelectedChanged(int position) {
        // Toggles the position: a selected row is removed from the set, an unselected one is
        // added.
        if (selectedItems.contains(position)) {
            selectedItems.remove(position);
        } else {
            selectedItems.add(position);
        }
        // Deselecting the last row leaves multi-select altogether.
        if (selectedItems.size() == 0) {
            stopMultiSelect();
        } else {
            adapter.setPositionSet(selectedItems);
            // The title shows the count, formatted into the home_item_select_num string.
            home_toolbar.setTitle(String.format(getString(R.string.home_item_select_num), selectedItems.size()));
        }
    }

    /**
     * 关闭多选状态
     */
    private void stopMultiSelect() {
        multiSelectMode = false;
        // Clearing and handing over the empty set makes setPositionSet redraw every row in normal
        // style after the mode flag changes.
        selectedItems.clear();
        adapter.setMultiSelectMode(multiSelectMode);
        adapter.setPositionSet(selectedItems);
        home_toolbar.setTitle(getString(R.string.common_title));
        home_toolbar.getMenu().findItem(R.id.menu_del).setVisible(false);
        // Removing these listeners and the icon returns the toolbar to its normal state.
        home_toolbar.setOnMenuItemClickListener(null);
        home_toolbar.setNavigationIcon(null);
        home_toolbar.setNavigationOnClickListener(null);
    }

    private void delData(){
        if (multiSelectMode){
            Set<Integer> ids=new HashSet<>();
            // Task ids must be read before the rows are removed, because afterwards the same
            // positions point to other tasks.
            for (int i:selectedItems){
                ids.add(items.get(i).getId());
            }
            adapter.removeSelectedItem();
            // On success the presenter reloads the list from storage and shows an undo tip.
            iPresenter.delData(ids);
            stopMultiSelect();
        }
    }

    @Override
    public void onBackPressed() {
        if (multiSelectMode){
            // While selecting, the back key leaves multi-select instead of closing the screen.
            stopMultiSelect();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detachView also closes the task database.
        iPresenter.detachView();
    }
}
