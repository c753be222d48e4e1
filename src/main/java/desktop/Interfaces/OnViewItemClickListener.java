/*
 * A one-method callback through which folder views report clicks to whoever shows the folder
 * window.
 */
package desktop.Interfaces;

/**
 * Told of a click in a folder window: actionPoint 0 is the close button, 1 an item at
 * selectedPosition.
 */
public interface OnViewItemClickListener {
    void onItemClick(int actionPoint, int selectedPosition);
}
