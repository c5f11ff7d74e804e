/*
 * Declares a class with no fields, constructors or methods.
 */
package org.torvovan.components;

public class CustomConfirmDialog {
}
