/*
 * Stand-in for the floradb backend's export job (not available): writes the files of a shopping
 * cart - one per shopping-cart export - to <export dir>/<cart uuid>/<name><suffix>, from the
 * cart's plots whose data owners accepted their clearing.
 */
package de.unigreifswald.botanik.floradb.export;

import de.unigreifswald.botanik.floradb.facade.FloradbFacadeImpl;
import de.unigreifswald.botanik.floradb.types.Sample;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

public class ExportCreator {

	private final FloradbFacadeImpl floradbFacade;
	private final List<Export<?>> exports;
	private final String exportDir;
	private final String fileName;

	public ExportCreator(FloradbFacadeImpl floradbFacade, List<Export<?>> exports, String exportDir, String fileName) {
		this.floradbFacade = floradbFacade;
		this.exports = exports;
		this.exportDir = exportDir;
		this.fileName = fileName;
	}

	public void exportFiles(ShoppingCartHeader shoppingCart) {
		List<Sample> samples = floradbFacade.findReleasedSamples(shoppingCart.getUuid());
		File dir = new File(exportDir, shoppingCart.getUuid().toString());
		dir.mkdirs();
		for (Export<?> export : exports) {
			if (export.isShoppingCartExport()) {
				try (OutputStream out = new FileOutputStream(new File(dir, fileName + export.getFileNameSuffix()))) {
					export.exportSamples(samples, out);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
	}
}
