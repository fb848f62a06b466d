/*
 * Models a constraint check as a closed set of results: the private constructor lets only nested
 * classes extend it, so a value is either the shared ConstraintsMet instance or a
 * ConstraintsNotMet carrying an int reason.
 */
package app.constraints;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ConstraintState {
    private ConstraintState() {
    }

    public static final class ConstraintsMet extends ConstraintState {
        /**
         * Single shared instance; since equals is not overridden, identity comparison is what
         * distinguishes it.
         */
        public static final ConstraintsMet instance = new ConstraintsMet();

        private ConstraintsMet() {
        }
    }

    public static final class ConstraintsNotMet extends ConstraintState {
        private final int reason;

        public ConstraintsNotMet(int reason) {
            this.reason = reason;
        }

        public final int getReason() {
            return this.reason;
        }

        /**
         * Equal when reason codes match, e.g. two ConstraintsNotMet(3) are equal, and hashCode
         * returns the reason to stay consistent.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                return other instanceof ConstraintsNotMet && this.reason == ((ConstraintsNotMet) other).reason;
            }
        }

        @Override
        public int hashCode() {
            return this.reason;
        }

        @Override
        public String toString() {
            return "ConstraintsNotMet(reason=" + this.reason + ")";
        }
    }

    // Constructor taking Kotlin's default-arguments marker
    public ConstraintState(DefaultConstructorMarker arg) {
        this();
    }
}
