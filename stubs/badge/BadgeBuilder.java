// Stand-in for the badge library's builder (not served by any registry): creates a BadgeView and
// binds it over a target view, e.g. a bottom-navigation item.
package badge;

import android.content.Context;
import android.view.View;

public class BadgeBuilder {

    private final Context context;

    public BadgeBuilder(Context context) {
        this.context = context;
    }

    /**
     * Creates a badge drawn over the target view and returns it.
     */
    public BadgeView attachTo(View target) {
        BadgeView badgeView = new BadgeView(context);
        badgeView.bindTarget(target);
        return badgeView;
    }
}
