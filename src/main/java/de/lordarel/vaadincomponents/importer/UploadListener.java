package de.lordarel.vaadincomponents.importer;

import java.io.File;

/**
 * Told of each file a user uploaded.
 */
public interface UploadListener {

	void onFileUploaded(File file, String fileName);
}
