package com.evdarix.lib.mlkc.context;

/**
 * Common base of every listener that a KCContext notifies. KCContext keeps them in one list and
 * hands each notification to those implementing the matching ContextListener.
 */
public interface KCContextListener {
}
