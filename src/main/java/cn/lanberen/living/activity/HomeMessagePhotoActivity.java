/*
 * A two-page screen: a pager that cannot be swiped holds MessageFragment at page 0 and
 * NewMediaFragment at page 1, switched by two tabs. An edit mode with select-all and delete is run
 * from the toolbar. Each action finds the fragment of the current page among the FragmentManager's
 * fragments, matched by type, and forwards the call to it. Editing disables the tabs and shows a
 * delete bar, and back or cancel leaves edit mode before it closes the screen.
 */
package cn.lanberen.living.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import cn.lanberen.lib.utils.ViewUtils;
import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseActivity;
import cn.lanberen.living.databinding.ActivityHomeMessagePhotoBinding;
import cn.lanberen.living.fragment.MessageFragment;
import cn.lanberen.living.fragment.NewMediaFragment;

import java.util.List;

/**
 * 消息中心和相册
 */
public class HomeMessagePhotoActivity extends BaseActivity implements View.OnClickListener {
    private ActivityHomeMessagePhotoBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and set as content only after the listeners are
        // attached.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.activity_home_message_photo, null, false);
        // One listener serves all seven views, and onClick tells them apart by id.
        ViewUtils.setOnClickListener(this
                , mBinding.tvCancel
                , mBinding.tvBack
                , mBinding.tvDelete
                , mBinding.tvMessage
                , mBinding.tvPhotos
                , mBinding.ivEditor
                , mBinding.tvSelected
        );
        setContentView(mBinding.getRoot());
        initView();

    }


    private void initView() {
        // Swiping is turned off, so the page changes only through the tabs, which edit mode
        // disables.
        mBinding.viewPager.setNoScroll(true);
        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem builds a new fragment for each page, so later lookups find them by type
                // in the fragment manager, not by keeping references.
                return position == 0 ? new MessageFragment() : new NewMediaFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        setSelected(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                onDeleteClick();
                break;
            case R.id.tv_message:
                mBinding.viewPager.setCurrentItem(0);
                setSelected(0);
                break;
            case R.id.tv_photos:
                setSelected(1);
                mBinding.viewPager.setCurrentItem(1);
                break;
            case R.id.tv_cancel:

                onBackPressed();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_editor:
                // Entering edit mode resets select-all to its unselected label, disables both tabs
                // and shows the delete bar.
                enterEditor();
                mBinding.tvSelected.setText(R.string.select_all);
                mBinding.tvSelected.setSelected(false);
                mBinding.tvPhotos.setEnabled(false);
                mBinding.tvMessage.setEnabled(false);
                showDelete();
                break;
            case R.id.tv_selected:
                // Toggles the selected state: an unselected view becomes selected, the label turns
                // to cancel-select-all and the current fragment is told to select everything.
                boolean position = !v.isSelected();
                v.setSelected(position);
                position = v.isSelected();
                if (position) {
                    mBinding.tvSelected.setText(R.string.cancel_select_all);
                } else {
                    mBinding.tvSelected.setText(R.string.select_all);
                }

                selected(position);
                break;
        }
    }

    /**
     * 进入编辑
     */
    private void enterEditor() {
        // If the manager returns null, nothing changes, not even the toolbar.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            mBinding.ivEditor.setVisibility(View.GONE);
            mBinding.tvCancel.setVisibility(View.VISIBLE);
            mBinding.tvBack.setVisibility(View.GONE);
            mBinding.tvSelected.setVisibility(View.VISIBLE);
            int position = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                // Only fragments whose type matches the current page get the call, and each match
                // does.
                if (position == 0 && fragment instanceof MessageFragment) {
                    ((MessageFragment) fragment).setEditor(true);
                } else if (position == 1 && fragment instanceof NewMediaFragment) {
                    ((NewMediaFragment) fragment).setEditor(true);
                }
            }

        }
    }

    /**
     * 全选和取消全选
     *
     * @param seleced
     */
    private void selected(boolean seleced) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int position = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (position == 0 && fragment instanceof MessageFragment) {
                    ((MessageFragment) fragment).onSelectClick(seleced);
                } else if (position == 1 && fragment instanceof NewMediaFragment) {
                    ((NewMediaFragment) fragment).onSelectClick(seleced);
                }
            }

        }

    }

    private void setSelected(int position) {
        mBinding.tvMessage.setSelected(position == 0);
        mBinding.tvPhotos.setSelected(position == 1);
    }

    @Override
    public void onBackPressed() {
        // The delete bar is hidden first, whether or not edit mode is active.
        hideDelete();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int position = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (position == 0 && fragment instanceof MessageFragment) {
                    // If the current page is in edit mode, back only leaves edit mode, restores
                    // the toolbar and tabs and returns without closing.
                    if (((MessageFragment) fragment).isEditor()) {
                        ((MessageFragment) fragment).setEditor(false);
                        mBinding.ivEditor.setVisibility(View.VISIBLE);
                        mBinding.tvCancel.setVisibility(View.GONE);
                        mBinding.tvBack.setVisibility(View.VISIBLE);
                        mBinding.tvSelected.setVisibility(View.GONE);
                        mBinding.tvPhotos.setEnabled(true);
                        mBinding.tvMessage.setEnabled(true);
                        return;
                    }
                } else if (position == 1 && fragment instanceof NewMediaFragment) {
                    if (((NewMediaFragment) fragment).isEditor()) {
                        ((NewMediaFragment) fragment).setEditor(false);
                        mBinding.ivEditor.setVisibility(View.VISIBLE);
                        mBinding.tvCancel.setVisibility(View.GONE);
                        mBinding.tvBack.setVisibility(View.VISIBLE);
                        mBinding.tvSelected.setVisibility(View.GONE);
                        mBinding.tvPhotos.setEnabled(true);
                        mBinding.tvMessage.setEnabled(true);
                        return;
                    }
                }
            }
            // Reached when no fragment of the current page is in edit mode, so the normal back
            // action runs.
            super.onBackPressed();
        }
    }

    /**
     * 删除
     */
    public void onDeleteClick() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int position = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (position == 0 && fragment instanceof MessageFragment) {
                    ((MessageFragment) fragment).onDeleteClick();
                } else if (position == 1 && fragment instanceof NewMediaFragment) {
                    ((NewMediaFragment) fragment).onDeleteClick();
                }
            }

        }
    }

    /**
     * 是否为编辑状态
     */
    public boolean isEditor() {
        // Defaults to false when no fragment of the current page's type is found; otherwise the
        // first match's state is returned.
        boolean position = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int mPosition = mBinding.viewPager.getCurrentItem();
            for (Fragment fragment : fragments) {
                if (mPosition == 0 && fragment instanceof MessageFragment) {
                    return ((MessageFragment) fragment).isEditor();
                } else if (mPosition == 1 && fragment instanceof NewMediaFragment) {
                    return ((NewMediaFragment) fragment).isEditor();
                }
            }
        }
        return position;

    }

    /**
     * Shown by the edit button and hidden again by onBackPressed.
     */
    public void showDelete() {
        mBinding.rlyDelete.setVisibility(View.VISIBLE);
    }

    public void hideDelete() {
        mBinding.rlyDelete.setVisibility(View.GONE);
    }
}
