/*
 * Has no setup or refresh work; its single action passes the view's button press on to the
 * injected DumpModel's occurrence-dump update.
 */
package de.lordarel.vaadincomponents.admin;

import de.unigreifswald.botanik.floradb.model.DumpModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.torvovan.vaadincomponents.VaadinControllerImpl;

public class AdminVariosController extends VaadinControllerImpl<AdminVariosView> {

	/**
	 * Package-private, unlike the other fields.
	 */
	AdminVariosView view;

	@Autowired
	private DumpModel dumpModel;

	public AdminVariosController() {
		super();
		view = new AdminVariosView(this);
	}

	@Override
	public AdminVariosView getView() {
		return view;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void refreshView(boolean fromNavigationEvent) {
	}

	public void updateDumps() {
		dumpModel.updateOccurrenceDump();
	}

}
