/*
 * Builds an ImportJobQuery for each query definition the lazy container passes in. It hands on the
 * facade and context it was constructed with, so every query from one factory sees the same user
 * and admin status.
 */
package org.torvovan.vaadincomponents.upload.container;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;
import de.lordarel.vaadincomponents.container.TypedQuery;
import de.lordarel.vaadincomponents.container.TypedQueryFactory;

import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ImportJobQueryFactory implements TypedQueryFactory<ImportJob>
{

   private final FloradbFacade facade;
   private final FloraDbContext context;

   public ImportJobQueryFactory(FloradbFacade facade,
                                FloraDbContext context)
   {
      this.facade = facade;
      this.context = context;
   }

   @Override
   public TypedQuery<ImportJob> constructQuery(QueryDefinition queryDefinition)
   {
      // A new query is built per definition, so each one carries its own sort settings.
      return new ImportJobQuery(queryDefinition, facade, context);
   }

}
