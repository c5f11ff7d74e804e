package org.vaadin.addon.extendedlabel;

/**
 * Content modes for {@link Label}.
 */
public enum ExtendedContentMode {

    /**
     * Label can contain plain text, the output is escaped (formatted as HTML)
     */
    TEXT,

    /**
     * Label can contain preformatted text. It is delegated to the
     * client-side widget. Concrete behavior depends on the client-side
     * implementation, but, by default, whitespace (space, tab, line-breaks)
     * is preserved and the content will not wrap by default. This is
     * implemented by rendering the content in a &lt;pre> HTML element.
     * <p>
     * Please make sure that your string doesn't contain any <i>newline<i>
     * character
     */
    PREFORMATTED,

    /**
     * Label can contain all valid XHTML snippets
     */
    HTML,

    /**
     * Label can contain XML content.
     */
    @Deprecated
    XML,

    /**
     * Label content is passed through unchanged.
     */
    @Deprecated
    RAW,

    /**
     * Label can contain all wiki markup.
     */
    CREOLE,

    /**
     * Label can contain all wiki markup.
     */
    TEXTILE,

    /**
     * Label can contain all wiki markup.
     */
    MARKDOWN,

}
