/*
 * Binds area entries to cards showing a picture, the area name and its switch count, with a
 * settings icon per card. A missing or failed picture falls back to a default background. Drag
 * reordering by long press is enabled only while the base adapter reports sorting mode.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeAdapter extends BaseAdapter1<AreaEntity> {

    private boolean isOwner;

    public HomeAdapter(Context context, List<AreaEntity> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_home_info, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        AreaEntity info = getItem(position);

        final ImageView picture = (ImageView) holder.getView(R.id.iv_area_picture);
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            ImageLoader1.getInstance().displayImage(info.getImageUrl(), picture);

            // This request carries a listener that swaps in the default background when loading
            // fails or is cancelled. Start and complete need no action.
            ImageLoader1.getInstance().displayImage(info.getImageUrl(), picture, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    picture.setImageResource(R.mipmap.default_area_bg);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    picture.setImageResource(R.mipmap.default_area_bg);
                }
            });
        } else {
            // An empty URL goes straight to the default background without starting a load.
            picture.setImageResource(R.mipmap.default_area_bg);
        }

        TextView name = (TextView) holder.getView(R.id.tv_area_name);
        name.setText(info.getAreaName());

        TextView num = (TextView) holder.getView(R.id.tv_switch_num);
        // The count is concatenated into a String because TextView.setText(int) would treat the
        // number as a string resource id.
        num.setText(info.getSwitchCount() + "");

        View view = holder.getView(R.id.iv_settings);
        // The settings tap is wired only when the listener implements this adapter's
        // sub-interface.
        if (mOnItemClickListener instanceof OnItemClickListener) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onSettings(holder, position);
                }
            });
        }

        // Full scale is restored on every bind so a recycled view never keeps a scale that was set
        // on it elsewhere.
        holder.itemView.setScaleY(1f);
        holder.itemView.setScaleX(1f);
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press drag follows the base adapter's sorting state, so dragging is impossible
        // outside sorting mode.
        return isSorting();
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public interface OnItemClickListener extends BaseAdapter1.OnItemClickListener {
        void onSettings(ViewHolder holder, int position);
    }

}
