package ui.options;

/**
 * The owner of a SelectionAdapter's tab or checkable rows (kinds 2 and 4), kept as its extra.
 */
public interface ItemSource {
}
