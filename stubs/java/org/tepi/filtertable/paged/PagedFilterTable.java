/*
 * Stand-in for the filtering table add-on's PagedFilterTable (not served by Maven Central): a
 * table that shows one page of its container at a time and has a filter field per column. The
 * controls it creates hold the visible filter fields (while the filter bar is on), the page size
 * and the page navigation. A text field filters by the start of the text (ignoring case), a
 * combo box of an enum or boolean column by equality; a FilterGenerator may replace both. The
 * table hands out its container wrapped, getContainer() giving the container set.
 */
package org.tepi.filtertable.paged;

import com.vaadin.data.Container;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.data.util.filter.SimpleStringFilter;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tepi.filtertable.FilterGenerator;

public class PagedFilterTable<T extends Container.Indexed & Container.Filterable & Container.ItemSetChangeNotifier>
		extends CustomTable {

	private Map<Object, Component> filterFields;
	private final Map<Object, Container.Filter> appliedFilters = new LinkedHashMap<>();
	private final HorizontalLayout filterBar = new HorizontalLayout();
	private final Label pageLabel = new Label();
	private FilterGenerator filterGenerator;
	private int page;
	private boolean refreshingDisabled;

	/**
	 * The table's container as the table hands it out.
	 */
	public interface PagedFilterTableContainer<T> extends Container.Indexed, Container.Filterable, Container.Sortable,
			Container.ItemSetChangeNotifier {

		T getContainer();
	}

	public PagedFilterTable(String caption) {
		super(caption);
		filterBar.setSpacing(true);
		filterBar.setVisible(false);
		addItemSetChangeListener(event -> showPage(page));
	}

	public Map<Object, Component> getColumnIdToFilterMap() {
		if (filterFields == null) {
			filterFields = new LinkedHashMap<>();
		}
		return filterFields;
	}

	public void setFilterGenerator(FilterGenerator filterGenerator) {
		this.filterGenerator = filterGenerator;
		buildFilterFields();
	}

	public void setFilterBarVisible(boolean visible) {
		filterBar.setVisible(visible);
	}

	public void setFilterFieldVisible(Object propertyId, boolean visible) {
		Component field = getColumnIdToFilterMap().get(propertyId);
		if (field != null) {
			field.setVisible(visible);
		}
	}

	/**
	 * The container set, wrapped; each call of the wrapper is one of the container.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public PagedFilterTableContainer<T> getContainerDataSource() {
		Container container = super.getContainerDataSource();
		if (container == null) {
			return null;
		}
		return (PagedFilterTableContainer<T>) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PagedFilterTableContainer.class }, (InvocationHandler & Serializable) (proxy, method, args) -> {
					if (method.getName().equals("getContainer")) {
						return container;
					}
					try {
						return method.invoke(container, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	/**
	 * Empties the filter fields and drops their filters, which reloads the rows.
	 */
	public void resetFilters() {
		if (super.getContainerDataSource() == null) {
			return;
		}
		getColumnIdToFilterMap().values().stream().filter(field -> field instanceof AbstractField)
				.forEach(field -> ((AbstractField<?>) field).setValue(null));
		appliedFilters.clear();
		((Container.Filterable) super.getContainerDataSource()).removeAllContainerFilters();
	}

	/**
	 * While refreshing is off, the table does not rebuild its rows.
	 */
	public void setRefreshingEnabled(boolean refreshingEnabled) {
		this.refreshingDisabled = !refreshingEnabled;
		if (refreshingEnabled) {
			refreshRowCache();
		}
	}

	@Override
	public void refreshRowCache() {
		if (!refreshingDisabled) {
			super.refreshRowCache();
		}
	}

	@Override
	public void setContainerDataSource(Container newDataSource) {
		super.setContainerDataSource(newDataSource);
		if (filterBar != null) {
			buildFilterFields();
			showPage(0);
		}
	}

	private void buildFilterFields() {
		getColumnIdToFilterMap().clear();
		appliedFilters.clear();
		filterBar.removeAllComponents();
		if (getContainerDataSource() == null) {
			return;
		}
		for (Object propertyId : getContainerPropertyIds()) {
			AbstractField<?> field = filterGenerator == null ? null : filterGenerator.getCustomFilterComponent(propertyId);
			Class<?> type = getContainerDataSource().getType(propertyId);
			if (field == null && (type.isEnum() || Boolean.class.equals(type))) {
				ComboBox comboBox = new ComboBox();
				for (Object value : Boolean.class.equals(type) ? new Object[] { true, false } : type.getEnumConstants()) {
					comboBox.addItem(value);
				}
				field = comboBox;
			} else if (field == null) {
				TextField textField = new TextField();
				textField.addTextChangeListener(event -> applyFilter(propertyId, textField, event.getText()));
				field = textField;
			}
			AbstractField<?> filterField = field;
			field.setImmediate(true);
			field.addValueChangeListener(event -> applyFilter(propertyId, filterField, filterField.getValue()));
			getColumnIdToFilterMap().put(propertyId, field);
			filterBar.addComponent(field);
		}
	}

	private void applyFilter(Object propertyId, AbstractField<?> field, Object value) {
		Container.Filterable container = (Container.Filterable) super.getContainerDataSource();
		if (appliedFilters.containsKey(propertyId)) {
			container.removeContainerFilter(appliedFilters.remove(propertyId));
		}
		boolean empty = value == null || "".equals(value);
		Container.Filter filter = null;
		if (filterGenerator != null) {
			filter = empty ? null : filterGenerator.generateFilter(propertyId, field);
		}
		if (filter == null && !empty) {
			filter = value instanceof String ? new SimpleStringFilter(propertyId, (String) value, true, true)
					: new Compare.Equal(propertyId, value);
		}
		if (filter != null) {
			container.addContainerFilter(filter);
			appliedFilters.put(propertyId, filter);
			if (filterGenerator != null) {
				filterGenerator.filterAdded(propertyId, filter.getClass(), value);
			}
		} else if (filterGenerator != null) {
			filterGenerator.filterRemoved(propertyId);
		}
		showPage(0);
	}

	/**
	 * In this stub the filter fields sit in a row at the start of these controls, and paging has
	 * only a previous and a next button. The add-on's PagedFilterTable instead shows its filter
	 * fields in the table header, under the column captions.
	 */
	public HorizontalLayout createControls(PagedFilterControlConfig config) {
		ComboBox pageSize = new ComboBox(null, config.getPageLengths());
		pageSize.setNullSelectionAllowed(false);
		pageSize.setImmediate(true);
		pageSize.setWidth("6em");
		pageSize.setValue(config.getPageLengths().contains(getPageLength()) ? getPageLength() : config.getPageLengths().get(0));
		pageSize.addValueChangeListener(event -> {
			setPageLength((Integer) pageSize.getValue());
			showPage(0);
		});
		setPageLength((Integer) pageSize.getValue());
		Button previous = new Button("<", event -> showPage(page - 1));
		Button next = new Button(">", event -> showPage(page + 1));
		HorizontalLayout controls = new HorizontalLayout(filterBar, new Label(config.getItemsPerPage()), pageSize,
				new Label(config.getPage()), pageLabel, previous, next);
		controls.setSpacing(true);
		showPage(0);
		return controls;
	}

	private int pageCount() {
		return Math.max(1, (size() + getPageLength() - 1) / Math.max(1, getPageLength()));
	}

	private void showPage(int newPage) {
		page = Math.max(0, Math.min(newPage, pageCount() - 1));
		setCurrentPageFirstItemIndex(page * getPageLength());
		pageLabel.setValue((page + 1) + " / " + pageCount());
	}
}
