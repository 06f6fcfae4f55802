package lanveria.speex;

/**
 * webrtc echo cancellation (AECM); only the type is used, as WebRtcUtils.webrtc_aecm.
 */
public class WebRTCAEC {
}
