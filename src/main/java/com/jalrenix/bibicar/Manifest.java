/*
 * Holds the name of the app's push-message permission as a string constant.
 */
package com.jalrenix.bibicar;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.jalrenix.bibicar.permission.JPUSH_MESSAGE";
  }
}
