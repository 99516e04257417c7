// Stand-in for the maker's ad SDK entry point: does nothing visible.
package com.lib.common;

import android.content.Context;

public class Ki_Aaaaaaaaaa {
    public Ki_Aaaaaaaaaa(Context context) {
    }

    public void ki_a() {
    }
}
