/*
 * Declares a single no-argument callback, onImageTouched, for implementers.
 */
package com.obmevel.view_message;

public interface OnImageTouchedListener {  
    public void onImageTouched();  
}
