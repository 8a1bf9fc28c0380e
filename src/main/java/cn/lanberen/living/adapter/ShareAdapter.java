/*
 * Lists the people a device is shared with, one item_share row per ShareInfo in mShareList.
 * setList replaces the list, while a null argument keeps the old one. setIsDeviceOwner changes
 * whether expiry details show. Both calls refresh every row. onBindViewHolder picks the display
 * name, phone, avatar and owner or shared-user layout for each row.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.view.CircleImageView;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.ShareInfo;
import cn.lanberen.living.entities.User;
import cn.lanberen.usercenter.utils.ImageLoader1;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备分享适配器
 */
public class ShareAdapter extends BaseAdapter1 {
    /**
     * Starts empty, so the adapter shows no rows before setList is called.
     */
    private List<ShareInfo> mShareList = new ArrayList<>();
    /**
     * When true, every non-owner row shows its expiry time and arrow, not just the current user's
     * own row.
     */
    private boolean mIsDeviceOwner = false;
    private OnClickListener mOnClickListener;

    public ShareAdapter(Context context) {
        super(context);
    }

    /**
     * Reads from mShareList instead of the base class's list, so positions match getItemCount
     * below.
     */
    @Override
    public ShareInfo getItem(int position) {
        return mShareList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ShareInfo info = mShareList.get(position);

        // A null entry returns before touching any view, leaving the holder's previous contents in
        // place.
        if (info == null) {
            return;
        }
        User user = info.getUserId();
        TextView tvName = (TextView) holder.getView(R.id.tv_name);

        // The name comes from the share's own nickname, then the user's nickname, then the
        // username.
        if (TextUtils.isEmpty(info.getNickName())) {
            if (user == null) {
                // With no share nickname and no user, the bind stops here, so phone, avatar and
                // visibility keep whatever the recycled row held.
                return;
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                tvName.setText(user.getNickName());
            } else {
                tvName.setText(user.getUsername());
            }
        } else {
            tvName.setText(info.getNickName());
        }


        TextView tvPhone = (TextView) holder.getView(R.id.tv_phone_number);
        // A null user yields an empty phone line instead of the labelled number.
        tvPhone.setText(user == null ? "" : "手机号：" + user.getMobilePhoneNumber());

        TextView shareTime = (TextView) holder.getView(R.id.tv_share_time);
        CircleImageView headImg = (CircleImageView) holder.getView(R.id.iv_icon);
        // The avatar is cleared when missing, so a recycled row does not show another person's
        // picture.
        if (user != null && !TextUtils.isEmpty(user.getAvatar())) {
            ImageLoader1.getInstance().displayImage(user.getAvatar(), headImg);
        } else {
            headImg.setImageDrawable(null);
        }
        // Owner rows hide the arrow and expiry, show the owner label, and get top and bottom
        // margins of dp_10.
        if (info.isOwner()) {

            holder.getView(R.id.iv_arrow_right).setVisibility(View.GONE);
            shareTime.setVisibility(View.GONE);
            holder.getView(R.id.tv_owner).setVisibility(View.VISIBLE);

            LinearLayout shareInfo = (LinearLayout) holder.getView(R.id.ll_share_info);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Float dp_10 = mContext.getResources().getDimension(R.dimen.dp_10);
            params.setMargins(0, dp_10.intValue(), 0, dp_10.intValue());
            shareInfo.setLayoutParams(params);

        } else {
            // Expiry and arrow show when the viewer owns the device, or when this row's user has
            // the same phone number as the logged-in AVUser.
            if (mIsDeviceOwner || (user != null && TextUtils.equals(user.getMobilePhoneNumber(), AVUser.getCurrentUser().getMobilePhoneNumber()))) {
                shareTime.setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_arrow_right).setVisibility(View.VISIBLE);
                if (info.getEndTime() != null) {
                    Date endTime = new Date(info.getEndTime());
                    // Compares calendar years with the deprecated Date.getYear. An end time two or
                    // more calendar years ahead reads as permanent, even if less than two full
                    // years remain; otherwise it is formatted as yyyy-MM-dd HH:mm.
                    if (endTime.getYear() - new Date().getYear() > 1) {
                        shareTime.setText("失效时间：" + "永久");
                    } else {
                        shareTime.setText("失效时间：" + DateUtils.formatDate(endTime.getTime(), "yyyy-MM-dd HH:mm"));
                    }
                } else {
                    // With no end time the expiry view stays visible but empty.
                    shareTime.setText("");
                }
            } else {
                shareTime.setVisibility(View.GONE);
                holder.getView(R.id.iv_arrow_right).setVisibility(View.GONE);
            }

            holder.getView(R.id.tv_owner).setVisibility(View.GONE);
            LinearLayout shareInfo = (LinearLayout) holder.getView(R.id.ll_share_info);
            // Fresh params without margins undo the owner margins if this holder last showed an
            // owner row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            shareInfo.setLayoutParams(params);
        }
    }


    @Override
    public int getItemCount() {
        // The null check keeps the count at 0 if the list field is ever null.
        return mShareList == null ? 0 : mShareList.size();
    }

    public interface OnClickListener {
        void onShareClick(String data);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setList(List list) {
        if (list != null) {
            // The caller's list object itself becomes the backing list, so later changes to it
            // show after the next refresh.
            mShareList = list;
        }
        notifyDataSetChanged();
    }

    public void setIsDeviceOwner(boolean isDeviceOwner) {
        this.mIsDeviceOwner = isDeviceOwner;
        // Every visible row depends on this flag, so the whole list is rebound.
        notifyDataSetChanged();
    }
}
