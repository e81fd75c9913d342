/*
 * A Dagger scope: bindings marked with it are created once per component that carries it.
 */
package pl.k2.droidoaudioteka.di.scope

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
