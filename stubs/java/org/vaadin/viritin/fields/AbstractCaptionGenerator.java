/*
 * Stand-in for the viritin add-on's AbstractCaptionGenerator (not served by Maven Central): a
 * caption generator for values that are there; no value has an empty caption.
 */
package org.vaadin.viritin.fields;

public abstract class AbstractCaptionGenerator<T> implements CaptionGenerator<T> {

	@Override
	public String getCaption(T option) {
		return option == null ? "" : generateCaption(option);
	}

	public abstract String generateCaption(T option);
}
