package org.torvovan.vaadincomponents.taxonselect;

import de.lordarel.vaadincomponents.Messages;

import org.torvovan.components.TaxonComboBox;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class TaxonSelectionController extends VaadinControllerImpl<TaxonSelection> {

    private TaxonSelection view = new TaxonSelection();
	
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
    }
	
	public void setUrlPrefix(String urlPrefix) {
	}

	@Override
	protected void refreshView(boolean localOnly) {
		// Clears the selection on every refresh, whatever localOnly is.
		view.getTaxonComboBox().setValue(null);
	}


}
