/*
 * Backs a tab strip of switch groups with one page fragment for each W1SwitchEntity in the list
 * given to the constructor. Each entity supplies three things: the page title, a tab view with an
 * icon and a name, and the arguments for its page. Those arguments are a numeric type parsed from
 * its id, its device number and its child switches. getCount, getItem, getPageTitle and getPageTab
 * all index the same list, so a page and its tab always come from the same entity.
 */
package cn.lanberen.living.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanberen.lib.adapter.CustomFragmentPagerAdapter;
import cn.lanberen.living.R;
import cn.lanberen.living.entities.W1SwitchEntity;
import cn.lanberen.living.fragment.MyAreaW1Fragment;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public class W1AreaSwitchAdapter extends CustomFragmentPagerAdapter implements PagerSlidingTabStrip.TabProvider {

    private Context mContext;
    private String deviceNum;
    private ArrayList<W1SwitchEntity> mW1Switchs ;

    public W1AreaSwitchAdapter(Context context , FragmentManager fm , ArrayList<W1SwitchEntity> list) {
        super(fm);
        this.mContext = context;
        mW1Switchs = list;
    }

    @Override
    public Fragment getItem(int position) {

        // Starts from an empty list, so the fragment gets child switches only when the adapter
        // holds entries.
        ArrayList<W1SwitchEntity> lists = new ArrayList<>();
        if(mW1Switchs != null && mW1Switchs.size() >0){
            lists = mW1Switchs.get(position).getSwitchs();
        }

        int type = 0;
        try {
            // An id that is not a number leaves type at 0, and the fragment receives that 0 as is.
            type = Integer.parseInt(mW1Switchs.get(position).getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        MyAreaW1Fragment ft = MyAreaW1Fragment.getInstance(type,mW1Switchs.get(position).getDeviceNum(),lists);
        return ft;
    }

    @Override
    public int getCount() {
        return mW1Switchs == null?0:mW1Switchs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mW1Switchs.get(position).getName();
    }

    @DrawableRes
    private int getImageResource(int type) {
        int drableId = R.drawable.icon_light;
        switch (type) {
            case 1:
                drableId = R.drawable.icon_curtain;
                break;
            case 3:
                drableId = R.drawable.icon_small_scene;
                break;
        }
        return drableId;
    }

    @Override
    public View getPageTab(int position) {

        W1SwitchEntity tabEntity = mW1Switchs.get(position);
        // The view is inflated without a parent, so the inflater does not apply the layout root's
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_switch_tab, null);

        int type = 0;
        try {
            type = Integer.parseInt(tabEntity.getId());
        }catch (Exception e){
            e.printStackTrace();
        }

        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        iv.setImageResource(getImageResource(type));
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(tabEntity.getName());
        return view;
    }

}
