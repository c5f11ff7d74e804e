/*
 * Stand-in for the floradb backend's exports (not available): one kind of export file of plots;
 * those of shopping carts are written by the ExportCreator as <name><file name suffix>.
 */
package de.unigreifswald.botanik.floradb.export;

import de.unigreifswald.botanik.floradb.types.Sample;

import java.io.OutputStream;
import java.util.List;

public interface Export<T> {

	boolean isShoppingCartExport();

	String getFileNameSuffix();

	/**
	 * Writes the file of these plots.
	 */
	void exportSamples(List<Sample> samples, OutputStream out);
}
