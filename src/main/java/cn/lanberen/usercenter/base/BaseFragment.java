package cn.lanberen.usercenter.base;

/**
 * Base of the user-centre fragments.
 */
public class BaseFragment extends cn.lanberen.leancloud.base.BaseFragment {
}
