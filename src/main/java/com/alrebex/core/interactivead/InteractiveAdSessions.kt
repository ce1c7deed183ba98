/*
 * A map, open to any thread, from unit id to session id.
 */
package com.alrebex.core.interactivead

import java.util.concurrent.ConcurrentHashMap

/** The session id of each unit's interactive ad. */
object InteractiveAdSessions {
    val sessions = ConcurrentHashMap<String, String>()
}
