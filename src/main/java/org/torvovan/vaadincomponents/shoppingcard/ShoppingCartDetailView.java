/*
 * Edits a shopping cart in a four-tab form: an info tab with name, owner, status, a shareable link
 * and a table of web links; a tab with the cart's selection criteria; a read-only table of
 * clearings; and a tab of proposal texts. createContent builds the layout and creates the link
 * table, input fields and add button, which setEntity then uses, so the content must exist before
 * an entity is set. Removing a criterion is passed to the controller, while adding or deleting a
 * link changes both the cart entity and linkList, the list behind the table. Read-only state is
 * split: setNameReadOnly covers the name and link editing, and setReadOnly covers the proposal
 * texts and form buttons.
 */
package org.torvovan.vaadincomponents.shoppingcard;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Clearing;
import de.unigreifswald.botanik.floradb.types.ClearingHeader;
import de.unigreifswald.botanik.floradb.types.Person;
import de.unigreifswald.botanik.floradb.types.SelectionCriterion;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartLink;
import de.unigreifswald.botanik.floradb.types.Survey;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.caption.PersonCaptionGenerator;
import de.lordarel.vaadincomponents.navigation.PublishedShoppingCartsNavigationEvent;
import de.lordarel.vaadincomponents.querysummary.QuerySummaryField;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.vaadin.viritin.MBeanFieldGroup;
import org.vaadin.viritin.fields.AbstractCaptionGenerator;
import org.vaadin.viritin.fields.AbstractElementCollection;
import org.vaadin.viritin.fields.CaptionGenerator;
import org.vaadin.viritin.fields.ElementCollectionField;
import org.vaadin.viritin.fields.ElementCollectionTable;
import org.vaadin.viritin.fields.LabelField;
import org.vaadin.viritin.fields.MTable;
import org.vaadin.viritin.fields.MTextField;
import org.vaadin.viritin.form.AbstractForm;
import org.vaadin.viritin.layouts.MHorizontalLayout;
import org.vaadin.viritin.layouts.MVerticalLayout;
import org.torvovan.components.DeleteButton;
import org.torvovan.vaadincomponents.common.CreoleEditField;

/**
 * Detail form of a shopping cart
 */
public class ShoppingCartDetailView extends AbstractForm<ShoppingCart> {

  /**
   * Message key used for the caption of the selection collection, the selection tab and the
   * SelectionRow field.
   */
  private static final String SHOPPING_CART_SELECTION = "ShoppingCart.selection";
  /**
   * Column ids of the two generated columns in grid; they must match the ids passed to
   * addGeneratedColumn and setVisibleColumns.
   */
  private static final String DELETE = "delete";
  private static final String INTERNETLINK = "internetlink";

  /**
   * Receives removed selection criteria and builds the URL fragment for the published-cart link.
   */
  protected AbstractShoppingCartController<? extends ShoppingCartView> controller;

  private MTextField name = new MTextField(Messages.getString("ShoppingCart.titel", getLocale()))
      .withInputPrompt("Name").withWidth("30em");

  CreoleEditField proposalTitel =
      new CreoleEditField(Messages.getString("ShoppingCart.proposalTitel", getLocale()), 1, 400);

  CreoleEditField proposal =
      new CreoleEditField(Messages.getString("ShoppingCart.proposalAims", getLocale()), 6, 400);
  private CreoleEditField proposalVegetationTypes = new CreoleEditField(
      Messages.getString("ShoppingCart.proposalVegetationTypes", getLocale()), 2, 400);
  private CreoleEditField proposalResults =
      new CreoleEditField(Messages.getString("ShoppingCart.proposalResults", getLocale()), 2, 400);
  private CreoleEditField proposalQuidProQuo =
      new CreoleEditField(Messages.getString("ShoppingCart.proposalQuidProQuo", getLocale()), 3, 400);

  /**
   * Shown as text only; the caption generator set in the constructor turns the enum value into a
   * localized message.
   */
  private LabelField<ShoppingCart.Status> status =
      new LabelField<>(ShoppingCart.Status.class).withCaption(Messages.getString("ShoppingCart.status", getLocale()));
  private LabelField<Person> owner =
      new LabelField<>(Person.class).withCaption(Messages.getString("ShoppingCart.owner", getLocale()));

  /**
   * Shows the cart's UUID as a full link to its published view; setEntity makes it visible only
   * for PUBLISHED carts.
   */
  private LabelField<UUID> uuid =
      new LabelField<>(UUID.class).withCaption(Messages.getString("ShoppingCart.link", getLocale()));

  protected AbstractElementCollection<QuerySummaryField> selectionCriteria =
      new ElementCollectionField<>(QuerySummaryField.class, SelectionRow.class).withCaption(
          Messages.getString(SHOPPING_CART_SELECTION, getLocale()));

  /**
   * Read-only table with one ClearingRow per clearing; the constructor forbids adding, editing and
   * removing rows.
   */
  protected AbstractElementCollection<Clearing> clearings = new ElementCollectionTable<>(Clearing.class,
      ClearingRow.class).withCaption(Messages.getString("General.clearings", getLocale()));

  private List<QuerySummaryField> selectionSummaries = new ArrayList<>();

  /**
   * Emptied and refilled in setEntity with one row per selection criterion of the bound cart.
   */
  private MVerticalLayout selectionSummaryLayout = new MVerticalLayout();

  TabSheet tabSheet;

  FormLayout formLayoutProposal;

  FormLayout formLayoutClearing;

  private Label infoLabel = new Label();

  /**
   * Backs grid and is kept in step with the entity's links; every change is followed by
   * grid.setBeans so the table shows the new contents.
   */
  private List<LinkListElement> linkList = new ArrayList<>();

  private Button addLinkButton;

  private TextField inputLinkField;

  private TextField inputLinkNameField;

  private MTable<LinkListElement> grid;

  public ShoppingCartDetailView(AbstractShoppingCartController<? extends ShoppingCartView> controller) {
    this.controller = controller;
    selectionCriteria.setAllowNewElements(false);
    selectionCriteria.setAllowEditItems(false);
    // An empty header leaves the selection text column untitled.
    selectionCriteria.setPropertyHeader("selectionText", "");

    clearings.setAllowEditItems(false);
    clearings.setAllowNewElements(false);
    clearings.setAllowRemovingItems(false);
    clearings.setPropertyHeader("survey", Messages.getString("General.survey", getLocale()));
    clearings.setPropertyHeader("status", Messages.getString("Clearing.status", getLocale()));
    clearings.setPropertyHeader("surveyOwner", Messages.getString("Survey.owner", getLocale()));

    // The intersection cast makes the lambda serializable, which Vaadin needs to store the
    // component in the session. A DRAFT status becomes the key "ShoppingCart.status.DRAFT".
    status.setCaptionGenerator((CaptionGenerator & Serializable) (Object value) -> Messages.getString(
        "ShoppingCart.status." + (ShoppingCart.Status) value, getLocale()));
    owner.setCaptionGenerator(new PersonCaptionGenerator());

    // Link verweist auf Veroeffentlichte Karten
    uuid.setCaptionGenerator((CaptionGenerator & Serializable) (Object value) -> {
      // The generator can run while no cart is bound; it then yields an empty caption.
      if (getEntity() != null) {
        URI location = UI.getCurrent().getPage().getLocation();
        // Keeps only the part of the current page location before '#' and appends the fragment for
        // a navigation event to the published cart with this UUID, giving a full address to that
        // cart.
        return location.toString().split("#")[0] + controller.getRefreshCallback().toUrlFragment(controller,
            new PublishedShoppingCartsNavigationEvent((UUID) value));
      } else {
        return "";
      }
    } );
  }

  @Override
  public MBeanFieldGroup<ShoppingCart> setEntity(ShoppingCart entity) {
    // Unbuffered binding writes field edits straight into the entity instead of waiting for a
    // commit.
    MBeanFieldGroup<ShoppingCart> fieldGroup = super.setEntity(entity);
    fieldGroup.setBuffered(false);
    status.setReadOnly(true);
    // entity must not be null here, since its status is read directly.
    uuid.setVisible(ShoppingCart.Status.PUBLISHED == entity.getStatus());

    // Drops the criterion rows of the previously bound cart before building new ones.
    selectionSummaryLayout.removeAllComponents();

    for (SelectionCriterion crit : entity.getSelectionCriteria()) {
      MHorizontalLayout layout = new MHorizontalLayout();
      layout.setDefaultComponentAlignment(Alignment.MIDDLE_LEFT);
      Button deleteButton = new DeleteButton();
      // Criteria can be removed only while the cart is a DRAFT; for other statuses the button is
      // hidden.
      deleteButton.setVisible(ShoppingCart.Status.DRAFT == entity.getStatus());
      deleteButton.addClickListener(new Button.ClickListener() {
        @Override
        public void buttonClick(Button.ClickEvent event) {
          // The row leaves the view at once; removing the criterion from the cart is left to the
          // controller.
          selectionSummaryLayout.removeComponent(layout);
          controller.selectionCriterionRemovedFromCurrentShoppingCart(crit);
        }
      });
      layout.addComponent(deleteButton);
      layout.addComponent(new QuerySummaryField(crit, false));
      selectionSummaryLayout.addComponent(layout);
    }

    // Each stored link gets a row whose delete button removes it from both the table and the
    // entity; the rows of the previous entity go first.
    linkList.clear();
    for (ShoppingCartLink link : entity.getLinks()) {
      LinkListElement element = new LinkListElement(link);
      linkList.add(element);
      element.getDeleteButton().addClickListener( (Button.ClickListener & Serializable) (Button.ClickEvent event) ->
        {
          doDeleteLink(entity, link, element);
        }
      );
    }
    // After the beans are replaced, the table is limited again to the two generated columns.
    grid.setBeans(linkList);
    grid.setVisibleColumns(INTERNETLINK, DELETE);

    // Clicks with an empty link or an empty name do nothing; otherwise the new link is added to
    // linkList and to the cart, the table is refreshed and both inputs are cleared.
    addLinkButton.addClickListener( (Button.ClickListener & Serializable) (Button.ClickEvent event) ->

    {
      if (inputLinkField.getValue() == null || inputLinkField.getValue().isEmpty()) {
        return;
      }

      if (inputLinkNameField.getValue() == null || inputLinkNameField.getValue().isEmpty()) {
        return;
      }
      // The link goes to the cart bound now, also when this listener was added for an earlier one.
      ShoppingCart cart = getEntity();
      // The link refers back to its cart before it is added through cart.addLink.
      ShoppingCartLink shoppingCartLink = new ShoppingCartLink();
      shoppingCartLink.setCart(cart);
      shoppingCartLink.setLink(inputLinkField.getValue());
      shoppingCartLink.setName(inputLinkNameField.getValue());
      LinkListElement element = new LinkListElement(shoppingCartLink);
      element.getDeleteButton().addClickListener( (Button.ClickListener & Serializable) (Button.ClickEvent e) ->
        {

          doDeleteLink(cart, shoppingCartLink, element);
        }
      );

      linkList.add(element);
      cart.addLink(shoppingCartLink);
      grid.setBeans(linkList);
      grid.setVisibleColumns(INTERNETLINK, DELETE);

      // Clearing both inputs prepares them for the next link.
      inputLinkField.setValue("");
      inputLinkNameField.setValue("");

    }
    );

    return fieldGroup;
  }

  /**
   * Removes the row from linkList and the link from the given cart, then refreshes the table so
   * the row disappears.
   */
  private void doDeleteLink(ShoppingCart entity, ShoppingCartLink link, LinkListElement element) {
    linkList.remove(element);
    entity.removeLink(link);

    grid.setBeans(linkList);
    grid.setVisibleColumns(INTERNETLINK, DELETE);
  }

  @Override
  protected Component createContent() {
    return initForm();
  }

  /**
   * Besides the name, this enables or disables the add button and the delete button of each link
   * row present when it is called.
   */
  public void setNameReadOnly(boolean readOnly) {
    name.setReadOnly(readOnly);
    addLinkButton.setEnabled(!readOnly);
    for (LinkListElement element : linkList) {
      element.getDeleteButton().setEnabled(!readOnly);
    }
  }

  @Override
  public void setReadOnly(boolean readOnly) {
    // Covers only the proposal texts, criterion removal and the form buttons; name and link
    // editing are switched by setNameReadOnly.
    proposalTitel.setReadOnly(readOnly);
    proposal.setReadOnly(readOnly);
    proposalVegetationTypes.setReadOnly(readOnly);
    proposalResults.setReadOnly(readOnly);
    proposalQuidProQuo.setReadOnly(readOnly);
    selectionCriteria.setAllowRemovingItems(!readOnly);

    getSaveButton().setVisible(!readOnly);
    getResetButton().setVisible(!readOnly);
    getDeleteButton().setVisible(!readOnly);

    super.setReadOnly(readOnly);
  }

  /**
   * Builds the four tabs in the order info, selection, clearings, proposal; the info tab also
   * holds the link panel from makeLinkLayout.
   */
  protected Component initForm() {
    FormLayout formLayoutInfo = new FormLayout(uuid, name, owner, status);
    formLayoutInfo.setMargin(true);

    HorizontalLayout layoutInfo = new HorizontalLayout();

    layoutInfo.addComponent(formLayoutInfo);
    layoutInfo.addComponent(makeLinkLayout());

    FormLayout formLayoutSelection = new FormLayout(selectionSummaryLayout);
    formLayoutSelection.setMargin(true);

    formLayoutClearing = new FormLayout(clearings);

    // Title and aims are marked required; infoLabel, rendered as HTML, explains the asterisk.
    proposalTitel.setRequired(true);
    proposal.setRequired(true);
    infoLabel.setCaptionAsHtml(true);
    infoLabel.setCaption(
        "<big>*" + Messages.getString("ShoppingCart.proposalNecessary", getLocale()) + "</big>");
    formLayoutProposal = new FormLayout(
        proposalTitel,
        proposal,
        proposalVegetationTypes,
        proposalResults,
        proposalQuidProQuo,
        infoLabel
        );
    formLayoutProposal.setMargin(true);
    tabSheet = new TabSheet(layoutInfo, formLayoutSelection, formLayoutClearing, formLayoutProposal);

    formLayoutClearing.setMargin(true);

    // Tabs are found through the component each one wraps, so the captions follow the same four
    // layouts passed to the TabSheet.
    tabSheet.getTab(layoutInfo).setCaption(Messages.getString("ShoppingCart.info", getLocale()));
    tabSheet.getTab(formLayoutSelection)
        .setCaption(Messages.getString(SHOPPING_CART_SELECTION, getLocale()));
    tabSheet.getTab(formLayoutClearing)
        .setCaption(Messages.getString("General.clearings", getLocale()));
    tabSheet.getTab(formLayoutProposal)
        .setCaption(Messages.getString("ShoppingCart.proposal", getLocale()));

    return tabSheet;

  }

  /**
   * Creates grid, both input fields and addLinkButton; setEntity and setNameReadOnly depend on
   * these fields being set here.
   */
  private Component makeLinkLayout() {
    MVerticalLayout vertical = new MVerticalLayout();

    grid = new MTable<>();
    grid.setHeight("150px");
    grid.setWidth("600px");

    // Each item id is the LinkListElement bean itself, so the cell shows its link component.
    grid.addGeneratedColumn(INTERNETLINK, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
      LinkListElement element = (LinkListElement) itemId;
      return element.getLink();
    });

    // The cell holds the row's own delete button, whose listener is attached in setEntity or in
    // the add-button listener.
    grid.addGeneratedColumn(DELETE, (Table.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
      LinkListElement element = (LinkListElement) itemId;
      return element.getDeleteButton();
    });

    grid.setVisibleColumns(INTERNETLINK, DELETE);

    grid.setColumnHeader(INTERNETLINK, Messages.getString("ShoppingCart.internetlink", getLocale()));
    grid.setColumnHeader(DELETE, Messages.getString("ShoppingCart.delete", getLocale()));
    grid.setColumnWidth(DELETE, 120);

    FormLayout linkFormLayout = new FormLayout();

    inputLinkField = new TextField();

    inputLinkField.setWidth("250px");
    inputLinkField.setCaption(Messages.getString("ShoppingCart.newLink", getLocale()));

    inputLinkNameField = new TextField();
    inputLinkNameField.setWidth("250px");
    inputLinkNameField.setCaption(Messages.getString("ShoppingCart.nameForLink", getLocale()));

    addLinkButton = new Button(Messages.getString("ShoppingCart.addto", getLocale()));

    linkFormLayout.addComponent(inputLinkField);
    linkFormLayout.addComponent(inputLinkNameField);
    linkFormLayout.addComponent(addLinkButton);

    vertical.addComponent(new Label(Messages.getString("ShoppingCart.interestingLinks", getLocale())));
    vertical.addComponent(grid);
    vertical.addComponent(linkFormLayout);

    return vertical;

  }

  /**
   * Row editor for the clearings table; its fields are bound to the Clearing properties of the
   * same names, survey and status.
   */
  public static class ClearingRow {

    LabelField<Survey> survey =
        new LabelField<>(Survey.class, Messages.getString("Clearing.surveyName"));

    LabelField<ClearingHeader.Status> status =
        new LabelField<>(ClearingHeader.Status.class, Messages.getString("Clearing.status"));

    public ClearingRow() {
      survey.setCaptionGenerator(new AbstractCaptionGenerator<Survey>() {
        @Override
        public String generateCaption(Survey option) {
          // A survey with title T and owner P is shown as "T - Betreuer: " followed by
          // PersonFormatter's text for P.
          return option.getTitle() + " - Betreuer: " + PersonFormatter.format(option.getOwner());
        }
      });

      status.setCaptionGenerator(new AbstractCaptionGenerator<ClearingHeader.Status>() {
        @Override
        public String generateCaption(ClearingHeader.Status option) {
          // Each status value gets its own message key, such as "Clearing.status." followed by the
          // value's name.
          return Messages.getString("Clearing.status." + option);
        }
      });
    }
  }

  /**
   * 
   * Much simpler table representation.
   *
   */
  public static class SelectionRow {
    /**
     * The only column of a selection row; the constructor blanks its header.
     */
    MTextField selectionText = new MTextField(Messages.getString(SHOPPING_CART_SELECTION));
  }

  /**
   * Fluent form of setReadOnly, so it can be chained after the constructor.
   */
  public ShoppingCartDetailView withReadOnly(boolean readOnly) {
    setReadOnly(readOnly);
    return this;
  }

}
