/*
 * Lets the user pick a scene icon from a four-column grid built from the scene_icon resource
 * array. Tapping a cell returns its index under KEY_SELECT_POSITION with RESULT_OK and closes the
 * screen. Leaving by back returns no selection.
 */
package cn.lanberen.living.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.annotation.BindView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.ImageAdapter;
import cn.lanberen.living.base.BaseActivity;

/**
 * 选择场景图标
 */
public class ChoiceSceneIconActivity extends BaseActivity {
    @BindView(id = R.id.recycler_view) private RecyclerView mRecyclerView;
    public static final String KEY_SELECT_POSITION = "select_position";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_scene_icon);
        initAppBarLayout();
        initView();
    }

    private void initView() {
        setTitle(getString(R.string.choose_icon));
        TypedArray typedArray = getResources().obtainTypedArray(R.array.scene_icon);
        ImageAdapter imageAdapter = new ImageAdapter(this, typedArray);
        imageAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            // The position is an index into scene_icon, so the caller must read the same array to
            // turn it back into an icon.
            @Override public void onItemClick(ViewHolder holder, int position) {
                Intent intent = new Intent();
                intent.putExtra(KEY_SELECT_POSITION, position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mRecyclerView.setAdapter(imageAdapter);
        // With four columns, position 5 sits in the second row, second column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
    }
}
