package com.velvelia.mustafataj.libs.OTPView;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for a numeric one-time code of a fixed number of digits (4, or the layout's
 * android:maxLength). When the typed code reaches that length the completion listener gets it.
 */
public class OtpView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_ITEM_COUNT = 4;

    private int itemCount = DEFAULT_ITEM_COUNT;
    private OnOtpCompletionListener completionListener;

    public OtpView(Context context) {
        super(context);
        init(null);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The layout's maxLength sets the digit count, and the filter below enforces it.
            itemCount = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_ITEM_COUNT);
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // This replaces any filters already on the field, so only this length limit applies.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by the super constructor, before the listener can be set.
        if (completionListener != null && text.length() == itemCount) {
            // Fires every time the text becomes full, e.g. when the last digit is deleted and
            // typed again.
            completionListener.onOtpCompleted(text.toString());
        }
    }
}
