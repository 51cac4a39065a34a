package com.pribevel.wechatrestore.ui;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.sz.wx.hfltjl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shenzong02";
  public static final int VERSION_CODE = 3016;
  public static final String VERSION_NAME = "3.16";
}
