/*
 * Builds a page whose layout is inflated once in onCreate and returned from onCreateView, so the
 * view is the same each time it is created. The app bar is set up from that root, then given a
 * fixed title with its back button hidden. The class registers as a click listener, but onClick
 * does nothing.
 */
package cn.lanberen.living.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanberen.living.R;
import cn.lanberen.living.base.BaseFragment;
import cn.lanberen.living.databinding.FragmentExperienceShopBinding;

public class MallsFragment extends BaseFragment implements View.OnClickListener {

    private FragmentExperienceShopBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_experience_shop, null, false);
        initAppBarLayout(mBinding.getRoot());
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mBinding.getRoot();
    }

    @Override
    public void onClick(View view) {

    }

    private void initView() {
        setTitle("\u4f53\u9a8c\u8d2d");
        mIvBack.setVisibility(View.GONE);
    }
}
