/*
 * Extends a paged filter table with preset paging controls, per-column filter visibility and
 * prompts, and date formatting for cell values. Settings from setVisibleFilterIds and
 * setFilterPrompt are only applied by restoreVisibleFilters, which runs after each
 * setContainerDataSource call, so both setters must be called before the data source is set. Date
 * and LocalDate cells are rendered with the localized pattern from General.dateFormat.
 */
package de.lordarel.vaadincomponents.table;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import de.lordarel.vaadincomponents.Messages;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tepi.filtertable.paged.PagedFilterControlConfig;
import org.tepi.filtertable.paged.PagedFilterTable;

public class LordaRelTable<T extends Container.Indexed & Container.Filterable & Container.ItemSetChangeNotifier>
		extends PagedFilterTable<T> {
	/**
	 * Prompt text per column id, taking precedence over the message looked up by the column id.
	 */
	private Map<String, String> filterPrompts = new HashMap<>();

	private PagedFilterControlConfig pagedFilterControlConfig;

	/**
	 * Column ids whose filter fields are shown; empty by default, so every filter field is hidden.
	 */
	private String[] visibleFilterIds = {};


	public LordaRelTable() {
		this(null);
	}

	public LordaRelTable(String caption) {
		super(caption);
		setStyleName("lordarel-table");
		// Used by createControls; offers page lengths of 10, 25 and 50 rows with fixed German
		// labels.
		pagedFilterControlConfig = new PagedFilterControlConfig();
		List<Integer> pageLengths = new ArrayList<>();
		pageLengths.add(10);
		pageLengths.add(25);
		pageLengths.add(50);

		pagedFilterControlConfig.setPage("Seite:");

		pagedFilterControlConfig.setItemsPerPage("Zeilen pro Seite:");

		pagedFilterControlConfig.setPageLengthsAndCaptions(pageLengths);

	}

	public HorizontalLayout createControls() {
		// Builds the page navigation with the config from the constructor and adds an extra style
		// name.
		HorizontalLayout controls = super.createControls(pagedFilterControlConfig);
		controls.addStyleName("vegtweb-table-controls");
		return controls;
	}


	@Override
	public void setContainerDataSource(Container newDataSource) {
		super.setContainerDataSource(newDataSource);
		restoreVisibleFilters();
	}

	/**
	 * Hides the filter field of every visible column, then shows only the listed ones, so a filter
	 * absent from visibleFilterIds stays hidden even if it was shown before.
	 */
	private void restoreVisibleFilters() {
		Object[] visibleColumns = getVisibleColumns();
		for (Object visibleColumn : visibleColumns) {
			setFilterFieldVisible(visibleColumn, false);
		}
		if (visibleFilterIds != null) {
			for (String visibleFilter : visibleFilterIds) {
				setFilterFieldVisible(visibleFilter, true);
				// The prompt is the one set for the column, else the column id's message, followed by
				// a generic suffix. Only text fields and combo boxes get one.
				Component c = this.getColumnIdToFilterMap().get(visibleFilter);
				String prompt = filterPrompts.containsKey(visibleFilter) ? filterPrompts.get(visibleFilter) : Messages.getString(visibleFilter);
				if (c instanceof AbstractTextField) {
					((AbstractTextField) c).setInputPrompt(prompt + " " + Messages.getString("General.filterInput"));
				} else if (c instanceof ComboBox) {
					((ComboBox) c).setInputPrompt(prompt + " " + Messages.getString("General.filterSelect"));
				}
			}
		}

	}

	public void setFilterPrompt(String columnId, String filterPrompt) {
		filterPrompts.put(columnId, filterPrompt);
	}

	@Override
	protected String formatPropertyValue(Object rowId, Object colId,
										 Property<?> property) {
		Object v = property.getValue();
		if (v instanceof Date) {
			Date dateValue = (Date) v;
			return new SimpleDateFormat(Messages.getString("General.dateFormat")).format(dateValue);
		} else if (v instanceof LocalDate) {
			LocalDate dateValue = (LocalDate) v;
			return dateValue.format(DateTimeFormatter.ofPattern(Messages.getString("General.dateFormat")));
		}
		// Values of any other type, including null, fall back to the superclass formatting.
		return super.formatPropertyValue(rowId, colId, property);
	}

	@Override
	public void setContainerDataSource(Container newDataSource, Collection<?> visibleIds) {
		super.setContainerDataSource(newDataSource, visibleIds);
		restoreVisibleFilters();
	}

	/**
	 * Only stored; it takes effect on the next setContainerDataSource call.
	 */
	public void setVisibleFilterIds(String... visibleFilterIds) {
		this.visibleFilterIds = visibleFilterIds;
	}

	public LordaRelTable<T> withCaption(String caption) {
		setCaption(caption);
		return this;
	}
}
