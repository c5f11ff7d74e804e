/*
 * Stand-in for the viritin add-on's MSize (not served by Maven Central): the size of a component,
 * here its width.
 */
package org.vaadin.viritin;

import java.io.Serializable;

public class MSize implements Serializable {

	private final String width;

	private MSize(String width) {
		this.width = width;
	}

	public static MSize width(String width) {
		return new MSize(width);
	}

	public String getWidth() {
		return width;
	}
}
