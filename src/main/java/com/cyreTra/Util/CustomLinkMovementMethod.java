/*
 * Catches the finger lifting on a link whose URL starts with "tel:" and starts ACTION_CALL for
 * that URL from a context held in a static field. Every other touch, including taps on other
 * links, goes to LinkMovementMethod's own handling. Each constructor call overwrites the static
 * context. getInstance creates one shared instance and returns it on every later call.
 */
package com.cyreTra.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Link handling for texts with "tel:" links: a tap on one places the call from the given context. */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Shared by all instances; the latest constructor call decides which context places the call.
     */
    private static Context context;
    private static CustomLinkMovementMethod instance;

    public CustomLinkMovementMethod(Context context) {
        CustomLinkMovementMethod.context = context;
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod(context);
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch into text-layout coordinates by removing padding and adding
            // scroll, so the offset found below is the character under the finger.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0 && links[0].getURL().startsWith("tel:")) {
                // ACTION_CALL places the call directly rather than opening the dialer. It needs
                // the CALL_PHONE permission, and without it startActivity throws
                // SecurityException.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse(links[0].getURL()));
                // Required when the context is not an activity.
                call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(call);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
