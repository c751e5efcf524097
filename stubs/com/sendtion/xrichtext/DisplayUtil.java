// Stand-in for XRichText's DisplayUtil (the library is served by no registry): dp to px only.
package com.sendtion.xrichtext;

import android.content.Context;

public class DisplayUtil {

    public static int getPxByDp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
