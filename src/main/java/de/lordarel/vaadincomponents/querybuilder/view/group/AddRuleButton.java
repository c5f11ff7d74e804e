/*
 * Button that adds a rule line in GroupPanel, using key QueryBuilder.addRule, style add-rule and a
 * plus icon.
 */
package de.lordarel.vaadincomponents.querybuilder.view.group;

import com.vaadin.server.FontAwesome;

import de.lordarel.vaadincomponents.I18NButton;

public class AddRuleButton extends I18NButton {
    public AddRuleButton() {
        super("QueryBuilder.addRule");
        withStyleName("add-rule");
        setIcon(FontAwesome.PLUS);
    }
}
