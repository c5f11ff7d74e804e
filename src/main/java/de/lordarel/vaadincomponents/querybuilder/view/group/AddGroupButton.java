/*
 * Button that adds a nested group in GroupPanel, using key QueryBuilder.addGroup, style add-group
 * and a plus-circle icon.
 */
package de.lordarel.vaadincomponents.querybuilder.view.group;

import com.vaadin.server.FontAwesome;

import de.lordarel.vaadincomponents.I18NButton;

public class AddGroupButton extends I18NButton {

    public AddGroupButton() {
        super("QueryBuilder.addGroup");
        withStyleName("add-group");
        setIcon(FontAwesome.PLUS_CIRCLE);
    }

}
