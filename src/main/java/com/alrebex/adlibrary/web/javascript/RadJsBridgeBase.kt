/*
 * Base for objects a web view exposes to page scripts under a name.
 */
package com.alrebex.adlibrary.web.javascript

/** A bridge that a web view adds under setBridgeName(). */
abstract class RadJsBridgeBase {
    abstract fun setBridgeName(): String
}
