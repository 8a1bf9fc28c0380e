/*
 * Binds ScreenEntity panels into RecyclerView rows whose layout depends on the panel type and its
 * key counts. getItemViewType turns each entity into a view type from 1 to 8: type 1 gives master
 * + load + scene capped at 6, and types 2 and 3 give 7 when master is 1, otherwise 8.
 * onCreateViewHolder inflates the matching item_screen layout. onBindViewHolder fills key names
 * and images through setLightText or setCurtainOrDimmingView, then draws the checked frame. Both
 * helpers style every key view with the shared mBackgroundRes and mTextColorRes.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.ScreenEntity;

import java.util.List;

/**
 * 面板适配器
 */
public class ScreenAdapter1 extends BaseAdapter1<ScreenEntity> {

    /**
     * Background drawable given to every key image and name view the helpers fill; the same
     * drawable is also the frame of unchecked panels.
     */
    @DrawableRes
    private int mBackgroundRes = R.drawable.stroke_gray_a6_solid_white_3_bg;
    /**
     * Loaded as a ColorStateList and applied as the text color of each key name view.
     */
    @ColorRes
    private int mTextColorRes = R.color.black_4d;

    public ScreenAdapter1(Context context, List<ScreenEntity> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds first, so the steps below overwrite whatever it sets on these
        // views.
        super.onBindViewHolder(holder, position);
        ScreenEntity entity = getItem(position);
        int type = entity.getType();
        TextView tvScreenName = (TextView) holder.getView(R.id.tv_screen_name);
        // Only types 1 to 3 reach this switch, because getItemViewType throws for any other type
        // before a row is created.
        switch (type) {
            case 1: //开关
                setLightText(entity, holder);
                tvScreenName.setText("开关");
                break;
            case 2: // 调光开关
                setCurtainOrDimmingView(type, entity, holder);
                tvScreenName.setText("调光开关");
                break;
            case 3: //窗帘
                setCurtainOrDimmingView(type, entity, holder);
                tvScreenName.setText("窗帘");
                break;
        }
        // 删除按钮
        ImageView ivDelete = (ImageView) holder.getView(R.id.iv_delete);
        // Every bind hides the delete icon, so a recycled row never shows it in this adapter.
        ivDelete.setVisibility(View.GONE);
        // 选中框
        LinearLayout llyScreen = (LinearLayout) holder.getView(R.id.lly_screen);
        View ivCheckBox = holder.getView(R.id.iv_checkbox);
        // Both branches set the frame and the checkbox, so a recycled holder never keeps the
        // previous row's checked look.
        if (entity.isChecked()) {
            llyScreen.setBackgroundResource(R.drawable.stroke_a6bd41_solid_white_3_bg);
            ivCheckBox.setVisibility(View.VISIBLE);
        } else {
            llyScreen.setBackgroundResource(R.drawable.stroke_gray_a6_solid_white_3_bg);
            ivCheckBox.setVisibility(View.GONE);
        }
    }


    // 设置窗帘/调光开关视图
    private void setCurtainOrDimmingView(int type, ScreenEntity entity, ViewHolder holder) {
        // master is the number of key groups; each group is an image, a name and an image. master
        // 0 fills nothing, and master 3 or more still fills only the two groups below.
        int master = entity.getMaster();
        // A curtain (type 3) gets on/off icons and a dimming switch (type 2) gets up/down icons,
        // in the first and third slot of each group.
        int firstImageRes = type == 3 ? R.mipmap.ic_on_normal : R.mipmap.ic_up_normal;
        int secondImageRes = type == 3 ? R.mipmap.ic_off_normal : R.mipmap.ic_down_normal;
        if (master > 0) {
            ImageView ivSwitch1 = (ImageView) holder.getView(R.id.iv_switch_1);
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_2);
            ImageView ivSwitch3 = (ImageView) holder.getView(R.id.iv_switch_3);
            // The first group's name comes from key index 1, the middle slot of views 1 to 3.
            tvSwitchName.setText(entity.getKeyName(1));
            ivSwitch1.setImageResource(firstImageRes);
            ivSwitch3.setImageResource(secondImageRes);
            ivSwitch1.setBackgroundResource(mBackgroundRes);
            ivSwitch3.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));

        }
        // The second group uses views 4 to 6 and takes its name from key index 4, its middle slot;
        // for example, master 2 fills names from getKeyName(1) and getKeyName(4).
        if (master > 1) {
            ImageView ivSwitch4 = (ImageView) holder.getView(R.id.iv_switch_4);
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_5);
            ImageView ivSwitch6 = (ImageView) holder.getView(R.id.iv_switch_6);
            tvSwitchName.setText(entity.getKeyName(4));
            ivSwitch4.setImageResource(firstImageRes);
            ivSwitch6.setImageResource(secondImageRes);
            ivSwitch4.setBackgroundResource(mBackgroundRes);
            ivSwitch6.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
    }

    // 设置开关相关的名称
    private void setLightText(ScreenEntity entity, ViewHolder holder) {
        // The total key count decides how many name slots are filled, one key index per slot. For
        // example, master 1, load 2 and scene 0 give 3, which fills tv_switch_name_1 to _3 with
        // getKeyName(0) to (2). A total above 6 still fills six slots, matching the view type's
        // cap of 6.
        int count = entity.getMaster() + entity.getLoad() + entity.getScene();
        if (count > 0) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_1);
            tvSwitchName.setText(entity.getKeyName(0));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (count > 1) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_2);
            tvSwitchName.setText(entity.getKeyName(1));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (count > 2) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_3);
            tvSwitchName.setText(entity.getKeyName(2));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (count > 3) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_4);
            tvSwitchName.setText(entity.getKeyName(3));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (count > 4) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_5);
            tvSwitchName.setText(entity.getKeyName(4));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (count > 5) {
            TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_6);
            tvSwitchName.setText(entity.getKeyName(5));
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This starting value is kept for any viewType outside 1 to 8; otherwise viewType N maps
        // to item_screen_N.
        int layout = R.layout.item_screen_1;
        switch (viewType) {
            case 1:
                layout = R.layout.item_screen_1;
                break;
            case 2:
                layout = R.layout.item_screen_2;
                break;
            case 3:
                layout = R.layout.item_screen_3;
                break;
            case 4:
                layout = R.layout.item_screen_4;
                break;
            case 5:
                layout = R.layout.item_screen_5;
                break;
            case 6:
                layout = R.layout.item_screen_6;
                break;
            case 7:
                layout = R.layout.item_screen_7;
                break;
            case 8:
                layout = R.layout.item_screen_8;
                break;
        }
        return new ViewHolder(mLayoutInflater.inflate(layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        ScreenEntity entity = getItem(position);
        int type = entity.getType();
        // The value stays 0 for any type other than 1 to 3, which the range check below rejects.
        int viewType = 0; // 默认未知
        int master = entity.getMaster();
        int load = entity.getLoad();
        int scene = entity.getScene();
        if (1 == type) {
            // For example, master 1, load 2 and scene 1 give 4, so item_screen_4 is used; a sum of
            // 0 gives 0 and throws below.
            viewType = Math.min(master + load + scene, 6);
        } else if (2 == type) {
            // Only master exactly 1 gets the single-group layout 7; master 0, 2 or more all get 8.
            viewType = master == 1 ? 7 : 8; // 调光开关
        } else if (3 == type) {
            viewType = master == 1 ? 7 : 8; // 窗帘
        }
        // 1-9 属于有效值
        if (viewType <= 0 || viewType > 9) {
            // The exception names all four entity values that went into the choice, so a bad panel
            // can be traced from the message.
            throw new IllegalArgumentException("无效的面板信息, type = " + type + ", master = " + master + ", load = " + load + ", scene = " + scene);
        }
        return viewType;
    }
}
