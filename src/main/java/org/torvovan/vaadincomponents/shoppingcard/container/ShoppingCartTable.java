/*
 * Displays cart headers in a filterable table that loads rows lazily through a
 * ShoppingCartHeaderQueryFactory. The table does not change carts itself: its generated columns
 * turn clicks into calls on four listener lists (select, delete, export, collect) or open a shared
 * edit view. Delete, export, collect and edit are gated by ShoppingCartRules.isAllowedToEdit with
 * the context passed to init. init must run before the table shows data, since it builds the
 * container, the generated columns and the filter bar; listeners may be added before or after it
 * because the lists are read only when a click occurs.
 */
package org.torvovan.vaadincomponents.shoppingcard.container;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomTable;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;
import com.vaadin.ui.themes.ValoTheme;

import de.unigreifswald.botanik.floradb.bussines.ShoppingCartRules;
import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.ShoppingCart;
import de.unigreifswald.botanik.floradb.types.ShoppingCartHeader;
import de.lordarel.converter.ShoppingCartStatusToStringConverter;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.container.TypedLazyQueryContainer;
import de.lordarel.vaadincomponents.table.LordaRelTable;

import java.io.Serializable;
import java.text.MessageFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.vaadin.addons.lazyquerycontainer.LazyQueryDefinition;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;
import org.vaadin.dialogs.ConfirmDialog;
import org.vaadin.viritin.button.MButton;
import org.torvovan.components.DeleteButton;
import org.torvovan.components.ExportButton;
import org.torvovan.components.StringToPersonConverter;
import org.torvovan.vaadincomponents.shoppingcard.AdminShoppingCartEditView;
import org.torvovan.vaadincomponents.shoppingcard.ShoppingCartFilterGenerator;

public class ShoppingCartTable
    extends LordaRelTable<TypedLazyQueryContainer<ShoppingCartHeader>> {

  private static final String COLUMN_STATUS = "status";
  private static final String COLUMN_DELETE = "delete";
  private static final String COLUMN_PLOT_COUNT = "numberOfPlots";
  public static final String COLUMN_OWNER = "owner";
  /**
   * The name id is also a generated column, so its cells show a link button while the filter bar
   * still filters on the name property that ShoppingCartHeaderQuery reads.
   */
  private static final String COLUMN_NAME = "name";
  private static final String COLUMN_CREATED = "createdOn";
  private static final String COLUMN_EDIT = "edit";
  private static final String COLUMN_EXPORT = "export";
  private static final String COLUMN_COLLECT = "collect";
  
  /**
   * One edit view is shared by every edit window the table opens, and is exposed through
   * getAdminShoppingCartEditView.
   */
  private final AdminShoppingCartEditView adminShoppingCartEditView =
      new AdminShoppingCartEditView();

  /**
   * Listeners are called in the order they were added; adding the same one twice notifies it
   * twice.
   */
  private List<ShoppingCartSelectedListener> shoppingCardSelectedListeners = new ArrayList<>();
  private List<ShoppingCartDeleteListener> shoppingCartDeleteListeners = new ArrayList<>();
  private List<ShoppingCartExportListener> shoppingCartExportListeners = new ArrayList<>();
  private List<ShoppingCartCollectListener> shoppingCartCollectListeners = new ArrayList<>();

  /**
   * Filters passed here are added before the container exists, so even the first size and page
   * requests are restricted by them; an owner filter, for instance, must be a Compare.Equal
   * holding a Person, because ShoppingCartHeaderQuery casts it that way.
   */
  @SuppressWarnings({"serial", "unchecked" })
  public void init(FloradbFacade floradbFacade, FloraDbContext context, Container.Filter... filter) {
    ShoppingCartHeaderQueryFactory queryFactory =
        new ShoppingCartHeaderQueryFactory(floradbFacade, context);
    // Rows are fetched in batches of 50.
    QueryDefinition queryDefinition = new LazyQueryDefinition(true, 50, null);
    for (Container.Filter iFilter : filter) {
      queryDefinition.addFilter(iFilter);
    }
    TypedLazyQueryContainer<ShoppingCartHeader> shopingCartContainer =
        new TypedLazyQueryContainer<>(ShoppingCartHeader.class, queryDefinition, queryFactory);


    // Only owner, name and status get filter fields, matching the three filters the query
    // understands.
    setFilterGenerator(new ShoppingCartFilterGenerator(context));
    setSelectable(false);
    updateStrings();
    setVisibleFilterIds(COLUMN_OWNER, COLUMN_NAME, COLUMN_STATUS);
    setContainerDataSource(shopingCartContainer);
    setConverter(COLUMN_OWNER, new StringToPersonConverter());
    setConverter(COLUMN_STATUS, new ShoppingCartStatusToStringConverter());
    setColumnWidth(COLUMN_OWNER, 139);

    /** add generated columns **/

    addGeneratedColumn(COLUMN_NAME, (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
      ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);
      // Clicking the name reports the cart to the selection listeners.
      return new MButton(shoppingCart.getName(), (Button.ClickListener & Serializable) click -> {
        fireShoppingCartSelected(shoppingCart);
      }).withStyleName(ValoTheme.BUTTON_LINK);
    });

    addGeneratedColumn(COLUMN_DELETE,
        (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
          ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);
          Button button = new DeleteButton();
          // Rights are checked when the cell is generated; a cart that fails the check gets a
          // disabled button and no listener.
          if (ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
            button.setEnabled(true);
            button.addClickListener((Button.ClickListener & Serializable) clickEvent -> {

              String shoppingCartName = shoppingCart.getName();
              // The cart name is inserted into the message text through MessageFormat's
              // placeholder.
              ConfirmDialog.show(UI.getCurrent(),
                  Messages.getString("ShoppingCart.applyDeleteHeading"),
                  MessageFormat.format(Messages.getString("ShoppingCart.applyDeleteText"),
                      shoppingCartName),
                  Messages.getString("Button.yes"), Messages.getString("Button.no"),
                  (ConfirmDialog.Listener & Serializable) dialog -> {
                // Only a confirmed dialog notifies delete listeners; the table itself neither
                // removes the row nor refreshes, so the row stays until refresh is called.
                if (dialog.isConfirmed()) {
                  shoppingCartDeleteListeners
                      .forEach(listener -> listener.shoppingCardDelete(shoppingCart));
                }
              });
            });
          } else {
            button.setEnabled(false);
          }
          return button;
        });

    addGeneratedColumn(COLUMN_EXPORT,
        (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
          ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);
          String shoppingCartName = shoppingCart.getName();
          Button button = new ExportButton();
          if (ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
            button.setEnabled(true);
            button.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
              // Only carts in REQUESTING or PUBLISHED status are exported; any other status
              // produces a warning that names it, and no listener is called. The status checked is
              // the one loaded with the row, not a fresh read.
              if ((shoppingCart.getStatus() != ShoppingCart.Status.REQUESTING)
                  && (shoppingCart.getStatus() != ShoppingCart.Status.PUBLISHED)) {
                Notification.show(shoppingCartName + " "
                    + Messages.getString("ShoppingCart.exportHasStatus") + " "
                    + shoppingCart.getStatus() + " "
                    + Messages.getString("ShoppingCart.exportWillNotBeExported"),
                    Notification.Type.WARNING_MESSAGE);
              } else {
                shoppingCartExportListeners
                    .forEach(listener -> listener.shoppingCartExport(shoppingCart));
                Notification.show(
                    shoppingCartName + " " + Messages.getString("ShoppingCart.exportIsExported"),
                    Notification.Type.WARNING_MESSAGE);
              }
            });
          } else {
            button.setEnabled(false);
          }
          return button;
        });

      addGeneratedColumn(COLUMN_COLLECT,
          (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
            ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);
            String shoppingCartName = shoppingCart.getName();
            Button button = new Button("C");
            if (ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
              button.setEnabled(true);
              // Unlike export, collect has no status check.
              button.addClickListener((Button.ClickListener & Serializable) clickEvent -> {
                    shoppingCartCollectListeners
                        .forEach(listener -> listener.shoppingCartCollect(shoppingCart));
                    // The notification appears after every collect listener has returned.
                    Notification.show(
                        shoppingCartName + " " + Messages.getString("ShoppingCart.collectIsCollected"),
                        Notification.Type.WARNING_MESSAGE);
                  });
            } else {
              button.setEnabled(false);
            }
            return button;
          });



    addGeneratedColumn(COLUMN_CREATED,
        (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {

          ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);
          // Carts without a creation date get an empty label instead of a formatted date.
          if (shoppingCart.getCreationDate() != null) {
            return new Label(
                shoppingCart.getCreationDate().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")));
          } else {
            return new Label();
          }
        });

    addGeneratedColumn(COLUMN_EDIT,
        (CustomTable.ColumnGenerator & Serializable) (source, itemId, columnId) -> {
          ShoppingCartHeader shoppingCart = getShoppingCart(source, itemId);

          // The BeanItem is captured as well as the bean so both can be passed on to the edit
          // view.
          BeanItem<ShoppingCartHeader> beanItem = getShoppingCartBeanItem(source, itemId);
          // Unlike the other action columns, the edit button is always enabled; the permission
          // check happens in showEditView when it is clicked.
          Button button = new Button(
              Messages.getString("ShoppingCartTable.edit", UI.getCurrent().getLocale()));
          button.addClickListener(
              (Button.ClickListener & Serializable) clickEvent -> {
                  showEditView(shoppingCart, beanItem, context);
              });

          return button;
        });

    setFilterBarVisible(true);
    // The table's value is an item id, which getShoppingCart resolves to the bean before the
    // selection listeners are told.
    addValueChangeListener((Property.ValueChangeListener & Serializable) valueChangeEvent -> {
          ShoppingCartHeader shoppingCart = getShoppingCart(this, valueChangeEvent.getProperty().getValue());
          fireShoppingCartSelected(shoppingCart);
        });
  }

  /**
   * Re-checks edit rights on each click: allowed carts open a modal 600px window holding the
   * shared edit view, and other carts get a notification naming the cart. The window caption uses
   * the UI locale, while the refusal text uses this table's locale.
   */
  private void showEditView(ShoppingCartHeader shoppingCart,
      BeanItem<ShoppingCartHeader> beanItem, FloraDbContext context) {
    if (ShoppingCartRules.isAllowedToEdit(shoppingCart, context)) {
      Window window =
          new Window(Messages.getString("ShoppingCartTable.editWindow", UI.getCurrent().getLocale()));
      // Rebinding replaces whatever cart the shared view showed before, and passes the window and
      // this table along with it.
      adminShoppingCartEditView.setCurrentShoppingCart(shoppingCart, beanItem, context,
          window,this);
      window.setContent(adminShoppingCartEditView);
      window.setModal(true);
      window.center();
      window.setWidth("600px");
      UI.getCurrent().addWindow(window);
    } else {
      Notification
          .show(Messages.getString("ShoppingCartTable.noEdit_1", getLocale()) + " "
              + shoppingCart.getName() + " " + Messages.getString("ShoppingCartTable.noEdit_2", getLocale()));
    }
  }

  protected void fireShoppingCartSelected(ShoppingCartHeader shoppingCart) {
    shoppingCardSelectedListeners.forEach(listener -> {
      listener.shoppingCardSelected(shoppingCart);
    });
  }

  /**
   * Every item in the container must be a BeanItem of ShoppingCartHeader; any other item type
   * makes the cast fail.
   */
  private ShoppingCartHeader getShoppingCart(CustomTable source, Object itemId) {
    @SuppressWarnings("unchecked")
    BeanItem<ShoppingCartHeader> beanItem =
        (BeanItem<ShoppingCartHeader>) source.getContainerDataSource().getItem(itemId);
    return beanItem.getBean();
  }
  
  /**
   * Same lookup as getShoppingCart, but returns the item wrapper instead of unwrapping the bean.
   */
  private BeanItem<ShoppingCartHeader> getShoppingCartBeanItem(CustomTable source, Object itemId) {
    @SuppressWarnings("unchecked")
    BeanItem<ShoppingCartHeader> beanItem =
        (BeanItem<ShoppingCartHeader>) source.getContainerDataSource().getItem(itemId);
    return beanItem;
  }

  /**
   * Covariant override so chained calls keep the ShoppingCartTable type.
   */
  @Override
  public ShoppingCartTable withCaption(String caption) {
    return (ShoppingCartTable) super.withCaption(caption);
  }

  @Override
  public void setLocale(Locale locale) {
    super.setLocale(locale);
  }

  /**
   * Headers and the owner filter prompt are read once, without an explicit locale; the edit column
   * gets no header here, and "select" gets an empty one.
   */
  private void updateStrings() {
    setColumnHeader(COLUMN_OWNER, Messages.getString("ShoppingCart.owner"));
    setColumnHeader(COLUMN_NAME, Messages.getString("ShoppingCart.titel"));
    setColumnHeader(COLUMN_PLOT_COUNT, Messages.getString("ShoppingCart.plotCount"));
    setColumnHeader(COLUMN_DELETE, Messages.getString("General.delete"));
    setColumnHeader("select", "");
    setColumnHeader(COLUMN_STATUS, Messages.getString("ShoppingCart.status"));
    setColumnHeader(COLUMN_CREATED, Messages.getString("ShoppingCart.createdOn"));
    setColumnHeader(COLUMN_EXPORT, Messages.getString("General.export"));
    setColumnHeader(COLUMN_COLLECT, Messages.getString("General.collect"));
    setFilterPrompt(COLUMN_OWNER, Messages.getString("ShoppingCart.filter.owner"));
  }


  public void addShoppingCartSelectedListener(ShoppingCartSelectedListener listener) {
    shoppingCardSelectedListeners.add(listener);
  }

  public void addShoppingCartDeleteListener(ShoppingCartDeleteListener listener) {
    shoppingCartDeleteListeners.add(listener);
  }

  public void addShoppingCartExportListener(ShoppingCartExportListener listener) {
    shoppingCartExportListeners.add(listener);
  }
  
  public void addShoppingCartCollectListener(ShoppingCartCollectListener listener) {
      shoppingCartCollectListeners.add(listener);
    }

  /**
   * Each listener type has a single method, so lambdas or method references can be registered.
   */
  @FunctionalInterface
  public static interface ShoppingCartSelectedListener {
    public void shoppingCardSelected(ShoppingCartHeader shoppingCartHeader);
  }

  @FunctionalInterface
  public static interface ShoppingCartDeleteListener {
    public void shoppingCardDelete(ShoppingCartHeader shoppingCartHeader);
  }

  @FunctionalInterface
  public static interface ShoppingCartExportListener {
    public void shoppingCartExport(ShoppingCartHeader shoppingCartHeader);
  }

  @FunctionalInterface
  public static interface ShoppingCartCollectListener {
    public void shoppingCartCollect(ShoppingCartHeader shoppingCartHeader);
  }

  /**
   * Does nothing unless a TypedLazyQueryContainer is attached, as before init; otherwise the
   * container re-queries size and rows through ShoppingCartHeaderQuery, picking up deletions or
   * status changes made by listeners.
   */
  public void refresh() {
    if (getContainerDataSource() != null && getContainerDataSource().getContainer() != null
        && getContainerDataSource().getContainer() instanceof TypedLazyQueryContainer) {
      @SuppressWarnings("unchecked")
      TypedLazyQueryContainer<ShoppingCartHeader> container = (TypedLazyQueryContainer<ShoppingCartHeader>) getContainerDataSource().getContainer();
      container.refresh();
    }
  }

  /**
   * Returns the shared view that every edit window reuses.
   */
  public AdminShoppingCartEditView getAdminShoppingCartEditView() {
    return adminShoppingCartEditView;
  }

}
