/*
 * Maps bean validation constraint violations onto Vaadin components of a view and shows each one
 * as a component error. It also builds combined error texts. Subclasses decide which component a
 * violation belongs to and how its message reads. The base class loops over the violations, and it
 * clears errors again by walking the component tree.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.server.UserError;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;

import de.unigreifswald.botanik.floradb.error.FloradbValidationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.validation.ConstraintViolation;

import org.apache.commons.lang.StringUtils;

public abstract class ErrorIndicator<V extends Component> {

  public void addErrors(V view, FloradbValidationException validationException) {
    Set<ConstraintViolation<? extends Object>> constraintViolations = validationException.getConstraintViolations();
    for (ConstraintViolation<? extends Object> violation : constraintViolations) {

      AbstractComponent component = getErrorComponent(view, violation);
      // Violations with no matching component are skipped. If two violations hit the same
      // component, the later one overwrites the earlier error.
      if (component != null) {
        // Component error messages are always built with an empty title list.
        component.setComponentError(new UserError(createErrorMessage(violation, new ArrayList<>())));
      }
    }
  }

  /**
   * Implement this to mark the component which corresponds to the ConstraintViolation
   */
  protected abstract AbstractComponent getErrorComponent(V view, ConstraintViolation<? extends Object> violation);

  /**
   * Implement this to create the error message from the ConstraintViolation
   */
  protected abstract String createErrorMessage(ConstraintViolation<? extends Object> violation,
          List<String> occurrenceTitles);

  public String createErrorDescription(Set<ConstraintViolation<? extends Object>> constraintViolations, List<String> titles) {
    // The TreeSet drops duplicate messages and sorts them alphabetically before they are joined
    // with <br/>.
    Set<String> errorMessages = new TreeSet<>();
    for (ConstraintViolation<? extends Object> violation : constraintViolations) {
      errorMessages.add(createErrorMessage(violation, titles));
    }
    return StringUtils.join(errorMessages, "<br/>");
  }

  /**
   * Works depth-first: children are cleared before the component itself, and leaves that are not
   * containers only get their own error reset.
   */
  public void removeAllErrorMessages(Component component) {

    if (component instanceof HasComponents) {
      HasComponents container = (HasComponents) component;
      Iterator<Component> componentIterator = container.iterator();

      while (componentIterator.hasNext()) {
        Component subComponent = componentIterator.next();
        removeAllErrorMessages(subComponent);
      }
    }

    if (component instanceof AbstractComponent) {
      AbstractComponent abstractComponent = (AbstractComponent) component;
      abstractComponent.setComponentError(null);
    }
  }
}
