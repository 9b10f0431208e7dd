package com.cysanix.trringfree;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
