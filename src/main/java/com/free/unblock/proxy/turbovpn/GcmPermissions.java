/*
 * Keeps the app-scoped C2D_MESSAGE permission name as one constant string.
 */
package com.free.unblock.proxy.turbovpn;

public final class GcmPermissions {
  public static final String PERMISSION = "com.free.unblock.proxy.turbovpn.permission.C2D_MESSAGE";
}
