// Stand-in for the dots indicator library's DotsIndicator, which the app only names as a field type.
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.util.AttributeSet;

public class DotsIndicator extends SpringDotsIndicator {

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
