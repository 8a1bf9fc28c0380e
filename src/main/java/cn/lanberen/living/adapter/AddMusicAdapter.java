/*
 * List adapter that shows music entries. Each row shows an icon loaded by Universal Image Loader
 * and the model text.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MusicEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddMusicAdapter extends BaseAdapter1<MusicEntity> {
    public AddMusicAdapter(Context context, List<MusicEntity> result) {
        super(context, result);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one item_add_music row per entry. viewType is not used.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_add_music, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MusicEntity info = getItem(position);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        // The image load runs only for a non-empty icon URL. Otherwise the ImageView keeps
        // whatever image it already holds.
        if (info.getIcon() != null && !TextUtils.isEmpty(info.getIcon())) {
            ImageLoader.getInstance().displayImage(info.getIcon(), imageView);
        }
        TextView textView = (TextView) holder.getView(R.id.tv_model);
        textView.setText(info.getModel());
    }
}
