/*
 * Sorts UsageBean by getTravelAgencyName using PinyinComparator.compareNames, the same ordering
 * the other pinyin comparators use.
 */
package com.smart.brain.utils;

import com.smart.brain.bean.UsageBean;

import java.util.Comparator;

/**
 * 按旅行社名称拼音 a-z 排序，非字母开头的（#）排在最后
 */
public class AgencyNameComparator implements Comparator<UsageBean> {

    @Override
    public int compare(UsageBean o1, UsageBean o2) {
        return PinyinComparator.compareNames(o1.getTravelAgencyName(), o2.getTravelAgencyName());
    }
}
