/*
 * Binds alarm-record rows for a list, each showing device name, title, time, an optional preview
 * image and, in edit mode, a check mark. onBindViewHolder reads the entity at the position and the
 * one before it, so a date header appears only where the day changes from the previous row. Edit
 * mode and each item's checked flag are shared state. setEditor, checkAll and remove change that
 * state and then call notifyDataSetChanged so every visible row rebinds.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.camera_base.controller.LCController;
import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.MessageEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 报警记录
 */
public class MessageAdapter extends BaseAdapter1<MessageEntity> {

    /**
     * When true, every row shows its check icon, selected according to that entity's checked flag.
     */
    private boolean editor;

    public boolean isEditor() {
        return editor;
    }

    private LCController controller;

    /**
     * The list passed in is held directly, so later edits to it, such as setChecked or remove,
     * show up here.
     */
    public MessageAdapter(Context mContext, ArrayList<MessageEntity> mList) {
        super(mContext, mList);
        this.mList = mList;

        controller = new LCController();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_titleTime = holder.getView(R.id.titleTime);
        View tv_titleSpace = holder.getView(R.id.titleSpace);
        TextView tv_date = holder.getView(R.id.tv_date);
        holder.getView(R.id.divider);
        ImageView imageView = holder.getView(R.id.iv_picture);
        ImageView ivCheck = holder.getView(R.id.iv_check);
        // entity1 is the previous row's record, or null on the first row, and is used only for the
        // day-header check below.
        MessageEntity entity = getItem(position);
        MessageEntity entity1 = null;
        if (position > 0) {
            entity1 = getItem(position - 1);
        }
        if (editor) {
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setSelected(entity.isChecked());
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        List<String> images = entity.getImages();
        // Clears any bitmap left from a recycled row before a new image loads, so a stale picture
        // doesn't flash in this row.
        imageView.setImageBitmap(null);
        // Only the first image is shown. A null or empty image list both give a null url, which
        // falls through to the empty placeholder branch.
        String url = images == null ? null : (images.isEmpty() ? null : images.get(0));
        String number = entity.getCameraDeviceNum();
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            imageView.setVisibility(View.VISIBLE);

            // Alert type 2001 images go through the controller's decrypting loader, keyed by the
            // camera device number. Without a number, the fail icon is shown and no load is
            // attempted.
            if (entity.getAlertType() == 2001) {
                if (!TextUtils.isEmpty(number)) {
                    controller.loadImageWithDecrypt(url, number, imageView, R.mipmap.icon_loading, R.mipmap.icon_load_fail);
                } else {
                    imageView.setImageResource(R.mipmap.icon_load_fail);
                }
            } else {
                ImageLoader1.getInstance().displayImage(url, imageView, R.mipmap.icon_loading, R.mipmap.icon_load_fail);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.mipmap.icon_image_empty);
        }
        TextView tvDeviceName = holder.getView(R.id.tv_device_name);
        tvDeviceName.setText(entity.getName());

        tv_title.setText(entity.getTitle());
        // The fixed pattern puts yyyy-MM-dd in characters 0–9, a space at index 10 and HH:mm:ss
        // from index 11. The two substrings below split the string into a day header and a row
        // time.
        String dateString = DateUtils.formatTime(entity.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
        String titleTime = dateString.substring(0, 10);
        String itemTime = dateString.substring(11, dateString.length());

        tv_date.setText(itemTime);
        tv_titleTime.setText(titleTime);

        // The first row has no previous record. Its header is shown without the top spacer.
        if (position == 0) {
            tv_titleSpace.setVisibility(View.GONE);
            tv_titleTime.setVisibility(View.VISIBLE);
        }
        // Comparing only the day part means rows from the same day share one header. A change of
        // day shows both the spacer and a new header.
        if (entity1 != null) {
            String dateString1 = DateUtils.formatTime(entity1.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
            dateString1 = dateString1.substring(0, 10);
            if (dateString1.equals(titleTime)) {
                tv_titleSpace.setVisibility(View.GONE);
                tv_titleTime.setVisibility(View.GONE);
            } else {
                tv_titleSpace.setVisibility(View.VISIBLE);
                tv_titleTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the list is null instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Entering or leaving edit mode clears every checked flag, so a new selection always starts
     * empty.
     */
    public void setEditor(boolean editor) {
        this.editor = editor;
        checkAll(false);
    }

    /**
     * A null list is skipped entirely, and no refresh is triggered.
     */
    public void checkAll(boolean isCheck) {
        if (mList != null) {
            for (MessageEntity entity : mList) {
                entity.setChecked(isCheck);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public List<MessageEntity> getData() {
        return mList;
    }

    @Override
    public void remove(MessageEntity itemData) {
        if (mList != null) {
            if (mList.remove(itemData)) {
                notifyDataSetChanged();
            }
        }
    }
}
