/*
 * Holds the integer request codes shared by activity-result and permission-request calls. Each
 * value must be distinct so a result handler can tell callers apart. They fall into bands:
 * 5001–5032 for screens and actions, 6001–6006 for runtime permissions, 8000 for an external app
 * contract, and 9000/9001 for closing a chain of screens.
 */
package com.callerix.android.shopping.ui

object UIRequestCode {
    const val RC_SHARE = 5001
    const val RC_PHOTO_GET = 5002
    const val RC_PHOTO_TAKE = 5003
    const val RC_HOME_REDIRECT = 5004
    const val RC_MERGE_GOODS = 5005
    const val RC_MERGE_PRODUCTS = 5006
    const val RC_POST_REVIEW = 5007
    const val RC_STORE = 5008
    const val RC_ALLOW_LOCATION = 5009
    const val RC_SPEECH_RECOGNITION = 5010
    const val RC_UPDATE = 5011
    const val RC_SCAN = 5012
    const val RC_CARD = 5013
    const val RC_SMS = 5014
    const val RC_SMS_LOGIN = 5015
    const val RC_SMS_REGISTER = 5016
    const val RC_SMS_FORGOT = 5017
    const val RC_REGISTER_OK = 5018
    const val RC_LOGIN_OK = 5019
    const val RC_ACTION = 5020
    const val RC_RESTORE_PWSD_OK = 5021
    const val RC_DELETE_ACCOUNT = 5022
    const val RC_FILTER = 5023
    const val RC_STORE_SEARCH = 5024
    const val RC_STORIES = 5025
    const val RC_DIAL = 5026
    const val RC_BVQR = 5027
    const val RC_COORDS = 5028
    const val RC_ORDER_CREATED = 5029
    const val RC_LOGOUT = 5030
    const val RC_BVQR_SHIFT_OPEN = 5031
    const val RC_BVQR_ORDER_CLOSE = 5032
    /**
     * Permission request codes are kept in their own 6000 band, apart from the activity-result
     * codes.
     */
    const val RC_PERM_CAMERA = 6001
    const val RC_PERM_READ_STORAGE = 6002
    const val RC_PERM_LOCATION = 6003
    const val RC_PERM_LOCATION_AND_STORAGE = 6004
    const val RC_PERM_CONTACTS = 6005
    const val RC_PERM_DIAL = 6006
    // apps contracts
    const val RC_GPAY = 8000
    /**
     * `RC_CLOSE_CHAIN` and `RESULT_CLOSE_CHAIN` form a 9000/9001 pair, apart from the other bands.
     */
    const val RC_CLOSE_CHAIN = 9000
    const val RESULT_CLOSE_CHAIN = 9001
}
