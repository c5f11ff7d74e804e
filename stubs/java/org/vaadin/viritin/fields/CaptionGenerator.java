/*
 * Stand-in for the viritin add-on (not served by Maven Central): makes the caption of an option.
 */
package org.vaadin.viritin.fields;

public interface CaptionGenerator<T> {

	String getCaption(T option);
}
