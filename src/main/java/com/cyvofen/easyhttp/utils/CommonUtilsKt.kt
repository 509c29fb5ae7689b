/*
 * Top-level helper that sets an ImageView's bitmap; a null bitmap clears the image.
 */
package com.cyvofen.easyhttp.utils

import android.graphics.Bitmap
import android.widget.ImageView

fun imageBitmap(imageView: ImageView, bitmap: Bitmap?) {
    imageView.setImageBitmap(bitmap)
}
