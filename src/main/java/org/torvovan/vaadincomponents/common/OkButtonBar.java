/*
 * A horizontal bar of save, discard and cancel buttons, all created in the constructor. The ids of
 * the buttons are derived from the bar's id. The with* methods attach click listeners and return
 * the bar so calls can be chained. Read-only mode disables all three buttons instead of hiding
 * them.
 */
package org.torvovan.vaadincomponents.common;

import com.vaadin.server.FontAwesome;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;

import de.lordarel.vaadincomponents.CancelButton;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.SaveButton;

import org.apache.commons.lang.StringUtils;

public class OkButtonBar extends HorizontalLayout {

  private Button commit;
  private Button discard;
  private Button cancel;

  /**
   * The buttons must exist before the setId call at the end, because setId assigns an id to each
   * of them.
   */
  private void initButtons() {
    commit = new SaveButton();
    discard = new Button(Messages.getString("Button.discard"));
    discard.addStyleName("reset-button");
    discard.setIcon(FontAwesome.RECYCLE);
    cancel = new CancelButton();
    this.addStyleName("ok-button-bar");
    setId(null);
  }

  /**
   * For example, id "form" gives "form.cancelButton", "form.commitButton" and
   * "form.discardButton".
   */
  @Override
  public void setId(String id) {

    super.setId(id);

    String prefix = "";
    if (StringUtils.isNotBlank(id)) {
      prefix = id + ".";
    }

    cancel.setId(prefix + "cancelButton");
    commit.setId(prefix + "commitButton");
    discard.setId(prefix + "discardButton");

  }

  public OkButtonBar() {
    initButtons();

    addComponent(commit);
    setComponentAlignment(commit, Alignment.TOP_RIGHT);
    addComponent(discard);
    addComponent(cancel);

    this.setHeight("25px");
  }

  public Button getCommit() {
    return commit;
  }

  public Button getCancel() {
    return cancel;
  }

  public Button getDiscard() {
    return discard;
  }

  public OkButtonBar withCommitListener(Button.ClickListener commitListener) {
    commit.addClickListener(commitListener);
    return this;
  }

  public OkButtonBar withCancelListener(Button.ClickListener cancelListener) {
    cancel.addClickListener(cancelListener);
    return this;
  }

  public OkButtonBar withDiscartListener(Button.ClickListener discardListener) {
    discard.addClickListener(discardListener);
    return this;
  }

  /**
   * Only the buttons' enabled flags change; the bar's own read-only state is not passed to the
   * superclass.
   */
  @Override
  public void setReadOnly(boolean readOnly) {
    cancel.setEnabled(!readOnly);
    commit.setEnabled(!readOnly);
    discard.setEnabled(!readOnly);
  }
}
