/*
 * Adapts a two-type comparison callback: each call to a passes the fixed strict flag, both stored
 * contexts and the two types on to c_2.d.
 */
package q4;

import E4.e0_2;

class b_2 implements kotlin.reflect.jvm.internal.impl.types.checker.e_2.a_2 {
    private final boolean strict;
    private final Q3.a_2 context;
    private final Q3.a_2 otherContext;

    public b_2(boolean strict, Q3.a_2 context, Q3.a_2 otherContext) {
        this.strict = strict;
        this.context = context;
        this.otherContext = otherContext;
    }

    @Override
    public boolean a(e0_2 first, e0_2 second) {
        return c_2.d(strict, context, otherContext, first, second);
    }
}
