/*
 * Static helpers that turn maps, enum constants and lists of domain objects into Vaadin
 * IndexedContainers for selection components. Every builder goes through createContainerFromMap,
 * so each item id is a map key and its single caption property holds the displayed text. Some
 * builders then install a fixed ItemSorter and call sort, which gives an order independent of map
 * iteration. The others keep their map's iteration order. Captions come from fixed German text,
 * Messages lookups, domain getters or the srefsystems resource bundle.
 */
package org.torvovan.vaadincomponents;

import com.vaadin.data.Container;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.data.util.ItemSorter;

import de.unigreifswald.botanik.floradb.types.Occurrence;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.Position;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.SurveyHeader;
import de.unigreifswald.botanik.floradb.types.SurveyPublication;
import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.torvovan.vaguedate.VagueDate;

public class ContainerUtils {

  public static final String CAPTION_PROPERTY_NAME = "caption";

  ResourceBundle srefBundle;

  /**
   * Adds one item per map key in key-set iteration order, and the map value becomes its caption.
   * Map keys are unique, so addItem never meets an existing id here.
   */
  public static IndexedContainer createContainerFromMap(Map<?, String> map) {
    IndexedContainer container = new IndexedContainer();
    container.addContainerProperty(CAPTION_PROPERTY_NAME, String.class, "");
    Iterator<?> iter = map.keySet().iterator();
    while (iter.hasNext()) {
      Object itemId = iter.next();
      container.addItem(itemId);
      container.getItem(itemId).getItemProperty(CAPTION_PROPERTY_NAME).setValue(map.get(itemId));
    }
    return container;
  }

  /**
   * Persons are captioned and sorted by identifier using case-sensitive String.compareTo, so "B"
   * sorts before "a".
   */
  public static Container createPersonContainer(List<Person> persons) {
    Map<Person, String> personMap = new HashMap<>();
    // Persons that are equal under equals and hashCode collapse into one map entry, so duplicates
    // yield a single item.
    for (Person person : persons) {
      personMap.put(person, person.getIdentifier());
    }
    IndexedContainer container = createContainerFromMap(personMap);
    container.setItemSorter(new ItemSorter() {

      // Ignoring the requested properties is what makes sort(null, null) work. The order comes
      // only from compare.
      @Override
      public void setSortProperties(Container.Sortable container, Object[] propertyId, boolean[] ascending) {
        // sort always the same
      }

      @Override
      public int compare(Object itemId1, Object itemId2) {
        return ((Person) itemId1).getIdentifier().compareTo(((Person) itemId2).getIdentifier());
      }
    });
    container.sort(null, null);
    return container;
  }

  /**
   * Reads every key of the form sref.<id>.name from the srefsystems bundle. Item <id> gets the
   * name plus ", Bsp.: " plus the sref.<id>.example value as its caption.
   */
  public static Container createSrefContainer() {
    Map<String, String> srefMap = new HashMap<>();
    // Any exception, such as a missing bundle or a name key without its example key, is caught.
    // The entries gathered before it are still returned, and an empty map yields an empty
    // container.
    try {
      ResourceBundle bundle = ResourceBundle.getBundle("srefsystems"); //$NON-NLS-1$
      for (String key : bundle.keySet()) {
        if (key.startsWith("sref.") && key.endsWith(".name")) { //$NON-NLS-1$ //$NON-NLS-2$
          // String.replace removes every occurrence, so sref.utm.name becomes utm.
          String srefId = key.replace("sref.", "").replace(".name", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
          String name = bundle.getString(key);
          String example = bundle.getString("sref." + srefId + ".example"); //$NON-NLS-1$ //$NON-NLS-2$
          srefMap.put(srefId, name + ", Bsp.: " + example);
        }
      }
    } catch (Exception ex) {
    }

    return createContainerFromMap(srefMap);
  }

  public static void main(String[] args) {
    createSrefContainer();
  }

  /**
   * EnumMap iterates in declaration order, and no sorter is set, so that order becomes the item
   * order.
   */
  public static Container createAvailabilityContainer() {
    Map<SurveyHeader.Availability, String> map = new EnumMap<>(SurveyHeader.Availability.class);
    map.put(SurveyHeader.Availability.FREE, Messages.getString("Survey.Availability.FREE"));
    map.put(SurveyHeader.Availability.RESTRICTED, Messages.getString("Survey.Availability.RESTRICTED"));
    map.put(SurveyHeader.Availability.EMBARGO, Messages.getString("Survey.Availability.EMBARGO"));
    return createContainerFromMap(map);
  }

  /**
   * Follows the same pattern with fixed German captions, and the item order follows the
   * VagueDate.Type declaration order.
   */
  public static Container createDateTypeContainer() {
    Map<VagueDate.Type, String> map = new EnumMap<>(VagueDate.Type.class);
    map.put(VagueDate.Type.DAY, "Tag");
    map.put(VagueDate.Type.MONTH_IN_YEAR, "Monat");
    map.put(VagueDate.Type.YEAR, "Jahr");
    map.put(VagueDate.Type.TO_YEAR, "Bis zum Jahr");
    return createContainerFromMap(map);
  }

  public static Container createAmountContainer() {
    Map<Occurrence.Amount, String> map = new EnumMap<>(Occurrence.Amount.class);
    map.put(Occurrence.Amount.ONE, "Eins");
    map.put(Occurrence.Amount.FEW, "Wenige");
    map.put(Occurrence.Amount.SOME, "Einige");
    map.put(Occurrence.Amount.A_LOT, "Viele");
    IndexedContainer amountContainer = createContainerFromMap(map);
    // The sorter forces the order ONE, FEW, SOME, A_LOT, whatever order the enum declares them in.
    amountContainer.setItemSorter(new ItemSorter() {

      @Override
      public void setSortProperties(Container.Sortable container, Object[] propertyId, boolean[] ascending) {
        // sort always the same
      }

      @Override
      public int compare(Object itemId1, Object itemId2) {
        Occurrence.Amount amount1 = (Occurrence.Amount) itemId1;
        Occurrence.Amount amount2 = (Occurrence.Amount) itemId2;
        int order1 = getOrder(amount1);
        int order2 = getOrder(amount2);
        // The ranks run from 1 to 4, so the subtraction cannot overflow. ONE against A_LOT gives 1
        // - 4 = -3, which places ONE first.
        return order1 - order2;
      }

      private int getOrder(Occurrence.Amount amount) {
        switch (amount) {
          case ONE:
            return 1;
          case FEW:
            return 2;
          case SOME:
            return 3;
          case A_LOT:
            return 4;
          default:
        }
        // Unlisted constants would rank 0 and sort before ONE, but only the four ranked constants
        // are put into this map.
        return 0;
      }
    });
    amountContainer.sort(null, null);
    return amountContainer;
  }

  /**
   * Backed by a HashMap, so the two items follow hash iteration order rather than enum order.
   */
  public static Container createRecordStatusContainer() {
    Map<Occurrence.RecordStatus, String> map = new HashMap<>();
    map.put(Occurrence.RecordStatus.COMPLETE, "Komplett");
    map.put(Occurrence.RecordStatus.IN_PROGRESS, "In bearbeitung");
    return createContainerFromMap(map);
  }

  /**
   * Three Occurrence.Status constants in EnumMap order. Other constants of that enum get no item.
   */
  public static Container statusContainer() {
    Map<Occurrence.Status, String> map = new EnumMap<>(Occurrence.Status.class);
    map.put(Occurrence.Status.WILD, "Normalstatus (Wildvorkommen)");
    map.put(Occurrence.Status.RESETTELD, "nachweisliche Ansalbung / Wiederansiedlung");
    map.put(Occurrence.Status.PLANTED, "kultiviert, gepflanzt ");
    return ContainerUtils.createContainerFromMap(map);
  }

  /**
   * Survey headers are captioned and sorted ascending by title with case-sensitive
   * String.compareTo.
   */
  public static Container createSurveyContainer(List<SurveyHeader> surveys) {
    Map<SurveyHeader, String> surveyMap = new HashMap<>();
    for (SurveyHeader survey : surveys) {
      surveyMap.put(survey, survey.getTitle());
    }
    IndexedContainer container = ContainerUtils.createContainerFromMap(surveyMap);
    container.setItemSorter(new ItemSorter() {

      @Override
      public void setSortProperties(Container.Sortable container, Object[] propertyId, boolean[] ascending) {
        // sort always the same
      }

      @Override
      public int compare(Object itemId1, Object itemId2) {
        return ((SurveyHeader) itemId1).getTitle().compareTo(((SurveyHeader) itemId2).getTitle());
      }
    });
    container.sort(null, null);
    return container;
  }

  /**
   * Works like the survey builder, but the items are Taxon objects ordered by getName.
   */
  public static Container createTaxonContainer(List<Taxon> taxa) {
    Map<Taxon, String> taxaMap = new HashMap<>();
    for (Taxon taxon : taxa) {
      taxaMap.put(taxon, taxon.getName());
    }
    IndexedContainer container = ContainerUtils.createContainerFromMap(taxaMap);
    container.setItemSorter(new ItemSorter() {

      @Override
      public void setSortProperties(Container.Sortable container, Object[] propertyId, boolean[] ascending) {
        // sort always the same
      }

      @Override
      public int compare(Object itemId1, Object itemId2) {
        return ((Taxon) itemId1).getName().compareTo(((Taxon) itemId2).getName());
      }
    });
    container.sort(null, null);
    return container;
  }

  /**
   * Captions are localized through Messages, with each position's code as the key. Sorting
   * compares the raw codes, so the displayed captions need not look alphabetical.
   */
  public static Container createLocationContainer(List<Position> findLocations) {
    Map<Position, String> positionMap = new HashMap<>();
    for (Position position : findLocations) {
      positionMap.put(position, Messages.getString(position.getCode()));
    }
    IndexedContainer container = ContainerUtils.createContainerFromMap(positionMap);
    container.setItemSorter(new ItemSorter() {

      @Override
      public void setSortProperties(Container.Sortable container, Object[] propertyId, boolean[] ascending) {
        // sort always the same
      }

      @Override
      public int compare(Object itemId1, Object itemId2) {
        return ((Position) itemId1).getCode().compareTo(((Position) itemId2).getCode());
      }
    });
    container.sort(null, null);
    return container;
  }

  /**
   * No sorter is set, so shopping carts appear in HashMap iteration order, captioned by name.
   */
  public static Container createShoppingCartContainer(List<ShoppingCart> shoppingCarts) {
    Map<ShoppingCart, String> shoppingCartMap = new HashMap<>();
    for (ShoppingCart shoppingCart : shoppingCarts) {
      shoppingCartMap.put(shoppingCart, shoppingCart.getName());
    }
    return ContainerUtils.createContainerFromMap(shoppingCartMap);
  }

  /**
   * Publications, captioned by getPrettyString, also keep HashMap iteration order.
   */
  public static Container createPublicationContainer(List<SurveyPublication> publications) {
    Map<SurveyPublication, String> publicationMap = new HashMap<>();
    for (SurveyPublication publication : publications) {
      publicationMap.put(publication, publication.getPrettyString());
    }
    return ContainerUtils.createContainerFromMap(publicationMap);
  }
}
