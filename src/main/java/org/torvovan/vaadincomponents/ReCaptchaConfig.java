/*
 * Holds a private key and a public key in static fields, so one pair is shared process-wide. Both
 * read null until set.
 */
package org.torvovan.vaadincomponents;

public class ReCaptchaConfig {

  private static String privKey;
  private static String pubKey;

  public static String getPrivKey() {
    return privKey;
  }

  public static void setPrivKey(String privKey) {
    ReCaptchaConfig.privKey = privKey;
  }

  public static String getPubKey() {
    return pubKey;
  }

  public static void setPubKey(String pubKey) {
    ReCaptchaConfig.pubKey = pubKey;
  }
}
