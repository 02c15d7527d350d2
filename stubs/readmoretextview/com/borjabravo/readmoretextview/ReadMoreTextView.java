/*
 * Stand-in for the ReadMoreTextView library, which no registry here serves: a small working
 * replacement with only the members the app calls. A text longer than TRIM_LENGTH shows trimmed
 * and followed by the collapsed text; a tap shows it whole, followed by the expanded text, and a
 * second tap trims it again.
 */
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ReadMoreTextView extends TextView {

    /** Trims the text by its number of characters; the only mode of this stand-in. */
    public static final int TRIM_MODE_LENGTH = 1;
    private static final int TRIM_LENGTH = 240;

    private CharSequence text;
    private BufferType bufferType;
    private CharSequence trimCollapsedText = "";
    private CharSequence trimExpandedText = "";
    private int trimMode;
    private boolean readMore = true;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                readMore = !readMore;
                display();
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        bufferType = type;
        readMore = true;
        display();
    }

    public void setTrimCollapsedText(CharSequence trimCollapsedText) {
        this.trimCollapsedText = trimCollapsedText;
        display();
    }

    public void setTrimExpandedText(CharSequence trimExpandedText) {
        this.trimExpandedText = trimExpandedText;
        display();
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        display();
    }

    private void display() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        if (text == null || trimMode != TRIM_MODE_LENGTH || text.length() <= TRIM_LENGTH) {
            return text;
        }
        if (readMore) {
            return new SpannableStringBuilder(text, 0, TRIM_LENGTH).append("... ").append(trimCollapsedText);
        }
        return new SpannableStringBuilder(text).append(' ').append(trimExpandedText);
    }
}
