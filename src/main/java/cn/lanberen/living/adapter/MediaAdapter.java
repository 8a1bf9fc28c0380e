/*
 * Lays out local photos and videos in a two-column grid. Outer edges get double padding, and a
 * date header is shown whenever an item's day differs from the one before it. Dates before the
 * current year include the year. Edit mode reveals check marks, and entering it clears every
 * selection. Entities record whether their header is showing through setShowing.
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
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.lib.utils.LogUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MediaEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Calendar;
import java.util.List;

public class MediaAdapter extends BaseAdapter1<MediaEntity> {

    private boolean editor;
    private int padding;
    /**
     * The thumbnail decode size is half the screen width by 100dp, matching one column.
     */
    private final ImageSize mImageSize;

    public MediaAdapter(Context context, List<MediaEntity> list) {
        super(context, list);
        padding = DisplayUtil.dip2px(context, 6);

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = DisplayUtil.dip2px(context, 100);
        int datum = width / 2;
        mImageSize = new ImageSize(datum, height);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The padding rules make outer edges 12dp and inner edges 6dp, so the gap between adjacent
        // cells also totals 12dp. With 5 items, tail is 6 and the last row is 6 / 2 = 3. Position
        // 4 gives (4 + 2) / 2 = 3 and is in the last row. Position 3 gives 5 / 2 = 2 and is not.
        int columnCount = 2;

        boolean columnFirst = position / columnCount == 0;

        int tail = getItemCount() + columnCount - 1;

        boolean columnLast = (position + columnCount) / columnCount == tail / columnCount;

        // Even positions are in the left column and odd positions in the right.
        boolean columnStart = (position + 1) % columnCount == 1;

        boolean columnEnd = (position + 1) % columnCount == 0;

        holder.itemView.setPadding(columnStart ? padding * 2 : padding, columnFirst ? padding * 2 : padding, columnEnd ? padding * 2 : padding, columnLast ? padding * 2 : padding);

        TextView tvCreateTime = (TextView) holder.getView(R.id.tv_create_time);
        TextView tvDuration = (TextView) holder.getView(R.id.tv_duration);
        ImageView ivPicture = (ImageView) holder.getView(R.id.iv_picture);

        MediaEntity entity = getItem(position);

        View duration = holder.getView(R.id.lly_duration);
        ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);

        // An entry with an empty file name renders as a blank cell with no date, duration or check
        // mark.
        if (TextUtils.isEmpty(entity.getFileName())){
            ivPicture.setImageDrawable(null);
            duration.setVisibility(View.GONE);
            tvCreateTime.setVisibility(View.GONE);
            ivCheck.setVisibility(View.GONE);
        }else {
            tvCreateTime.setVisibility(View.VISIBLE);
            tvCreateTime.setText(DateUtils.formatDate(entity.getCreateTime(),"yyyy-MM-dd HH:mm"));
            // The old bitmap is cleared first so a recycled cell does not show another item's
            // picture while the new one loads.
            ivPicture.setImageBitmap(null);
            if (entity.getFileName().endsWith(".mp4")) {
                ImageLoader1.getInstance().displayVideo(entity.getFilePath(), ivPicture, mImageSize);
                // The duration is divided by 1000 because formatTime expects seconds.
                tvDuration.setText(formatTime(entity.getDuration() / 1000));
                duration.setVisibility(View.VISIBLE);
            } else if (entity.getFileName().endsWith(".jpg")) {
                ImageLoader1.getInstance().displayImageFromLocal(entity.getFilePath(), ivPicture, mImageSize);
                duration.setVisibility(View.GONE);
            }

            ivCheck.setSelected(entity.isChecked());

            if (editor) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        }


        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        if (position == 0) {
            tvDate.setVisibility(View.VISIBLE);

            // These steps build 1 January, 00:00:00 of the current year. Items older than that get
            // the year in their header.
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.DAY_OF_YEAR, 1);
            instance.set(instance.get(Calendar.YEAR), 0, 1, 0, 0, 0);
            LogUtils.d("MediaAdapter", " " + DateUtils.formatDate(instance.getTimeInMillis(), "yyyy/MM/dd HH:mm:ss"));

            // entries from before the current year show the year as well
            if (instance.getTimeInMillis() > entity.getCreateTime()) {
                tvDate.setText(DateUtils.formatDate(entity.getCreateTime(), "yyyy年MM月dd日"));
            } else {
                tvDate.setText(DateUtils.formatDate(entity.getCreateTime(), "MM月dd日"));
            }
            entity.setShowing(true);
        } else {
            // A left-column cell shows a header only when its formatted date differs from the
            // previous item. For example, items 1 and 2 both on 3 March hide the header at 2,
            // while item 2 on 4 March shows it.
            if (position % 2 == 0) {
                MediaEntity item = getItem(position - 1);

                Calendar instance = Calendar.getInstance();
                instance.set(Calendar.DAY_OF_YEAR, 1);
                instance.set(instance.get(Calendar.YEAR), 0, 1, 0, 0, 0);
                String dateCurrent;
                if (instance.getTimeInMillis() > entity.getCreateTime()) {
                    dateCurrent = DateUtils.formatDate(entity.getCreateTime(), "yyyy年MM月dd日");
                } else {
                    dateCurrent = DateUtils.formatDate(entity.getCreateTime(), "MM月dd日");
                }

                String dateNext;
                if (instance.getTimeInMillis() > item.getCreateTime()) {
                    dateNext = DateUtils.formatDate(item.getCreateTime(), "yyyy年MM月dd日");
                } else {
                    dateNext = DateUtils.formatDate(item.getCreateTime(), "MM月dd日");
                }

                if (dateCurrent.equals(dateNext)) {
                    tvDate.setVisibility(View.GONE);
                    entity.setShowing(false);
                } else {
                    tvDate.setText(dateCurrent);
                    entity.setShowing(true);
                    tvDate.setVisibility(View.VISIBLE);
                }
            } else {
                MediaEntity item = getItem(position - 1);
                boolean leftShowing = position - 1 == 0 || !formatHeaderDate(item.getCreateTime()).equals(formatHeaderDate(getItem(position - 2).getCreateTime()));
                // A right-column cell uses INVISIBLE while its left neighbour shows a header, so
                // it reserves the same height and the two cells stay aligned. Otherwise it uses
                // GONE. The neighbour's state is recomputed with the same date comparison rather
                // than read from the entity.
                tvDate.setVisibility(leftShowing ? View.INVISIBLE : View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_media, parent, false));
    }

    /**
     * Uses the same year rule as the inline header logic, so equal dates compare equal here too.
     */
    private String formatHeaderDate(long time) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.DAY_OF_YEAR, 1);
        instance.set(instance.get(Calendar.YEAR), 0, 1, 0, 0, 0);
        if (instance.getTimeInMillis() > time) {
            return DateUtils.formatDate(time, "yyyy年MM月dd日");
        }
        return DateUtils.formatDate(time, "MM月dd日");
    }

    /**
     * Hours appear only when non-zero, and zero or negative input gives "00:00". For example, 3725
     * gives hh 1, mm 2, ss 5, which becomes "01:02:05", and 65 gives "01:05".
     */
    private String formatTime(long secondTime) {
        String s;
        if (secondTime > 0) {
            long hh = secondTime / 3600;
            long mm = (secondTime - hh * 3600) / 60;
            long ss = secondTime - hh * 3600 - mm * 60;
            StringBuilder sb = new StringBuilder();
            if (0 != hh) {
                if (hh < 10) {
                    sb.append("0");
                }
                sb.append(hh);
                sb.append(":");
            }
            if (mm < 10) {
                sb.append("0");
            }
            sb.append(mm);

            sb.append(":");

            if (ss < 10) {
                sb.append("0");
            }
            sb.append(ss);
            s = sb.toString();
        } else {
            s = "00:00";
        }
        return s;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public boolean isEditor() {
        return editor;
    }

    /**
     * Switching mode in either direction unchecks every item and rebinds through onSelectClick.
     */
    public void setEditor(boolean editor) {
        this.editor = editor;
        onSelectClick(false);
    }

    /**
     * Checks or unchecks all entries at once. A null list is skipped, and in that case no rebind
     * happens.
     */
    public void onSelectClick(boolean isSelected) {
        if (mList != null) {
            for (MediaEntity entity : mList) {
                entity.setChecked(isSelected);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the adapter
     * binds.
     */
    public List<MediaEntity> getList() {
        return mList;
    }
}
