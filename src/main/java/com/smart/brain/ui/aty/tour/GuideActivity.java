/*
 * Shows a four-page image guide in a ViewPager with a CircleIndicator, and reveals a button only
 * on the last page. That button opens AboutActivity when the launching intent's "intro" extra is
 * 1, and LoginActivity otherwise. One ImageView is created per image resource ahead of time, and
 * the adapter looks both up by position. Whenever the screen pauses it stores "first_open" as
 * false and finishes itself.
 */
package com.smart.brain.ui.aty.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.brain.R;
import com.smart.brain.SharedPrefConfig;
import com.smart.brain.base.BaseActivity;
import com.smart.brain.ui.aty.LoginActivity;
import com.smart.brain.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导
 */
public class GuideActivity extends BaseActivity {

    /**
     * imageResList and imageViewList are parallel lists: index i of one holds the drawable for the
     * view at index i of the other.
     */
    private List<Integer> imageResList;
    private List<ImageView> imageViewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide_common);
        // The order matters: the resources must exist before a view is made for each one, and both
        // lists must exist before initView attaches the adapter that reads them.
        initImageRes();
        initImageView();
        initView();
    }

    private void initImageRes() {
        imageResList = new ArrayList<>();
        imageResList.add(R.mipmap.ic_guide_1);
        imageResList.add(R.mipmap.ic_guide_2);
        imageResList.add(R.mipmap.ic_guide_3);
        imageResList.add(R.mipmap.ic_guide_4);
    }

    private void initImageView() {
        imageViewList = new ArrayList<>();
        for (Integer imageRes : imageResList) {
            // One view is created per resource, so both lists have the same length and share
            // indices.
            imageViewList.add(new ImageView(this));
        }
    }

    private void initView() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideAdapter());

        CircleIndicator circleIndicator = findViewById(R.id.indicator);
        circleIndicator.setViewPager(viewPager);

        final View enjoyView = findViewById(R.id.enjoy);
        enjoyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only an "intro" value of 1 leads to AboutActivity; a missing extra reads as 0
                // and goes to LoginActivity.
                int intro = getIntent().getIntExtra("intro", 0);
                if (intro == 1) {
                    Intent i = new Intent(GuideActivity.this, AboutActivity.class);
                    // CLEAR_TOP clears any activities above an AboutActivity already in the task,
                    // so that instance is brought back instead of a second one being stacked.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    startActivity(intent);
                }


            }
        });

        /**
         * 页面改变监听器
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // With four images the last index is 3: that page shows the button, and selecting
                // any other page hides it again.
                if (position == imageResList.size() - 1) {
                    enjoyView.setVisibility(View.VISIBLE);
                } else {
                    enjoyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause also fires when the button launches the next screen, so the flag is written and
        // this activity finishes, and Back does not return to the guide.
        SharedPrefConfig.putBoolean(this, "first_open", false);

        finish();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The view removed is the prebuilt one for that position, so instantiateItem can add
            // the same view back later.
            container.removeView(imageViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The view is taken from the prebuilt list instead of being inflated, and it gets the
            // image resource with the same index.
            ImageView mImageView = imageViewList.get(position);
            mImageView.setImageResource(imageResList.get(position));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(mImageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return mImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a plain identity
            // check is enough.
            return view == object;
        }
    }

}
