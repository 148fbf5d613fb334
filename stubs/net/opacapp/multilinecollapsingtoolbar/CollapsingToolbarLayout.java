// Stand-in for the multiline CollapsingToolbarLayout (net.opacapp.multilinecollapsingtoolbar), which is
// not served: the design library's CollapsingToolbarLayout under the name the app uses.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends android.support.design.widget.CollapsingToolbarLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
