/*
 * Stand-in for the lazy query container add-on (not served by Maven Central).
 */
package org.vaadin.addons.lazyquerycontainer;

import java.io.Serializable;

public interface QueryFactory extends Serializable {

	Query constructQuery(QueryDefinition queryDefinition);
}
