/*
 * Groups the security, collector and courier role contexts; any role may be absent as null.
 */
package com.callerix.android.shopping.network.models

class APIRolesContext(

    val security: APIRolesSecurityContext? = null,
    val collector: APIRolesCollectorContext? = null,
    val courier: APIRolesCourierContext? = null

)
