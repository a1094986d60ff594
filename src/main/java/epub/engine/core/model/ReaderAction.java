package epub.engine.core.model;

/**
 * What a tap on the page asks the reader for.
 */
public enum ReaderAction {
    NEXT_PAGE,
    PREVIOUS_PAGE
}
