package de.lordarel.vaadincomponents.navigation;

/**
 * Without an id the edit screen opens a new cover scale (id -1).
 */
public class CoverScaleEditNavigationEvent extends NavigationEvent {

	public CoverScaleEditNavigationEvent() {
		this(-1);
	}

	public CoverScaleEditNavigationEvent(long coverScaleId) {
		super(NavigationTarget.COVER_SCALE_EDIT, coverScaleId);
	}
}
