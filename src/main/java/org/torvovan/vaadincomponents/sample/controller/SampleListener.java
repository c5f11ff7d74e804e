/*
 * Callbacks run after a sample is saved or its editing is cancelled.
 */
package org.torvovan.vaadincomponents.sample.controller;

public interface SampleListener
{
	public void afterSave();

	public void onCancel();
}
