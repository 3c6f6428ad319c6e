/*
 * Callback with one no-argument method that reports a click.
 */
package com.zenratix.football.widget;

public interface MainInterceptListener {
    public abstract void onClick();
}
