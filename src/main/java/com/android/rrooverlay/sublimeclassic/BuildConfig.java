package com.android.rrooverlay.sublimeclassic;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
