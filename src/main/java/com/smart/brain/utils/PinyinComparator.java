/*
 * Sorts TourEntity by getCodeMachine. Its static compareNames holds the shared pinyin ordering
 * used by the other comparators.
 */
package com.smart.brain.utils;

import com.smart.brain.bean.TourEntity;

import java.util.Comparator;

/**
 * 按设备号拼音 a-z 排序，非字母开头的（#）排在最后
 */
public class PinyinComparator implements Comparator<TourEntity> {

    @Override
    public int compare(TourEntity o1, TourEntity o2) {
        return compareNames(o1.getCodeMachine(), o2.getCodeMachine());
    }

    /** 名称按拼音 a-z 比较，非字母开头的排在最后 */
    public static int compareNames(String s1, String s2) {
        // Names are trimmed, converted to pinyin and lowercased before comparing.
        String p1 = CharacterParser.getInstance().getSelling(s1.trim()).toLowerCase();
        String p2 = CharacterParser.getInstance().getSelling(s2.trim()).toLowerCase();
        // The test runs after pinyin conversion, so a name starting with a Han character counts as
        // letter-led.
        boolean letter1 = p1.matches("^[a-z].*");
        boolean letter2 = p2.matches("^[a-z].*");
        if (letter1 != letter2) {
            // Example: "#1" against "abc" returns 1, so "#1" sorts after.
            return letter1 ? -1 : 1;
        }
        return p1.compareTo(p2);
    }
}
