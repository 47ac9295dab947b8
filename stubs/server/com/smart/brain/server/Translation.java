/*
 * Plain stand-in for the online translation service the app calls (translate.RequestUtils), which
 * can't be reached here; served by the local web service (see LocalServer). It can't translate:
 * it writes Chinese text in pinyin (a syllable a character, capitalised), which reads in Latin
 * letters, and keeps every other character.
 */
package com.smart.brain.server;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Translation {

    /** q: the text, from: zh, to: en */
    public static String translate(Params p) throws BadHanyuPinyinOutputFormatCombination {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        StringBuilder sb = new StringBuilder();
        boolean lastPinyin = false;
        for (char c : p.str("q").toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin != null && pinyin.length > 0) {
                if (sb.length() > 0 && lastPinyin) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(pinyin[0].charAt(0))).append(pinyin[0].substring(1));
                lastPinyin = true;
            } else {
                sb.append(c == '：' ? ':' : c == '，' ? ',' : c);
                lastPinyin = false;
            }
        }
        return sb.toString();
    }
}
