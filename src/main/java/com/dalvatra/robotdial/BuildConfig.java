package com.dalvatra.robotdial;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
