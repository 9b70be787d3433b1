// Stand-in for the FabOptions widget library, which no registry serves: the app only declares a
// field of this type.
package com.joaquimley.faboptions;

import android.content.Context;
import android.widget.FrameLayout;

public class FabOptions extends FrameLayout {
    public FabOptions(Context context) {
        super(context);
    }
}
