package cn.zendalin.evaluate;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
