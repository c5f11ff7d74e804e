/*
 * Exposes a query's rows to a Vaadin table as a read-only indexed container whose ids are the
 * Integers 0 to size - 1. The query is built lazily by the factory and its size is cached. Items
 * are fetched a whole batch at a time into a map keyed by row index. Filter and sort changes write
 * into the shared QueryDefinition and then call refresh, which drops the query, the size and the
 * items and fires an item set change so the table asks again. Every adding or removing method
 * throws UnsupportedOperationException.
 */
package de.lordarel.vaadincomponents.container;

import com.vaadin.data.Container;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.util.AbstractContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

/**
 * A read-only container that loads the bean items of a typed query in batches as they are shown.
 * Item ids are the row indexes. Filters and sorts of the table go into the query definition, whose
 * own filters stay; every change reloads.
 */
public class TypedLazyQueryContainer<T> extends AbstractContainer
		implements Container.Indexed, Container.Filterable, Container.Sortable, Container.ItemSetChangeNotifier {

	private final QueryDefinition queryDefinition;
	private final TypedQueryFactory<T> queryFactory;
	private final Map<String, Class<?>> propertyTypes;
	/**
	 * Transient, so it is null after deserialization; query() then builds it again from the
	 * factory.
	 */
	private transient TypedQuery<T> query;
	/**
	 * Null means not yet counted. It is boxed so that a count of 0 can be cached too.
	 */
	private Integer size;
	/**
	 * Loaded items by row index; refresh clears them.
	 */
	private final Map<Integer, Item> items = new HashMap<>();

	public TypedLazyQueryContainer(Class<T> beanClass, QueryDefinition queryDefinition, TypedQueryFactory<T> queryFactory) {
		this.queryDefinition = queryDefinition;
		this.queryFactory = queryFactory;
		// Property ids and types are fixed once from the bean class, including nested ids such as
		// survey.title.
		this.propertyTypes = TypedQuery.propertyTypes(beanClass);
	}

	private TypedQuery<T> query() {
		if (query == null) {
			query = queryFactory.constructQuery(queryDefinition);
		}
		return query;
	}

	/**
	 * Forgets what was loaded and tells the listeners.
	 */
	public void refresh() {
		query = null;
		size = null;
		items.clear();
		// The item set change makes listeners read again; without it a table would keep showing
		// rows of the old query.
		fireItemSetChange();
	}

	@Override
	public int size() {
		if (size == null) {
			size = query().size();
		}
		return size;
	}

	@Override
	public Item getItem(Object itemId) {
		if (!containsId(itemId)) {
			return null;
		}
		int index = (Integer) itemId;
		if (!items.containsKey(index)) {
			int batchSize = queryDefinition.getBatchSize();
			// Rounds down to the batch start. With batch size 50, index 123 loads rows 100 to 149.
			int start = index / batchSize * batchSize;
			List<Item> batch = query().loadItems(start, batchSize);
			// Only the items that came back are stored. If the batch is shorter than expected, a
			// missing row stays absent and getItem returns null for it.
			for (int i = 0; i < batch.size(); i++) {
				items.put(start + i, batch.get(i));
			}
		}
		return items.get(index);
	}

	@Override
	public Collection<?> getContainerPropertyIds() {
		return new ArrayList<>(propertyTypes.keySet());
	}

	@Override
	public List<?> getItemIds() {
		return getItemIds(0, size());
	}

	@Override
	public List<?> getItemIds(int startIndex, int numberOfItems) {
		// The end is clipped to size. With size 10, getItemIds(8, 5) gives 8 and 9; a start at or
		// past size gives an empty list.
		return IntStream.range(startIndex, Math.min(size(), startIndex + numberOfItems)).boxed().collect(Collectors.toList());
	}

	@Override
	public Property<?> getContainerProperty(Object itemId, Object propertyId) {
		Item item = getItem(itemId);
		return item == null ? null : item.getItemProperty(propertyId);
	}

	@Override
	public Class<?> getType(Object propertyId) {
		return propertyTypes.get(propertyId);
	}

	@Override
	public boolean containsId(Object itemId) {
		// Only Integers in [0, size) are ids. A Long, a null or anything else is not an id.
		return itemId instanceof Integer && (Integer) itemId >= 0 && (Integer) itemId < size();
	}

	@Override
	public int indexOfId(Object itemId) {
		return containsId(itemId) ? (Integer) itemId : -1;
	}

	@Override
	public Object getIdByIndex(int index) {
		return index;
	}

	@Override
	public Object nextItemId(Object itemId) {
		// itemId must be an Integer for the cast. The last row has no next id and gives null.
		return containsId((Integer) itemId + 1) ? (Integer) itemId + 1 : null;
	}

	@Override
	public Object prevItemId(Object itemId) {
		return containsId((Integer) itemId - 1) ? (Integer) itemId - 1 : null;
	}

	@Override
	public Object firstItemId() {
		return size() > 0 ? 0 : null;
	}

	@Override
	public Object lastItemId() {
		return size() > 0 ? size() - 1 : null;
	}

	@Override
	public boolean isFirstId(Object itemId) {
		return Integer.valueOf(0).equals(itemId) && size() > 0;
	}

	@Override
	public boolean isLastId(Object itemId) {
		return itemId != null && itemId.equals(lastItemId());
	}

	@Override
	public void addContainerFilter(Filter filter) {
		// The filter goes into the definition's own filter list, which the query built after
		// refresh reads.
		queryDefinition.getContainerFilters().add(filter);
		refresh();
	}

	@Override
	public void removeContainerFilter(Filter filter) {
		queryDefinition.getContainerFilters().remove(filter);
		refresh();
	}

	@Override
	public void removeAllContainerFilters() {
		queryDefinition.getContainerFilters().clear();
		refresh();
	}

	@Override
	public Collection<Filter> getContainerFilters() {
		// A new list, so changing it does not touch the definition's filters.
		return new ArrayList<>(queryDefinition.getContainerFilters());
	}

	@Override
	public void sort(Object[] propertyId, boolean[] ascending) {
		// The sort is stored on the definition. TypedQuery uses only the first ascending flag for
		// the direction.
		queryDefinition.setSortState(propertyId, ascending);
		refresh();
	}

	@Override
	public Collection<?> getSortableContainerPropertyIds() {
		// Every property, nested ones included, is offered for sorting.
		return getContainerPropertyIds();
	}

	@Override
	public void addItemSetChangeListener(ItemSetChangeListener listener) {
		// Overridden to make AbstractContainer's protected listener methods public, as
		// ItemSetChangeNotifier requires.
		super.addItemSetChangeListener(listener);
	}

	@Override
	public void removeItemSetChangeListener(ItemSetChangeListener listener) {
		super.removeItemSetChangeListener(listener);
	}

	@Override
	@Deprecated
	public void addListener(ItemSetChangeListener listener) {
		addItemSetChangeListener(listener);
	}

	@Override
	@Deprecated
	public void removeListener(ItemSetChangeListener listener) {
		removeItemSetChangeListener(listener);
	}

	@Override
	public Item addItem(Object itemId) {
		// Rows come only from the query, so adding rows is refused.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object addItem() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeItem(Object itemId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addContainerProperty(Object propertyId, Class<?> type, Object defaultValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeContainerProperty(Object propertyId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAllItems() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object addItemAfter(Object previousItemId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Item addItemAfter(Object previousItemId, Object newItemId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object addItemAt(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Item addItemAt(int index, Object newItemId) {
		throw new UnsupportedOperationException();
	}
}
