/*
 * Callback for an item at a given position being clicked or long-pressed.
 */
package com.calralia.heven.gallinet.onclick;

import android.view.View;

public interface ClickListener{
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
