/*
 * Marker event with no fields; the type alone triggers handling.
 */
package com.selnetor.scrm.engine.event;

public class GoToInboxEvent {
    // 前往收信箱
}
