/*
 * Stacks an empty search row, a titled import job table and that table's own control bar from top
 * to bottom, and callers reach the table through getImportsTable.
 */
package org.torvovan.vaadincomponents.upload;

import com.vaadin.data.util.IndexedContainer;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import org.vaadin.viritin.layouts.MHorizontalLayout;

public class ImportsView extends CustomComponent {
	

   
    private LordaRelTable<IndexedContainer> importJobTable;
    private HorizontalLayout importJobTableControlls;
    
    public ImportsView() {
        
        VerticalLayout layout = new VerticalLayout();
        MHorizontalLayout searchLayout = new MHorizontalLayout();
        // Components added to the search row later line up at its bottom left.
        searchLayout.setDefaultComponentAlignment(Alignment.BOTTOM_LEFT);
        layout.addComponent(searchLayout);
        
        importJobTable = new LordaRelTable<IndexedContainer>(Messages.getString("ImportsView.tableTitle"));
        layout.addComponent(importJobTable);
       
        // The table builds its own controls, which are added after it so they sit under the rows.
        importJobTableControlls = importJobTable.createControls();
        layout.addComponent(importJobTableControlls);
        setCompositionRoot(layout);
    }


    

    public LordaRelTable<IndexedContainer> getImportsTable() {
        return importJobTable;
    }
    


}
