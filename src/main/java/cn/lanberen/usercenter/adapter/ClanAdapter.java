/*
 * Binds one clan-member row per `ClanEntity`, showing avatar, nickname, a masked phone number and
 * join date, with a divider above only the first row.
 */
package cn.lanberen.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DateUtils;
import cn.lanberen.lib.utils.StringUtils;
import cn.lanberen.usercenter.R;
import cn.lanberen.usercenter.entities.ClanEntity;
import cn.lanberen.usercenter.utils.ImageLoader1;

import java.util.List;

/**
 * 族人列表适配器
 *
 */
public class ClanAdapter extends BaseAdapter1<ClanEntity> {

    public ClanAdapter(Context context, List<ClanEntity> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ClanEntity entity = getItem(position);

        TextView tvNickName = (TextView) holder.getView(R.id.tv_nick_name);
        ImageView ivAvatar = (ImageView) holder.getView(R.id.iv_avatar);
        TextView tvLppCode = (TextView) holder.getView(R.id.tv_lpp_code);
        TextView tvBindTime = (TextView) holder.getView(R.id.tv_bind_time);
        //加载头像
        String avatar = entity.getAvatar();
        // The bitmap is cleared first so that a recycled row whose new entity has no avatar does
        // not keep the previous member's picture.
        ivAvatar.setImageBitmap(null);
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader1.getInstance().displayImage(avatar, ivAvatar);
        }
        //昵称显示
        String nickName = entity.getNickName();
        if(TextUtils.isEmpty(nickName)) {
            // An empty or null nickname shows the localized no-nickname string instead.
            nickName = mContext.getString(R.string.no_nick_name);
        }
        //乐鹏码
        entity.getLppCode();

        tvNickName.setText(nickName);
        // StringUtils.replaceText masks the phone number between indices 4 and 7 with "*". The
        // masked number is shown in the lpp-code field.
        tvLppCode.setText(StringUtils.replaceText(entity.getMobilePhoneNumber(), 4, 7, "*"));
        tvBindTime.setText("加入时间\n" + DateUtils.formatDate(entity.getBindTime(), "yyyy-MM-dd"));
        // The divider is set explicitly on every bind, so recycled rows drop a divider left over
        // from position 0.
        holder.getView(R.id.top_divider).setVisibility(position==0?View.VISIBLE:View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the row layout's own layout
        // params.
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_clan, parent, false));
    }
}
