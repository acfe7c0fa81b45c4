/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.bm.guirui.so;

public final class Manifest {
  public static final class permission {
    /**
     * 自定义权限
     */
    public static final String JPUSH_MESSAGE="com.bm.guirui.so.permission.JPUSH_MESSAGE";
  }
}
