package de.lordarel.vaadincomponents.form;

/**
 * Callback run when the cancel button of a LordaRelForm is clicked.
 */
@FunctionalInterface
public interface CanceledHandler {
	void onCancel();
}
