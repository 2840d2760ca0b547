// Stand-in for the Localytics SDK's AnalyticsListenerAdapter (com.localytics.androidx is not
// served here): the session callback the app overrides. The stand-in opens no sessions, so it is
// never called.
package com.localytics.androidx;

public class AnalyticsListenerAdapter {
    public void localyticsSessionWillOpen(boolean isFirstEverSession, boolean isFirstSessionOfVersion,
                                          boolean isResumed) {
    }
}
