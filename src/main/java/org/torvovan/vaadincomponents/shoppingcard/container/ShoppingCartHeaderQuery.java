/*
 * Serves one lazy-container query for cart headers by turning the container's filters into facade
 * arguments. Both size and loadBeans derive the same owner, status and name values, so the
 * reported count and the loaded pages describe the same result set. Missing filters become null
 * for owner and status and an empty string for the name.
 */
package org.torvovan.vaadincomponents.shoppingcard.container;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.data.util.filter.SimpleStringFilter;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.vaadincomponents.container.TypedQuery;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ShoppingCartHeaderQuery extends TypedQuery<ShoppingCartHeader> {

  public ShoppingCartHeaderQuery(QueryDefinition queryDefinition, FloradbFacade facade,
      FloraDbContext context) {
    super(ShoppingCartHeader.class, queryDefinition, facade, context);
  }

  public int size() {
    Person person = createOwnerFilter();
    String nameFilter = createNameFilter();
    ShoppingCart.Status status = createStatusFilter();

    return facade.countShoppingCarts(person, status, nameFilter);
  }

  @Override
  protected String createSortProperty() {
    String sortProperty = null;
    // Only the first sort id is used; further ids and the ascending flags are not read here, and
    // with no sort ids the result is null.
    if (ArrayUtils.isNotEmpty(queryDefinition.getSortPropertyIds())) {

      sortProperty = queryDefinition.getSortPropertyIds()[0].toString();
    }
    return sortProperty;
  }

  private String createNameFilter() {
    Container.Filter titleFilter = getFilterForProperty("name");
    if(titleFilter != null)
    {
      // The name filter must be a SimpleStringFilter, otherwise the cast throws
      // ClassCastException.
      return ((SimpleStringFilter) titleFilter).getFilterString();
    }
    return "";
  }

  private Container.Filter getFilterForProperty(String property) {
    // Returns the first filter that applies to the property; later ones for the same property are
    // ignored.
    for (Container.Filter filter : queryDefinition.getFilters()) {
      if (filter.appliesToProperty(property)) {
        return filter;
      }
    }
    return null;
  }

  private ShoppingCart.Status createStatusFilter() {
    Container.Filter statusFilter = getFilterForProperty("status");
    if(statusFilter != null) {
      return (ShoppingCart.Status) ((Compare.Equal) statusFilter).getValue();
    }
    return null;
  }


  private Person createOwnerFilter() {

    // Casting a null reference is allowed, so the cast before the null check does not fail when no
    // owner filter exists.
    Compare.Equal ownerFilter = (Compare.Equal) getFilterForProperty("owner");

    if (ownerFilter != null) {
      return ((Person) ownerFilter.getValue());
    }
    return null;
  }

  @Override
  public List<ShoppingCartHeader> loadBeans(int offset, int limit) {
    Person person = createOwnerFilter();
    String query = createNameFilter();


    ShoppingCart.Status status = createStatusFilter();

    // Offset and limit come straight from the container, e.g. offset 50 and limit 50 ask for the
    // second batch.
    return facade.findShoppingCartHeaders(person, status, query,
        new OffsetRequestImpl(offset, limit));
  }
}
