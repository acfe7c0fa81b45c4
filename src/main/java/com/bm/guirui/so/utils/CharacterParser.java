/*
 * Converts Chinese text into lowercase, toneless pinyin with pinyin4j. One shared instance holds
 * the output format, so every call converts the same way.
 */
package com.bm.guirui.so.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用 pinyin4j），用于按姓名首字母排序和搜索
 */
public class CharacterParser {

	/**
	 * Created lazily by getInstance; the synchronized accessor keeps two threads from building two
	 * instances.
	 */
	private static CharacterParser instance;

	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		// The settings give lowercase letters and no tone numbers, and write ü as v, so 女 becomes
		// "nv".
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把一串文字转成拼音：每个汉字换成它的小写无声调拼音（多音字取第一个读音），
	 * 其它字符原样保留，如 "张三a" 得 "zhangsana"
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must not be null, since chs.length() would throw NullPointerException; the text is
		// walked one char at a time.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j gives null for a char that is not a Chinese character, which sends it
				// to the else branch unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// On this exception pinyins stays null, so the char is appended as it is and the
				// loop goes on.
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
