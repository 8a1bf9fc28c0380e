/*
 * Binds MusicEntity rows to item_my_music through ViewHolder view lookups, with no data binding.
 * Each row shows an optional logo, a picture with a default image, the name, the area in
 * full-width parentheses and the room number from a format string with a placeholder. The settings
 * icon forwards clicks only when the listener registered on the base adapter implements the nested
 * interface. Long-press drag follows the base class sorting state.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MusicEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

public class MyMusicAdapter extends BaseAdapter1<MusicEntity> {

    /**
     * Extends the base listener so a single registered object can receive both the base item
     * callbacks and onSettings.
     */
    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
        void onSettings(ViewHolder holder, int position);
    }

    public MyMusicAdapter(Context context, List<MusicEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_music, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        MusicEntity info = getItem(position);

        ImageView picture = (ImageView) holder.getView(R.id.iv_area_picture);
        ImageView ivLogo = (ImageView) holder.getView(R.id.iv_logo);

        if (!TextUtils.isEmpty(info.getIconDetail())) {
            ImageLoader1.getInstance().displayImage(info.getIconDetail(), ivLogo);
        } else {
            // The drawable is cleared so a recycled row does not keep a logo from an earlier item.
            ivLogo.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(info.getIcon())) {
            ImageLoader1.getInstance().displayImage(info.getIcon(), picture);
        } else {
            picture.setImageResource(R.mipmap.default_area_bg);
        }

        TextView tvName = (TextView) holder.getView(R.id.tv_music_name);
        TextView tvLocation = (TextView) holder.getView(R.id.tv_location);
        tvName.setText(info.getName());
        // An empty or null area gives an empty string; otherwise the name is wrapped in full-width
        // parentheses.
        tvLocation.setText(TextUtils.isEmpty(info.getAreaName()) ? "" : "（" + info.getAreaName() + "）");

        TextView num = (TextView) holder.getView(R.id.tv_room_num);
        // Only null falls back to the 未设置 placeholder; an empty room number is passed through as
        // it is.
        num.setText(mContext.getString(R.string.room_num, info.getRoomNo() == null ? "未设置" : info.getRoomNo()));

        View view = holder.getView(R.id.iv_settings);
        // With a listener that is only the base type, no click handler is attached to the settings
        // icon in this call.
        if (mOnItemClickListener instanceof MyMusicAdapter.OnItemClickListener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyMusicAdapter.OnItemClickListener) mOnItemClickListener).onSettings(holder, position);
                }
            });
        }

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging by long press is allowed only while the base adapter reports sorting.
        return isSorting();
    }

    private boolean isOwner;

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }
}
