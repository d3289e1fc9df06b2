/*
 * Exposes one custom permission name, bound to this application's package, as a constant.
 */
package com.bb.aio5.inhouse.dev;

public final class Manifest {
  public static final class permission {
    public static final String r1="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.bb.aio5.bu.r1";
  }
}
