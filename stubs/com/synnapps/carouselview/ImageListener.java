// Stand-in for CarouselView's ImageListener (not served by any registry): fills the ImageView of
// one carousel page.
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
