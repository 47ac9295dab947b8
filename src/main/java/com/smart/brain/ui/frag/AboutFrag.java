/*
 * Builds the about screen: sets up the toolbar, the about text and a version label read from the
 * package manager. Taps on the intro item open the guide pages and taps on the web item open
 * WebFrag.
 */
package com.smart.brain.ui.frag;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.smart.brain.R;
import com.smart.brain.base.BaseMainFragment;

public class AboutFrag extends BaseMainFragment implements View.OnClickListener {

    /**
     * The arguments Bundle is empty; this fragment reads no arguments.
     */
    public static AboutFrag newInstance() {
        Bundle args = new Bundle();
        AboutFrag f = new AboutFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_about, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        initToolbarNav(view.findViewById(R.id.toolbar));
        AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(getString(R.string.about));
        AppCompatTextView tv_appverion = view.findViewById(R.id.tv_appverion);
        // The package is looked up under this app's own name with no flags; if that lookup throws,
        // the label keeps its layout text and only a log line is written.
        try {
            PackageManager manager = _mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(_mActivity.getPackageName(), 0);
            String version = info.versionName;
            Log.e("versionCode: ", info.versionCode + "");
            // Label and version are joined with a literal v, e.g. a label L and versionName 1.2
            // give Lv1.2.
            tv_appverion.setText(String.format("%sv%s", getResources().getString(R.string.app_ver), version));
        } catch (Exception e) {
            Log.e("AboutFrag", e.getMessage());
        }
        SuperTextView tv_intro = view.findViewById(R.id.tv_intro);
        TextView tv_web = view.findViewById(R.id.tv_web);
        tv_intro.setOnClickListener(this);
        tv_web.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_intro:
                // Uses SINGLETASK, as GuideFrag does when it starts AboutFrag again.
                start(GuideFrag.newInstance(), SINGLETASK);
                break;
            case R.id.tv_web:
                start(WebFrag.newInstance());
                break;
            // Taps on any other view are ignored.
            default:
                break;
        }
    }
}
