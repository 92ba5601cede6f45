/*
 * Marker event holding no data; subscribers react to the class itself.
 */
package com.selnetor.scrm.engine.event;

public class FinishServiceEvent {
    // 关闭Service
}
