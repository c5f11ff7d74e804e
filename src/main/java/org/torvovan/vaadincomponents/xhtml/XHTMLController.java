/*
 * Renders a static content file into an XHTMLView. Once setContentFilePath and setContentFile are
 * set, each refreshView reads the file from that directory as UTF-8. It replaces every "{url}"
 * placeholder with a maps URL built from the context's maps URL and portal top survey id, then
 * hands the text to the view.
 */
package org.torvovan.vaadincomponents.xhtml;

import de.lordarel.vaadincomponents.commons.URLCreator;

import java.io.IOException;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.torvovan.vaadincomponents.ContentFileAware;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class XHTMLController extends VaadinControllerImpl<XHTMLView> implements ContentFileAware {

  private static final Logger LOGGER = Logger.getLogger(XHTMLController.class);
  
  private String contentFilePath;
  private String contentFile;
  
  @Override
  public XHTMLView getView() {
    return xhtmlView;
  }



  @Override
  protected void initView() {
    xhtmlView = new XHTMLViewImpl();
  }

  @Override
  protected void refreshView(boolean fromNavigationEvent) {
    // Without a content file, the view keeps whatever it showed before.
    if (contentFile != null) {
      xhtmlView.setSizeFull();
      String content = loadContentFromFile(contentFile);
      content = content.replace("{url}", URLCreator.createMapsURL(getContext().getMapsURL(), getContext().getPortalTopSurveyId()));
      xhtmlView.setStaticContent(content);
    }
  }

  protected String loadContentFromFile(String contentFileToLoad) {
    try {
      // On a read failure, the error is logged and an empty string is returned, so the view shows
      // no content instead of failing.
      return FileUtils.readFileToString(Paths.get(contentFilePath, contentFileToLoad).toFile(), "UTF-8");
    } catch (IOException e) {
      LOGGER.error("Error reading contentFile:" + contentFilePath + ", " + contentFile, e);
    }
    return "";
  }

  protected XHTMLView xhtmlView;

  
  public void setContentFilePath(String contentFilePath) {
    this.contentFilePath = contentFilePath;
  }
  
  public void setContentFile(String contentFile) {
    this.contentFile = contentFile;
  }

}
