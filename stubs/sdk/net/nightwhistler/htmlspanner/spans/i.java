// Stand-in for HtmlSpanner's movement method (the app reaches it as spans.i; see ../a_2.java): one
// shared LinkMovementMethod, so a tap on a link or image span runs its click.
package net.nightwhistler.htmlspanner.spans;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

public class i extends LinkMovementMethod {
    private static i instance;

    public static MovementMethod a() {
        if (instance == null)
            instance = new i();
        return instance;
    }
}
