package com.free.unblock.proxy.turbovpn;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.free.unblock.proxy.turbovpn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1062;
  public static final String VERSION_NAME = "1.0.1";
}
