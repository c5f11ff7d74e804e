/*
 * Builds a Vaadin form for entering label data before printing. It lays out a grid of captioned
 * text fields, an advice label, a corner-position selector and a print/cancel button row. The
 * constructor builds the top row and then the button row, and the helper methods it calls assign
 * every component field along the way. No listeners or values are set here, so other code has to
 * fill the fields and attach behaviour through the getters. Every caption is looked up through
 * Messages under a key starting with "PrintView.".
 */
package org.torvovan.vaadincomponents.sample.view;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.lordarel.vaadincomponents.CancelButton;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.PrintButton;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.vaadin.viritin.fields.CaptionGenerator;
import org.vaadin.viritin.fields.TypedSelect;

/**
 * All component fields are assigned during construction rather than at declaration, so they are
 * non-null only once the constructor has returned.
 */
public class PrintView extends CustomComponent {
	private TypedSelect<String> choosePositionOptionGroup;
	private Button printButton;
	private Button cancelButton;

	private TextField herbaryTextField;
	private TextField latinnameTextField;
	private TextField germannameTextField;
	private TextField bookTextField;
	private TextField localityTextField;
	private TextField coordinatesTextField;
	private TextField habitatTextField;
	private TextField personTextField;
	private TextField dateTextField;
	private TextField guidTextField;
	private TextField authorTextField;
    private TextField epsgTextField;
    private TextField indistinctTextField;

	/**
	 * One width is shared by every text field so that the field columns of the grid line up.
	 */
	private String WIDTH = "200pt";
	
	/**
	 * initTop runs before initButtons, so the form row sits above the buttons in the vertical
	 * layout, and every getter has a component to return once this constructor finishes.
	 */
	public PrintView() {

		VerticalLayout content = new VerticalLayout();
		content.setSpacing(true);
		content.setMargin(true);

		content.addComponent(initTop());
		content.addComponent(initButtons());
		
		setCompositionRoot(content);
	}

	private HorizontalLayout initTop() {
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);
		horizontal.addComponent(initForm());

		// Placed between the form grid and the position selector, this label puts its advice text
		// in the middle of the top row.
		Label adviseLabel = new Label(Messages.getString("PrintView.advice") + ":");
		horizontal.addComponent(adviseLabel);
		
		horizontal.addComponent(initChoosePosition());
		return horizontal;
	}

	/**
	 * Columns 0 and 1 hold a caption and its field on every row, while columns 2 and 3 are used
	 * only on the Latin name row (author) and the EPSG row (indistinct). GridLayout rejects
	 * positions outside its set size, so adding a row here also means raising setRows.
	 */
	private GridLayout initForm(){
		GridLayout grid = new GridLayout();
		// Eleven rows match the rows actually filled: herbary at row 0 through guid at row 10.
		grid.setRows(11);
		grid.setColumns(4);
		grid.setSpacing(false);

		// The counter is incremented only before each new caption in column 0, so the fields in
		// columns 2 and 3 reuse the row of the field placed just before them.
		int row = 0;
		Label herbaryLabel = new Label(Messages.getString("PrintView.herbary") + ":");
		grid.addComponent(herbaryLabel, 0, row);

		herbaryTextField = new TextField("");
		herbaryTextField.setWidth(WIDTH);
		herbaryTextField.setImmediate(true);
		grid.addComponent(herbaryTextField, 1, row);

		row++;
		Label latinnameLabel = new Label(Messages.getString("PrintView.latinname") + ":");
		grid.addComponent(latinnameLabel, 0, row);

		latinnameTextField = new TextField("");
		latinnameTextField.setWidth(WIDTH);
		latinnameTextField.setImmediate(true);
		// The disabled fields here (Latin name, author, coordinates, EPSG, indistinct, date and
		// guid) cannot be edited by the user. Their values have to be set by code through the
		// getters.
		latinnameTextField.setEnabled(false);
		grid.addComponent(latinnameTextField, 1, row);

		// The author field shares row 1 with the Latin name, in columns 2 and 3.
		Label authorLabel = new Label(Messages.getString("PrintView.author") + ":");
        grid.addComponent(authorLabel, 2, row);

        authorTextField = new TextField("");
        authorTextField.setWidth(WIDTH);
        authorTextField.setImmediate(true);
        authorTextField.setEnabled(false);
        grid.addComponent(authorTextField, 3, row);
		
		row++;
		Label germannameLabel = new Label(Messages.getString("PrintView.germanname") + ":");
		grid.addComponent(germannameLabel, 0, row);

		germannameTextField = new TextField("");
		germannameTextField.setWidth(WIDTH);
		germannameTextField.setImmediate(true);
		grid.addComponent(germannameTextField, 1, row);
		
		row++;
		Label classificationoriginLabel = new Label(Messages.getString("PrintView.classificationorigin") + ":");
		grid.addComponent(classificationoriginLabel, 0, row);

		bookTextField = new TextField("");
		bookTextField.setWidth(WIDTH);
		bookTextField.setImmediate(true);
		grid.addComponent(bookTextField, 1, row);
		
		row++;
		Label localityLabel = new Label(Messages.getString("PrintView.locality") + ":");
		grid.addComponent(localityLabel, 0, row);

		localityTextField = new TextField("");
		localityTextField.setWidth(WIDTH);
		localityTextField.setImmediate(true);
		grid.addComponent(localityTextField, 1, row);

		row++;
		Label coordinatesLabel = new Label(Messages.getString("PrintView.coordinates") + ":");
		grid.addComponent(coordinatesLabel, 0, row);

		coordinatesTextField = new TextField("");
		coordinatesTextField.setWidth(WIDTH);
		coordinatesTextField.setImmediate(true);
		coordinatesTextField.setEnabled(false);
		grid.addComponent(coordinatesTextField, 1, row);
		
        row++;
        Label epsgLabel = new Label(Messages.getString("PrintView.epsg") + ":");
        grid.addComponent(epsgLabel, 0, row);

        epsgTextField = new TextField("");
        epsgTextField.setWidth(WIDTH);
        epsgTextField.setImmediate(true);
        epsgTextField.setEnabled(false);
        grid.addComponent(epsgTextField, 1, row);
		
        // The indistinct field shares row 6 with EPSG, in columns 2 and 3.
        Label indistinctLabel = new Label(Messages.getString("PrintView.indistinct") + ":");
        grid.addComponent(indistinctLabel, 2, row);

        indistinctTextField = new TextField("");
        indistinctTextField.setWidth(WIDTH);
        indistinctTextField.setImmediate(true);
        indistinctTextField.setEnabled(false);
        grid.addComponent(indistinctTextField, 3, row);
        
		
		row++;
		Label habitatLabel = new Label(Messages.getString("PrintView.habitat") + ":");
		grid.addComponent(habitatLabel, 0, row);

		habitatTextField = new TextField("");
		habitatTextField.setWidth(WIDTH);
		habitatTextField.setImmediate(true);
		grid.addComponent(habitatTextField, 1, row);
		
		row++;
		Label personLabel = new Label(Messages.getString("PrintView.person") + ":");
		grid.addComponent(personLabel, 0, row);

		personTextField = new TextField("");
		personTextField.setWidth(WIDTH);
		personTextField.setImmediate(true);
		grid.addComponent(personTextField, 1, row);
		 
		row++;
		Label dateLabel = new Label(Messages.getString("PrintView.date") + ":");
		grid.addComponent(dateLabel, 0, row);

		dateTextField = new TextField("");
		dateTextField.setWidth(WIDTH);
		dateTextField.setImmediate(true);
		dateTextField.setEnabled(false);
		grid.addComponent(dateTextField, 1, row);

		row++;
		Label guidLabel = new Label(Messages.getString("PrintView.guid") + ":");
		grid.addComponent(guidLabel, 0, row);

		guidTextField = new TextField("");
		guidTextField.setWidth(WIDTH);
		guidTextField.setImmediate(true);
		guidTextField.setEnabled(false);
		grid.addComponent(guidTextField, 1, row);
		
		
		return grid;
	}
	
	private TypedSelect<String> initChoosePosition() {
		// Each string is both the stored value and a message-key suffix. For example, the caption
		// for "BOTTOM_RIGHT" is read from "PrintView.BOTTOM_RIGHT".
		List<String> options = Arrays.asList("TOP_RIGHT", "TOP_LEFT", "BOTTOM_LEFT", "BOTTOM_RIGHT");
		// The TypedSelect is rendered as an OptionGroup, so all four choices show at once as
		// radio-style options.
		choosePositionOptionGroup = new TypedSelect<String>().withSelectType(OptionGroup.class);
		choosePositionOptionGroup.setOptions(options);
		// The intersection cast makes the lambda Serializable as well, because Vaadin components
		// may be serialized with the session and a plain lambda would fail there.
		choosePositionOptionGroup
                .setCaptionGenerator((CaptionGenerator<String> & Serializable) docType -> Messages
                        .getString("PrintView." + docType));
		// The last list entry, "BOTTOM_RIGHT", is preselected, so a value exists before the user
		// touches the group.
		choosePositionOptionGroup.setValue(options.get(options.size()-1));

		// With null selection turned off, together with setRequired below, the group keeps one of
		// the four strings selected and its value is not expected to be null.
		choosePositionOptionGroup.setNullSelectionAllowed(false);
		
		choosePositionOptionGroup.setImmediate(true);
		choosePositionOptionGroup.setRequired(true);
		return choosePositionOptionGroup;
	}

	private HorizontalLayout initButtons() {
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);

		// The buttons are created without click listeners here; whoever uses the view attaches
		// them through getPrintButton and getCancelButton.
		printButton = new PrintButton();

		cancelButton = new CancelButton();
		
		// The array order places the print button to the left of the cancel button.
		horizontal.addComponents(new Component[] { printButton, cancelButton });
		return horizontal;
	}

    /**
     * This getter and those below hand out the components built in the constructor, without
     * copying them, so callers read and change the live UI fields.
     */
    public TypedSelect<String> getChoosePositionOptionGroup() {
        return choosePositionOptionGroup;
    }

    public Button getPrintButton() {
        return printButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public TextField getHerbaryTextField() {
        return herbaryTextField;
    }

    public TextField getLatinnameTextField() {
        return latinnameTextField;
    }

    public TextField getGermannameTextField() {
        return germannameTextField;
    }

    public TextField getBookTextField() {
        return bookTextField;
    }

    public TextField getLocalityTextField() {
        return localityTextField;
    }

    public TextField getCoordinatesTextField() {
        return coordinatesTextField;
    }

    public TextField getHabitatTextField() {
        return habitatTextField;
    }

    public TextField getPersonTextField() {
        return personTextField;
    }

    public TextField getDateTextField() {
        return dateTextField;
    }

    public TextField getGuidTextField() {
        return guidTextField;
    }

    public TextField getAuthorTextField() {
        return authorTextField;
    }

    public TextField getEpsgTextField() {
        return epsgTextField;
    }

    public TextField getIndistinctTextField() {
        return indistinctTextField;
    }

	

}
