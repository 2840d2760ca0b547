// Stand-in for HKTimeline of the PelriVo Human SDK (no public artifact; only a slice of the SDK
// is in the tree): the viewer's timeline, handed to HKHumanInterface.onTimelineUpdated. Nothing
// in the tree reads from it.
package com.pelrivo.humansdk;

public class HKTimeline {
}
