/*
 * An immutable value that records which trigger started a request and, optionally, which page the
 * reader should open. The trigger codes are int constants restricted at compile time by the
 * TriggerSource annotation. The page defaults to the -1 sentinel when the one-argument constructor
 * is used. none() returns one shared EMPTY instance with trigger NONE.
 */
package com.evdarix.lib.mlkc.context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides way to track the source of a request
 */
public final class RequestContext {

    /**
     * The allowed codes are 0, 1, 3, 4 and 6, and 2 and 5 are not defined. SOURCE retention means
     * only lint and the compiler check this, with nothing enforced at runtime.
     */
    @IntDef({
            NONE,
            MAIN_ACTION_SUMMARY_BUTTON,
            MAIN_ACTION_ADDIN,
            AUTODOWNLOAD,
            DEEPLINK
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface TriggerSource {
    }

    /**
     * Declaring this before NONE is harmless, because NONE is a compile-time constant that is
     * inlined as 0.
     */
    public static final RequestContext EMPTY = new RequestContext(RequestContext.NONE);
    public static final int NONE = 0;
    public static final int MAIN_ACTION_SUMMARY_BUTTON = 1;
    public static final int AUTODOWNLOAD = 3;
    public static final int MAIN_ACTION_ADDIN = 4;
    public static final int DEEPLINK = 6;
    /**
     * The value the one-argument constructor gives readerTargetPage, marking that no page was
     * requested.
     */
    public static final int READER_TARGET_PAGE_UNSET = -1;

    @TriggerSource
    public final int triggerSource;
    public final int readerTargetPage;

    public RequestContext(@TriggerSource int triggerSource) {
        this.triggerSource = triggerSource;
        this.readerTargetPage = READER_TARGET_PAGE_UNSET;
    }

    public RequestContext(@TriggerSource int triggerSource, int readerTargetPage) {
        this.triggerSource = triggerSource;
        this.readerTargetPage = readerTargetPage;
    }

    public static RequestContext none() {
        return EMPTY;
    }

    public int getReaderTargetPage() {
        return readerTargetPage;
    }

    public int getTriggerSource() {
        return triggerSource;
    }
}
