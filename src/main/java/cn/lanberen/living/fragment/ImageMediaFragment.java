/*
 * Shows one tab of stored media in a two-column grid and handles tapping, picking and deleting the
 * items. The integer argument (0, 1 or 2) decides which MediaController time getter and loader
 * runs. The view is inflated once in onCreate. Each onResume and each cache-change broadcast runs
 * loadData, which reloads only when the source's last-modified time differs from the stored one.
 * Results arrive through onLoadComplete, which refills the adapter or shows the empty state.
 * Selection mode lives in the adapter, and a parent drives it through setEditor, onSelectClick and
 * onDeleteClick.
 */
package cn.lanberen.living.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.lib.adapter.BaseAdapter1;
import cn.lanberen.lib.adapter.ViewHolder;
import cn.lanberen.lib.fragment.DefaultConfirmFragment;
import cn.lanberen.lib.utils.ActionUtils;
import cn.lanberen.lib.view.LoadView;
import cn.lanberen.living.R;
import cn.lanberen.living.adapter.MediaAdapter;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.controller.MediaController;
import cn.lanberen.living.databinding.FragmentImageMediaBinding;
import cn.lanberen.living.entities.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageMediaFragment extends BaseFragment implements MediaController.OnLoadMediaListener, LoadView.OnReloadListener {
    private static final String TAG = ImageMediaFragment.class.getSimpleName();
    private MediaAdapter mMediaAdapter;
    private FragmentImageMediaBinding mBinding;
    private static final String KEY_TYPE = "type";
    /**
     * All three type branches of loadData share this time, and a load starts only when the source
     * time differs from it.
     */
    private long mLastModifyTime = 0;

    /**
     * Builds a tab for the given type, which loadData and getCurrentPosition read back from the
     * arguments.
     */
    public static ImageMediaFragment getInstance(int type) {
        ImageMediaFragment fragment = new ImageMediaFragment();
        Bundle moreBundle = new Bundle();
        fragment.setArguments(moreBundle);
        moreBundle.putInt(KEY_TYPE, type);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent here rather than in onCreateView, so onCreateView
        // returns this same root each time it runs.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_image_media, null, false);
        initView();
        setEvent();
    }

    @Override
    public void onReloadData() {
        // Reloading fetches nothing: it passes an empty list, so the load view shows the no-data
        // state again.
        onLoadComplete(new ArrayList<MediaEntity>());
    }

    private void setEvent() {
        mBinding.loadView.setOnReloadListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The receiver is registered here and removed in onDestroyView, so the tab reacts only
        // while its view exists. The action must match the one sent after a delete.
        LocalBroadcastManager.getInstance(mBaseActivity).registerReceiver(mBroadcast, new IntentFilter("cn.lanberen.living.android.intent.MEDIA_CACHE_CHANGE"));
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but loadData skips the load when the source time is
        // unchanged.
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mBaseActivity).unregisterReceiver(mBroadcast);
    }

    private void initView() {
        mMediaAdapter = new MediaAdapter(mBaseActivity, new ArrayList<MediaEntity>());
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mBaseActivity, 2));
        mMediaAdapter.setOnItemClickListener(new BaseAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder view, int position) {
                MediaEntity entity = (MediaEntity) mMediaAdapter.getItem(position);
                // Items with an empty file path are ignored in both modes.
                if (!TextUtils.isEmpty(entity.getFilePath())) {
                    // In editor mode a tap flips the checked flag and updates the check icon in
                    // place without rebinding the row. Otherwise the file opens through
                    // ActionUtils with its MIME type.
                    if (mMediaAdapter.isEditor()) {
                        entity.setChecked(!entity.isChecked());
                        View check = view.getView(R.id.iv_check);
                        check.setSelected(entity.isChecked());
                    } else {
                        ActionUtils.startActionView(getContext(), new File(entity.getFilePath()), entity.getMimeType());
                    }
                }
            }
        });
    }

    // Loads this tab's media when their source changed since the last load; shows the empty state when there is none.
    private void loadData() {
        // A new controller is made on each call, and nothing from it is kept between loads.
        MediaController instance = new MediaController();
        int type = getArguments().getInt(KEY_TYPE);
        // Example: with a stored time of 0 and a source time of 0, the empty state is shown. If
        // the source time becomes 5000, it is stored and the media are loaded again.
        if (type == 0) {
            long lastModified = instance.getLastModified();
            if (lastModified != mLastModifyTime) {
                mLastModifyTime = lastModified;
                instance.loadMedia(this);
            } else if (lastModified == 0) {
                onLoadComplete(new ArrayList<MediaEntity>());
            }
        } else if (type == 1) {
            long lastModified = instance.getImageLastModified();
            if (lastModified != mLastModifyTime) {
                mLastModifyTime = lastModified;
                instance.loadImage(this, "", "");
            } else if (lastModified == 0) {
                onLoadComplete(new ArrayList<MediaEntity>());
            }
        } else if (type == 2) {
            long lastModified = instance.getVideoLastModified();
            if (lastModified != mLastModifyTime) {
                mLastModifyTime = lastModified;
                instance.loadVideo(this, "", "");
            } else if (lastModified == 0) {
                onLoadComplete(new ArrayList<MediaEntity>());
            }
        }
    }

    @Override
    public void onLoadComplete(ArrayList<MediaEntity> entities) {
        // Clearing first means an empty result also removes the items shown before.
        mMediaAdapter.clear();
        if (entities.isEmpty()) {
            // Code 2 with the no-data view is used for an empty result, and code 1 for content.
            mBinding.loadView.loadComplete(2, getNoDataView("\u6682\u65e0\u6570\u636e"),true);
        } else {
            mBinding.loadView.loadComplete(1, "");
            mMediaAdapter.addAll(entities);
            // The adapter is attached to the grid only once a non-empty result arrives.
            mBinding.recyclerView.setAdapter(mMediaAdapter);
        }
    }

    public void onDeleteClick() {
        // The code looks for at least one checked item. With none, or a null list, it only shows a
        // toast.
        boolean isDoDelete = false;
        List<MediaEntity> list = mMediaAdapter.getList();
        if (list != null) {
            for (MediaEntity entity : list) {
                if (entity.isChecked()) {
                    isDoDelete = true;
                    break;
                }
            }
        }
        if (!isDoDelete) {
            showToast(getString(R.string.no_choice_delete_prompt));
        } else {
            // In the confirm dialog the left button only closes it, and the right button starts
            // the delete.
            final DefaultConfirmFragment fragment = ((BaseActivity) mBaseActivity).showDeleteDialog();
            fragment.setOnClickListener(new DefaultConfirmFragment.OnClickListener() {
                @Override
                public void onLeftClick() {
                    fragment.dismiss();
                }

                @Override
                public void onRightClick() {
                    fragment.dismiss();
                    // This dialog is opened here and closed in onDeleteComplete.
                    showDialog(false);
                    MediaController mediaController = new MediaController();
                    // deleteCheck gets the whole adapter list, not only the checked entries.
                    mediaController.deleteCheck(mBaseActivity, mMediaAdapter.getList(), new MediaController.OnDeleteListener() {
                        @Override
                        public void onDeleteComplete() {
                            dismissDialog();
                            // The broadcast makes every registered tab run loadData. After that
                            // the host activity goes back.
                            LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("cn.lanberen.living.android.intent.MEDIA_CACHE_CHANGE"));
                            mBaseActivity.onBackPressed();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns the type argument, which MediaFragment compares with the pager's current item.
     */
    public int getCurrentPosition() {
        return getArguments().getInt(KEY_TYPE);
    }

    /**
     * The null check lets callers use this before onCreate has built the adapter.
     */
    public void setEditor(boolean b) {
        if (mMediaAdapter != null) {
            mMediaAdapter.setEditor(b);
        }
    }

    public void onSelectClick(boolean all) {
        if (mMediaAdapter != null) {
            mMediaAdapter.onSelectClick(all);
        }
    }

    /**
     * Any matching local broadcast makes this tab run loadData again.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    };

    /**
     * Returns false until the adapter exists.
     */
    public boolean isEditor() {
        return mMediaAdapter != null && mMediaAdapter.isEditor();
    }
}
