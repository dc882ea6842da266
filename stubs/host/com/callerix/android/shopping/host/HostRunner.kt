/*
 * The host's test runner: Robolectric as the start and the tests use it, except that, as Android does before
 * Application.onCreate, it creates the content providers the manifest declares (FirebaseInitProvider among them),
 * and each test starts with the static state of a new process where a library caches files of an earlier one.
 */
package com.callerix.android.shopping.host

import androidx.core.content.FileProvider
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // Each test is a new process, as on a device: FileProvider's static cache of roots would still name the
        // folders of an earlier test's application.
        val cache = sandbox.bootstrappedClass<Any>(FileProvider::class.java).getDeclaredField("sCache")
        cache.isAccessible = true
        (cache.get(null) as MutableMap<*, *>).clear()
    }
}
