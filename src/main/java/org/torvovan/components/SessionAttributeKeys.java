/*
 * Keys for session attributes holding a sample or occurrence UUID.
 */
package org.torvovan.components;

public enum SessionAttributeKeys {
	SAMPLE_UUID, OCCURRENCE_UUID
}
