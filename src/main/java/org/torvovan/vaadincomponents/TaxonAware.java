/*
 * Deprecated single-method interface through which implementers receive a taxon name string.
 */
package org.torvovan.vaadincomponents;

@Deprecated
public interface TaxonAware {

  public void setTaxonName(String taxonName);

}
