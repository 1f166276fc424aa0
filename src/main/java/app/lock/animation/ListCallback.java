/*
 * Callback given how many items were shown or hidden, together with their string values.
 */
package app.lock.animation;

import java.util.List;

public interface ListCallback {

    void onItemsShown(int quantity, List<String> values);


    void onItemsHidden(int quantity, List<String> values);

    }
