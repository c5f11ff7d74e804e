/*
 * Callback that receives the exception when a form commit fails.
 */
package org.torvovan.vaadincomponents.common;

public interface FormErrorHandler {

  void handeFromError(Exception exception);

}
