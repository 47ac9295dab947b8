/*
 * Checks that PinyinComparator orders TourEntity items by their device code: codes starting with a
 * Chinese character sort by the pinyin of that character among codes starting with a Latin letter,
 * and codes starting with anything else come after all of them.
 */
package com.smart.brain.utils;

import com.smart.brain.bean.TourEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The visitor list's order: device codes a-z by their pinyin, codes not starting with a letter last. */
public class PinyinOrderTest {

    @Test
    public void codesSortByPinyinWithOthersLast() {
        List<TourEntity> list = new ArrayList<>();
        // Mixes codes that start with Chinese characters, with lower- and upper-case letters, with
        // a symbol and with a digit.
        for (String code : new String[]{"张三01", "#12", "TSN0002", "阿里", "bei", "9号"}) {
            TourEntity e = new TourEntity();
            e.setCodeMachine(code);
            list.add(e);
        }
        Collections.sort(list, new PinyinComparator());
        List<String> sorted = new ArrayList<>();
        for (TourEntity e : list) {
            sorted.add(e.getCodeMachine());
        }
        // 阿里 (a) comes before bei and TSN0002, and 张三01 (z) after them, regardless of letter case;
        // #12 and 9号 are placed after every lettered code.
        assertEquals("[阿里, bei, TSN0002, 张三01, #12, 9号]", sorted.toString());
    }
}
