/*
 * Controller that starts on an empty sample. As its own SampleListener, it starts a fresh one
 * after each save or cancel, notifying the user first.
 */
package org.torvovan.vaadincomponents.sample.controller;

import de.lordarel.vaadincomponents.Messages;

public class NewSampleController extends SampleController implements SampleListener
{
	@Override
	protected void initView()
	{
		super.initView();
		newSample();
		addSampleListener(this);
	}

	@Override
	public void afterSave()
	{
		notify(Messages.getString("Notification.sampleSaved"), null);
		newSample();
	}
	
	@Override
	public void onCancel()
	{
		notify(Messages.getString("Notification.sampleCancelled"), null);
		newSample();
		refreshCallbacks();
	}

}
