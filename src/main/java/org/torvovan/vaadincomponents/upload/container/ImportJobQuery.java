/*
 * Supplies a lazily loaded container with import jobs one page at a time. size asks the facade for
 * the total count, and loadBeans asks for one offset window. Both are limited to the current user
 * unless that user is a portal admin, in which case null is passed instead. createSortProperty
 * reduces the query definition's sort settings to its first property id.
 */
package org.torvovan.vaadincomponents.upload.container;

import de.unigreifswald.botanik.floradb.controller.FloraDbContext;
import de.unigreifswald.botanik.floradb.facade.FloradbFacade;
import de.unigreifswald.botanik.floradb.types.importer.ImportJob;
import de.lordarel.vaadincomponents.container.TypedQuery;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.infinitenature.commons.pagination.impl.OffsetRequestImpl;
import org.vaadin.addons.lazyquerycontainer.QueryDefinition;

public class ImportJobQuery extends TypedQuery<ImportJob>
{

   public ImportJobQuery(QueryDefinition queryDefinition,
                         FloradbFacade facade,
                         FloraDbContext context)
   {
      super(ImportJob.class, queryDefinition, facade, context);
   }

   @Override
   public int size()
   {
      // Admins pass null instead of a user. loadBeans makes the same choice, so the count matches
      // the rows that are loaded.
      return facade.countImportJob(context.isPortalAdmin() ? null : context.getUser());
   }

   @Override
   public List<ImportJob> loadBeans(int startIndex, int count)
   {
      // startIndex and count become an offset request; for example, (50, 25) asks for 25 rows
      // starting at row 50.
      return facade.findAllByUser(context.isPortalAdmin() ? null : context.getUser(),
                                                           new OffsetRequestImpl(startIndex, count));

   }

   @Override
   protected String createSortProperty()
   {
      String sortProperty = null;
      // Only the first sort property is used; with none set, the result stays null.
      if (ArrayUtils.isNotEmpty(queryDefinition.getSortPropertyIds()))
      {
         sortProperty = queryDefinition.getSortPropertyIds()[0].toString();
      }
      return sortProperty;
   }

}
