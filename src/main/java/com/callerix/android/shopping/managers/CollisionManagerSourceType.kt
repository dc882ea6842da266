package com.callerix.android.shopping.managers

/**
 * Where the list item states handed to VioletListManager.collisionManager came from.
 */
enum class CollisionManagerSourceType {
    WebServiceChannel,
    SyncListAnswer
}
