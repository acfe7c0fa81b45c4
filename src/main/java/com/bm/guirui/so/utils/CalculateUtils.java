/*
 * Exact multiply and divide for doubles, done in BigDecimal built from each double's shortest
 * decimal text, so the binary rounding error of plain double arithmetic is avoided.
 */
package com.bm.guirui.so.utils;

import java.math.BigDecimal;

/**
 * 精确的小数运算（避免 double 直接相乘除的误差）
 */
public class CalculateUtils {

	/**
	 * v1 * v2
	 */
	public static double mul(double v1, double v2) {
		// mul(0.1, 3) gives 0.3 here, where 0.1 * 3 in double gives 0.30000000000000004.
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	/**
	 * v1 / v2，保留 scale 位小数，四舍五入
	 */
	public static double div(double v1, double v2, int scale) {
		// A v2 of zero throws ArithmeticException.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
}
