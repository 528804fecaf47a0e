// Stand-in for FancyButtons (mehdi.sakout.fancybuttons, not served by any registry): a plain Button; in XML it
// takes the android:* attributes (android:text shows the word).
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The library's FancyButton is a LinearLayout, not a Button.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
