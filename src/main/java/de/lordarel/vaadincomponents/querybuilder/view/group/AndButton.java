/*
 * Toggle that switches a GroupPanel to AND, using key QueryBuilder.AND and style and-button.
 */
package de.lordarel.vaadincomponents.querybuilder.view.group;

import de.lordarel.vaadincomponents.I18NButton;

public class AndButton extends I18NButton {
    public AndButton() {
        super("QueryBuilder.AND");
        withStyleName("and-button");
    }
}
