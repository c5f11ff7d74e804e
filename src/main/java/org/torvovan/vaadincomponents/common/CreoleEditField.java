/*
 * Edits Creole wiki markup in a text area, with a live rendered preview beside it. The inner
 * TextArea holds the real value. Reading the value, buffering, read-only state, data source
 * binding, commit and the listeners are all passed on to it. Every text change event re-renders
 * the preview, and setInternalValue pushes a new value into the superclass, the editor and the
 * preview. The ids of the two children are derived from the field's own id.
 */
package org.torvovan.vaadincomponents.common;

import com.vaadin.data.Buffered;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.event.FieldEvents;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomField;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextArea;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.vaadin.addon.extendedlabel.ExtendedContentMode;
import org.vaadin.addon.extendedlabel.ExtendedLabel;

public class CreoleEditField extends CustomField<String> implements FieldEvents.TextChangeNotifier {
  private static final Logger LOGGER = Logger.getLogger(CreoleEditField.class);

  private ExtendedLabel preview;

  private TextArea edit;

  /**
   * These defaults apply to the one-argument constructor: 20 rows, and 500 pixels wide for both
   * the editor and the preview.
   */
  private int numberOfRows = 20;
  private int width = 500;

  public CreoleEditField(String caption) {
    setCaption(caption);
    edit = new TextArea();
    preview = new ExtendedLabel("", ExtendedContentMode.CREOLE);
    // This gives the children the plain ids "previewArea" and "editTextArea". It must run after
    // both children exist, because setId uses them.
    setId(null);
  }

  public CreoleEditField(String caption, int numberOfRows, int width) {
    setCaption(caption);
    this.numberOfRows = numberOfRows;
    this.width = width;
    edit = new TextArea();
    preview = new ExtendedLabel("", ExtendedContentMode.CREOLE);
    setId(null);
  }

  /**
   * With id "bio" the children become "bio.previewArea" and "bio.editTextArea". A blank id adds no
   * prefix.
   */
  @Override
  public void setId(String id) {
    super.setId(id);
    String prefix = "";
    if (StringUtils.isNotBlank(id)) {
      prefix = id + ".";
    }
    preview.setId(prefix + "previewArea");
    edit.setId(prefix + "editTextArea");
  }

  @Override
  protected Component initContent() {
    Panel previewPanel = new Panel(preview);
    preview.setCaption("Vorschau");
    previewPanel.setStyleName("light");

    // The intersection cast makes the lambda Serializable, because Vaadin serializes components
    // along with the session.
    edit.addTextChangeListener((FieldEvents.TextChangeListener & Serializable) textChangeEvent -> {
      preview.setValue(textChangeEvent.getText());
    });
    edit.setImmediate(true);
    preview.setImmediate(true);
    edit.setValue(getValue());
    // Seeds the preview with the current text, so rendered content shows before the first
    // keystroke.
    preview.setValue(edit.getValue());
    edit.setRows(numberOfRows);

    previewPanel.setWidth(width + "px");

    edit.setWidth(width + "px");
    // A null value shows as an empty editor instead of Vaadin's default text "null".
    edit.setNullRepresentation("");

    previewPanel.setHeight("100%");
    HorizontalLayout layout = new HorizontalLayout(edit, previewPanel);

    layout.setExpandRatio(previewPanel, 1);
    layout.setExpandRatio(edit, 1);

    layout.setSpacing(true);
    return layout;
  }

  /**
   * Reads from the text area, not the CustomField's internal value, so it returns what the editor
   * or its bound source currently holds.
   */
  @Override
  public String getValue() {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("getValue() " + edit.getValue());
    }
    return edit.getValue();
  }

  @Override
  public void discard() throws Buffered.SourceException {
    edit.discard();
  }

  @Override
  public void setBuffered(boolean buffered) {
    edit.setBuffered(buffered);
  }

  /**
   * In read-only mode the editor is hidden, so only the rendered preview remains.
   */
  @Override
  public void setReadOnly(boolean readOnly) {
    edit.setReadOnly(readOnly);
    edit.setVisible(!readOnly);
  }

  @Override
  public boolean isReadOnly() {
    return edit.isReadOnly();
  }

  /**
   * Keeps the superclass value, the editor and the preview in step when the value is set from
   * code.
   */
  @Override
  protected void setInternalValue(String newValue) {
    super.setInternalValue(newValue);
    edit.setValue(newValue);
    preview.setValue(newValue);
  }

  @Override
  public Class<? extends String> getType() {
    return String.class;
  }

  /**
   * Binds the inner text area, so commit and discard act on this source.
   */
  @Override
  public void setPropertyDataSource(Property newDataSource) {
    edit.setPropertyDataSource(newDataSource);
  }

  @Override
  public Property getPropertyDataSource() {
    return edit.getPropertyDataSource();
  }

  @Override
  public void commit() throws Buffered.SourceException, Validator.InvalidValueException {
    edit.commit();
  }

  @Override
  public void addListener(Component.Listener listener) {
    edit.addListener(listener);
  }

  /**
   * Turning immediate on sends client changes to the server without waiting for another request,
   * so the added listener fires promptly.
   */
  @Override
  public void addValueChangeListener(Property.ValueChangeListener listener) {
    edit.addValueChangeListener(listener);
    edit.setImmediate(true);
  }

  @Override
  public boolean isImmediate() {
    return edit.isImmediate();
  }

  @Override
  public void removeListener(Component.Listener listener) {
    edit.removeListener(listener);
  }

  @Override
  public void addTextChangeListener(FieldEvents.TextChangeListener listener) {
    edit.addTextChangeListener(listener);
  }

  @Override
  public void addListener(FieldEvents.TextChangeListener listener) {
    edit.addListener(listener);
  }

  @Override
  public void removeTextChangeListener(FieldEvents.TextChangeListener listener) {
    edit.removeTextChangeListener(listener);
  }

  @Override
  public void removeListener(FieldEvents.TextChangeListener listener) {
    edit.removeListener(listener);
  }
}
