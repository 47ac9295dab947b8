/*
 * Shows four guide images in a ViewPager with a circle indicator, using one ImageView made ahead
 * of time for each image. The adapter sets each image when its page is created and removes the
 * same view when the page is dropped. A page listener shows the enjoy view only on the last page,
 * and tapping it starts AboutFrag in SINGLETASK mode, matching how AboutFrag starts this fragment.
 */
package com.smart.brain.ui.frag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smart.brain.R;
import com.smart.brain.base.BaseFragment;
import com.smart.brain.widget.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideFrag extends BaseFragment {

    /**
     * Drawable ids in page order; its size sets the page count and the index of the last page.
     */
    private List<Integer> imageResList;
    /**
     * One ImageView for each entry of imageResList at the same index, reused whenever the pager
     * creates that page again.
     */
    private List<ImageView> imageViewList;
    /**
     * The enjoy view, shown on the last page.
     */
    private View enjoyView;

    public static GuideFrag newInstance() {
        Bundle args = new Bundle();
        GuideFrag f = new GuideFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_guide_common, container, false);
        // Order matters: initImageView iterates imageResList, and the adapter set in initView
        // reads both lists, so they must be filled first.
        initImageRes();
        initImageView();
        initView(view);
        return view;
    }

    /**
     * 初始化引导图片资源
     */
    private void initImageRes() {
        imageResList = new ArrayList<>();
        imageResList.add(R.mipmap.ic_guide_1);
        imageResList.add(R.mipmap.ic_guide_2);
        imageResList.add(R.mipmap.ic_guide_3);
        imageResList.add(R.mipmap.ic_guide_4);
    }

    /**
     * 初始化引导图片View
     */
    private void initImageView() {
        imageViewList = new ArrayList<>();
        // Views are only created here; their images are set in instantiateItem.
        for (Integer id : imageResList) {
            ImageView imageView = new ImageView(_mActivity);
            imageViewList.add(imageView);
        }
    }

    private void initView(View view) {
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideAdapter());
        CircleIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        enjoyView = view.findViewById(R.id.enjoy);
        enjoyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                start(AboutFrag.newInstance(), SINGLETASK);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3, so the enjoy view shows on that page and
                // is hidden on pages 0 to 2.
                if (position == imageResList.size() - 1) {
                    enjoyView.setVisibility(View.VISIBLE);
                } else {
                    enjoyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // unimplemented
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // unimplemented
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageResList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the exact view that instantiateItem added, so that list entry can be added
            // again when the page returns.
            container.removeView(imageViewList.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each position reuses its own view from imageViewList instead of creating a new one.
            ImageView imageView = imageViewList.get(position);
            imageView.setImageResource(imageResList.get(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches a page to its view.
            return view == object;
        }
    }
}
