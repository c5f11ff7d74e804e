/*
 * Groups import columns by what they describe; Column assigns OTHER by default.
 */
package org.torvovan.vaadincomponents.floraimport;

public enum AssignmentCategory {
    
    TAXA, DATE, PLACE, OTHER;
}
