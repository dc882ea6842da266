package com.callerix.android.shopping;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beyondviolet.worker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "workerGms";
  public static final String FLAVOR_services = "gms";
  public static final String FLAVOR_target = "worker";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "0.0.7";
  public static final String SERVICE_USED = "g";
  public static final String COALITION = "";
}
