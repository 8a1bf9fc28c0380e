/*
 * Shows an area's screens in a two-column grid, where tapping an item flips its checked flag,
 * redraws the grid and reports the item to the hosting ScreenBackLightActivity. getInstance copies
 * the area's screen list into the arguments bundle, and onCreateView builds the RecyclerView in
 * code from that list.
 */
package cn.lanberen.living.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.DividerItemDecoration;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.utils.DisplayUtil;
import cn.lanberen.living.activity.ScreenBackLightActivity;
import cn.lanberen.living.adapter.ScreenAdapter1;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.entities.AreaEntity;
import cn.lanberen.living.entities.ScreenEntity;

import java.util.ArrayList;

/**
 * 屏幕选择界面
 */

public class MyScreenFragment extends BaseFragment {

    public static Fragment getInstance(AreaEntity areaEntity){
        Fragment fragment = new MyScreenFragment();
        Bundle bundle = new Bundle();
        // getScreens returns an ArrayList, as putParcelableArrayList needs.
        ArrayList<ScreenEntity> screen = areaEntity.getScreens();
        bundle.putParcelableArrayList("screen",screen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout file is used; the RecyclerView itself is the fragment's whole view.
        RecyclerView recyclerView = new RecyclerView(getContext());

        ArrayList<ScreenEntity> screen= getArguments().getParcelableArrayList("screen");
        final ScreenAdapter1 screenAdapter1 = new ScreenAdapter1(getContext(),screen);
        screenAdapter1.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                ScreenEntity item = (ScreenEntity) screenAdapter1.getItem(position);
                // The flag is flipped on the list item in place, and other items are not
                // unchecked, so several screens can be checked at once.
                item.setChecked(!item.isChecked());
                // All items are redrawn before the activity is told; the cast below requires the
                // host to be a ScreenBackLightActivity.
                screenAdapter1.notifyDataSetChanged();
                ((ScreenBackLightActivity)mBaseActivity).onItemChange(item);
            }
        });
        recyclerView.setAdapter(screenAdapter1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The 9 dp value is converted to pixels with DisplayUtil before it is passed to the
        // divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(1,0, DisplayUtil.dip2px(getContext(),9.0F),0,0);
        recyclerView.addItemDecoration(itemDecoration);

        return recyclerView;
    }
}
