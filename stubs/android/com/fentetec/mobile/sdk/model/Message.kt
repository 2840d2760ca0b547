// Stand-in for model.Message of the Fentetec mobile SDK (no public artifact; only
// NotificationTappedReceiver of it is in the tree): an in-app message, its title and image.
package com.fentetec.mobile.sdk.model

class Message(val title: String?, val imageURL: String?)
