package com.bm.guirui.so;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
