/*
 * Holds custom permission names as string constants, and every value contains the
 * com.talreren.meet package name.
 */
package com.talreren.meet;

public final class Manifest {
    public static final class permission {
        /**
         * Unlike the others, this value puts a service permission prefix in front of the package
         * name instead of after it.
         */
        public static final java.lang.String meet = "getui.permission.GetuiService.com.talreren.meet";

        public static final java.lang.String C2D_MESSAGE = "com.talreren.meet.permission.C2D_MESSAGE";

        public static final java.lang.String MIPUSH_RECEIVE = "com.talreren.meet.permission.MIPUSH_RECEIVE";

        public static final java.lang.String MESSAGE = "com.talreren.meet.push.permission.MESSAGE";

        public static final java.lang.String PROCESS_PUSH_MSG = "com.talreren.meet.permission.PROCESS_PUSH_MSG";

        public static final java.lang.String PUSH_WRITE_PROVIDER = "com.talreren.meet.permission.PUSH_WRITE_PROVIDER";

        public static final java.lang.String PUSH_PROVIDER = "com.talreren.meet.permission.PUSH_PROVIDER";

    }
}
