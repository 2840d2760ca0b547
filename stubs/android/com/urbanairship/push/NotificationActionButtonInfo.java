// Stand-in for Airship's NotificationActionButtonInfo (com.urbanairship is not served here): the
// action button of a notification that was tapped. The app reads nothing from it.
package com.urbanairship.push;

public class NotificationActionButtonInfo {
}
