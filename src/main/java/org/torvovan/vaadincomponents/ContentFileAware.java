/*
 * Single-method interface through which implementers receive a contentFile string.
 */
package org.torvovan.vaadincomponents;

public interface ContentFileAware {

  public void setContentFile(String contentFile);

}
