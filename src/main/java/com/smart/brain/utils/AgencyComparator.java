/*
 * Sorts AgencyBean by getTravelGencyName using PinyinComparator.compareNames, the same ordering
 * the other pinyin comparators use.
 */
package com.smart.brain.utils;

import com.smart.brain.bean.AgencyBean;

import java.util.Comparator;

/**
 * 按旅行社名称拼音 a-z 排序，非字母开头的（#）排在最后
 */
public class AgencyComparator implements Comparator<AgencyBean> {

    @Override
    public int compare(AgencyBean o1, AgencyBean o2) {
        return PinyinComparator.compareNames(o1.getTravelGencyName(), o2.getTravelGencyName());
    }
}
