/*
 * Binds a list of SceneEntity rows into R.layout.item_switch views, showing each scene's name, a
 * divider above the first row only, and a delete button whose visibility follows the shared editor
 * flag. Delete taps go to the base adapter's mOnItemClickListener, which is cast to the nested
 * OnItemClickListener, so a listener of that type is needed for taps to work.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.SceneEntity;

import java.util.List;

public class SceneAdapter extends BaseAdapter1<SceneEntity> {

    /**
     * Edit-mode flag read on every bind. It changes only through setEditor, which rebinds every
     * row, so all delete buttons appear or vanish together.
     */
    private boolean editor;

    public SceneAdapter(Context context, List<SceneEntity> datas) {
        super(context, datas);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tvSceneName = holder.getView(R.id.tv_scene_name);
        SceneEntity scene = getItem(position);
        tvSceneName.setText(scene.getSceneName());
        View topDivider = holder.getView(R.id.top_divider);
        // Only position 0 gets the top divider, so a single line sits above the first row.
        topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        TextView tvDelete = holder.getView(R.id.tv_delete);
        tvDelete.setVisibility(editor ? View.VISIBLE : View.GONE);
        // The listener is rebuilt on each bind because it captures the position, so a recycled
        // holder reports the position of its latest bind.
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    ((OnItemClickListener) mOnItemClickListener).onDeleteClick(holder, position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_switch, parent, false));
    }

    public void setEditor(boolean editor) {
        this.editor = editor;
        // A full refresh is needed because the flag is read only in onBindViewHolder; without it,
        // visible rows keep their old delete state.
        notifyDataSetChanged();
    }

    public boolean isEditor() {
        return editor;
    }

    /*
    * 点击事件回调接口
    *
    * */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {

        /**
         * RecyclerView item 上的删除按钮点击事件
         *
         * @param holder   ViewHolder
         * @param position 位置下标, 从0开始
         */
        void onDeleteClick(ViewHolder holder, int position);
    }
}
