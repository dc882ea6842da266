/*
 * Holds the body of one queued message, with a nullable field for every key used by the payload
 * shapes sampled below. Each constructor fills the fields of one shape and leaves the rest null.
 * The snake_case names let Gson's default field naming match the JSON keys.
 */
package com.callerix.android.shopping.network.models

class MQPayload {

    // "payload": {"event":"view", "data":{"k1":"v1","k1":"v1"}}
    // "payload": {"item_id": 1, "rate": 1, "is_anonymous": true}
    // "payload": {"order_id": 1, "rate": 1, "comment"?: "sss"}
    // "payload": {"rate": 1, "uuid": "xxxxxxxxxx", "item_id":12, "comment":"aaaaaaaaaaa", "is_anonymous": true}
    // "payload": {"poll_id": 1234, "option_id": 1234}
    // {"collection": "favorites", "item_id": 45, "state": true}
    // {"collection": "favorites", "recipe_id": 45, "state": true}

    var poll_id: Int? = null

    var option_id: Int? = null

    var item_id: Int? = null

    var rate: Int? = null

    var is_anonymous: Boolean? = null

    var order_id: Int? = null

    var comment: String? = null

    var uuid: String? = null

    var event: String? = null

    /**
     * The nested key/value object of an event payload, as in the first sample.
     */
    var data: APITrackData? = null

    var collection: String? = null

    var recipe_id: Int? = null

    var state: Boolean? = null

    /**
     * Fills the fourth sample shape, and isAnonymous is stored in is_anonymous.
     */
    constructor(
        rate: Int?,
        uuid: String?,
        item_id: Int?,
        comment: String?,
        isAnonymous: Boolean?
    ) {
        this.rate = rate
        this.uuid = uuid
        this.item_id = item_id
        this.comment = comment
        this.is_anonymous = isAnonymous
    }

    /**
     * Item rating shape; a bare null third argument is ambiguous with the order constructor below
     * and needs a typed null.
     */
    constructor(item_id: Int?, rate: Int?, isAnonymous: Boolean?) {
        this.item_id = item_id
        this.rate = rate
        this.is_anonymous = isAnonymous
    }

    /**
     * Order rating shape, where comment may be null.
     */
    constructor(order_id: Int?, rate: Int?, comment: String?) {
        this.order_id = order_id
        this.rate = rate
        this.comment = comment
    }

    /**
     * Poll answer shape.
     */
    constructor(poll_id: Int?, option_id: Int?) {
        this.poll_id = poll_id
        this.option_id = option_id
    }

    constructor(event: String) {
        this.event = event
    }

    /**
     * Event shape with optional data; the one-argument form leaves data null.
     */
    constructor(event: String, data: APITrackData?) {
        this.event = event
        this.data = data
    }

    /**
     * MQPackage uses this for both favorite kinds and passes null for whichever id does not apply.
     */
    constructor(collection: String?, item_id: Int?, recipe_id: Int?, state: Boolean?) {
        this.collection = collection
        this.item_id = item_id
        this.recipe_id = recipe_id
        this.state = state
    }
}
