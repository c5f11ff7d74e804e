/*
 * Shows an agreement text read from an HTML file and records when the user accepts it. The view's
 * label is refilled on each refresh from the file at contentFilePath joined with contentFile. The
 * agree listener is attached in initView to whichever view is set at that moment. Clicking agree
 * stores a tag for the user, marks the context as agreed, navigates home and then refreshes the
 * callbacks. Both setters should be called before a refresh, or no text appears.
 */
package org.torvovan.vaadincomponents.agreement;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Button;

import de.unigreifswald.botanik.floradb.user.tag.TagRepository;
import de.unigreifswald.botanik.floradb.user.tag.UserTag;
import de.lordarel.vaadincomponents.navigation.NavigationEvent;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.ContentFileAware;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class AgreementController extends VaadinControllerImpl<AgreementView> implements ContentFileAware {

  private AgreementView view = new AgreementView();
  private static Logger LOGGER = Logger.getLogger(AgreementController.class);

  private String contentFilePath;

  private String contentFile;

  @Autowired
  private TagRepository userTagController;

  @Override
  public AgreementView getView() {
    return view;
  }

  @Override
  protected void initView() {

    view.getAgreeButton().addClickListener(new Button.ClickListener() {

      @Override
      public void buttonClick(Button.ClickEvent event) {
        // The tag records acceptance on the user; the context flag is set next so the navigation
        // that follows already sees the terms as agreed.
        userTagController.setTag(getContext().getUserInfo(), UserTag.TOU_BB_ACCEPTED);
        getContext().setTermsOfUseAgreed(true);
        getRefreshCallback().navigate(AgreementController.this, NavigationEvent.HOME);
        refreshCallbacks();
      }
    });

  }

  @Override
  protected void refreshView(boolean fromNavigationEvent) {

    // Without a content file name the label is left as it was.
    if (contentFile != null) {
      try {
        view.setSizeFull();
        view.getLabel().setSizeFull();
        view.getLabel().setContentMode(ContentMode.HTML);
        // For example, "/srv/texts" and "tou.html" resolve to "/srv/texts/tou.html". The bytes are
        // decoded as UTF-8 and shown as HTML.
        String content = new String(Files.readAllBytes(Paths.get(contentFilePath, contentFile)), Charset.forName("UTF-8"));
        view.getLabel().setValue(content);
      } catch (Exception e) {
        // Any failure, such as a missing file or an unset path, is only logged with both path
        // parts, and the label keeps its earlier value.
        LOGGER.error("Error reading contentFile:" + contentFilePath + ", " + contentFile, e);
      }
    }

  }

  public void setContentFilePath(String contentFilePath) {
    this.contentFilePath = contentFilePath;

  }

  /**
   * Replaces the view that getView returns; listeners wired earlier stay on the old view.
   */
  public void setHomeView(AgreementView homeView) {
    this.view = homeView;
  }

  @Override
  public void setContentFile(String contentFile) {
    this.contentFile = contentFile;
  }

}
