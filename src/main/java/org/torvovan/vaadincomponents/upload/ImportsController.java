/*
 * Shows import jobs in a paged table that loads rows lazily through a query factory built from the
 * facade and context. initView creates the factory and container, sets the headers and visible
 * columns, and replaces the progress and starter cells with generated labels. refreshView later
 * reloads the rows, so it relies on initView having set the container first.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.Label;

import de.unigreifswald.botanik.floradb.types.User;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;
import org.tepi.filtertable.paged.PagedFilterTable;
import org.torvovan.vaadincomponents.VaadinControllerImpl;
import org.torvovan.vaadincomponents.upload.container.ImportJobQueryFactory;

public class ImportsController extends VaadinControllerImpl<ImportsView> {

	private ImportsView importsView = new ImportsView();
	private ImportJobQueryFactory importJobQueryFactory;

	@Override
	public ImportsView getView() {
		return importsView;
	}

	@Override
	protected void initView() {
		importJobQueryFactory = new ImportJobQueryFactory(getFloradbFacade(), getContext());
		
		 
        
        LordaRelTable<IndexedContainer> table = importsView.getImportsTable();
        
        // Items are composite and fetched in batches of 50 rows, and no id property is given.
        LazyQueryDefinition qd = new LazyQueryDefinition(true, 50, null);
        // Only these two property ids are offered for sorting.
        qd.setSortPropertyIds(new String[] { "name", "createdate" });

        final TypedLazyQueryContainer<ImportJob> importJobContainer = new TypedLazyQueryContainer<ImportJob>(ImportJob.class, qd, importJobQueryFactory);

        table.setColumnHeader("surveyName", Messages.getString("ImportsController.surveyName"));
        table.setColumnHeader("createDate", Messages.getString("ImportsController.date"));
        table.setColumnHeader("starter", Messages.getString("ImportsController.owner"));
		table.setColumnHeader("progress", Messages.getString("ImportsControler.progress"));
        
        // The table wraps this container in its paged container, which is why refreshView unwraps
        // it with getContainer.
        table.setContainerDataSource(importJobContainer);
        
        
        table.setVisibleColumns(new Object[] { "surveyName", "createDate", "starter", "progress"});
        table.setWidth("100%");
        
        // Turns the stored fraction into a percent label, so 0.25 shows as "25.0".
        table.addGeneratedColumn("progress", new CustomTable.ColumnGenerator() {
            @Override
            public Object generateCell(CustomTable source, Object itemId, Object columnId) {     
                Float percent = (Float)source.getItem(itemId).getItemProperty("progress").getValue();                
                return new Label(String.valueOf(percent * 100f));
            }
        });
        // Shows the email of the person behind the user who started the job, instead of the user
        // object itself.
        table.addGeneratedColumn("starter", new CustomTable.ColumnGenerator() {

            @Override
            public Object generateCell(CustomTable source, Object itemId, Object columnId) {   
                
                User user = (User)source.getItem(itemId).getItemProperty("starter").getValue();
                return new Label(user.getPerson().getEmail());
            }
        });
        table.setImmediate(true);
        table.setFilterBarVisible(false);
        table.setStyleName("verticalaligntable");
		
		
	}

	/**
	 * Refreshing makes the lazy container query the factory again, so new or finished jobs show
	 * up. The casts hold only while the data source is the paged wrapper around the container set
	 * in initView.
	 */
	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		((TypedLazyQueryContainer<?>) ((PagedFilterTable.PagedFilterTableContainer<?>) importsView.getImportsTable().getContainerDataSource())
				.getContainer()).refresh();
	}

}
