package org.torvovan.components.areaselector.view;

import com.vaadin.ui.TextField;

@SuppressWarnings("serial")
public class MycSValidatedTextField extends TextField {

  /** Konstruktor */
  public MycSValidatedTextField() {
    // Passes an empty caption, so the field shows no label text.
    super("");
  }

  /**
   * Konstruktor mit Namen
   * 
   * @param name Name des Textfelder
   */
  public MycSValidatedTextField(String name) {
    super(name);
  }

  public void setRegExp(String mtbRegExp) {
    // Der reguläre Ausdruck wird nicht ausgewertet.
  }

}
