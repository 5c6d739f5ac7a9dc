package app.dialer;

/**
 * [Item Select Listener]
 */
public interface ItemSelectListener {

    /**
     * @param position - position
     * @param object - selected object from list
     */
    void onItemSelected(Object object, int position);
}
