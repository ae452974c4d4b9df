/*
 * String constants naming custom permissions under the app's package, grouped in a nested
 * permission class so code can refer to them as Manifest.permission.NAME.
 */
package com.bellalio.shipin;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.bellalio.shipin.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.bellalio.shipin.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.bellalio.shipin.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.bellalio.shipin.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.bellalio.shipin.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.bellalio.shipin.permission.PUSH_WRITE_PROVIDER";
  }
}
