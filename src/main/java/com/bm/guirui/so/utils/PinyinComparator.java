/*
 * Sorts owners by sortLetters with String order and puts every "#" after all others.
 */
package com.bm.guirui.so.utils;

import com.bm.guirui.so.model.OwnerInfo;

import java.util.Comparator;

/**
 * 按首字母（sortLetters）排业主：A 到 Z，非字母的 "#" 排在最后
 */
public class PinyinComparator implements Comparator<OwnerInfo> {

	@Override
	public int compare(OwnerInfo o1, OwnerInfo o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 || other2) {
			// Two "#" values compare equal; if only o1 is "#" it sorts after o2.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		// A null sortLetters on a non-"#" owner throws NullPointerException.
		return l1.compareTo(l2);
	}
}
