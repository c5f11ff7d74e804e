/*
 * Upload field whose details text shows only the last uploaded file's name.
 */
package org.torvovan.components;

import org.vaadin.easyuploads.UploadField;

public class LordaRelUploadField extends UploadField
{
	protected String getDisplayDetails()
	{
		return getLastFileName();
	}
}
