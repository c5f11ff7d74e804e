/*
 * Stand-in for the filtering table add-on's FilterGenerator (not served by Maven Central): lets
 * the table's user supply filter fields and filters for some columns; null means the default.
 */
package org.tepi.filtertable;

import com.vaadin.data.Container;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Field;

import java.io.Serializable;

public interface FilterGenerator extends Serializable {

	Container.Filter generateFilter(Object propertyId, Object value);

	Container.Filter generateFilter(Object propertyId, Field<?> originatingField);

	AbstractField<?> getCustomFilterComponent(Object propertyId);

	void filterRemoved(Object propertyId);

	void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value);

	Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value);
}
