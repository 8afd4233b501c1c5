/*
 * Shows the task list in a RecyclerView in one of two modes. In normal mode each row shows a
 * completion icon, and finished titles are struck through in gray. In multi-select mode the icon
 * is hidden and a row is shaded gray when its position is in the selection set. Clicks and long
 * clicks go back to the owner through OnItemClickListener. The owner shares the task list and the
 * selection set by reference, switches the mode before handing over the set, and calls
 * removeSelectedItem to drop the selected rows from the shared list.
 */
package torronor.todoapp.main.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torronor.todoapp.R;
import torronor.todoapp.bean.TaskBean;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

class Adapter extends RecyclerView.Adapter<Adapter.VH> {
    /**
     * The selection set keeps positions in descending order, so {1, 4, 2} iterates as 4, 2, 1;
     * removeSelectedItem depends on this order. setPositionSet replaces this instance with the
     * caller's set.
     */
    private Set<Integer> positionSet=new TreeSet<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1<o2?1:o1.equals(o2)?0:-1;//size大的在前面
        }
    });
    /**
     * Read only while binding, so a change shows up only after the next refresh.
     */
    private boolean multiSelectMode = false;

    class VH extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView img_finished;
        private LinearLayout ll_task;
        private LinearLayout ll_finished;

        VH(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            img_finished = itemView.findViewById(R.id.img_finished);
            ll_task = itemView.findViewById(R.id.ll_task);
            ll_finished = itemView.findViewById(R.id.ll_finished);
        }
    }

    private Context context;
    private List<TaskBean> items;
    private OnItemClickListener listener;

    interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    Adapter(Context context, List<TaskBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(context).inflate(R.layout.item_home_task, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Multi-select rows show the plain title with no strikethrough; only the background marks
        // the selection.
        if (multiSelectMode) {
            holder.img_finished.setVisibility(View.GONE);
            //多选模式背景颜色跟随selected变化
            if (positionSet.contains(position)){
                holder.ll_task.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }else {
                holder.ll_task.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            holder.tv_title.setText(items.get(position).getTitle());
        } else {
            holder.img_finished.setVisibility(View.VISIBLE);
            holder.ll_task.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // A task counts as finished only when the flag is exactly 1.
            if (items.get(position).getIsFinished()==1){//当前已完成
                holder.img_finished.setImageResource(R.drawable.selectok);
                // Both spans cover the whole title, from 0 to its length.
                SpannableString title=new SpannableString(items.get(position).getTitle());
                title.setSpan(new StrikethroughSpan(),0,items.get(position).getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//添加删除线
                title.setSpan(new ForegroundColorSpan(Color.GRAY),0,items.get(position).getTitle().length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
                holder.tv_title.setText(title);
            }else {
                holder.img_finished.setImageResource(R.drawable.selectno);
                holder.tv_title.setText(items.get(position).getTitle());
            }
        }
        // Listeners are set again on every bind, so the owner must register its listener before
        // rows are bound. The position is read at click time with getAdapterPosition, not taken
        // from the bind argument, so it stays correct after rows move.
        if (listener != null) {
            holder.ll_finished.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The completion area and the row body both report onItemClick; the owner
                    // tells them apart by the view's id.
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            });
            holder.ll_task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            });
            holder.ll_task.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    void setPositionSet(Set<Integer> positionSet) {
        // Keeps the caller's set rather than a copy, so later changes to it appear at the next
        // refresh. The full refresh also redraws rows after a mode change.
        this.positionSet=positionSet;
        notifyDataSetChanged();//全部刷新背景颜色，加入动画时用changed的方法
    }

    void setMultiSelectMode(boolean multiSelectMode) {
        // Does not refresh by itself; rows redraw when setPositionSet is called next.
        this.multiSelectMode = multiSelectMode;
    }

    void removeSelectedItem() {
        // The int loop variable makes this List.remove(int index). Descending order keeps the
        // remaining indexes valid: with {3, 1} on five items, index 3 goes first, then index 1.
        // Ascending order would shift the old item 3 to index 2 before it is removed.
        for (int i:positionSet){
            items.remove(i);
        }
        notifyDataSetChanged();
    }
}
