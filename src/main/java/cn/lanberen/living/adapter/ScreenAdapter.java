/*
 * Renders panel entries (ScreenEntity) as grids of key views, using one of eight layouts chosen
 * from the panel's type and key counts. Key, delete and backlight taps are routed to the nested
 * abstract OnItemClickListener. The step set through setStep is shared state read during every
 * bind. It decides the key backgrounds and text colours, the icons of curtain and dimming keys,
 * where each key's selected state comes from, and whether the delete or backlight controls appear.
 * backup and cancel snapshot and restore key names on every entity, so name edits can be undone.
 * Every tap handler casts mOnItemClickListener to the nested class, so a listener of that type
 * must be set before rows are tapped.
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

public class ScreenAdapter extends BaseAdapter1<ScreenEntity> {

    /**
     * The current step of the flow. It is 0 until setStep runs, with the step-2 styling given by
     * the field initialisers. Steps 3, 4 and 5 also change the bind logic.
     */
    private int mStep;
    /**
     * Background drawable applied to every key view; replaced by setStep.
     */
    @DrawableRes
    private int mBackgroundRes = R.drawable.stroke_gray_a6_solid_white_3_bg;
    /**
     * Colour-state-list resource applied to key labels; replaced by setStep together with the
     * background.
     */
    @ColorRes
    private int mTextColorRes = R.color.text_color_white_4d4d4d;

    public ScreenAdapter(Context context, List<ScreenEntity> datas) {
        super(context, datas);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This default keeps layoutRes assigned, so view types outside 1 to 8 inflate the
        // item_screen_1 layout.
        int layoutRes = R.layout.item_screen_1;
        // Types 1 to 6 are switch panels with that many keys. Types 7 and 8 serve the dimming and
        // curtain panels, 7 when master is 1 and 8 for any other master value, matching
        // getItemViewType.
        switch (viewType) {
            case 1:
                layoutRes = R.layout.item_screen_1;
                break;
            case 2:
                layoutRes = R.layout.item_screen_2;
                break;
            case 3:
                layoutRes = R.layout.item_screen_3;
                break;
            case 4:
                layoutRes = R.layout.item_screen_4;
                break;
            case 5:
                layoutRes = R.layout.item_screen_5;
                break;
            case 6:
                layoutRes = R.layout.item_screen_6;
                break;
            case 7:
                layoutRes = R.layout.item_screen_7;
                break;
            case 8:
                layoutRes = R.layout.item_screen_8;
        }
        return new ViewHolder(mLayoutInflater.inflate(layoutRes, parent, false));
    }

    /**
     * Maps a panel to a layout id. Type 1 uses the sum of master, load and scene capped at 6, so
     * 2+1+1 gives 4 and 3+2+3 gives 6. Types 2 and 3 give 7 when master is 1 and 8 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        ScreenEntity screen = getItem(position);
        int type = screen.getType();
        int viewType = 0;
        int light = screen.getMaster();
        int load = screen.getLoad();
        int scene = screen.getScene();
        if (1 == type) {
            viewType = Math.min(light + load + scene, 6);
        } else if (2 == type) {
            if (light == 1) {
                viewType = 7;
            } else {
                viewType = 8;
            }
        } else if (3 == type) {
            if (light == 1) {
                viewType = 7;
            } else {
                viewType = 8;
            }
        }
        // A type other than 1, 2 or 3 leaves viewType at 0, as does a type-1 panel whose key
        // counts sum to 0 or less. Such a panel is rejected with an exception naming type, master,
        // load and scene.
        if (viewType <= 0 || viewType > 9) {
            throw new IllegalArgumentException("无效的面板信息, " + "type = " + type + ", master = " + light + ", load = " + load + ", scene = " + scene);
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ScreenEntity screen = getItem(position);
        // Branches on the entity's type, not its view type. Type 1 gets switch binding, types 2
        // and 3 get curtain-style binding, and any other type binds only the shared controls
        // below.
        int viewType = screen.getType();
        TextView tvScreenName = holder.getView(R.id.tv_screen_name);
        TextView tvBackLight = holder.getView(R.id.tv_back_light);
        LinearLayout llyBackLight = holder.getView(R.id.lly_back_light);
        switch (viewType) {
            case 1:
                setLightText(screen, holder);
                tvScreenName.setText("开关");
                break;
            case 2:
                setCurtainOrDimmingView(viewType, screen, holder);
                tvScreenName.setText("调光开关");
                break;
            case 3:
                setCurtainOrDimmingView(viewType, screen, holder);
                tvScreenName.setText("窗帘");
                break;
        }
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        // Delete is offered only in steps below 3, including the unset step 0; later steps hide
        // it.
        if (mStep < 3) {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onDeleteClick(holder, position);
                }
            });
        } else {
            ivDelete.setVisibility(View.GONE);
        }

        // Backlight taps are wired in every step, but the container is visible only in step 4.
        llyBackLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnItemClickListener) mOnItemClickListener).onSwitchBackLight(holder, position);
            }
        });
        // The backlight level is shown as a percentage capped at 100: 130 shows "100%" and 45
        // shows "45%".
        tvBackLight.setText((screen.getLight() > 100 ? 100 : screen.getLight()) + "%");
        // Step 4 swaps the panel name for the backlight control; every other step shows the name
        // and hides the control.
        if (mStep == 4) {
            tvScreenName.setVisibility(View.GONE);
            llyBackLight.setVisibility(View.VISIBLE);
        } else {
            llyBackLight.setVisibility(View.GONE);
            tvScreenName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 窗帘和调光开关页
     */
    private void setCurtainOrDimmingView(int type, ScreenEntity screen, ViewHolder holder) {
        // Master gives the channel count. Above 0, the first up/name/down trio is bound to keys 0,
        // 1 and 2; above 1, the second trio is also bound, to keys 3, 4 and 5.
        int curtainType = screen.getMaster();
        int curtainUpImgSrc;
        // Type 3 uses the on/off icons and other types the up/down icons. Step 3 takes the plain
        // variant and every other step the _1 variant; the down icon below follows the same rule.
        if (type == 3) {
            if (mStep == 3) {
                curtainUpImgSrc = R.drawable.icon_on;
            } else {
                curtainUpImgSrc = R.drawable.icon_on_1;
            }
        } else {
            if (mStep == 3) {
                curtainUpImgSrc = R.drawable.icon_up;
            } else {
                curtainUpImgSrc = R.drawable.icon_up_1;
            }
        }
        int curtainDownImgSrc;
        if (type == 3) {
            if (mStep == 3) {
                curtainDownImgSrc = R.drawable.icon_off;
            } else {
                curtainDownImgSrc = R.drawable.icon_off_1;
            }
        } else {
            if (mStep == 3) {
                curtainDownImgSrc = R.drawable.icon_down;
            } else {
                curtainDownImgSrc = R.drawable.icon_down_1;
            }
        }

        //一路窗帘
        if (curtainType > 0) {
            final ImageView ivCurtainUp = (ImageView) holder.getView(R.id.iv_switch_1);
            final TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_2);
            final ImageView ivCurtainDown = (ImageView) holder.getView(R.id.iv_switch_3);
            tvSwitchName.setText(screen.getKeyName(1));
            ivCurtainUp.setImageResource(curtainUpImgSrc);
            ivCurtainDown.setImageResource(curtainDownImgSrc);
            ivCurtainUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In step 4 this arrow reports key 1 together with the name view. In other
                    // steps it reports its own key 0 with itself. The down arrow does the same
                    // with key 2.
                    if (mStep == 4) {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, tvSwitchName, holder.getAdapterPosition(), 1);
                    } else {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, v, holder.getAdapterPosition(), 0);
                    }
                }
            });
            ivCurtainDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStep == 4) {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, tvSwitchName, holder.getAdapterPosition(), 1);
                    } else {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, v, holder.getAdapterPosition(), 2);
                    }
                }
            });
            // The name key reports index 1 in every step.
            tvSwitchName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                            holder, v, holder.getAdapterPosition(), 1);
                }
            });
            ivCurtainUp.setBackgroundResource(mBackgroundRes);
            ivCurtainDown.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            // Selection comes from getKeyStatus, so it follows the step: entity selection in step
            // 5, key status in step 3, and unselected otherwise.
            ivCurtainUp.setSelected(getKeyStatus(screen, 0));
            ivCurtainDown.setSelected(getKeyStatus(screen, 2));
            tvSwitchName.setSelected(getKeyStatus(screen, 1));
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }

        //二路窗帘
        if (curtainType > 1) {
            final ImageView ivCurtainUp = (ImageView) holder.getView(R.id.iv_switch_4);
            final TextView tvSwitchName = (TextView) holder.getView(R.id.tv_switch_name_5);
            final ImageView ivCurtainDown = (ImageView) holder.getView(R.id.iv_switch_6);
            // The second channel mirrors the first shifted by three: up is 3, name is 4, down is
            // 5.
            tvSwitchName.setText(screen.getKeyName(4));
            ivCurtainUp.setImageResource(curtainUpImgSrc);
            ivCurtainDown.setImageResource(curtainDownImgSrc);
            ivCurtainUp.setBackgroundResource(mBackgroundRes);
            ivCurtainDown.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setBackgroundResource(mBackgroundRes);
            tvSwitchName.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
            ivCurtainUp.setSelected(getKeyStatus(screen, 3));
            ivCurtainDown.setSelected(getKeyStatus(screen, 5));
            tvSwitchName.setSelected(getKeyStatus(screen, 4));
            ivCurtainUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In step 4 both second-channel arrows report key 4 with the name view;
                    // otherwise each reports its own index, 3 or 5.
                    if (mStep == 4) {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, tvSwitchName, holder.getAdapterPosition(), 4);
                    } else {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, v, holder.getAdapterPosition(), 3);
                    }
                }
            });
            ivCurtainDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mStep == 4) {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder,
                                tvSwitchName, holder.getAdapterPosition(), 4);
                    } else {
                        ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(
                                holder, v, holder.getAdapterPosition(), 5);
                    }
                }
            });
            tvSwitchName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 4);
                }
            });
        }
    }

    /**
     * 一至六位开关页
     */
    private void setLightText(ScreenEntity screen, ViewHolder holder) {
        // The key count is the sum of master, load and scene, and each threshold below binds one
        // more name view. A sum of 3 binds views 1 to 3 with key indexes 0 to 2, and any sum above
        // 6 still binds only six.
        int keyNum = screen.getMaster() + screen.getLoad() + screen.getScene();
        if (keyNum > 0) {
            TextView tvSwitchName1 = (TextView) holder.getView(R.id.tv_switch_name_1);
            tvSwitchName1.setText(screen.getKeyName(0));
            // Handlers read getAdapterPosition at click time rather than capturing the bound
            // position, so they report the row's current position after items move.
            tvSwitchName1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 0);
                }
            });
            tvSwitchName1.setBackgroundResource(mBackgroundRes);
            tvSwitchName1.setSelected(getKeyStatus(screen, 0));
            tvSwitchName1.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (keyNum > 1) {
            TextView tvSwitchName2 = (TextView) holder.getView(R.id.tv_switch_name_2);
            tvSwitchName2.setText(screen.getKeyName(1));
            tvSwitchName2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 1);
                }
            });
            tvSwitchName2.setBackgroundResource(mBackgroundRes);
            tvSwitchName2.setSelected(getKeyStatus(screen, 1));
            tvSwitchName2.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (keyNum > 2) {
            TextView tvSwitchName3 = (TextView) holder.getView(R.id.tv_switch_name_3);
            tvSwitchName3.setText(screen.getKeyName(2));
            tvSwitchName3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 2);
                }
            });

            tvSwitchName3.setBackgroundResource(mBackgroundRes);
            tvSwitchName3.setSelected(getKeyStatus(screen, 2));
            tvSwitchName3.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (keyNum > 3) {
            TextView tvSwitchName4 = (TextView) holder.getView(R.id.tv_switch_name_4);
            tvSwitchName4.setText(screen.getKeyName(3));
            tvSwitchName4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 3);
                }
            });
            tvSwitchName4.setBackgroundResource(mBackgroundRes);
            tvSwitchName4.setSelected(getKeyStatus(screen, 3));
            tvSwitchName4.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (keyNum > 4) {
            TextView tvSwitchName5 = (TextView) holder.getView(R.id.tv_switch_name_5);
            tvSwitchName5.setText(screen.getKeyName(4));
            tvSwitchName5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 4);
                }
            });
            tvSwitchName5.setBackgroundResource(mBackgroundRes);
            tvSwitchName5.setSelected(getKeyStatus(screen, 4));
            tvSwitchName5.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
        if (keyNum > 5) {
            TextView tvSwitchName6 = (TextView) holder.getView(R.id.tv_switch_name_6);
            tvSwitchName6.setText(screen.getKeyName(5));
            tvSwitchName6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OnItemClickListener) mOnItemClickListener).onKeyItemClick(holder, v, holder.getAdapterPosition(), 5);
                }
            });
            tvSwitchName6.setBackgroundResource(mBackgroundRes);
            tvSwitchName6.setSelected(getKeyStatus(screen, 5));
            tvSwitchName6.setTextColor(mContext.getResources().getColorStateList(mTextColorRes));
        }
    }

    /**
     * Chooses a key's selected state by step. Step 5 uses the entity's isSelected for that key and
     * step 3 its getKeyStatus. Step 4 and every other step leave the key unselected.
     */
    private boolean getKeyStatus(ScreenEntity screen, int keyIndex) {
        boolean selected = false;
        if (mStep == 5) {
            selected = screen.isSelected(keyIndex);
        } else if (mStep == 4) {

        } else if (mStep == 3) {
            selected = screen.getKeyStatus(keyIndex);
        }
        return selected;
    }

    /**
     * 点击事件回调接口
     */
    public static abstract class OnItemClickListener implements BaseAdapter1.OnItemClickListener {

        /**
         * A default no-op, so subclasses implement only the delete, key and backlight callbacks,
         * and row clicks are ignored unless overridden.
         */
        @Override
        public void onItemClick(ViewHolder holder, int position) {

        }

        /**
         * RecyclerView item 上的删除按钮点击事件
         *
         * @param holder   ViewHolder
         * @param position 位置下标, 从0开始
         */
        protected abstract void onDeleteClick(ViewHolder holder, int position);

        /**
         * RecyclerView item 上的按键点击事件
         *
         * @param holder   ViewHolder
         * @param view     被点击的按键 view
         * @param position 位置下标, 从0开始
         * @param keyIndex Key的下标(从0开始)
         */
        public abstract void onKeyItemClick(ViewHolder holder, View view, int position, int keyIndex);

        /**
         * Called when a row's backlight container is tapped, with the position captured at bind
         * time.
         */
        public abstract void onSwitchBackLight(ViewHolder holder, int position);
    }

    /**
     * Stores the step and picks that step's background and text-colour resources. Steps 2 to 5
     * each have their own pair, and any other value reuses step 3's pair. The step is read during
     * binding, so every row is rebound afterwards.
     */
    public void setStep(int step) {
        mStep = step;
        if (mStep == 2) {
            mBackgroundRes = R.drawable.stroke_gray_a6_solid_white_3_bg;
            mTextColorRes = R.color.text_color_white_4d4d4d;
        } else if (mStep == 3) {
            mBackgroundRes = R.drawable.stroke_a6a6a6_solid_a6bd41_3_bg;
            mTextColorRes = R.color.text_color_white_4d4d4d;
        } else if (mStep == 4) {
            mBackgroundRes = R.drawable.stroke_a6a6a6_stroke_a6bd41_3_bg;
            mTextColorRes = R.color.text_color_a6bd41_black4d;
        } else if (mStep == 5) {
            mBackgroundRes = R.drawable.stroke_a6a6a6_icon_key_seleted_3_bg;
            mTextColorRes = R.color.text_color_a6bd41_black4d;
        } else {
            mBackgroundRes = R.drawable.stroke_a6a6a6_solid_a6bd41_3_bg;
            mTextColorRes = R.color.text_color_white_4d4d4d;
        }
        notifyDataSetChanged();
    }

    /**
     * Snapshots key names on every entity; cancel calls the matching restore. A null list does
     * nothing.
     */
    public void backup() {
        if (mList != null) {
            for (ScreenEntity screen : mList) {
                screen.backupKeyNames();
            }
        }
    }

    /**
     * Restores key names on every entity and rebinds so the restored names show. A null list is
     * skipped with no refresh.
     */
    public void cancel() {
        if (mList != null) {
            for (ScreenEntity screen : mList) {
                screen.restoreKeyNames();
            }
            notifyDataSetChanged();
        }
    }
}
