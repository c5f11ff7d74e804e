package org.torvovan.vaadincomponents.taxonselect;

import de.unigreifswald.botanik.floradb.types.Taxon;
import de.lordarel.vaadincomponents.Messages;

import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class TaxonSelectionController extends VaadinControllerImpl<TaxonSelection> {

    private TaxonSelection view = new TaxonSelection();
    private String urlPrefix = "";
	
	@Override
    public TaxonSelection getView() {
        return this.view;
    }

	@Override
    protected void initView() {
        // The combo box needs the facade and context before it can query taxa, so both are set
        // here before it is used.
        this.view.getTaxonComboBox().setFloradbFacade(floradbFacade);
    	view.getTaxonComboBox().setContext(getContext());
    	view.getTaxonComboBox().setMode(TaxonComboBox.Mode.AVAILABLE_MAPS);
    	view.getTaxonComboBox().setImmediate(true);
    	view.getTaxonComboBox().setInputPrompt(Messages.getString("TaxonSelectionController.inputPrompt"));
    	// The chosen taxon opens at urlPrefix + its name; clearing the box opens nothing.
    	view.getTaxonComboBox().addValueChangeListener(event -> {
    		Taxon taxon = (Taxon) view.getTaxonComboBox().getValue();
    		if (taxon != null) {
    			getRefreshCallback().navigate(this, urlPrefix + taxon.getPreferedName());
    		}
    	});
    }
	
	/**
	 * The address of the screen that shows a taxon, before the taxon's name, e.g. "taxon/".
	 */
	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
		// Clears the selection on every refresh, whatever fromNavigationEvent is.
		view.getTaxonComboBox().setValue(null);
	}


}
