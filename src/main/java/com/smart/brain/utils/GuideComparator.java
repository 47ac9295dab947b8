/*
 * Sorts GroupBean by getTouristTeamName using PinyinComparator.compareNames, the same ordering the
 * other pinyin comparators use.
 */
package com.smart.brain.utils;

import com.smart.brain.bean.GroupBean;

import java.util.Comparator;

/**
 * 按旅行团名称拼音 a-z 排序，非字母开头的（#）排在最后
 */
public class GuideComparator implements Comparator<GroupBean> {

    @Override
    public int compare(GroupBean o1, GroupBean o2) {
        return PinyinComparator.compareNames(o1.getTouristTeamName(), o2.getTouristTeamName());
    }
}
