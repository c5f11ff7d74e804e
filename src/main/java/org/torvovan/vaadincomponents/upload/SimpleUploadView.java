/*
 * Upload screen contract: an advice text, a button caption, a file type filter and one listener
 * for uploads.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.ui.Component;

import de.lordarel.vaadincomponents.importer.UploadListener;

public interface SimpleUploadView extends Component {

    void setAdvice(String text);

    void setButtonCaption(String caption);
    
    void setUploadListener(UploadListener listener);

	void setFilter(String filter);

}
