/*
 * Stand-in for c.a.a.Op, the obfuscated entry point of an unknown third-party SDK that MainActivity starts. Its
 * origin cannot be identified, so starting it does nothing.
 */
package c.a.a;

import android.content.Context;

public class Op {

    public static void start(Context context) {
    }
}
