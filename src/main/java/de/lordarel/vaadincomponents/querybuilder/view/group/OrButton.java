/*
 * Toggle that switches a GroupPanel to OR, using key QueryBuilder.OR and style or-button, with no
 * icon.
 */
package de.lordarel.vaadincomponents.querybuilder.view.group;

import de.lordarel.vaadincomponents.I18NButton;

@SuppressWarnings("serial")
public class OrButton extends I18NButton {
    public OrButton() {
        super("QueryBuilder.OR");
        withStyleName("or-button");
    }
}
