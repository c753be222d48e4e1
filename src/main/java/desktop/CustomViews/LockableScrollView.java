/*
 * A ScrollView subclass with the plain constructor and the one that layout inflation uses, adding
 * no behaviour of its own.
 */
package desktop.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll container of a folder window's FolderView.
 */
public class LockableScrollView extends ScrollView {
    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
