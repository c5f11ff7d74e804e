/*
 * Stand-in for the viritin add-on's ElementCollectionField (not served by Maven Central): the
 * elements of the collection as rows of editor fields; shown as ElementCollectionTable shows them.
 */
package org.vaadin.viritin.fields;

public class ElementCollectionField<ET> extends ElementCollectionTable<ET> {

	public ElementCollectionField(Class<ET> elementType, Class<?> editorType) {
		super(elementType, editorType);
	}
}
