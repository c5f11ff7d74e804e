/*
 * Supplies custom filtering for a filter table of shopping carts. The owner column is filtered by
 * exact equality with the person chosen in a person combo box. The clearing-status column gets a
 * combo box offering open and closed, with open preselected. Every other property gets null from
 * both generateFilter methods and from getCustomFilterComponent.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Field;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.types.DataOwnerShoppingCart;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.PersonComboBox;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.tepi.filtertable.FilterGenerator;
import org.vaadin.viritin.ListContainer;
import org.torvovan.vaadincomponents.request.container.FilterClearingStatus;

/**
 * FilterGenerator to filter shopping cart table for personal cart and clearings
 *
 *
 */
public class ShoppingCartFilterGenerator implements FilterGenerator {

  /**
   * Passed to each new PersonComboBox so it can load the persons to choose from.
   */
  private final FloraDbContext floraDbContext;

  public ShoppingCartFilterGenerator(FloraDbContext floraDbContext) {
    this.floraDbContext = floraDbContext;
  }

  @Override
  public Container.Filter generateFilter(Object propertyId, Object value) {
    // The property id is compared by its string form; only "owner" gets an equality filter on the
    // given value.
    if (StringUtils.equals("owner", propertyId.toString())) {
      return new Compare.Equal(propertyId, value);
    }

    return null;
  }

  @Override
  public Container.Filter generateFilter(Object propertyId, Field<?> originatingField) {
    // Same rule as above, but the value is read from the filter field itself.
    if (StringUtils.equals("owner", propertyId.toString())) {
      return new Compare.Equal(propertyId, originatingField.getValue());
    }
    return null;
  }

  @Override
  public AbstractField<?> getCustomFilterComponent(Object propertyId) {
    // The combo shows each FilterClearingStatus by its "identifier" property and offers two
    // entries, open and closed. Null selection is disabled and open is preselected, so a value is
    // always chosen. Captions use the JVM default locale, not the UI's.
    if ("clearingStatus".equals(propertyId)) {
      ComboBox comboBox = new ComboBox();
      comboBox.setItemCaptionPropertyId("identifier");
      comboBox.setNullSelectionAllowed(false);
      ListContainer<DataOwnerShoppingCart.ClearingStatus> container =
          new ListContainer<>(DataOwnerShoppingCart.ClearingStatus.class);

      FilterClearingStatus open = new FilterClearingStatus(
          DataOwnerShoppingCart.ClearingStatus.OPEN, Messages.getString("Request.open", Locale.getDefault()));
      container.addItem(open);
      container
          .addItem(new FilterClearingStatus(DataOwnerShoppingCart.ClearingStatus.CLOSED,
              Messages.getString("Request.closed", Locale.getDefault())));

      comboBox.setContainerDataSource(container);
      comboBox.setValue(open);
      return comboBox;
    } else if ("owner".equals(propertyId)) {
      PersonComboBox personComboBox = new PersonComboBox();
      personComboBox.setContext(floraDbContext);
      // Fixed height so the combo box fits the filter row.
      personComboBox.setHeight("23px");

      return personComboBox;
    }

    return null;
  }

  /**
   * A failed filter build yields no filter for that column.
   */
  @Override
  public Container.Filter filterGeneratorFailed(Exception reason, Object propertyId, Object value) {
    return null;
  }

  /**
   * Removing a filter needs no extra handling here.
   */
  @Override
  public void filterRemoved(Object propertyId) {
    // do nothing
  }

  /**
   * Adding a filter needs no extra handling here.
   */
  @Override
  public void filterAdded(Object propertyId, Class<? extends Container.Filter> filterType, Object value) {
    // do nothing
  }

}
