/*
 * Gives main-level fragments a toolbar navigation button. Its icon and action depend on whether
 * the host activity implements OnFragmentOpenDrawerListener, which is checked in onAttach.
 */
package com.smart.brain.base;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.smart.brain.R;

/**
 * 首页层级的 Fragment：工具栏左侧菜单按钮打开宿主的抽屉；宿主没有抽屉时关闭当前页
 */
public class BaseMainFragment extends BaseFragment {

    private OnFragmentOpenDrawerListener mOpenDrawerListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentOpenDrawerListener) {
            mOpenDrawerListener = (OnFragmentOpenDrawerListener) context;
        }
    }

    protected void initToolbarNav(Toolbar toolbar) {
        // The listener is read when this method is called, so this must run after onAttach;
        // otherwise the back icon and back action are used.
        toolbar.setNavigationIcon(mOpenDrawerListener != null ? R.mipmap.ic_menu : R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpenDrawerListener != null) {
                    mOpenDrawerListener.onOpenDrawer();
                } else {
                    _mActivity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the previous host.
        mOpenDrawerListener = null;
    }

    public interface OnFragmentOpenDrawerListener {
        void onOpenDrawer();
    }
}
