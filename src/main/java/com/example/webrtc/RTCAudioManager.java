/*
 * Has no state or behaviour, only a public no-argument constructor.
 */
package com.example.webrtc;

public class RTCAudioManager {

    public RTCAudioManager() {

    }

}
