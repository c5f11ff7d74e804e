/*
 * Stand-in for the viritin add-on's CaptionGenerator (not served by Maven Central): the text
 * shown for a value.
 */
package org.vaadin.viritin.fields;

import java.io.Serializable;

public interface CaptionGenerator<T> extends Serializable {

	String getCaption(T option);
}
