/*
 * Base for fragments with a back toolbar: initToolbarNav sets the navigation icon and makes a tap
 * on it pop this fragment, and onDestroy hands the fragment to App's RefWatcher after the
 * superclass cleanup.
 */
package com.smart.brain.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.smart.brain.App;
import com.smart.brain.R;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseBackFragment extends SupportFragment {
    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.mipmap.ic_action_fork);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getRefWatcher(_mActivity).watch(this);
    }
}
