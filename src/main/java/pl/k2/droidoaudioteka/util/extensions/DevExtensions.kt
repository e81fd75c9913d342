/*
 * Detects a unit-test build once, lazily, by whether the TestApp class loads, and runs actions
 * only when BuildConfig.DEBUG is set.
 */
package pl.k2.droidoaudioteka.util.extensions

import pl.k2.droidoaudioteka.BuildConfig

val isUnitTestBuild: Boolean by lazy { isClassExist("pl.k2.droidoaudioteka.TestApp") }

fun ifDebugBuild(action: () -> Any) {
    if (BuildConfig.DEBUG) action()
}

fun isClassExist(className: String) = try {
    Class.forName(className)
    true
} catch (exception: ClassNotFoundException) {
    false
}
