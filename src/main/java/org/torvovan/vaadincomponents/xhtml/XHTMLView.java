/*
 * View contract for components that display a supplied static content string.
 */
package org.torvovan.vaadincomponents.xhtml;

import com.vaadin.ui.Component;

public interface XHTMLView extends Component {

  
  public static final String STATIC_CONTENT_ID = "static-content";

  public void setStaticContent(String content);
  
  

}
