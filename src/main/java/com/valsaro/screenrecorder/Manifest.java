/*
 * Exposes the app's custom C2D_MESSAGE permission string as a constant in a nested class.
 */
package com.valsaro.screenrecorder;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.valsaro.screenrecorder.permission.C2D_MESSAGE";
  }
}
